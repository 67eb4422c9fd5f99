/*
 * Runs a digit-recall game: a number is shown, hidden after a delay, and the player types it back.
 * showQuestion shows a number and starts a sleeping thread whose message to handler swaps the
 * number for the answer box; onSubmitClick either widens the range by one digit and repeats, or
 * ends the game. On a miss, saveScore stores the digit count under game 1, then showScore reads
 * that game's rows back and lists the best five in a dialog whose OK closes the activity.
 */
package com.project.memory.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.t4t.advertisments.AdsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ShortTermMemoryActivity extends Activity {
  protected static final long SLEEP_TIME = 1000;
  private Button submit;
  private LinearLayout game;
  private TextView question;
  private EditText answer;
  private ArrayList<Score> scores;

  /**
   * Exclusive upper bound for the next number; multiplied by 10 after each correct answer, so the
   * first question has one digit, the next two, and so on.
   */
  private long index = 10;
  private int score = 0;
  private long ques;

  /**
   * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
   * touch views.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      answer.setVisibility(TextView.VISIBLE);
      submit.setVisibility(TextView.VISIBLE);
      question.setVisibility(TextView.INVISIBLE);
      answer.setText("");
      answer.requestFocus();
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    						WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.game_1);
    
    LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutAds);
    AdsHelper.showBannerAds(this, layout);
    
    game = (LinearLayout) findViewById(R.id.game);
    question = (TextView) findViewById(R.id.textViewQuestion);
    answer = (EditText) findViewById(R.id.editTextAnswer);
    submit = (Button) findViewById(R.id.buttonSubmit);
  }

  public void onStartClick(View view) {
    findViewById(R.id.startPage).setVisibility(LinearLayout.GONE);
    game.setVisibility(LinearLayout.VISIBLE);
    showQuestion();
  }

  /**
   * Hides the input and shows the number, then waits off the UI thread before handing control to
   * handler.
   */
  private void showQuestion() {
	answer.setVisibility(TextView.INVISIBLE);
	submit.setVisibility(TextView.INVISIBLE);
	question.setVisibility(TextView.VISIBLE);
	  
    ques = (long) (Math.random() * index);
    // Lifts draws with too few digits: with index 100, a draw of 7 is below 10 and becomes 70;
    // with index 10 the bound is 1, so only 0 qualifies and stays 0.
    if (ques < index / 10)
      ques *= 10;
    question.setText("" + ques);

    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          // Display time grows with progress: score 0 waits 1000 ms, score 2 waits 3000 ms.
          Thread.sleep(SLEEP_TIME * (score + 1));
          handler.sendEmptyMessage(0);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    });
    thread.start();
  }
  
  public void onSubmitClick(View view) {
	// Blank input only shows a hint; non-numeric text fails parsing, lands in the catch, and also
	// keeps the round open.
	if (answer.getText().toString().trim().equals("")) {
	  Toast.makeText(this, "Please enter the number in the BOX.", Toast.LENGTH_LONG).show();
	}
	else {
	  try {
	    long ans = Long.parseLong(answer.getText().toString().trim());
	    // Compares as numbers, so typing 07 matches a shown 7.
	    if (ques == ans) {
	      index *= 10;
	      score++;
	      showQuestion();
	    }
	    else {
	      // The game ends on the first wrong answer; the score is saved before showScore reads the
	      // table, so the new result is among those ranked.
	      saveScore(1);
	      showScore();
	    }
	  } catch (Exception e) {
		Toast.makeText(this, "Invalid entry!\nPlease enter the only numbers in the BOX.", Toast.LENGTH_LONG).show();
	  }
	}
  }

  private void showScore() {
	Helper.Vibrate(300, this);
    String s = "You have correctly remembered " + score
        + " digits. Try to improve your score!";
    // Singular wording covers both 0 and 1.
    if (score <= 1)
      s = "You have correctly remembered " + score
          + " digit. Try to improve your score!";
    
    // Refills the scores field, which is then sorted in place, highest first.
    getTop5Scores(1);
    Collections.sort(scores, new Comparator<Score>() {
      @Override
      public int compare(Score lhs, Score rhs) {
        return rhs.getScore() - lhs.getScore();
      }
    });
    s += "\n\nYour Top 5 Results:";
    // Stops after five entries, or earlier if fewer rows exist.
    for (int i = 0; i < scores.size() && i != 5; i++) {
      Score score = scores.get(i);
      if (score.getScore() <= 1)
        s += "\n\n" + score.getDate() + ": " + score.getScore() + " digit";
      else
        s += "\n\n" + score.getDate() + ": " + score.getScore() + " digits";
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Game Over :)");
    builder.setMessage(s)
           .setCancelable(false)
           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   ShortTermMemoryActivity.this.finish();
              }
          });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Loads every row for the given game, not just five, into the scores field and returns it; on
   * failure the list stays empty or partly filled.
   */
  private ArrayList<Score> getTop5Scores(int game) {
    SQLiteDatabase db = null;
    scores = new ArrayList<Score>();
    try {

      DatabaseHelper dbHelper = new DatabaseHelper(this, this.getString(R.string.app_name), null, 1);
      
      // Open the SQLite DB
      db = dbHelper.getWritableDatabase();
      String[] columns = null;
      String selection = "game=?";
      String[] selectionArgs = { "" + game };
      Cursor result = db.query("scores", columns, selection, selectionArgs, null, null, null);
      if (result.getCount() > 0) {
        for (result.moveToFirst(); !result.isAfterLast(); result.moveToNext()) {
          // Columns are read by position from an all-columns query, so this depends on the table's
          // column order.
          Score score = new Score(result.getInt(0), result.getInt(1), result.getString(2));
          scores.add(score);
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

  /**
   * Inserts one row with the current score and today's date; on failure the error is logged and
   * the score is not stored.
   */
  private void saveScore(int game) {
    SQLiteDatabase db = null;
    try {
      DatabaseHelper dbHelper = new DatabaseHelper(this, this.getString(R.string.app_name).trim(), null, 1);
      db = dbHelper.getWritableDatabase();
      
      ContentValues values = new ContentValues();
      values.put("game", game);
      values.put("score", score);
      Calendar calendar = Calendar.getInstance();
      // Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded and run
      // month/day/year.
      String date = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR);
      values.put("date", date);
      db.insert("scores", null, values);
      db.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      if (db != null)
        db.close();
      Log.e("Error Saving Entry", e.toString());
    }
  }
}
