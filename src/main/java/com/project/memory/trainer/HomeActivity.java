/*
 * Main menu screen: on creation it shows a banner ad, loads the vibrate and reminder settings from
 * the database into GlobalVariables and calls Helper.showEuropePolicyPopup. Each game button swaps
 * to its pressed image, opens its game activity and then requests a full-page ad, and onResume
 * restores every button's normal image. The help button shows help.html from the assets in a
 * dialog. Pressing back schedules a repeating ReminderService alarm before finishing.
 */
package com.project.memory.trainer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.t4t.advertisments.AdsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class HomeActivity extends Activity{

  private MenuItem settings;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   requestWindowFeature(Window.FEATURE_NO_TITLE);
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
   
   setContentView(R.layout.main);
   
   LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutAds);
   AdsHelper.initaializeAds(this);
   AdsHelper.showBannerAds(this, layout);
	
   getsettings();
   Helper.showEuropePolicyPopup(this);
  }
  
  /**
   * Columns 0 and 1 of the settings table go to vibrate and reminder by position, and with several
   * rows the last one wins; an empty table or a failure leaves the globals unchanged.
   */
  private void getsettings()
  {
    SQLiteDatabase db = null;
    try
    {
      DatabaseHelper dbHelper = new DatabaseHelper(this, this.getString(R.string.app_name), null, 1);
      db = dbHelper.getWritableDatabase(); 
      
      String[] columns = null; 
      String selection = null; 
      String[] selectionArgs = null;
      Cursor result = db.query("settings", columns, selection, selectionArgs, null, null, null);
      if (result.getCount() > 0)
      {
      	for (result.moveToFirst(); !result.isAfterLast(); result.moveToNext())
        {
          GlobalVariables.vibrate = result.getInt(0);
          GlobalVariables.reminder = result.getInt(1);
        }
      }
      result.close();
      db.close();
    }
    catch(Exception e)
    {
      // Closes the database on failure, since the close at the end of the try was skipped.
      if (db != null)
        db.close();
      e.printStackTrace();
    }
  }
  
  public void onSettingsClick(View view)
  {
    Intent intent = new Intent(this, SettingsActivity.class);
    startActivity(intent);
  }
  
  public void onHelpClick(View view)
  {
  	((ImageView)view).setImageResource(R.drawable.button_help_pressed);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    
    StringBuilder helpText = new StringBuilder();
    
    try {
    	BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open("help.html")));
    	String line;
    	// Lines are concatenated without separators; on an IOException, whatever was read so far
    	// is shown, possibly nothing.
    	while ((line = br.readLine()) != null)
    	  helpText.append(line);
    	br.close();
	} catch (IOException e1) {
		e1.printStackTrace();
	}
    
	// Not cancelable, so only OK dismisses it and restores the image.
	builder.setMessage(Html.fromHtml(helpText.toString())).setCancelable(false)
           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   ((ImageView)findViewById(R.id.imageView6)).setImageResource(R.drawable.button_help);
                   dialog.cancel();
               }
           });
	
    AlertDialog alert = builder.create();
    alert.show();
  }
  
  /**
   * The game activity is started first, then the full-page ad is requested.
   */
  public void onGame1Click(View view)
  {
	((ImageView)view).setImageResource(R.drawable.button1_pressed);
    Intent intent = new Intent(this, ShortTermMemoryActivity.class);
    startActivity(intent);
    
    AdsHelper.showFullPageAds(this);
  }
  
  public void onGame2Click(View view)
  {
	((ImageView)view).setImageResource(R.drawable.button2_pressed);
    Intent intent = new Intent(this, WorkingMemoryActivity.class);
    startActivity(intent);
    
    AdsHelper.showFullPageAds(this);
  }
  
  public void onGame3Click(View view)
  {
	((ImageView)view).setImageResource(R.drawable.button3_pressed);
    Intent intent = new Intent(this, VisualMemoryActivity.class);
    startActivity(intent);
    
    AdsHelper.showFullPageAds(this);
  }
  
  public void onGame4Click(View view)
  {
	((ImageView)view).setImageResource(R.drawable.button4_pressed);
    Intent intent = new Intent(this, SpatialMemoryActivity.class);
    startActivity(intent);
    
    AdsHelper.showFullPageAds(this);
  }
  
  /**
   * Undoes the pressed images set by the click handlers whenever the activity returns to the
   * foreground, such as after a game.
   */
  @Override
  protected void onResume()
  {
	super.onResume();
	((ImageView)findViewById(R.id.imageView2)).setImageResource(R.drawable.button1);
	((ImageView)findViewById(R.id.imageView3)).setImageResource(R.drawable.button2);
	((ImageView)findViewById(R.id.imageView4)).setImageResource(R.drawable.button3);
	((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.button4);
	((ImageView)findViewById(R.id.imageView6)).setImageResource(R.drawable.button_help);
  }
  
  @Override
  public void onBackPressed()
  {
    AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
    Intent i=new Intent(this, ReminderService.class);
    // Same service Intent and request code 111 as BootDemoReceiver, so AlarmManager treats this
    // PendingIntent as equal and the new schedule replaces any earlier one.
    PendingIntent pi=PendingIntent.getService(this, 111, i, 0);
    
    Calendar cal = Calendar.getInstance();
	// Evaluated in int arithmetic: 5*24*60*60*1000 = 432,000,000, which fits below the int limit
	// of 2,147,483,647 before widening to long.
	long delay = 5*24*60*60*1000;//5 days from now
    long reminderTime = cal.getTimeInMillis() + delay;
    
    // First fires at reminderTime, then repeats every 172800000 ms, waking the device at those
    // wall-clock times.
    am.setRepeating(AlarmManager.RTC_WAKEUP,
    		reminderTime,
    		172800000L,
    		pi);
    finish();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
	// Kept in a field so onMenuItemSelected can match the item by reference, since it is added
	// without an id.
	settings = menu.add("Settings");
  	return super.onCreateOptionsMenu(menu);
  }
  @Override 
  public boolean onMenuItemSelected (int featureId, MenuItem item) { 
	if (item == settings) {
      Intent intent = new Intent(this, SettingsActivity.class);
      startActivity(intent);
	}
	return super.onMenuItemSelected(featureId, item); 
  }
}
