package com.project.memory.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Vibrator;

public class Helper {
  /** The double pulse for a wrong answer: wait, buzz, pause, buzz. */
  private static final long[] WRONG_PATTERN = { 0, 100, 100, 100 };
  private static final String EU_POLICY_ACCEPTED = "EU_POLICY_ACCEPTED";

  /**
   * Buzzes for the given milliseconds while vibrate is on; -1 gives the short double pulse. Never
   * throws, so a missing vibrator cannot stop a game.
   */
  public static void Vibrate(int milliseconds, Context context) {
    // Only 1 counts as on; any other value keeps the device still.
    if (GlobalVariables.vibrate != 1)
      return;
    try {
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      // A repeat index of -1 plays the pattern once. Zero or a negative length other than -1 gives
      // no buzz.
      if (milliseconds == -1)
        vibrator.vibrate(WRONG_PATTERN, -1);
      else if (milliseconds > 0)
        vibrator.vibrate(milliseconds);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Tells the user once that the app shows ads and what that means for their data; the
   * acceptance is kept, so later starts show nothing.
   */
  public static void showEuropePolicyPopup(final Activity activity) {
    // This is the package-named file, the same one the tests read SHAKE_COUNT from.
    final SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(),
        Context.MODE_PRIVATE);
    if (preferences.getBoolean(EU_POLICY_ACCEPTED, false))
      return;
    new AlertDialog.Builder(activity)
        .setTitle("Your data and ads")
        .setMessage("This app is free because it shows ads. The ad service may use your device's "
            + "advertising identifier and collect data about your use of the app to choose the "
            + "ads you see. Your scores and settings stay on this device.")
        .setCancelable(false)
        .setPositiveButton("I agree", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // commit writes synchronously, so the flag is stored before the dialog closes and the
            // next start skips it.
            preferences.edit().putBoolean(EU_POLICY_ACCEPTED, true).commit();
            dialog.dismiss();
          }
        })
        .show();
  }
}
