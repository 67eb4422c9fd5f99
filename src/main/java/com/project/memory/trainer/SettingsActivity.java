/*
 * Shows the vibrate and reminder checkboxes, starting from the values in GlobalVariables. Each
 * toggle sets the matching global to 1 or 0 and then writes both values to the settings table
 * through updateSettings, keeping the database and the globals in step.
 */
package com.project.memory.trainer;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SettingsActivity extends Activity{
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   requestWindowFeature(Window.FEATURE_NO_TITLE);
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
   
   setContentView(R.layout.settings);
   
   final CheckBox vibrateCheckbox = (CheckBox)this.findViewById(R.id.CheckBoxVibrate);
   final CheckBox reminderCheckbox = (CheckBox)this.findViewById(R.id.checkBoxRemainder);
   
   // Initial state is applied before the listeners are attached, so it triggers no database write;
   // any value other than 1 leaves the box unchecked.
   if(GlobalVariables.reminder==1) reminderCheckbox.setChecked(true);
   if(GlobalVariables.vibrate==1) vibrateCheckbox.setChecked(true);
   
   vibrateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          GlobalVariables.vibrate = 1;
          updateSettings();
        }
        else {
          GlobalVariables.vibrate = 0;
          updateSettings();
        }
      }
    });
   reminderCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          GlobalVariables.reminder = 1;
          updateSettings();
        }
        else {
          GlobalVariables.reminder = 0;
          updateSettings();
        }
      }
    });
  }
  
  /**
   * Opens the database on each change, writes both flags, and closes it in finally whether or not
   * the update succeeded.
   */
  private void updateSettings()
  {
    SQLiteDatabase db = null;
    try
    {
      DatabaseHelper dbHelper = new DatabaseHelper(this, this.getString(R.string.app_name).trim(), null, 1);
      
      db = dbHelper.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put("vibrate", GlobalVariables.vibrate);
      cv.put("reminder", GlobalVariables.reminder);
      // No where clause, so every row of the settings table gets the same values; an empty table
      // stays empty.
      db.update("settings", cv, null, null);
      cv.clear();      
    } 
    catch (Exception e)
    {
      e.printStackTrace();
      // RESULT_CANCELED is set only on failure.
      setResult(RESULT_CANCELED);
    }
    finally
    {
      if (db != null)
        db.close();
    }
  }
}
