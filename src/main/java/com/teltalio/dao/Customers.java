/*
 * Defines the Customers cache table of Content strings keyed by CustomerID; creat is a no-op when
 * it exists, drop removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 商户缓存表
 */
public class Customers {
	public static final String TABLE = "Customers";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, CustomerID TEXT, Content TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
