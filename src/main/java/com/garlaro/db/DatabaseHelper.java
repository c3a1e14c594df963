/*
 * Opens Mmfq.db at version 1 and creates both city tables on first open and on every upgrade.
 * Because the CREATE statements use "if not exists", an upgrade only adds missing tables and
 * leaves existing ones unchanged.
 */
package com.garlaro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

	private static final String DATABASENAME = "Mmfq.db";
	/**
	 * Raising this value makes onUpgrade run on the next open of the database.
	 */
	private static final int DATABASEVERSION = 1;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	/**
	 * 第一次创建数据库时调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	/**
	 * 数据库升级时调用 当数据库版本变化时，通过设置版本来更新的数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("onUpgrade", "升级数据库");
		createTable(db);
	}
	
	/**
	 * 数据库降级时调用
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overriding this replaces SQLiteOpenHelper's default, which throws, so a downgrade only
		// logs and keeps the current tables.
		Log.i("onDowngrade", "数据库降级");
	}

	/**
	 * 创建表
	 */
	private void createTable(SQLiteDatabase db) {
		Log.d("createTable", "RecentCity");
		// 建表
		db.execSQL(TableHelper.City.SQL);
		db.execSQL(TableHelper.RecentCity.SQL);
	}
}
