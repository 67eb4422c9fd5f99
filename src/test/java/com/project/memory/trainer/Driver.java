package com.project.memory.trainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app in the tests as a user would, and reads back what it stored. */
final class Driver {
  /**
   * Only static helpers; no instances.
   */
  private Driver() {
  }

  static HomeActivity startHome() {
    // setup runs create, start, resume and makes the activity visible.
    return Robolectric.buildActivity(HomeActivity.class).setup().get();
  }

  /** Taps a game's button on the home screen and starts the activity that it asked for. */
  static <T extends Activity> ActivityController<T> openGame(int buttonId, Class<T> game) {
    HomeActivity home = startHome();
    home.findViewById(buttonId).performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    if (!intent.getComponent().getClassName().equals(game.getName()))
      throw new AssertionError("the button started " + intent.getComponent());
    // Drops home's notice dialog, so later dialog checks see only the game's.
    ShadowAlertDialog.reset();
    // Built from the captured intent, so anything the button put in it reaches the game.
    return Robolectric.buildActivity(game, intent).setup();
  }

  /**
   * The start page's first child is the button that starts the game.
   */
  static void pressStart(Activity game) {
    ((ViewGroup) game.findViewById(R.id.startPage)).getChildAt(0).performClick();
  }

  /** Lets the games' worker threads sleep their real seconds, then runs what they posted. */
  static void waitFor(long millis) throws InterruptedException {
    // A real sleep: the worker threads do not follow the looper's fake clock.
    Thread.sleep(millis);
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Moves the main looper's clock on, running what falls due, as the countdown needs. */
  static void idleFor(long seconds) {
    // Unlike idle, this runs delayed tasks such as the one-second countdown ticks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  static int imageOf(ImageView view) {
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  static String imageNameOf(ImageView view) {
    return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(imageOf(view));
  }

  static SQLiteDatabase database() {
    // The app's name and version open the app's database. Each caller must close it.
    return new DatabaseHelper(RuntimeEnvironment.getApplication(),
        RuntimeEnvironment.getApplication().getString(R.string.app_name), null, 1).getWritableDatabase();
  }

  /** The saved scores of one game, in the order they were saved. */
  static List<Integer> scoresOf(int game) {
    List<Integer> scores = new ArrayList<Integer>();
    SQLiteDatabase db = database();
    // No ORDER BY: the order is whatever SQLite returns for a plain table.
    Cursor cursor = db.rawQuery("SELECT score FROM scores WHERE game = ?", new String[] { "" + game });
    while (cursor.moveToNext())
      scores.add(cursor.getInt(0));
    cursor.close();
    db.close();
    return scores;
  }
}
