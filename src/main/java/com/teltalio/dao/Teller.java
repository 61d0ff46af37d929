/*
 * Defines the Teller table mapping TellerID to TellerName; creat is a no-op when it exists, drop
 * removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 收银员表
 */
public class Teller {
	public static final String TABLE = "Teller";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, TellerID TEXT, TellerName TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
