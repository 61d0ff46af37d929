package com.teltalio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltalio.customer.account.settlement.SettlementOrder;
import com.teltalio.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日结算缓存表：one row per day, whose OName holds that day's settlement JSON.
 */
public class DailySettlementDao {
	public static final String TABLE = "DailySettlement";

	public static void creat(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, OID TEXT, OName TEXT, SettleDate TEXT)");
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}

	/** The rows kept for the date, newest first; empty when none. */
	public static List<SettlementOrder> getMaxOrderId(String date, DBManager dm) {
		List<SettlementOrder> orders = new ArrayList<SettlementOrder>();
		Cursor c = dm.getDb(false).rawQuery("SELECT OID, OName FROM " + TABLE + " WHERE SettleDate = ? ORDER BY ID DESC",
				new String[] { date });
		while (c.moveToNext()) {
			SettlementOrder order = new SettlementOrder();
			order.setOID(c.getString(0));
			order.setOName(c.getString(1));
			orders.add(order);
		}
		c.close();
		return orders;
	}

	/** Keeps data (the day's settlement answer) for the date. */
	public static void insertOrder(String oid, Object data, DBManager dm, String date) {
		ContentValues values = new ContentValues();
		values.put("OID", oid);
		values.put("OName", String.valueOf(data));
		values.put("SettleDate", date);
		dm.getDb(true).insert(TABLE, null, values);
	}
}
