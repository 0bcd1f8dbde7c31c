/*
 * Creates the SQLite schema for the data collector provider and writes to it, through one helper
 * per process. getInstance builds that helper the first time it is needed. onCreate builds the
 * mimetypes and data tables, plus the view that queries read. dataCollectorDataInsert replaces a
 * text mimetype with its id from getMimeTypeId, and the view joins the text back in, so a reader
 * sees the same string that was written. Both write methods open the writable database themselves,
 * so callers need not pass one in.
 */
package com.motorola.blur.provider.datacollector;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The provider's database: collected rows in "data", each mime type once in "mimetypes", and the
 * view that every query reads, with the mime type joined back in by mimetype_id.
 */
public class DataCollectorDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "datacollector.db";
	private static final int DATABASE_VERSION = 1;
	private static final String VIEW_DATACOLLECTOR_DATA = "view_datacollector_data";

	private static DataCollectorDatabaseHelper sInstance;

	/**
	 * Synchronized so that concurrent first calls share one instance; only the first caller's
	 * context is used, and later contexts are ignored.
	 */
	public static synchronized DataCollectorDatabaseHelper getInstance(
			Context context) {
		if (sInstance == null) {
			sInstance = new DataCollectorDatabaseHelper(context);
		}
		return sInstance;
	}

	private DataCollectorDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE keeps one row per mime type string, which is what lets getMimeTypeId look a type
		// up by its text.
		db.execSQL("CREATE TABLE mimetypes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " mimetype TEXT NOT NULL UNIQUE)");
		// data4 holds a time in milliseconds; its INTEGER type makes the 84-day clean-up compare
		// numbers.
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " contact_data_id INTEGER, contact_id INTEGER,"
				+ " mimetype_id INTEGER REFERENCES mimetypes(_id),"
				+ " data1 TEXT, data2 TEXT, data3 TEXT, data4 INTEGER, data5 TEXT,"
				+ " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT,"
				+ " data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT,"
				+ " data15 TEXT, data16 TEXT)");
		// The LEFT JOIN keeps data rows whose mimetype_id is null or matches no mimetypes row; for
		// those rows the mimetype column reads as null.
		db.execSQL("CREATE VIEW " + VIEW_DATACOLLECTOR_DATA
				+ " AS SELECT data._id AS _id, contact_data_id, contact_id, mimetype,"
				+ " data1, data2, data3, data4, data5, data6, data7, data8, data9,"
				+ " data10, data11, data12, data13, data14, data15, data16"
				+ " FROM data LEFT JOIN mimetypes ON data.mimetype_id = mimetypes._id");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String getDataCollectorDataView() {
		return VIEW_DATACOLLECTOR_DATA;
	}

	/** Returns the id of the mime type, storing it on first use. */
	public long getMimeTypeId(String mimetype) {
		SQLiteDatabase db = getWritableDatabase();
		// Looks the type up first and inserts only when no row matches. For example, the first
		// call for an SMS type inserts it and returns its new _id, say 1; every later call finds
		// that row and returns 1 again.
		Cursor c = db.query("mimetypes", new String[] { "_id" }, "mimetype =?",
				new String[] { mimetype }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			// Closing in finally releases the cursor even on the early return inside try.
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("mimetype", mimetype);
		// insert returns the new _id, or -1 when the row is rejected.
		return db.insert("mimetypes", null, values);
	}

	/** Inserts a row into "data", its mimetype stored as mimetype_id; negative on failure. */
	public long dataCollectorDataInsert(ContentValues values) {
		// Works on a copy, so the caller's ContentValues keep their mimetype key.
		ContentValues row = new ContentValues(values);
		String mimetype = row.getAsString("mimetype");
		// A null or empty mimetype is left in place, and no mimetype_id is set for that row.
		if (!TextUtils.isEmpty(mimetype)) {
			row.put("mimetype_id", getMimeTypeId(mimetype));
			row.remove("mimetype");
		}
		return getWritableDatabase().insert("data", null, row);
	}

	public String exceptionMessage(Uri uri) {
		return "Unknown URI " + uri;
	}
}
