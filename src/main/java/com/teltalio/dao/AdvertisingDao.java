/*
 * Caches one ad JSON string per ad type in the Advertising table; creat and drop work on a raw
 * SQLiteDatabase, while save and get go through DBManager.
 */
package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltalio.db.DBManager;

/**
 * 广告缓存表：the last ad list (JSON) of each ad type.
 */
public class AdvertisingDao {
	public static final String TABLE = "Advertising";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (Type TEXT PRIMARY KEY, Content TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}

	public static void save(DBManager dm, String type, String content) {
		ContentValues values = new ContentValues();
		values.put("Type", type);
		values.put("Content", content);
		// replace removes any row with the same Type key before inserting, so saving a type twice
		// keeps only the newer content.
		dm.getDb(true).replace(TABLE, null, values);
	}

	/** The kept list of the type, or null. */
	public static String get(DBManager dm, String type) {
		Cursor c = dm.getDb(false).rawQuery("SELECT Content FROM " + TABLE + " WHERE Type = ?", new String[] { type });
		// Type is the primary key, so there is at most one row; no row gives null.
		String content = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return content;
	}
}
