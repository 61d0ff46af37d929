/*
 * Defines the Coupons cache table of Content strings keyed by CustomerID; creat is a no-op when it
 * exists, drop removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 代金券缓存表
 */
public class Coupons {
	public static final String TABLE = "Coupons";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, CustomerID TEXT, Content TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
