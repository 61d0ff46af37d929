package com.teltalio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltalio.dao.AdvertisingDao;
import com.teltalio.dao.Coupons;
import com.teltalio.dao.Credits;
import com.teltalio.dao.CustomerName;
import com.teltalio.dao.CustomerTypes;
import com.teltalio.dao.Customers;
import com.teltalio.dao.DailySettlementDao;
import com.teltalio.dao.ImageByte;
import com.teltalio.dao.NearlyTypePicture;
import com.teltalio.dao.OpenedCities;
import com.teltalio.dao.Orders;
import com.teltalio.dao.Teller;
import com.teltalio.util.LogUtil;

public class DBManager {

    /**
     * Any change to VERSION runs onUpgrade, which drops and recreates every table, so all stored
     * rows are lost.
     */
    private static final int VERSION = 23;
    // 数据库名称
    private static final String dbName = "zc";
    private SQLiteDatabase mDb;
    private DbHelper myHelper = null;
    private Context mContext;

    public DBManager(Context context) {

        mContext = context;
        log("DBManager------dbName:"+dbName);
        myHelper = new DbHelper(mContext, dbName + ".db", null,
                VERSION);

    }

    private static DBManager mInstance = null;

    /**
     * 获取DBManager 实例
     */
    public static DBManager getInstance(Context context) {
    	log("getInstance------");
        // The first caller's context is kept for the life of the instance; contexts passed later
        // are ignored.
        if (mInstance == null) {
            mInstance = new DBManager(context);
        }
        return mInstance;
    }

    /**
     * The helper opens or creates the file here; a read-only request may still return a writable
     * handle.
     */
    public synchronized SQLiteDatabase getDb(boolean isWriteable) {
        return isWriteable ? myHelper.getWritableDatabase() : myHelper
                .getReadableDatabase();
    }

    public void close() {
        myHelper.close();
    }

    /**
     * 删除表中所有数据
     */
    public void deleteTableData(String tableName, SQLiteDatabase db) {

        // A null where clause removes every row but keeps the table.
        db.delete(tableName, null, null);

    }

    private static void log(String log) {
        LogUtil.log(DBManager.class.getSimpleName(), log);
    }

    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	 log("onCreate----------````````````");
             createAllTable(db);  
             log("createAllTable End----------");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop runs before create so each table is rebuilt at the current schema; no rows are
            // migrated.
            dropAllTable(db);
            createAllTable(db);
        }
       
        /**
         * A new table needs a creat call here and a drop call in dropAllTable, or upgrades leave
         * it stale.
         */
        private void createAllTable(SQLiteDatabase db) {
    		AdvertisingDao.creat(db);
    		OpenedCities.creat(db);
    		Credits.creat(db);
    		CustomerTypes.creat(db);
    		Customers.creat(db);
    		Coupons.creat(db);
    		Orders.creat(db);
    		Teller.creat(db);
    		NearlyTypePicture.creat(db);
    		ImageByte.creat(db);
    		CustomerName.creat(db);
    		DailySettlementDao.creat(db);
        }
        private void dropAllTable(SQLiteDatabase db) {
        	AdvertisingDao.drop(db);
        	OpenedCities.drop(db);
        	Credits.drop(db);
        	CustomerTypes.drop(db);
        	Customers.drop(db);
        	Coupons.drop(db);
        	Orders.drop(db);
        	Teller.drop(db);
        	NearlyTypePicture.drop(db);
        	ImageByte.drop(db);
        	CustomerName.drop(db);
        	DailySettlementDao.drop(db);
        }
        
    }

}
