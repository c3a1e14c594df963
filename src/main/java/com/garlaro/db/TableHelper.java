/*
 * Holds the table names, column names and CREATE statements for the city list and the recent-city
 * history. The two tables share identical column names and types, which lets the DAOs read either
 * table with the City keys. Every column is TEXT and no primary key or unique constraint is
 * declared, so keeping cityId unique is left to the DAO methods.
 */
package com.garlaro.db;

public class TableHelper {

	/**
	 * Constants for tb_allcity, the full city list read and written by CityDao.
	 */
	public static final class City {

		public static final String TABLE_NAME = "tb_allcity";
		public static final String KEY_CITYID = "cityId";
		public static final String KEY_CITYNAME = "cityName";
		public static final String KEY_CITYINITIALS = "cityInitials";
		public static final String KEY_FIRSTLETTER = "firstLetter";
		/**
		 * visitTime is part of this table's schema too, although CityDao does not read it back.
		 */
		public static final String KEY_TIME = "visitTime";
		public static final String KEY_PINYIN = "pinyin";
        public static final String KEY_ISHOTCITY = "isHotCity";
        public static final String KEY_1 = "key1";
		public static final String KEY_2 = "key2";
		public static final String KEY_3 = "key3";
		public static final String KEY_4 = "key4";
		public static final String KEY_5 = "key5";
		/**
		 * "if not exists" makes running this again on an existing table do nothing, which is what
		 * lets onUpgrade call it repeatedly.
		 */
		public static final String SQL = "create table if not exists " + TABLE_NAME + "(" + KEY_CITYID + " TEXT,"
                                         									+ KEY_CITYNAME + " TEXT,"
                                         									+ KEY_CITYINITIALS + " TEXT,"
                                         									+ KEY_FIRSTLETTER + " TEXT,"
                                         									+ KEY_TIME + " TEXT,"
                                         									+ KEY_PINYIN + " TEXT,"
                                         									+ KEY_ISHOTCITY + " TEXT"+")";
		
	}
	
	/**
	 * Constants for tb_recentcity, the visit history used by RecentCityDao; the column names match
	 * City's one for one.
	 */
	public static final class RecentCity {

		public static final String TABLE_NAME = "tb_recentcity";
		public static final String KEY_CITYID = "cityId";
		public static final String KEY_CITYNAME = "cityName";
		public static final String KEY_CITYINITIALS = "cityInitials";
		public static final String KEY_FIRSTLETTER = "firstLetter";
		public static final String KEY_TIME = "visitTime";
		public static final String KEY_PINYIN = "pinyin";
		public static final String KEY_ISHOTCITY = "isHotCity";
		public static final String KEY_1 = "key1";
		public static final String KEY_2 = "key2";
		public static final String KEY_3 = "key3";
		public static final String KEY_4 = "key4";
		public static final String KEY_5 = "key5";
		/**
		 * Same column list and TEXT types as City.SQL, so a row built from citySelect.getValues()
		 * fits either table.
		 */
		public static final String SQL = "create table if not exists " + TABLE_NAME + "(" + KEY_CITYID + " TEXT,"
				+ KEY_CITYNAME + " TEXT,"
				+ KEY_CITYINITIALS + " TEXT,"
				+ KEY_FIRSTLETTER + " TEXT,"
				+ KEY_TIME + " TEXT,"
				+ KEY_PINYIN + " TEXT,"
				+ KEY_ISHOTCITY + " TEXT"+")";

	}
}
