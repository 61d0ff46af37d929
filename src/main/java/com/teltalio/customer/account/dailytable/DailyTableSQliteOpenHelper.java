/*
 * Opens the SQLite file behind the daily table DAO at schema version 1 and creates its one info
 * table on first open.
 */
package com.teltalio.customer.account.dailytable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DailyTableSQliteOpenHelper extends SQLiteOpenHelper {

	public DailyTableSQliteOpenHelper(Context context) {
		super(context, "tb_homeRecommondInfo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("xxxxxxxx", "xxxxxxxxxxxx");
		System.out.println(db);
		// Column order here fixes the cursor indexes used when reading, and with no key or unique
		// constraint duplicate rows are allowed.
		db.execSQL("create table info (tag text,day_id integer,day_d text,day_mstm double,day_stm double,day_im double,day_showDayTime text,day_monthFlag text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
