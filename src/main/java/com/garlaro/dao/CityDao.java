/*
 * Reads and writes city rows in the tb_allcity table through one writable database handle shared
 * by a lazily created singleton, so callers must go through getInstance. getAllCity maps every row
 * to a citySelect, insertOrUpdateCity checks for a row with the same cityId and then updates or
 * inserts, and deleteCity removes by cityId. searchCity matches a substring against name or pinyin
 * and sorts the hits by the first pinyin character.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityDao {

	/**
	 * Kept in a static field so every caller shares one helper and one open database handle.
	 */
	private static CityDao instance;
	private SQLiteDatabase db;
	private DatabaseHelper mHelper;

	private CityDao(Context context) {
		mHelper = new DatabaseHelper(context);
		// Opening the writable handle may run DatabaseHelper.onCreate or onUpgrade; a failure here
		// propagates out of getInstance.
		db = mHelper.getWritableDatabase();
	}

	public static CityDao getInstance(Context context) {
		if (instance == null) {
			// The application context is stored so the singleton holds no reference to the
			// short-lived context the caller passed in.
			instance = new CityDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 获取全部记录
	 *
	 * @return 数据列表
	 */
	public List<citySelect> getAllCity() {
		Cursor cursor = null;
		List<citySelect> citys = new ArrayList<citySelect>();
		try {
			// Any exception while querying or mapping is caught and printed, so the caller gets
			// the rows mapped so far, or an empty list if the query itself failed.
			cursor = db.rawQuery("SELECT * FROM " + TableHelper.City.TABLE_NAME, null);
			while (cursor.moveToNext()) {
				citySelect city = new citySelect();
				city.cityId = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_CITYID));
				city.cityName = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_CITYNAME));
				city.cityInitials = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_CITYINITIALS));
				city.isHotCity = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_ISHOTCITY));
				// Only the first character of the stored firstLetter text is kept.
				city.firstLetter = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_FIRSTLETTER)).charAt(0);
				city.pinyin = cursor.getString(cursor.getColumnIndex(TableHelper.City.KEY_PINYIN));
				citys.add(city);
			}
		} catch (Exception e) {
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
			// The existence check is what keeps one row per cityId, since the table declares no
			// key or unique constraint on that column.
			cursor = db.rawQuery("SELECT * FROM " + TableHelper.City.TABLE_NAME + " WHERE "
					+ TableHelper.City.KEY_CITYID + " = ?", new String[]{
					city.cityId});
			ContentValues values = city.getValues();
			if (cursor.moveToNext()) {
				// Updates every row whose cityId matches, replacing the values with those from
				// city.getValues().
				db.update(TableHelper.City.TABLE_NAME, values, TableHelper.City.KEY_CITYID
						+ " = ?", new String[]{city.cityId});
			} else {
				db.insert(TableHelper.City.TABLE_NAME, null, values);
			}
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
		// Unlike the other methods there is no try/catch, so SQLite errors reach the caller; the
		// count of deleted rows is discarded.
		db.delete(TableHelper.City.TABLE_NAME, TableHelper.City.KEY_CITYID + " = ?", new String[]{cityid});
	}

	/**
	 * 比较者
	 * */
	private class CityComparator implements Comparator<citySelect> {
		@Override
		public int compare(citySelect lhs, citySelect rhs) {
			String pinyin1 =lhs.getPinyin().substring(0,1);
			String pinyin2 =rhs.getPinyin().substring(0,1);

			return pinyin1.compareTo(pinyin2);
		}
	}


	/**
	 * 查询
	 * */
	public List<citySelect> searchCity(String query){
		// The query is wrapped in % wildcards and bound as an argument, so "jing" becomes "%jing%"
		// and matches anywhere in cityName or pinyin.
		String pattern = "%" + query + "%";
		Cursor cursor = db.rawQuery("select * from tb_allcity where cityName like ?"
				+ " or pinyin like ?", new String[]{pattern, pattern});
		List<citySelect> citys = new ArrayList<citySelect>();
		while (cursor.moveToNext()) {
			String city = cursor.getString(cursor.getColumnIndex("cityName"));
			String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));

			// Only id, name and pinyin are filled; the other citySelect fields keep their
			// defaults.
			citySelect cityselect =new citySelect();
			cityselect.setCityId(cursor.getString(cursor.getColumnIndex("cityId")));
			cityselect.setCityName(city);
			cityselect.setPinyin(pinyin);

			citys.add(cityselect);
		}
		cursor.close();
		Collections.sort(citys, new CityComparator());

		return  citys;
	}


}
