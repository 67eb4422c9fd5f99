package com.project.memory.trainer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: "settings" holds the one row of flags (vibrate, reminder) and "scores" one
 * row per finished game (game, score, date). Callers read both tables by column position.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

  /**
   * Every caller shown passes the app name as the file name and version 1, so all open one
   * database.
   */
  public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE settings (vibrate INTEGER, reminder INTEGER)");
    // SettingsActivity updates this row without a where clause, so it has to exist from the start.
    db.execSQL("INSERT INTO settings (vibrate, reminder) VALUES (?, ?)", new Object[] { 1, 1 });
    db.execSQL("CREATE TABLE scores (game INTEGER, score INTEGER, date TEXT)");
  }

  /**
   * Nothing runs on a version change, so tables made under an older version stay as they were.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
