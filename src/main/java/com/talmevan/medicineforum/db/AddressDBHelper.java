/*
 * Serves province, city and county lookups from a prebuilt SQLite file that writeDatabaseToSqlite
 * copies from a stream to the path SQLiteOpenHelper opens for DATABASE_NAME. A flag in the
 * "address" shared preferences records a finished copy; the copy is skipped while it is true, and
 * a query failing with "no such table" clears it. Each query converts rows to ECity objects and
 * closes cursor and database in finally. onCreate and onUpgrade are empty, so the copy must run
 * before any query opens the database, because opening creates a file there and the copy skips an
 * existing file.
 */
package com.talmevan.medicineforum.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talmevan.medicineforum.entity.ECity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 数据库帮助类，模快只负责对地址的精确查询
 */
@SuppressLint("UseSparseArrays")
public class AddressDBHelper extends SQLiteOpenHelper {
	/**
	 * Used both by the constructor and to find the copy target, so the copied file is the one this
	 * helper opens.
	 */
	public static final String DATABASE_NAME = "medicine_forum.sqlite";
	public static final int DATABASE_VERSION = 1;// 数据库版本
	// 省份表字段
	private static final String[] PROVINCE_COLUMNS = { ProvinceDB.ID,
			ProvinceDB.NAME, ProvinceDB.STORAGE };

	// 城市表字段
	private static final String[] CITY_COLUMNS = { CityDB.ID, CityDB.NAME,
			CityDB.PROVINCE_ID };
	// 县
	private static final String[] COUNTY_COLUMNS = { CountyDB.ID,
			CountyDB.NAME, CountyDB.CITY_ID, CityDB.PROVINCE_ID };
	/**
	 * Kept so the non-static query paths can pass it to setNoWrite.
	 */
	private Context context;

	public AddressDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 查询所有省
	 * 
	 * @return
	 */
	public ArrayList<ECity> queryProvinces() {
		// Opened on each call and closed again by close in finally, so no connection stays open
		// between queries.
		SQLiteDatabase database = this.getWritableDatabase();
		ArrayList<ECity> provinces = new ArrayList<ECity>();
		Cursor cursor = null;
		try {
			cursor = database.query(ProvinceDB.TABLE_NAME, PROVINCE_COLUMNS,
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				String provinceID = cursor.getString(cursor
						.getColumnIndex(PROVINCE_COLUMNS[0]));
				String provinceName = cursor.getString(cursor
						.getColumnIndex(PROVINCE_COLUMNS[1]));
				ECity province = new ECity(provinceID, provinceName);
				provinces.add(province);
			}
		} catch (Exception e) {
			// Any exception ends the loop; the rows already added are returned, and only a "no
			// such table" message clears the load flag.
			setNoWrite(context, e);
			e.printStackTrace();
		} finally {
			close(cursor, database);
		}
		return provinces;
	}

