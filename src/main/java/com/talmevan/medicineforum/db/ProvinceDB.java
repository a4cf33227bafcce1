/*
 * Table and column names for the province rows of the address database.
 */
package com.talmevan.medicineforum.db;

public interface ProvinceDB {
	String TABLE_NAME = "store_province";
	String ID = "province_id";
	String NAME = "province_name";
	String STORAGE = "storage";
}
