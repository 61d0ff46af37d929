/*
 * Defines the NearlyTypePicture table of a Url and its picture BLOB per TypeID; creat is a no-op
 * when it exists, drop removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 附近商户类型图片表
 */
public class NearlyTypePicture {
	public static final String TABLE = "NearlyTypePicture";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, TypeID TEXT, Url TEXT, Picture BLOB)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
