/*
 * Runs a visual recognition game. A background thread shows each of the twelve icons for two
 * seconds through handler messages, then swaps the game view for a start-test screen. After Next,
 * each icon is shown beside its altered version, with the altered one placed at random in the left
 * or right view, and the player taps the icon seen before. The clickable flag of the correct image
 * view allows one answer per pair; index tracks the current pair and score counts right answers.
 * After the twelfth answer the score is stored under game 3 in the SQLite scores table, and a
 * dialog lists it with the five best stored results.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.t4t.advertisments.AdsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class VisualMemoryActivity extends Activity {
	private ImageView correctImageView;
	private ImageView wrongLeftImageView;
	private ImageView wrongRightImageView;
	/**
	 * Milliseconds each icon stays on screen while it is studied; twelve icons take 24 s.
	 */
	protected static final long SLEEP_TIME = 2000;
	/**
	 * correct[i] and wrong[i] form a pair: the same position holds an icon and its altered
	 * version.
	 */
	private int[] correct = { R.drawable.icon1, R.drawable.icon2,
			R.drawable.icon3, R.drawable.icon4, R.drawable.icon5,
			R.drawable.icon6, R.drawable.icon7, R.drawable.icon8,
			R.drawable.icon9, R.drawable.icon10, R.drawable.icon11,
			R.drawable.icon12 };
	private int[] wrong = { R.drawable.icon1_x, R.drawable.icon2_x,
			R.drawable.icon3_x, R.drawable.icon4_x, R.drawable.icon5_x,
			R.drawable.icon6_x, R.drawable.icon7_x, R.drawable.icon8_x,
			R.drawable.icon9_x, R.drawable.icon10_x, R.drawable.icon11_x,
			R.drawable.icon12_x };
	/**
	 * Right answers given in the test phase.
	 */
	private int score;
	/**
	 * Position of the current pair, from 0 up to correct.length.
	 */
	private int index;
	private LinearLayout game;
	private ArrayList<Score> scores;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Message codes: 100 ends the study phase, 200 shows the next pair, and any other
			// value is an index into correct to show while the icons are studied.
			if (message.what == 100) {
				game.setVisibility(View.GONE);
				findViewById(R.id.LinearLayoutStartTest).setVisibility(
						View.VISIBLE);
			} else if (message.what == 200) {
				showBothImages();
			} else {
				correctImageView.setImageResource(correct[message.what]);
			}
		}
	};

	private final Handler mHandler = new Handler();

	/**
	 * Posted 200 ms after each answer so the right or wrong mark stays visible briefly before the
	 * next pair replaces it.
	 */
	private Runnable mShowNextPairTask = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(200);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.visual_memory);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutAds);
		AdsHelper.showBannerAds(VisualMemoryActivity.this, linearLayout);

		game = (LinearLayout) findViewById(R.id.game);
		correctImageView = (ImageView) findViewById(R.id.imageViewCorrect);
		// Not clickable while the icons are studied, so answer taps are ignored until
		// showBothImages runs.
		correctImageView.setClickable(false);

		wrongLeftImageView = (ImageView) findViewById(R.id.imageViewWrongLeft);
		wrongRightImageView = (ImageView) findViewById(R.id.imageViewWrongRight);
	}

	public void onStartClick(View view) {
		findViewById(R.id.startPage).setVisibility(View.GONE);
		game.setVisibility(View.VISIBLE);
		showQuestion();
	}

	public void onNextClick(View view) {
		game.setVisibility(View.VISIBLE);
		findViewById(R.id.LinearLayoutStartTest).setVisibility(View.GONE);
		showBothImages();
	}

	private void showQuestion() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					for (int index = 0; index < correct.length; index++) {
						handler.sendEmptyMessage(index);
						Thread.sleep(SLEEP_TIME);
					}
					handler.sendEmptyMessage(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private void showBothImages() {
		correctImageView.setClickable(true);
		// Keeps correct[index] in range if index already equals 12, showing the last pair again
		// instead.
		if (index == correct.length) {
			index--;
		}
		correctImageView.setImageResource(correct[index]);

		wrongLeftImageView.setImageResource(wrong[index]);
		wrongRightImageView.setImageResource(wrong[index]);

		// random is 0 to 9: even values show the right-hand altered image and hide the left one,
		// odd values do the reverse.
		int random = (int) ((Math.random() * 10) % 10);
		if (random % 2 == 0) {
			wrongLeftImageView.setVisibility(View.GONE);
			wrongRightImageView.setVisibility(View.VISIBLE);
		} else {
			wrongLeftImageView.setVisibility(View.VISIBLE);
			wrongRightImageView.setVisibility(View.GONE);
		}
	}

	public void onCorrectClick(View v) {
		// One answer per pair: taps before the next pair is shown are ignored.
		if (!correctImageView.isClickable())
			return;
		correctImageView.setClickable(false);
		Helper.Vibrate(100, VisualMemoryActivity.this);
		((ImageView) v).setImageResource(R.drawable.right);
		// index moves on before the check, so the twelfth answer makes it 12 and ends the game
		// instead of posting another pair.
		index++;
		score++;
		if (index == correct.length) {
			showResult();
		} else {
			mHandler.postDelayed(mShowNextPairTask, 200);
		}
	}

	public void onWrongClick(View v) {
		if (!correctImageView.isClickable())
			return;
		correctImageView.setClickable(false);
		// A wrong answer marks the tapped view and moves on without raising score.
		Helper.Vibrate(-1, VisualMemoryActivity.this);
		((ImageView) v).setImageResource(R.drawable.wrong);
		index++;
		if (index == correct.length) {
			showResult();
		} else {
			mHandler.postDelayed(mShowNextPairTask, 200);
		}
	}

	private void showResult() {
		// Saving before reading means the current game is included in the top-five list.
		saveScore(3);
		showScore();
	}

	private void showScore() {
		Helper.Vibrate(300, VisualMemoryActivity.this);
		String message = "You have correctly remembered "
				+ score
				+ " images. Try to improve your score!";
		// A full score of 12 replaces the message with the all-correct wording.
		if (score == correct.length) {
			message = "You have correctly remembered ALL " + score
					+ " images.";
		}
		getTop5Scores(3);
		Collections.sort(scores, new Comparator<Score>() {
			public int compare(Score s1, Score s2) {
				return s2.getScore() - s1.getScore();
			}
		});
		
		message += "\n\nYour Top 5 Results:";
		for (int index = 0; index < scores.size(); index++) {
			if(index == 5){
				break;
			}
			Score score = scores.get(index);
			// Scores of 0 or 1 use the singular word.
			if(score.getScore()<=1){
				message += "\n\n" + score.getDate() + ": " + score.getScore()
						+ " image";
			}else{
				message += "\n\n" + score.getDate() + ": " + score.getScore()
						+ " images";	
			}			
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Game Over :)");
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						VisualMemoryActivity.this.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads every row of the scores table whose game column equals the given id into the scores
	 * field, taking columns 0, 1 and 2 as two ints and a string for Score. On any exception the
	 * list keeps the rows read so far.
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
	 * Inserts one row with the game id, the number of right answers and today's date as
	 * month/day/year, with Calendar's month plus one. A failure is logged and no row is added.
	 */
	private void saveScore(int gameId) {
		SQLiteDatabase db = null;
		try {
			SQLiteOpenHelper dbHelper = new DatabaseHelper(this,
					getString(R.string.app_name).trim(), null, 1);
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("game", gameId);
			values.put("score", score);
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
