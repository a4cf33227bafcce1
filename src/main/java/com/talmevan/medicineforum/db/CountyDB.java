/*
 * Table and column names for the county rows of the address database.
 */
package com.talmevan.medicineforum.db;

public interface CountyDB {
	String TABLE_NAME = "store_county";
	String ID = "county_id";
	String NAME = "county_name";
	String CITY_ID = "city_id";
	String PROVINCE_ID = "province_id";
}
