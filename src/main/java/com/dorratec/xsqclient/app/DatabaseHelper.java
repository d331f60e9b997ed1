package com.dorratec.xsqclient.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database; AppConfig creates its tables itself (create TABLE IF NOT EXISTS).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "xsqclient.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
