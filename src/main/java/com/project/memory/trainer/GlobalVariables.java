/*
 * Static vibrate and reminder flags shared by activities; 1 means on.
 */
package com.project.memory.trainer;

import android.app.Application;

public class GlobalVariables extends Application {
  public static int vibrate,reminder;
}
