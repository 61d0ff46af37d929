/*
 * Defines the OpenedCities table mapping CityID to CityName; creat is a no-op when it exists, drop
 * removes it.
 */
package com.teltalio.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 开通城市表
 */
public class OpenedCities {
	public static final String TABLE = "OpenedCities";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, CityID TEXT, CityName TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
