/*
 * Keeps a local SQLite store of contact name/area pairs and product names. It adds each pair or
 * name only when a LIKE lookup finds no match, and offers substring searches that return the name
 * column. The helper opens at schema version 2. open_database must run before any query or insert,
 * since every method reads the db field. The insert methods reopen it only after close_database
 * has closed it.
 */
package in.sam.extra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBase  extends SQLiteOpenHelper {

	// DATABASE INFORMATION
	public static final String DATABASE_NAME = "SampleCrm.db";

	/**
	 * Set by open_database and null until then, so calling any query or insert first fails on it.
	 */
	SQLiteDatabase db;

	public static final String CONTACTS_TABLE_NAME = "contact_name";
	public static final String CONTACTS_COLUMN_ID = "_id";
	public static final String CONTACTS_COLUMN_NAME = "name";
	public static final String CONTACTS_COLUMN_CITY = "place";

	public static final String CONTACTS_COLUMN_STREET = "street";
	public static final String CONTACTS_COLUMN_AREA = "area";
	
	public static final String CONTACTS_COLUMN_PHONE = "phone";
	public static final String CONTACTS_COLUMN_EMAIL = "email";

	public static final String PRODUCT_TABLE_NAME = "product_name";
	
	
	private HashMap hp;

	public DataBase(Context context) {
		// Version 2 is compared with the version stored on the device; a lower stored version
		// makes the helper call onUpgrade.
		super(context, DATABASE_NAME , null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table holds just _id, name and area, so column 1 of a select * row is name.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ CONTACTS_TABLE_NAME
				+ " (_id integer primary key, name text, area text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ PRODUCT_TABLE_NAME
				+ " (_id integer primary key, name text)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops only a table called contacts; onCreate's IF NOT EXISTS then leaves contact_name
		// and product_name, with their rows, as they were.
		db.execSQL("DROP TABLE IF EXISTS contacts");
		onCreate(db);
	}

	public void open_database() {
		db = getWritableDatabase();
	}

	public void close_database() {
		db.close();

	}

	/**
	 * Returns true whether or not a row was added.
	 */
	public boolean insertname(String name, String area) {
		if (!db.isOpen()) {
			db = getWritableDatabase();
		}

		// getname matches with LIKE and no wildcards, so a differently cased ASCII name such as
		// RAVI against ravi counts as found, and a % or _ in the input acts as a wildcard.
		Cursor found = getname(name, area);
		if (found.getCount() == 0) {

			ContentValues contentValues = new ContentValues();
			contentValues.put(CONTACTS_COLUMN_NAME, name);
			contentValues.put(CONTACTS_COLUMN_AREA, area);
			db.insert(CONTACTS_TABLE_NAME, null, contentValues);
			Log.e("Name Inserted=", name);
		} else {
			Log.e("Name found='", name + "' area = '" + area + "'");
		}
		found.close();
		return true;
	}

	public ArrayList<String> get_search_name(String name, String area) {
		Log.e("Name found='", name + "' area = '" + area + "'");
		ArrayList<String> array_list = new ArrayList<String>();
		array_list.clear();
		// The name is wrapped as '%' || ? || '%', so "ra" matches both Ravi and Kiran, while area
		// gets no wildcards; String.valueOf turns a null argument into the text "null".
		Cursor res = db.rawQuery("select * from " + CONTACTS_TABLE_NAME
				+ " where " + CONTACTS_COLUMN_NAME + " like '%' || ? || '%' and "
				+ CONTACTS_COLUMN_AREA + " like ?",
				new String[] { String.valueOf(name), String.valueOf(area) });

		if (res.moveToFirst()) {
			do {
				// Index 1 is the name column, given the table layout from onCreate.
				array_list.add(res.getString(1));
			} while (res.moveToNext());
		}

		if (res != null && !res.isClosed()) {
			res.close();
		}
		return array_list;
	}

	/**
	 * Returns an open cursor that the caller must close, as insertname does after reading its
	 * count.
	 */
	public Cursor getname(String name, String area) {
		Cursor res = db.rawQuery("select * from " + CONTACTS_TABLE_NAME
				+ " where " + CONTACTS_COLUMN_NAME + " like ? and "
				+ CONTACTS_COLUMN_AREA + " like ?",
				new String[] { String.valueOf(name), String.valueOf(area) });

		return res;
	}

	/**
	 * Stores the name under the name column of product_name and returns true in both branches.
	 */
	public boolean insertproduct(String name) {
		if (!db.isOpen()) {
			db = getWritableDatabase();
		}

		Cursor found = getproduct(name);
		if (found.getCount() == 0) {

			ContentValues contentValues = new ContentValues();
			contentValues.put(CONTACTS_COLUMN_NAME, name);
			db.insert(PRODUCT_TABLE_NAME, null, contentValues);
			Log.e("Name Inserted=", name);
		} else {
			Log.e("Name Found =", name);
		}
		found.close();
		return true;
	}

	
	public ArrayList<String> get_product_name(String name) {
		ArrayList<String> array_list = new ArrayList<String>();

		// Substring match on product names, built the same way as in get_search_name.
		Cursor res = db.rawQuery("select * from " + PRODUCT_TABLE_NAME
				+ " where " + CONTACTS_COLUMN_NAME + " like '%' || ? || '%'",
				new String[] { String.valueOf(name) });
		Log.e("cursor Found =", res.getCount() + "");
		if (res.moveToFirst()) {
			do {
				Log.e("Name Found =", res.getString(1) + "");
				array_list.add(res.getString(1));
			} while (res.moveToNext());
		}

		if (res != null && !res.isClosed()) {
			res.close();
		}

		return array_list;
	}

	public Cursor getproduct(String name) {
		Cursor res = db.rawQuery("select * from " + PRODUCT_TABLE_NAME
				+ " where " + CONTACTS_COLUMN_NAME + " like ?",
				new String[] { String.valueOf(name) });

		return res;
	}

}
