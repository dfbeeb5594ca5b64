/*
 * Creates and opens the app's SQLite file through SQLiteOpenHelper, which calls onCreate only when
 * the file does not exist yet.
 */
package com.valradex.guahao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the departments synced at launch. A department sent again replaces its old row.
 */
public class DBManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "guahao.db";
	private static final int DB_VERSION = 1;

	public DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The six text columns match Department's six fields in the same order.
		db.execSQL("create table department_table (id text primary key on conflict replace, name text, image text, parent_id text, last_update text, status text)");
	}

	/**
	 * Left empty, so raising DB_VERSION would run no schema change and keep the old table as it
	 * is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDatabase() {
		return getReadableDatabase();
	}
}
