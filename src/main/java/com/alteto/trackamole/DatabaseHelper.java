/*
 * Creates the app's two SQLite tables the first time the database is opened, through
 * SQLiteOpenHelper. Callers pass the database name and the version, and the tests' Ui.row opens it
 * under the app's DBName string at version 1 to read what the screens stored.
 */
package com.alteto.trackamole;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. projecttitles holds one row per project, title first, since callers
 * read column 0 of a full query; projects holds one row per photo, keyed by the time it was taken.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// frames is REAL, so a rate such as 1.5 is kept as typed; hour, min and alarmfrequency
		// hold the reminder set for the project.
		db.execSQL("CREATE TABLE projecttitles (title TEXT, status TEXT, frames REAL, hour INTEGER, min INTEGER, alarmfrequency INTEGER)");
		// id has INTEGER affinity, so EditActivity's "id='<value>'" still matches the stored number.
		db.execSQL("CREATE TABLE projects (projectname TEXT, image BLOB, id INTEGER, uri TEXT)");
	}

	/**
	 * With an empty body, a larger version passed to the constructor leaves both tables as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only version.
	}
}
