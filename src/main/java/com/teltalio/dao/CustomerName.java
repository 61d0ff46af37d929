/*
 * Defines the CustomerName table mapping CustomerID to CustomerName; creat is a no-op when it
 * exists, drop removes it and its rows.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 商户名称表
 */
public class CustomerName {
	public static final String TABLE = "CustomerName";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, CustomerID TEXT, CustomerName TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
