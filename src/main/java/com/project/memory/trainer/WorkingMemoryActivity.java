/*
 * Runs a timed shape-matching round: the player says whether the newest shape, on the right,
 * matches the one shown two answers earlier, on the left. Each Match or Not Match click scores the
 * answer, shifts the three indices one slot left, draws a new right index and redraws through
 * showQuestion, which fades the older shapes further after right answers. When the 46-second
 * countdown ends, the hit count becomes a percentage, is saved in SQLite under game id 2 and is
 * shown with the best five stored results.
 */
package com.project.memory.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.t4t.advertisments.AdsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class WorkingMemoryActivity extends Activity {

	/**
	 * The four arrays hold the three shapes at the four levels chosen in showQuestion, level 0
	 * taking imageIds100 and level 3 taking imageIds0; each needs as many entries as imageIds100,
	 * whose length bounds the random index.
	 */
	private int[] imageIds100 = { R.drawable.shape01, R.drawable.shape02,
			 R.drawable.shape3 };

	private int[] imageIds50 = { R.drawable.shape01_50,
			R.drawable.shape02_50,  R.drawable.shape3_50 };

	private int[] imageIds25 = { R.drawable.shape01_25,
			R.drawable.shape02_25,  R.drawable.shape3_25 };

	private int[] imageIds0 = { R.drawable.shape01_0, R.drawable.shape02_0,
			 R.drawable.shape3_0 };

	/**
	 * score counts correct answers until showResult turns it into a percentage; totalQuestions
	 * also counts the question left unanswered when time runs out.
	 */
	private int score, totalQuestions;
	private ImageView leftImageView, rightImageView, centerImageView;
	private TextView scoreTextView;
	private int left = 0, center = 1, right = 2, leftOpacity, centerOpacity;
	private CountDownTimer timer;
	private LinearLayout game;

	/**
	 * Starts false, so the first showQuestion lowers both levels and clamps them, drawing left at
	 * level 1 and center at level 0.
	 */
	private boolean isRightAnswer;
	private ArrayList<Score> scores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// remove status bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.working_memory);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutAds);
		AdsHelper.showBannerAds(this, layout);

		game = (LinearLayout) findViewById(R.id.game);
		leftImageView = (ImageView) findViewById(R.id.imageViewImageLeft);
		centerImageView = (ImageView) findViewById(R.id.imageViewImageCenter);
		rightImageView = (ImageView) findViewById(R.id.imageViewImageRight);
		scoreTextView = (TextView) findViewById(R.id.textViewScore);
	}

	public void onStartClick(View v) {
		findViewById(R.id.startPage).setVisibility(View.GONE);
		game.setVisibility(View.VISIBLE);
		showQuestion();

		// start timer
		long timer_time = 46000;
		timer = new CountDownTimer(timer_time, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				TextView textView = (TextView) findViewById(R.id.textViewTime);
				// Whole seconds, zero-padded to two digits: 9500 ms gives 9, shown as 09.
				int t = (int) (millisUntilFinished / 1000);
				String text = t + "";
				if (t < 10) {
					text = "0" + t;
				}
				textView.setText("Time left : " + text);
			}

			@Override
			public void onFinish() {
				showResult();
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onFinish from opening the result dialog after the activity is gone;
		// timer is null if start was never pressed.
		if (timer != null)
			timer.cancel();
	}

	// shows the three pictures
	private void showQuestion() {
		totalQuestions++;
		scoreTextView.setText("");
		// Right answers raise both fade levels, wrong ones lower them; left stays within 1 to 3
		// and center within 0 to 3, so each switch below always matches a case.
		if (isRightAnswer) {
			leftOpacity++;
			centerOpacity++;
			if (leftOpacity > 3)
				leftOpacity = 3;
			if (centerOpacity > 3)
				centerOpacity = 3;
		} else {
			leftOpacity--;
			centerOpacity--;
			if (leftOpacity < 1)
				leftOpacity = 1;
			if (centerOpacity < 0)
				centerOpacity = 0;
		}

		// show left
		int imageIds[] = null;
		switch (leftOpacity) {
		case 0:
			imageIds = imageIds100;
			break;
		case 1:
			imageIds = imageIds50;
			break;
		case 2:
			imageIds = imageIds25;
			break;
		case 3:
			imageIds = imageIds0;
			break;
		default:
			break;
		}
		leftImageView.setImageResource(imageIds[left]);

		// show center
		int centerImageIds[] = null;
		switch (centerOpacity) {
		case 0:
			centerImageIds = imageIds100;
			break;
		case 1:
			centerImageIds = imageIds50;
			break;
		case 2:
			centerImageIds = imageIds25;
			break;
		case 3:
			centerImageIds = imageIds0;
			break;
		default:
			break;
		}
		centerImageView.setImageResource(centerImageIds[center]);

		// show right
		rightImageView.setImageResource(imageIds100[right]);
	}

	public void onNotMatchClick(View v) {
		if (left != right) {
			score++;
			isRightAnswer = true;
			Helper.Vibrate(100, this);
		} else {
			isRightAnswer = false;
			Helper.Vibrate(500, this);
		}
		// Slide the sequence one slot and draw a new right index: Math.random() of 0.57 gives 57 %
		// 3 = 0; over 0 to 99, index 0 comes up 34 times and the others 33 each.
		left = center;
		center = right;
		right = (int) (Math.random() * 100) % imageIds100.length;
		showQuestion();
	}

	public void onMatchClick(View v) {
		if (left == right) {
			score++;
			isRightAnswer = true;
			Helper.Vibrate(100, this);
		} else {
			isRightAnswer = false;
			Helper.Vibrate(-1, this);
		}
		left = center;
		center = right;
		right = (int) (Math.random() * 100) % imageIds100.length;
		showQuestion();
	}

	// show score
	private void showResult() {
		// E.g. 18 correct of 25 shown gives 72; totalQuestions is at least 1 because onStartClick
		// shows a question before starting the timer. Because saving runs first, the new result is
		// among the rows showScore ranks.
		score = ((score * 100) / totalQuestions);
		saveScore(2);
		showScore();
	}

	// show score
	private void showScore() {
		Helper.Vibrate(300, this);

		String s = "Your choices were " + score
				+ "% accurate. Good job! Try to improve your score!";
		if (score == 100) {
			s = "Your choices were " + score + "% accurate. Good job!";
		}

		// show top 5 scores
		scores = getTop5Scores(2);
		// Highest first; the subtraction cannot overflow since percentages stay within 0 to 100.
		Collections.sort(scores, new Comparator<Score>() {

			@Override
			public int compare(Score lhs, Score rhs) {
				return rhs.getScore() - lhs.getScore();
			}
		});
		s = s + "\n" + "\n" + "Your Top 5 Results:";
		for (int i = 0; i < scores.size(); i++) {
			if (i == 5)
				break;
			Score score = scores.get(i);
			s = s + "\n" + "\n" + score.getDate() + ": " + score.getScore()
					+ "% accuracy";
		}

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Game Over :)");
			// Not cancelable, so only OK dismisses it, and OK closes the activity.
			builder.setMessage(s).setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
		}
	}

	// get top 5 scores
	private ArrayList<Score> getTop5Scores(int game) {
		// Builds each Score from the first three columns in order and also replaces the scores
		// field; on failure it returns the rows read so far.
		SQLiteDatabase db = null;
		scores = new ArrayList<Score>();
		try {
			DatabaseHelper helper = new DatabaseHelper(WorkingMemoryActivity.this,
					getString(R.string.app_name), null, 1);
			db = helper.getWritableDatabase();
			Cursor result = db.query("scores", null, "game=?", new String[] {
				game + ""
			}, null, null, null);
			if (result.getCount() > 0) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					Score score = new Score(result.getInt(0), result.getInt(1),
							result.getString(2));
					scores.add(score);
					result.moveToNext();
				}
			}
			result.close();
			db.close();
		} catch (Exception e) {
			if (db != null)
				db.close();
			e.printStackTrace();
		}
		return scores;
	}

	// save score in the local database
	private void saveScore(int game) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(WorkingMemoryActivity.this,
					getString(R.string.app_name).trim(), null, 1);
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("game", game);
			values.put("score", score);
			Calendar d = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so 1 is added to give month/day/year text with January
			// as 1.
			String date = d.get(Calendar.MONTH) + 1 + "/" + d.get(Calendar.DATE)
					+ "/" + d.get(Calendar.YEAR);
			values.put("date", date);
			db.insert("scores", null, values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null)
				db.close();
			Log.e("Error Saving Entry", e.toString());
		}
	}
}