	/**
	 * 根据省名查省
	 * 
	 * @param pName
	 * @return
	 */
	public ECity queryProvinceByName(String pName) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = null;
		ECity province = null;
		try {
			// Substring match: pName "江" matches any name containing it, and a null pName becomes
			// the pattern "%null%".
			cursor = database.query(ProvinceDB.TABLE_NAME, PROVINCE_COLUMNS,
					ProvinceDB.NAME + " LIKE ?", new String[] { "%" + pName + "%" },
					null, null, null);
			while (cursor.moveToNext()) {
				String provinceID = cursor.getString(cursor
						.getColumnIndex(PROVINCE_COLUMNS[0]));
				String provinceName = cursor.getString(cursor
						.getColumnIndex(PROVINCE_COLUMNS[1]));
				province = new ECity(provinceID, provinceName);
				// Only the first matching row is kept; with no match the method returns null.
				break;
			}
		} catch (Exception e) {
			setNoWrite(context, e);
			e.printStackTrace();
		} finally {
			close(cursor, database);
		}
		return province;
	}

	/** 
	 * 查询改省下所有市
	 * @param provinceId
	 * @return
	 */
	public ArrayList<ECity> queryCity(String provinceId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ArrayList<ECity> cities = new ArrayList<ECity>();
		Cursor cursor = null;
		try {
			cursor = database.query(CityDB.TABLE_NAME, CITY_COLUMNS,
					CityDB.PROVINCE_ID + "=?", new String[] { provinceId }, null,
					null, null);
			while (cursor.moveToNext()) {
				String cityId = cursor.getString(cursor
						.getColumnIndex(CITY_COLUMNS[0]));
				String cityName = cursor.getString(cursor
						.getColumnIndex(CITY_COLUMNS[1]));
				// The province id comes from the argument, not from the row.
				ECity city = new ECity(cityId, cityName, provinceId);
				cities.add(city);
			}
		} catch (Exception e) {
			setNoWrite(context, e);
			e.printStackTrace();
		} finally {
			close(cursor, database);
		}
		return cities;
	}

	/** 
	 * 查询该城市下所有县
	 * @param cityId
	 * @return
	 */
	public ArrayList<ECity> queryCounty(String cityId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ArrayList<ECity> cities = new ArrayList<ECity>();
		Cursor cursor = null;
		try {
			cursor = database.query(CountyDB.TABLE_NAME, COUNTY_COLUMNS,
					CountyDB.CITY_ID + "=?", new String[] { cityId }, null, null,
					null);
			while (cursor.moveToNext()) {
				String countyId = cursor.getString(cursor
						.getColumnIndex(COUNTY_COLUMNS[0]));
				String countyName = cursor.getString(cursor
						.getColumnIndex(COUNTY_COLUMNS[1]));
				// Index 3 names "province_id", the same column name CountyDB.PROVINCE_ID holds.
				String provinceId = cursor.getString(cursor
						.getColumnIndex(COUNTY_COLUMNS[3]));
				ECity county = new ECity(countyId, countyName, cityId,
						provinceId);
				cities.add(county);
			}
		} catch (Exception e) {
			setNoWrite(context, e);
			e.printStackTrace();
		} finally {
			close(cursor, database);
		}
		return cities;
	}

	/**
	 * 关闭数据及
	 * 
	 * @param cursor
	 * @param database
	 */
	private void close(Cursor cursor, SQLiteDatabase database) {
		// A failure closing the cursor is only logged; finally still closes the database.
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/** 创建数据 */
	public static void writeDatabaseToSqlite(Context context, InputStream is)
			throws Exception {
		// Returns without reading or closing is, so the caller still owns the stream in this case.
		if (isWrite(context)) {
			return;
		}
		// The path must point to where SQLiteOpenHelper looks for DATABASE_NAME.
		String databasePath = context.getDatabasePath(DATABASE_NAME).getPath();
		// Cuts at the last '/': "/x/databases/medicine_forum.sqlite" gives "/x/databases".
		int lastSlashIndex = databasePath.lastIndexOf('/');
		String directoryStr = databasePath.substring(0, lastSlashIndex);
		FileOutputStream fos = null;
		try {
			File directory = new File(directoryStr);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File file = new File(databasePath);
			// An existing file is kept as it is, yet the flag below is still set to true.
			if (!file.exists()) {
				fos = new FileOutputStream(databasePath);
				byte[] buffer = new byte[10000];
				int count = 0;
				// Copies until read returns zero or less; a failed copy is closed and removed below.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			AddressDBHelper.setIsWrite(context, true);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
			AddressDBHelper.setIsWrite(context, false);
			throw e;
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
			// Deleting the partial file lets a later call copy from scratch, since the copy runs
			// only when the file is absent.
			if (fos != null) {
				fos.close();
				new File(databasePath).delete();
			}
			is.close();
			AddressDBHelper.setIsWrite(context, false);
			throw e;
		}
	}

	private void setNoWrite(Context context, Exception e) {
		// Matches on the exception text, so other failures leave the flag as it is.
		if (e.toString().contains("no such table")) {
			AddressDBHelper.setIsWrite(context, false);
		}
	}

	private static void setIsWrite(Context context, boolean isSuccess) {
		// 记录地址数据库是否已写入
		SharedPreferences preferences = context.getSharedPreferences("address",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isLoadAddress", isSuccess);
		// commit writes synchronously, so the flag is stored before the caller continues.
		editor.commit();
	}

	private static boolean isWrite(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("address",
				Context.MODE_PRIVATE);
		// Defaults to false, so on first launch the copy runs.
		return preferences.getBoolean("isLoadAddress", false);
	}
}
