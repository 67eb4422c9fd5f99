/*
 * On any broadcast it receives, schedules a wake-up repeating alarm that starts ReminderService
 * fifteen minutes from now, then every 432000000 ms; request code 111 matches HomeActivity's
 * alarm, so each schedule replaces the other.
 */
package com.project.memory.trainer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootDemoReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    Intent i=new Intent(context, ReminderService.class);
    PendingIntent pi=PendingIntent.getService(context, 111, i, 0);

    am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    432000000L,
                    pi);
  }
}
