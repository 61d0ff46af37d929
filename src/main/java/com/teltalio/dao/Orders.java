/*
 * Defines the Orders cache table of Content strings keyed by OrderID; creat is a no-op when it
 * exists, drop removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 订单缓存表
 */
public class Orders {
	public static final String TABLE = "Orders";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, OrderID TEXT, Content TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
