/*
 * Creates and versions the android.db file that holds the person table.
 */
package com.teltalio.customer.utils.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQOpenHelper extends SQLiteOpenHelper {
	public static final String DBNAME = "android.db";
	/**
	 * Raising this number makes onUpgrade run on databases created under an older version.
	 */
	public static final int VERSION = 2;
	private static final String CREATETABLE = "create table " + Person.TABLENAME
			+ "(id string, name string, gender int, age int)";

	public SQOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		db.execSQL(CREATETABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//更新表，实际操作中应该有更复杂的更新方式，用以防止更新时导致数据丢失
		deleteDB(db);
		// Any upgrade drops the table and recreates it empty, so every stored row is lost when
		// VERSION rises.
		onCreate(db);
	}

	private void deleteDB(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + Person.TABLENAME);
	}
	
}
