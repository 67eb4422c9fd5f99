/*
 * Checks the reminder flag in the settings table on each start, and only when it reads 1 posts a
 * tap-to-open notification under one fixed id, so a new reminder replaces any that is still shown
 * instead of adding another. The service then stops itself whatever it found.
 */
package com.project.memory.trainer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

/**
 * Started by the reminder alarm: while reminder is on in the settings row, posts a notification
 * that opens the home screen, then stops itself.
 */
public class ReminderService extends Service {
  private static final int NOTIFICATION_ID = 1;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Read from the database: after a reboot GlobalVariables has not been loaded.
    if (readReminder() == 1) {
      PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0);
      Notification notification = new Notification.Builder(this)
          .setSmallIcon(android.R.drawable.ic_popup_reminder)
          .setContentTitle(getString(R.string.app_name))
          .setContentText("Time to train your memory! Play a game to keep it sharp.")
          .setContentIntent(open)
          .setAutoCancel(true)
          .build();
      ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
    stopSelf();
    // Not sticky: a service killed by the system is not recreated.
    return START_NOT_STICKY;
  }

  private int readReminder() {
    SQLiteDatabase db = null;
    try {
      // Opens the same database name and version as the rest of the app, so a missing file is
      // created with its default row, whose reminder is 1.
      db = new DatabaseHelper(this, getString(R.string.app_name), null, 1).getReadableDatabase();
      Cursor result = db.query("settings", new String[] { "reminder" }, null, null, null, null, null);
      // An empty table, like any exception below, gives 0, so a failed read posts nothing.
      int reminder = result.moveToFirst() ? result.getInt(0) : 0;
      result.close();
      return reminder;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    } finally {
      if (db != null)
        db.close();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
