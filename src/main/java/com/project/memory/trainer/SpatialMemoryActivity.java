/*
 * Runs a spatial span game. After Start, eight of twelve squares are shown at random, and a
 * background thread lights a sequence of them one at a time, posting messages to the handler so
 * that the images change on the main thread. Once the sequence ends, the squares are enabled and
 * each tap is checked, in order, against the stored sequence. Finishing the sequence raises the
 * span by one and plays a longer one. The first mistake in a game replays a new sequence at the
 * same span. The next mistake ends the game, stores span minus one under game 4 in the SQLite
 * scores table, and shows the best five stored results.
 */
package com.project.memory.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.t4t.advertisments.AdsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class SpatialMemoryActivity extends Activity {
	/**
	 * Length of the sequence currently asked for; it starts at 3 and grows by one after each
	 * sequence repeated in full.
	 */
	private int span = 3;
	/**
	 * True until the first wrong tap of the game; it is never set back, so a game has at most one
	 * extra chance.
	 */
	private boolean isChance = true;
	private LinearLayout game;
	/**
	 * Shuffled in place before every question, so its first ACTIVE_CARDS entries are the squares
	 * visible in that round.
	 */
	private int[] cards = { R.id.ImageViewSpan1, R.id.ImageViewSpan2, R.id.ImageViewSpan3,
			R.id.ImageViewSpan4, R.id.ImageViewSpan5, R.id.ImageViewSpan6,
			R.id.ImageViewSpan7, R.id.ImageViewSpan8, R.id.ImageViewSpan9,
			R.id.ImageViewSpan10, R.id.ImageViewSpan11, R.id.ImageViewSpan12 };
	/**
	 * Ids of the squares to repeat, in order, written by the background thread and compared with
	 * each tap at position clickCount - 1; a square may appear more than once.
	 */
	private int[] questionSpanIds;
	/**
	 * Taps made in the current round; showQuestion resets it to 0.
	 */
	private int clickCount;
	private Thread thread;
	private static final int ACTIVE_CARDS = 8;
	protected static final long SLEEP_TIME = 1000;
	private ArrayList<Score> scores;

	// Handler is responsible for thread and main interaction with each other.
	// It takes care of processing code in main thread in order to modify things
	// in main thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Message codes: 500 ends the show and enables input, 100 puts the squares back to the
			// plain image, and any other value is an index into questionSpanIds whose square is
			// lit.
			if (message.what == 500) {
				Toast.makeText(SpatialMemoryActivity.this,
						"Now repeat the pattern.", Toast.LENGTH_SHORT).show();
				for (int i = 0; i < cards.length; i++) {
					findViewById(cards[i]).setEnabled(true);
				}
			} else if (message.what == 100) {
				for (int i = 0; i < 10; i++) {
					((ImageView) findViewById(cards[i]))
							.setImageResource(R.drawable.span);
				}
			} else {
				((ImageView) findViewById(questionSpanIds[message.what]))
						.setImageResource(R.drawable.span_pressed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.spatial_memory);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutAds);
		AdsHelper.showBannerAds(SpatialMemoryActivity.this, linearLayout);

		game = (LinearLayout) findViewById(R.id.game);

		for (int index = 0; index < cards.length; index++) {
			View view = findViewById(cards[index]);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickCount++;
					if (v.getId() != questionSpanIds[clickCount - 1]) {
						// The first mistake replays a new sequence of the same span; the second
						// saves the last span remembered, one less, and ends the game.
						if (isChance) {
							isChance = false;
							showQuestion("Extra_Chance");
						} else {
							saveScore(4);
							showScore();
						}
					} else if (clickCount == span) {
						span++;
						showQuestion(null);
					}
				}
			});

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((ImageView) v).setImageResource(R.drawable.span_pressed);
					} else {
						((ImageView) v).setImageResource(R.drawable.span);
					}
					// Returning false leaves the event unconsumed, so the click listener above
					// still runs after the pressed image is shown.
					return false;
				}
			});
		}
	}

	public void onStartClick(View view) {
		findViewById(R.id.startPage).setVisibility(View.GONE);
		game.setVisibility(View.VISIBLE);
		showQuestion(null);
	}

	private void showQuestion(String rep) {
		((TextView) findViewById(R.id.textViewSpan)).setText("Span : " + span);
		if (rep == null) {
			Toast.makeText(SpatialMemoryActivity.this,
					span + " squares will change the color. Get ready!",
					Toast.LENGTH_SHORT).show();
		} else {
			Helper.Vibrate(100, SpatialMemoryActivity.this);
			Toast.makeText(SpatialMemoryActivity.this,
					"This was not the correct sequence.\nTry again.",
					Toast.LENGTH_LONG).show();
		}
		clickCount = 0;
		// Shuffling and then showing only the first eight entries hides a different four of the
		// twelve squares each round; every square stays disabled until message 500.
		shuffleCards(cards);
		for (int index = 0; index < cards.length; index++) {
			findViewById(cards[index]).setVisibility(View.INVISIBLE);
			findViewById(cards[index]).setEnabled(false);
		}
		for (int index = 0; index < ACTIVE_CARDS; index++) {
			findViewById(cards[index]).setVisibility(View.VISIBLE);
		}
		questionSpanIds = new int[span];

		// Timing of a round: a 2 s pause, then for each step 1 s, light the square, 1 s, clear it.
		// At span 3 that is 2 + 3 × 2 = 8 s before input is enabled.
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME * 2);
					for (int index = 0; index < span; index++) {
						// Math.random() * 100 % 8 gives an index from 0 to 7, so only visible
						// squares are picked.
						questionSpanIds[index] = cards[(int) ((Math.random() * 100) % ACTIVE_CARDS)];
						Thread.sleep(SLEEP_TIME);
						handler.sendEmptyMessage(index);
						Thread.sleep(SLEEP_TIME);
						handler.sendEmptyMessage(100);
					}
					handler.sendEmptyMessage(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private void shuffleCards(int[] arr) {
		int index;
		Random random = new Random();
		// Walks from the last slot down, swapping each slot with a random slot at or below it, so
		// every order is possible and arr changes in place.
		for (int i = arr.length - 1; i >= 0; i--) {
			index = random.nextInt(i + 1);
			int a = arr[index];
			arr[index] = arr[i];
			arr[i] = a;
		}
	}

	private void showScore() {
		Helper.Vibrate(300, SpatialMemoryActivity.this);
		// The game ended while the player was trying span, so span - 1 is the last span fully
		// repeated.
		String message = "You have correctly remembered " + (span - 1)
				+ " sequences. Try to improve your score!";
		getTop5Scores(4);
		// Sorts by score from highest to lowest so the loop below lists the best five first; fewer
		// rows give a shorter list, and no rows leave only the heading.
		Collections.sort(scores, new Comparator<Score>() {
			public int compare(Score s1, Score s2) {
				return s2.getScore() - s1.getScore();
			}
		});

		message += "\n\nYour Top 5 Results:";
		for (int index = 0; index < scores.size(); index++) {
			if (index == 5) {
				break;
			}
			Score score = scores.get(index);
			message += "\n\n" + score.getDate() + ": " + score.getScore()
					+ " sequences";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Game Over :)");
		// The dialog cannot be cancelled, so OK, which closes the activity, is the only way out.
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SpatialMemoryActivity.this.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads every row of the scores table whose game column equals the given id into the scores
	 * field, taking columns 0, 1 and 2 as two ints and a string for Score. On any exception the
	 * list keeps the rows read so far and the database is closed.
	 */
	private ArrayList<Score> getTop5Scores(int game) {
		SQLiteDatabase db = null;
		scores = new ArrayList<Score>();
		try {
			SQLiteOpenHelper dbHelper = new DatabaseHelper(this,
					getString(R.string.app_name), null, 1);
			// Opens a new or existing database in a writeable mode
			db = dbHelper.getWritableDatabase();
			Cursor result = db.query("scores", null, "game=?",
					new String[] { "" + game }, null, null, null);
			if (result.getCount() > 0) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					Score score = new Score(result.getInt(0),
							result.getInt(1), result.getString(2));
					scores.add(score);
					result.moveToNext();
				}
			}
			result.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			e.printStackTrace();
		}
		return scores;
	}

	/**
	 * Inserts one row with the game id, span - 1 as the score and today's date as month/day/year.
	 * The month is Calendar's value plus one because Calendar counts months from 0. A failure is
	 * logged and no row is added.
	 */
	private void saveScore(int gameId) {
		SQLiteDatabase db = null;
		try {
			SQLiteOpenHelper dbHelper = new DatabaseHelper(this,
					getString(R.string.app_name).trim(), null, 1);
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("game", gameId);
			values.put("score", span - 1);
			Calendar mCal = Calendar.getInstance();
			String date = "" + (mCal.get(Calendar.MONTH) + 1) + "/"
					+ mCal.get(Calendar.DAY_OF_MONTH) + "/"
					+ mCal.get(Calendar.YEAR);
			values.put("date", date);
			db.insert("scores", // table name
					null, // nullColumnHack
					values // ContentValues
					);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) {
				db.close();
			}
			Log.e("Error Saving Entry", e.toString());
		}

	}
}
