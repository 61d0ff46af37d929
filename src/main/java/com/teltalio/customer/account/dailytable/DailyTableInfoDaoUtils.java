/*
 * Stores and reads per-day balance rows in the info table opened by DailyTableSQliteOpenHelper,
 * keyed by a customer tag and a month flag. Each public method opens a database from the shared
 * helper, runs one insert, delete or query, and closes the database before returning, so no
 * connection is held between calls. Both query methods pass their cursor to getQueryInfoArrayList,
 * which maps columns by position onto DailyTableInfo objects. delByYearMonth and queryByYearMonth
 * select on the same tag and day_monthFlag pair that add writes into every row.
 */
package com.teltalio.customer.account.dailytable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * @Description: 每日余额的操作
 * @FileName: DailyTableInfoDaoUtils.java
 */
public class DailyTableInfoDaoUtils {
	/** 单例实例 */
	public static DailyTableInfoDaoUtils mInstance;

	/** 连接数据库的工具类 */
	private DailyTableSQliteOpenHelper mySqliteOpenHelper;

	/**
	 * 构造函数
	 */
	public DailyTableInfoDaoUtils(Context context) {
		// getInstance keeps only the first instance, so the helper holds the Context from the
		// first call.
		mySqliteOpenHelper = new DailyTableSQliteOpenHelper(context);
	}

	/**
	 * 单例模式
	 * 
	 * @return 实例
	 */
	public static DailyTableInfoDaoUtils getInstance(Context context) {

		// The instance is created on the first call; later calls ignore their context argument and
		// return the same object.
		if (mInstance == null) {
			mInstance = new DailyTableInfoDaoUtils(context);
		}
		return mInstance;
	}

	/**
	 * 往数据库中添加数据
	 * 
	 * @param tag
	 *            客户标识
	 * @param tableInfos
	 *            具体内容
	 */
	public void add(String tag, ArrayList<DailyTableInfo> tableInfos) {
		// One handle serves every insert in the loop and is closed after the last row; an empty
		// list opens and closes the database without writing.
		SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();

		// Each DailyTableInfo becomes a new row with tag added. The table has no key, so adding
		// the same list twice stores each row twice.
		for (int i = 0; i < tableInfos.size(); i++) {
			DailyTableInfo tableInfo = tableInfos.get(i);
			ContentValues values = new ContentValues();
			values.put("tag", tag);
			values.put("day_id", tableInfo.getDay_id());
			values.put("day_d", tableInfo.getDay_d());
			values.put("day_mstm", tableInfo.getDay_mstm());
			values.put("day_stm", tableInfo.getDay_stm());
			values.put("day_im", tableInfo.getDay_im());
			values.put("day_showDayTime", tableInfo.getDay_showDayTime());
			values.put("day_monthFlag", tableInfo.getDay_monthFlag());
			// 将数据更新到数据库
			long result = db.insert("info", null, values);
			// 这里要注意打印后的result相当于返回了一个id值
			Log.e("插入数据库操作", result + "");
		}

		db.close();
	}

	public int delAll() {
		SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
		// A null where clause removes every row of info; the count of removed rows is what this
		// method returns.
		int result = db.delete("info", null, null);
		Log.e("del result:", result + "");
		if (result == 1) {
			Log.e("删除全部数据成功", "删除全部数据成功");
		} else {
			Log.e("删除全部数据失败", "删除全部数据失败");
		}

		db.close();
		return result;
	}

	public int delByYearMonth(String tag, String yearMonth) {
		SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
		// Deletes only rows whose tag and day_monthFlag both match, binding the values as
		// selection arguments; returns 0 when nothing matches.
		int result = db.delete("info", "tag = ? and day_monthFlag = ?", new String[] { tag, yearMonth });
		Log.e("delByYearMonth result:", "删除了"+result + "条数据!!!!!!!");
		db.close();
		return result;
	}

	/**
	 * 查询数据库中数据的通用操作
	 */
	public ArrayList<DailyTableInfo> queryAll() {

		// The null column list returns every column in table order, which the positional reads in
		// getQueryInfoArrayList rely on.
		SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
		// 获取Cursor ，
		Cursor cursor = db.query("info", null, null, null, null, null, null);

		Log.e("全部查询", "queryAll: ---------------------------------------------------------------------------");
		ArrayList<DailyTableInfo> arrayList = getQueryInfoArrayList(cursor);
		Log.e("全部查询", "queryAll: ---------------------------------------------------------------------------");
		cursor.close();
		db.close();
		return arrayList;

	}

	public ArrayList<DailyTableInfo> queryByYearMonth(String tag, String month) {

		// No orderBy is given, so the order of the returned rows is not specified.
		SQLiteDatabase db = mySqliteOpenHelper.getReadableDatabase();
		// 获取Cursor ，
		Cursor cursor = db.query("info", null, "tag = ? and day_monthFlag = ?", new String[] { tag, month }, null, null, null);

		Log.e("制定查询", "getQueryInfoArrayList: ---------------------------------------------------------------------------");
		ArrayList<DailyTableInfo> arrayList = getQueryInfoArrayList(cursor);
		Log.e("制定查询", "getQueryInfoArrayList: ---------------------------------------------------------------------------");
		cursor.close();
		db.close();
		return arrayList;

	}

	/**
	 * Reads columns by index in the order of the create statement, column 0 being tag and 1 to 7
	 * day_id to day_monthFlag; adding or reordering table columns would shift these indexes. A
	 * null or empty cursor gives an empty list, not null.
	 */
	private ArrayList<DailyTableInfo> getQueryInfoArrayList(Cursor cursor) {

		ArrayList<DailyTableInfo> arrayList = new ArrayList<DailyTableInfo>();

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				// 第0列为tag，day_id在第1列
				int day_id = cursor.getInt(1);
				String day_d = cursor.getString(2);
				double day_mstm = cursor.getDouble(3);
				double day_stm = cursor.getDouble(4);
				double day_im = cursor.getDouble(5);
				String day_showDayTime = cursor.getString(6);
				String day_monthFlag = cursor.getString(7);

				System.out.println("day_id:" + day_id + ";day_d:" + day_d + ";day_mstm:" + day_mstm + ";day_stm:" + day_stm + ";day_im:" + day_im + ";day_showDayTime:" + day_showDayTime + ";day_monthFlag:" + day_monthFlag);

				// The tag column is not copied, so returned objects carry no tag.
				DailyTableInfo recommondInfo = new DailyTableInfo();
				recommondInfo.setDay_id(day_id);
				recommondInfo.setDay_d(day_d);
				recommondInfo.setDay_mstm(day_mstm);
				recommondInfo.setDay_stm(day_stm);
				recommondInfo.setDay_im(day_im);
				recommondInfo.setDay_showDayTime(day_showDayTime);
				recommondInfo.setDay_monthFlag(day_monthFlag);
				arrayList.add(recommondInfo);
			}
		}

		return arrayList;

	}
}
