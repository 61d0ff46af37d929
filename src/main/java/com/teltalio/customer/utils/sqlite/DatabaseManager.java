/*
 * Runs insert, delete, update and query on the person table through SQOpenHelper. Each write opens
 * a writable database and runs one bound statement inside a transaction. It returns 1 on success
 * or 0 if the statement throws. query reads matching rows back into Person objects.
 */
package com.teltalio.customer.utils.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * 类描述：数据库操作类<br>
 */
public class DatabaseManager {
	private SQOpenHelper dbHelper;

	public DatabaseManager(Context context) {
		dbHelper = new SQOpenHelper(context);
	}

	public int insert(Person object) {
		Log.e("SQLite", "----insert----");
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		String sql = "insert into " + Person.TABLENAME
				+ " values(?, ?, ?, ?)";
		// Values bind by position to the table's columns, so this order must stay id, name,
		// gender, age, as declared in SQOpenHelper.
		Object[] bindArgs = new Object[] { object.id, object.name,
				object.gender, object.age};
		try {
			database.execSQL(sql, bindArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Returning here skips setTransactionSuccessful, so endTransaction in the finally
			// block rolls the insert back.
			return 0;
		} finally {
			database.endTransaction();
		}
		database.close();
		return 1;
	}

	public int delete(Person object) {
		Log.e("SQLite", "----delete----");
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		String sql = "delete from " + Person.TABLENAME + " where " + "id = ?";
		Object[] bindArgs = new Object[] { object.id };
		try {
			database.execSQL(sql, bindArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return 0;
		} finally {
			database.endTransaction();
		}
		database.close();
		// A delete that matches no id still returns 1, because execSQL reports no row count.
		return 1;
	}

	public int update(Person object) {
		Log.e("SQLite", "----update----");
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		String sql = "update " + Person.TABLENAME + " set name=?, gender=?, age=? where id=?";
		Object[] bindArgs = new Object[] { object.name, object.gender,
				object.age, object.id};
		try {
			database.execSQL(sql, bindArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return 0;
		} finally {
			database.endTransaction();
		}
		database.close();
		return 1;
	}

	public ArrayList<Person> query(String id) {
		Log.e("SQLite", "----query----");
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<Person> list = new ArrayList<Person>();
		Cursor cursor = null;
		// A null or empty id selects every row; any other id selects only the rows whose id equals
		// it.
		if (id == null || id.equals(""))
			cursor = database.rawQuery("select * from " + Person.TABLENAME,
					null);
		else
			cursor = database.rawQuery("select * from " + Person.TABLENAME
					+ " where id=?", new String[] { id });
		while (cursor.moveToNext()) {
			Person object = new Person();
			object.id = cursor.getString(cursor.getColumnIndex("id"));
			object.name = cursor.getString(cursor.getColumnIndex("name"));
			object.gender = cursor.getString(cursor.getColumnIndex("gender"));
			// Columns are looked up by name, so renaming a column in CREATETABLE would make
			// getColumnIndex return -1 here.
			object.age = cursor.getInt(cursor.getColumnIndex("age"));
			
			Log.e("SQLite", object.toString());
			list.add(object);
		}
		cursor.close();
		database.close();
		if (list.size() == 0)
			Log.e("SQLite", "****表中无数据****");
		return list;
	}
}
