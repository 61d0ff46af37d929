/*
 * Defines the ImageByte table holding picture bytes as a BLOB per Url; creat is a no-op when it
 * exists, drop removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 图片缓存表
 */
public class ImageByte {
	public static final String TABLE = "ImageByte";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, Url TEXT, Picture BLOB)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
