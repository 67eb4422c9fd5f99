/*
 * Robolectric tests of everything around the games: home and its help page, the settings screen
 * and table, vibration, the one-time data notice, the reminder alarm and notification, banners,
 * the full-page ad counter, and rating and sharing. Each test drives the app through Driver and
 * reads back what was stored in the database, the shared preferences or the shadows of system
 * services. The flags in GlobalVariables are static and shared by the whole app, so tests often
 * set them to the opposite of the expected value first, to prove that a later read came from the
 * database.
 */
package com.project.memory.trainer;

import static com.project.memory.trainer.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.view.Menu;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.t4t.advertisments.AdsHelper;
import com.t4t.advertisments.ApplicationConstants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * Robolectric's application for the test; the first test checks that it is the app's own
   * GlobalVariables class.
   */
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void homeStartsWithItsButtonsAndLoadsTheSettings() {
    // Zeroed first, so the 1s asserted below can only come from the settings row's defaults, which
    // home loads at start.
    GlobalVariables.vibrate = 0;
    GlobalVariables.reminder = 0;
    HomeActivity home = startHome();
    assertTrue(app instanceof GlobalVariables);
    for (int id : new int[] { R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6 })
      assertTrue(home.findViewById(id).isShown());
    assertEquals(1, GlobalVariables.vibrate);
    assertEquals(1, GlobalVariables.reminder);
  }

  @Test
  public void helpShowsThePageAndComingBackResetsTheButtons() {
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    HomeActivity home = controller.get();
    ImageView help = home.findViewById(R.id.imageView6);
    help.performClick();
    assertEquals(R.drawable.button_help_pressed, imageOf(help));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    String page = shadowOf(dialog).getMessage().toString();
    // The help page must name the spatial game and show no literal <b> tag, so any markup is
    // rendered rather than printed.
    assertTrue(page, page.contains("Spatial memory:") && !page.contains("<b>"));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
    assertEquals(R.drawable.button_help, imageOf(help));

    ImageView game1 = home.findViewById(R.id.imageView2);
    // Leaves a game button and help in their pressed images; the pause and resume that follow must
    // set both back.
    game1.performClick();
    help.performClick();
    controller.pause().resume();
    assertEquals(R.drawable.button1, imageOf(game1));
    assertEquals(R.drawable.button_help, imageOf(help));
  }

  @Test
  public void settingsAreOpenedShownStoredAndLoadedAtTheNextStart() {
    HomeActivity home = startHome();
    // A RoboMenu takes the place of the options menu, so its first item, which must open the
    // settings, can be selected without a real window.
    Menu menu = new RoboMenu(home);
    home.onCreateOptionsMenu(menu);
    home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
    assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    home.findViewById(R.id.buttonSettings).performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    CheckBox vibrate = settings.findViewById(R.id.CheckBoxVibrate);
    CheckBox reminder = settings.findViewById(R.id.checkBoxRemainder);
    assertTrue(vibrate.isChecked() && reminder.isChecked());
    // Each tick writes at once: after vibrate the row reads 0,1 and after reminder 0,0, still a
    // single row.
    vibrate.performClick();
    assertEquals(Arrays.asList(0, 1), settingsRow());
    reminder.performClick();
    assertEquals(Arrays.asList(0, 0), settingsRow());

    // Set to 1 so that reading 0 afterwards proves the next home start reloads both flags from the
    // table.
    GlobalVariables.vibrate = 1;
    GlobalVariables.reminder = 1;
    startHome();
    assertEquals(0, GlobalVariables.vibrate);
    assertEquals(0, GlobalVariables.reminder);
  }

  private static List<Integer> settingsRow() {
    SQLiteDatabase db = database();
    Cursor cursor = db.rawQuery("SELECT vibrate, reminder FROM settings", null);
    assertEquals(1, cursor.getCount());
    cursor.moveToFirst();
    List<Integer> row = Arrays.asList(cursor.getInt(0), cursor.getInt(1));
    cursor.close();
    db.close();
    return row;
  }

  @Test
  public void answersBuzzWhileVibrateIsOnAndNotWhenItIsOff() {
    WorkingMemoryActivity game = openGame(R.id.imageView3, WorkingMemoryActivity.class).get();
    pressStart(game);
    ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    // Set explicitly, so the buzz checks below do not depend on the flag's earlier value.
    GlobalVariables.vibrate = 1;
    // left and right start as different shapes, so Match is wrong: the double pulse
    game.findViewById(R.id.buttonMatch).performClick();
    assertArrayEquals(new long[] { 0, 100, 100, 100 }, vibrator.getPattern());
    assertEquals(-1, vibrator.getRepeat());
    GamesTest.answerRight(game);
    // A right answer gives a single 100 ms buzz instead of the pattern.
    assertEquals(100, vibrator.getMilliseconds());
    assertTrue(vibrator.isVibrating());

    // One second of looper time lets the 100 ms buzz end, so the two answers below, given with
    // vibrate off, must not start a new one.
    idleFor(1);
    GlobalVariables.vibrate = 0;
    GamesTest.answerRight(game);
    game.findViewById(R.id.buttonMatch).performClick();
    assertFalse(vibrator.isVibrating());
  }

  @Test
  public void theEuNoticeIsShownUntilItIsAccepted() {
    startHome();
    AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(notice.isShowing());
    assertEquals("Your data and ads", shadowOf(notice).getTitle().toString());
    notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(notice.isShowing());

    // Cleared so that a null latest dialog proves the second start showed nothing.
    ShadowAlertDialog.reset();
    startHome();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void backAndBootArmOneReminderAlarm() {
    HomeActivity home = startHome();
    // Taken before the back press; the trigger time is then compared within one minute of five
    // days from now.
    long now = System.currentTimeMillis();
    home.onBackPressed();
    assertTrue(home.isFinishing());
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    assertEquals(now + 5 * 24 * 3600 * 1000L, alarm.getTriggerAtMs(), 60000);
    assertEquals(2 * 24 * 3600 * 1000L, alarm.getIntervalMs());
    assertEquals(ReminderService.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

    Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
    // Exactly one receiver in the manifest answers the boot broadcast.
    assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(boot).size());
    app.sendBroadcast(boot);
    idle();
    // The boot re-arms the same pending intent, so it replaces the alarm rather than adding a
    // second, but with another interval.
    assertEquals(1, alarms.getScheduledAlarms().size());
    assertEquals(alarm.operation, alarms.peekNextScheduledAlarm().operation);
    assertNotEquals(alarm.getIntervalMs(), alarms.peekNextScheduledAlarm().getIntervalMs());
  }

  @Test
  public void theReminderIsPostedOnlyWhileItIsOn() {
    // Zero here while the table holds the default 1: the notification below proves the service
    // reads the table, not the static.
    GlobalVariables.reminder = 0;
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ReminderService service = Robolectric.buildService(ReminderService.class).create().startCommand(0, 1).get();
    List<Notification> posted = shadowOf(notifications).getAllNotifications();
    assertEquals(1, posted.size());
    assertEquals(HomeActivity.class.getName(),
        shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    assertTrue(shadowOf(service).isStoppedBySelf());

    notifications.cancelAll();
    ContentValues off = new ContentValues();
    off.put("reminder", 0);
    SQLiteDatabase db = database();
    db.update("settings", off, null, null);
    db.close();
    // The opposite case: the table says off while the static says on, and nothing may be posted.
    GlobalVariables.reminder = 1;
    Robolectric.buildService(ReminderService.class).create().startCommand(0, 2);
    assertEquals(0, shadowOf(notifications).getAllNotifications().size());
  }

  @Test
  public void eachScreenHasOneBannerAndGameStartsCountTowardsTheFullPageAd() {
    HomeActivity home = startHome();
    LinearLayout ads = home.findViewById(R.id.linearLayoutAds);
    // Showing the banner again on a screen that already has one must still leave a single child.
    AdsHelper.showBannerAds(home, ads);
    idle();
    assertEquals(1, ads.getChildCount());
    assertTrue(ads.getChildAt(0) instanceof AdView);
    assertTrue(ads.getChildAt(0).getHeight() > 0);

    int[] counts = new int[8];
    for (int i = 0; i < counts.length; i++) {
      // Each tap on the spatial game's button counts as a game start in the SHAKE_COUNT
      // preference.
      home.findViewById(R.id.imageView5).performClick();
      counts[i] = shakeCount();
    }
    // no ad has loaded, so the first one stays due and the count runs from its start: an ad
    // each time it reaches 4, after which it is 2
    assertArrayEquals(new int[] { 2, 3, 4, 2, 3, 4, 2, 3 }, counts);
    // Leaving home counts too: the count goes from 3 to 4.
    AdsHelper.showAdsOnExit(home);
    assertEquals(4, shakeCount());
  }

  private int shakeCount() {
    return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("SHAKE_COUNT", -1);
  }

  @Test
  public void rateAndShareStartTheirIntents() {
    HomeActivity home = startHome();
    AdsHelper.rateGame(home);
    Intent rate = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    // Without a package the link comes from the constant; with one it is built from that id.
    assertEquals(ApplicationConstants.Rate_Us_MARKET_URL, rate.getDataString());
    AdsHelper.rateGame(home, "com.example.game");
    assertEquals("market://details?id=com.example.game", shadowOf(home).getNextStartedActivity().getDataString());
    AdsHelper.shareGame(home);
    Intent share = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("text/plain", share.getType());
    assertEquals(ApplicationConstants.SHARE_TEXT + ApplicationConstants.Rate_Us_MARKET_URL,
        share.getStringExtra(Intent.EXTRA_TEXT));
  }
}
