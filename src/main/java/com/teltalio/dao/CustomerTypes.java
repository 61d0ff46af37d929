/*
 * Defines the CustomerTypes table mapping TypeID to TypeName; creat is a no-op when it exists,
 * drop removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 商户类型表
 */
public class CustomerTypes {
	public static final String TABLE = "CustomerTypes";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, TypeID TEXT, TypeName TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
