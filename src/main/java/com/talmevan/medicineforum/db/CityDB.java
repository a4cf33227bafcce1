/*
 * Table and column names for the city rows of the address database.
 */
package com.talmevan.medicineforum.db;

public interface CityDB {
	String TABLE_NAME = "store_city";
	String ID = "city_id";
	String NAME = "city_name";
	String PROVINCE_ID = "province_id";
}
