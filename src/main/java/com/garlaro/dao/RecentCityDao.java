/*
 * Keeps a history of visited cities in tb_recentcity, using the same singleton and shared-handle
 * pattern as CityDao. Saving a city removes any existing row with its cityId and inserts the new
 * values. The history read returns at most ten rows, newest visitTime first. Column lookups use
 * TableHelper.City keys, which resolve because RecentCity defines the same column names.
 */
package com.garlaro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlaro.Bean.citySelect;
import com.garlaro.db.DatabaseHelper;
import com.garlaro.db.TableHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentCityDao {

	private static RecentCityDao instance;
	private SQLiteDatabase db;
	private DatabaseHelper mHelper;

	private RecentCityDao(Context context) {
		mHelper = new DatabaseHelper(context);
		db = mHelper.getWritableDatabase();
	}

	/**
	 * The constructor is private, so this is the only way to get the DAO; the application context
	 * avoids holding the caller's context.
	 */
	public static RecentCityDao getInstance(Context context) {
		if (instance == null) {
			instance = new RecentCityDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 获取最近访问的10条记录
	 *
	 * @return 数据列表
	 */
	public List<citySelect> getRecentCity() {
		Cursor cursor = null;
		List<citySelect> citys = new ArrayList<citySelect>();
		try {
			// Sorted by visitTime descending and capped at 10; rows beyond the tenth stay in the
			// table and are just not returned.
			cursor = db.rawQuery("SELECT * FROM " + TableHelper.RecentCity.TABLE_NAME + " ORDER BY visitTime desc limit 10 ", null);
			while (cursor.moveToNext()) {
				citySelect city = new citySelect();
				city.cityId = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_CITYID));
				city.cityName = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_CITYNAME));
				city.cityInitials = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_CITYINITIALS));
				city.isHotCity = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_ISHOTCITY));
				// Only the first character of the stored firstLetter text is kept.
				city.firstLetter = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_FIRSTLETTER)).charAt(0);
				// getLong converts the stored visitTime value, which the table declares as TEXT,
				// to a long.
				city.time = cursor.getLong(cursor.getColumnIndex(TableHelper.City.KEY_TIME));
				citys.add(city);
			}
		} catch (Exception e) {
			// Failures are printed and the rows read so far are returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return citys;
	}

	/**
	 * 插入或修改
	 *
	 * @param city 要插入的数据
	 */
	public void insertOrUpdateCity(citySelect city) {
		if (city == null) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + TableHelper.RecentCity.TABLE_NAME + " WHERE "
					+ TableHelper.RecentCity.KEY_CITYID + " = ?", new String[]{
					city.cityId});
			ContentValues values = city.getValues();
			if (cursor.moveToNext()) {
				// Deleting first and always inserting afterwards leaves exactly one row for this
				// cityId, carrying the newest values.
				db.delete(TableHelper.RecentCity.TABLE_NAME, TableHelper.RecentCity.KEY_CITYID
						+ " = ?", new String[]{city.getCityId()});
			}
			db.insert(TableHelper.RecentCity.TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 删除
	 *
	 * @param cityid 要删除的cityid
	 */
	public void deleteCity(String cityid) {
		// No try/catch here, so SQLite errors propagate to the caller.
		db.delete(TableHelper.RecentCity.TABLE_NAME, TableHelper.RecentCity.KEY_CITYID + " = ?", new String[]{cityid});
	}
}
