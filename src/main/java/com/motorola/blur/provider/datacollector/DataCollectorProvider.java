/*
 * A content provider over the collector's "data" store that reads through a view supplied by
 * DataCollectorDatabaseHelper and writes to the "data" table. Each call matches its URI against
 * sUriMatcher and turns the match code into a table, a projection map and, for the count URIs, a
 * GROUP BY on contact_id or contact_data_id with an optional HAVING bound on the per-group
 * "total". Update and delete first run query() on the same URI to collect row ids, then change
 * rows one _id at a time. Every query, and so every update and delete, first removes rows whose
 * data4 is older than 84 days. Changes are announced on DataCollector.AUTHORITY_URI, the same URI
 * each returned cursor watches.
 */
package com.motorola.blur.provider.datacollector;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.motorola.blur.provider.dataCollector.DataCollector;

import java.util.HashMap;
import java.util.List;

public class DataCollectorProvider extends SQLiteContentProvider {

	private static final String TAG = DataCollectorProvider.class
			.getSimpleName();

	/**
	 * Match codes for the plain table URI and the single-row URI; these two are the only ones that
	 * update and delete accept, and insert accepts just the first.
	 */
	private static final int DATACOLLECTOR_DATA = 1000;
	private static final int DATACOLLECTOR_DATA_ID = 1001;

	/**
	 * Count-by-contact codes: no bound, a lower bound on total, or an inclusive lower and upper
	 * bound, each taken from numeric path segments.
	 */
	private static final int DATACOLLECTOR_DATA_COUNT_CONTACT = 1010;
	private static final int DATACOLLECTOR_DATA_COUNT_CONTACT_MIN = 1011;
	private static final int DATACOLLECTOR_DATA_COUNT_CONTACT_RANGE = 1012;	
	
	/**
	 * Count-by-data-row codes, grouped on contact_data_id instead of contact_id, with the same
	 * three bound forms.
	 */
	private static final int DATACOLLECTOR_DATA_COUNT_DATA = 1020;
	private static final int DATACOLLECTOR_DATA_COUNT_DATA_MIN = 1021;
	private static final int DATACOLLECTOR_DATA_COUNT_DATA_RANGE = 1022;

	/**
	 * Counts under the communication_history path; their numbers sit one path segment further
	 * right than in the count_contact forms.
	 */
	private static final int DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT = 5021;
	private static final int DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_MIN = 5022;
	private static final int DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_RANGE = 5023;

	/**
	 * Communication-history counts grouped on contact_data_id, again with no bound, a lower bound
	 * or a range.
	 */
	private static final int DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA = 5031;
	private static final int DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA_MIN = 5032;
	private static final int DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA_RANGE = 5033;	

	/**
	 * NO_MATCH is the value match() returns for an unregistered URI, which no case handles, so
	 * such URIs reach the throw in each method.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// A "#" segment matches only digits, so "datacollector_data/5" gives the single-row code
		// while "datacollector_data/count_contact" matches its literal pattern and never the "#"
		// one.
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data",
				DATACOLLECTOR_DATA);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/#",
				DATACOLLECTOR_DATA_ID);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/count_contact",
				DATACOLLECTOR_DATA_COUNT_CONTACT);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/count_contact/#",
				DATACOLLECTOR_DATA_COUNT_CONTACT_MIN);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/count_contact/#/#",
				DATACOLLECTOR_DATA_COUNT_CONTACT_RANGE);
		
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/count_data",
				DATACOLLECTOR_DATA_COUNT_DATA);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/count_data/#",
				DATACOLLECTOR_DATA_COUNT_DATA_MIN);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/count_data/#/#",
				DATACOLLECTOR_DATA_COUNT_DATA_RANGE);
		
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/communication_history/count",
				DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/communication_history/count/#",
				DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_MIN);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/communication_history/count/#/#",
				DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_RANGE);
		
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/communication_history/count_data",
				DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/communication_history/count_data/#",
				DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA_MIN);
		sUriMatcher.addURI("com.motorola.blur.datacollector", "datacollector_data/communication_history/count_data/#/#",
				DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA_RANGE);	
	}
	/**
	 * Set once in initialize() and then used by every method for the view name, mimetype ids,
	 * inserts and error messages.
	 */
	private DataCollectorDatabaseHelper mDbHelper;

	public static final HashMap<String, String> sDataCollectorDataProjectionMap;
	public static final HashMap<String, String> sDataCollectorCountContactProjectionMap;
	public static final HashMap<String, String> sDataCollectorCountDataProjectionMap;
	
	public static final HashMap<String, String> sDataCollectorCommHistCountProjectionMap;
	public static final HashMap<String, String> sDataCollectorCommHistCountDataProjectionMap;
	
	static {
		// Columns map to themselves; with strict mode in query(), a requested column that is not a
		// key here is rejected rather than passed through to SQL.
		sDataCollectorDataProjectionMap = new HashMap<>();
		sDataCollectorDataProjectionMap.put("_id", "_id");
		sDataCollectorDataProjectionMap.put("contact_data_id",
				"contact_data_id");
		sDataCollectorDataProjectionMap.put("contact_id", "contact_id");
		sDataCollectorDataProjectionMap.put("mimetype", "mimetype");
		sDataCollectorDataProjectionMap.put("data1", "data1");
		sDataCollectorDataProjectionMap.put("data2", "data2");
		sDataCollectorDataProjectionMap.put("data3", "data3");
		sDataCollectorDataProjectionMap.put("data4", "data4");
		sDataCollectorDataProjectionMap.put("data5", "data5");
		sDataCollectorDataProjectionMap.put("data6", "data6");
		sDataCollectorDataProjectionMap.put("data7", "data7");
		sDataCollectorDataProjectionMap.put("data8", "data8");
		sDataCollectorDataProjectionMap.put("data9", "data9");
		sDataCollectorDataProjectionMap.put("data10", "data10");
		sDataCollectorDataProjectionMap.put("data11", "data11");
		sDataCollectorDataProjectionMap.put("data12", "data12");
		sDataCollectorDataProjectionMap.put("data13", "data13");
		sDataCollectorDataProjectionMap.put("data14", "data14");
		sDataCollectorDataProjectionMap.put("data15", "data15");
		sDataCollectorDataProjectionMap.put("data16", "data16");

		// Each count map copies the base map and adds "total" as an aggregate alias, which is the
		// name the HAVING clauses in query() test.
		sDataCollectorCountContactProjectionMap = new HashMap<>(
				sDataCollectorDataProjectionMap);
		sDataCollectorCountContactProjectionMap.put("total",
				"COUNT(contact_id) AS total");

		sDataCollectorCountDataProjectionMap = new HashMap<>(
				sDataCollectorDataProjectionMap);
		sDataCollectorCountDataProjectionMap.put("total",
				"COUNT(contact_data_id) AS total");
		
		sDataCollectorCommHistCountProjectionMap = new HashMap<>(
				sDataCollectorDataProjectionMap);
		sDataCollectorCommHistCountProjectionMap.put("total",
				"COUNT(contact_id) AS total");
		
		sDataCollectorCommHistCountDataProjectionMap = new HashMap<>(
				sDataCollectorDataProjectionMap);
		sDataCollectorCommHistCountDataProjectionMap.put("total",
				"COUNT(contact_data_id) AS total");		
	}

	/**
	 * The projection that updateOrDeleteDataCollectorData passes to query(); every name in it is a
	 * key of sDataCollectorDataProjectionMap, so strict mode accepts it.
	 */
	private interface DataCollectorDataUpdateOrDeleteQuery {
		/**
		 * Indices below must follow this column order; only _ID is read in
		 * updateOrDeleteDataCollectorData.
		 */
		public static final String[] COLUMNS = { "_id", "mimetype",
				"contact_data_id", "contact_id" };

		public static final int _ID = 0;
		public static final int MIMETYPE = 1;
		public static final int CONTACT_DATA_ID = 2;
		public static final int CONTACT_ID = 3;
	}

	/**
	 * Any RuntimeException thrown during setup is logged and turned into a false return, so a
	 * failed database open reports failure instead of crashing the process.
	 */
	@Override
	public boolean onCreate() {
		super.onCreate();
		try {
			return initialize();
		} catch (RuntimeException e) {
			Log.e(TAG, "Cannot start provider", e);
		}
		return false;
	}

	private boolean initialize() {
		// The cast requires the helper to be a DataCollectorDatabaseHelper, which is what
		// getDatabaseHelper(Context) below returns; getWritableDatabase() opens the database here,
		// once, at creation.
		this.mDbHelper = (DataCollectorDatabaseHelper) getDatabaseHelper();
		this.mDb = this.mDbHelper.getWritableDatabase();

		// mDb is not declared in this class, so it is the inherited field that the delete and
		// update paths write through.
		return this.mDb != null;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs) {
		// Only the table URI and the single-row URI can be deleted; count URIs and unknown URIs
		// fall through to the exception.
		int match = sUriMatcher.match(uri);
		switch (match) {
		case DATACOLLECTOR_DATA:
		case DATACOLLECTOR_DATA_ID:
			// Null values marks this as a delete, which skips the empty-values check in the shared
			// helper.
			return updateOrDeleteDataCollectorData(uri, null, selection,
					selectionArgs, true);
		}
		throw new UnsupportedOperationException(
				this.mDbHelper.exceptionMessage(uri));
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		return DataCollectorDatabaseHelper.getInstance(context);
	}

	/**
	 * Inserting is allowed only on the table URI; the helper does the actual write and returns its
	 * row id.
	 */
	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		long rowId = 0;
		int match = sUriMatcher.match(uri);
		switch (match) {
		case DATACOLLECTOR_DATA:
			rowId = this.mDbHelper.dataCollectorDataInsert(values);
			// A negative row id means the helper's insert failed, and the caller gets null in
			// place of a row URI.
			if (rowId < 0) {
				return null;
			}
			return ContentUris.withAppendedId(uri, rowId);
		}
		throw new UnsupportedOperationException(
				this.mDbHelper.exceptionMessage(uri));
	}

	/**
	 * Notifies the whole authority rather than the changed URI, so every cursor returned by
	 * query(), which watches this same URI, is told of any change.
	 */
	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(
				DataCollector.AUTHORITY_URI, null);
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int match = sUriMatcher.match(uri);
		switch (match) {
		case DATACOLLECTOR_DATA:
		case DATACOLLECTOR_DATA_ID:
			return updateOrDeleteDataCollectorData(uri, values, selection,
					selectionArgs, false);
		}
		throw new UnsupportedOperationException(
				this.mDbHelper.exceptionMessage(uri));
	}

	/**
	 * The rows to change are chosen by running query() with the caller's URI and selection, so a
	 * single-row URI limits the work to that _id and the same age cleanup runs first; each row is
	 * then deleted or updated by its _id, and the per-row counts are added up.
	 */
	private int updateOrDeleteDataCollectorData(Uri uri, ContentValues values,
			String selection, String[] selectionArgs, boolean isDelete) {

		int count = 0;
		// An update with no values returns 0 before any query or cleanup runs.
		if (!isDelete) {
			if (values.size() <= 0) {
				return 0;
			}
		}

		Cursor c = query(uri,
				DataCollectorDataUpdateOrDeleteQuery.COLUMNS, selection,
				selectionArgs, null);
		try {
			// Rows come from the view, but writes go to the "data" table keyed by the _id read
			// from the cursor.
			while (c.moveToNext()) {
				if (isDelete) {
					count += this.mDb.delete("data", "_id =?",
							new String[] { String.valueOf(c.getLong(DataCollectorDataUpdateOrDeleteQuery._ID)) });
				} else {
					// The mimetype string is swapped for the helper's mimetype_id; removing the
					// key also alters the caller's ContentValues, so the lookup happens on the
					// first row and later rows reuse the id already stored in values.
					String mimetype = values.getAsString("mimetype");
					if (!TextUtils.isEmpty(mimetype)) {
						values.put("mimetype_id",
								this.mDbHelper.getMimeTypeId(mimetype));
						values.remove("mimetype");
					}
					count += this.mDb.update("data", values, "_id =?",
							new String[] { String.valueOf(c.getLong(DataCollectorDataUpdateOrDeleteQuery._ID)) });
				}
			}
		} finally {
			c.close();
		}
		return count;
	}

	/**
	 * Only the table URI has a MIME type; the single-row and count URIs throw, like unknown URIs.
	 */
	public String getType(Uri uri) {
		int match = sUriMatcher.match(uri);
		switch (match) {
		case DATACOLLECTOR_DATA:
			return "vnd.android.cursor.dir/blur_table_datacollector_data";
		}
		throw new IllegalArgumentException(this.mDbHelper.exceptionMessage(uri));
	}
	
	// Removes rows whose data4 timestamp is older than 84 days.
	private void cleanUpDataCollectorTable(SQLiteDatabase db)
	{
        Log.d(TAG, "Start to cleanUpDataCollectorTable");
        int count = 0;
        // The long literal keeps the product in 64 bits: 84 × 24 × 3600 × 1000 = 7,257,600,000 ms,
        // which exceeds the int range.
        long timestamp = System.currentTimeMillis() - 84L * 24 * 3600 * 1000;
        // The cutoff is bound as text, so SQLite's column affinity decides how data4 is compared
        // against it.
        count = db.delete("data", "data4 <? ", new String[] { Long.toString(timestamp) });
        if(count > 0){
        	Log.d(TAG, count + " rows are deleted!");
        }
        
	}

	/**
	 * The cursor it returns watches the authority URI for changes.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Strict mode makes the builder check the projection and selection and reject column names
		// missing from the projection map.
		qb.setStrict(true);
		String limit = null;
		String groupBy = null;
		String having = null;

		// The LIMIT query parameter is read before matching, so it applies to every URI kind,
		// including grouped counts, where it caps the number of groups.
		limit = getLimit(uri);
		// Cleanup runs before the URI is validated, so even a query that then throws for an
		// unknown URI has already deleted the expired rows.
		cleanUpDataCollectorTable(db);
		int match = sUriMatcher.match(uri);
		
		StringBuilder table = new StringBuilder();
		
		switch (match) {

		case DATACOLLECTOR_DATA: {
			table.append(this.mDbHelper.getDataCollectorDataView());
			qb.setTables(table.toString());
			qb.setProjectionMap(sDataCollectorDataProjectionMap);
			break;
		}

		case DATACOLLECTOR_DATA_ID: {
			table.append(this.mDbHelper.getDataCollectorDataView());
			qb.setTables(table.toString());
			qb.setProjectionMap(sDataCollectorDataProjectionMap);
			// The id comes from a "#" segment, so it is all digits before it is spliced into the
			// WHERE text.
			qb.appendWhere("_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		}

		// Grouping on contact_id makes each result row one contact, with "total" set to that
		// contact's row count.
		case DATACOLLECTOR_DATA_COUNT_CONTACT: {
			Log.v(TAG, "DataCollector Contacts TOTAL");
			table.append(this.mDbHelper.getDataCollectorDataView());
			qb.setTables(table.toString());
			qb.setProjectionMap(sDataCollectorCountContactProjectionMap);
			StringBuilder groupBySB = new StringBuilder();
			groupBySB.append("contact_id");
			groupBy = groupBySB.toString();
			break;
		}

		case DATACOLLECTOR_DATA_COUNT_CONTACT_MIN: {
			List<String> pathSegments = uri.getPathSegments();
			// Path segments for "datacollector_data/count_contact/5" are [datacollector_data,
			// count_contact, 5], so index 2 holds the minimum.
			long minTotal = Long.parseLong(pathSegments.get(2));
			Log.v(TAG, "CommunicationHistory TOTAL >= " + String.valueOf(minTotal));
			table.append(this.mDbHelper.getDataCollectorDataView());			
			qb.setTables(table.toString());
			qb.setProjectionMap(sDataCollectorCountContactProjectionMap);
			StringBuilder groupBySB = new StringBuilder();
			groupBySB.append("contact_id");
			groupBy = groupBySB.toString();
			StringBuilder HavingSB = new StringBuilder();
			// For minimum 5 this builds "total >=5", keeping only groups with at least five rows.
			HavingSB.append("total").append(" >=").append(minTotal);
			having = HavingSB.toString();
			break;
		}

		// The range is inclusive at both ends: ".../count_contact/2/10" gives "total >=2 AND total
		// <=10"; if min exceeds max, no group passes.
		case DATACOLLECTOR_DATA_COUNT_CONTACT_RANGE: {
			List<String> pathSegments = uri.getPathSegments();
			long minTotal = Long.parseLong(pathSegments.get(2));
			long maxTotal = Long.parseLong(pathSegments.get(3));
			Log.d(TAG, "CommunicationHistory TOTAL Min:"
					+ String.valueOf(minTotal) + " Max:"
					+ String.valueOf(maxTotal));
			table.append(this.mDbHelper.getDataCollectorDataView());			
			qb.setTables(table.toString());
			qb.setProjectionMap(sDataCollectorCountContactProjectionMap);
			StringBuilder groupBySB = new StringBuilder();
			groupBySB.append("contact_id");
			groupBy = groupBySB.toString();
			StringBuilder HavingSB = new StringBuilder();
			HavingSB.append("total").append(" >=").append(minTotal)
					.append(" AND ").append("total").append(" <=")
					.append(maxTotal);
			having = HavingSB.toString();
			break;
		}
		
		// Grouping on contact_data_id counts rows per data item instead of per contact.
		case DATACOLLECTOR_DATA_COUNT_DATA: {
            Log.d(TAG, "CommunicationHistory TOTAL_DATA");
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCountDataProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_data_id");
            groupBy = groupBySB.toString();
            break;
          }
		
		case DATACOLLECTOR_DATA_COUNT_DATA_MIN: {
            List<String> pathSegments = uri.getPathSegments();
            long minTotal = Long.parseLong(pathSegments.get(2));
            Log.v(TAG, "CommunicationHistory TOTAL_DATA >= " + String.valueOf(minTotal));
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCountDataProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_data_id");
            groupBy = groupBySB.toString();            
    		StringBuilder HavingSB = new StringBuilder();
    		HavingSB.append("total").append(" >=").append(minTotal);
    		having = HavingSB.toString();
            break;
          }
		
		case DATACOLLECTOR_DATA_COUNT_DATA_RANGE: {
            List<String> pathSegments = uri.getPathSegments();
            long minTotal = Long.parseLong(pathSegments.get(2));
            long maxTotal = Long.parseLong(pathSegments.get(3));
            Log.d(TAG, "CommunicationHistory TOTAL_DATA Min:" + String.valueOf(minTotal) + " Max:" + String.valueOf(maxTotal));
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCountDataProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_data_id");
            groupBy = groupBySB.toString();            
    		StringBuilder HavingSB = new StringBuilder();
    		HavingSB.append("total").append(" >=").append(minTotal).append(" AND ").append("total").append(" <=").append(maxTotal);
    		having = HavingSB.toString();
            break;
          }
		
		// Same grouping as count_contact on the same view; only the path and projection map
		// differ.
		case DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT: {
            Log.d(TAG, "CommunicationHistory TOTAL");
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCommHistCountProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_id");
            groupBy = groupBySB.toString();
            break;
          }
		
		case DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_MIN: {
            List<String> pathSegments = uri.getPathSegments();
            // Segments for ".../communication_history/count/5" are [datacollector_data,
            // communication_history, count, 5], so the minimum is at index 3.
            long minTotal = Long.parseLong(pathSegments.get(3));
            Log.d(TAG, "CommunicationHistory TOTAL >= " + String.valueOf(minTotal));
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCommHistCountProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_id");
            groupBy = groupBySB.toString();
    		StringBuilder HavingSB = new StringBuilder();
    		HavingSB.append("total").append(" >=").append(minTotal);
    		having = HavingSB.toString();
            break;
          }
		
		// Bounds sit at indexes 3 and 4 here, one to the right of the count_contact range form.
		case DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_RANGE: {
            List<String> pathSegments = uri.getPathSegments();
            long minTotal = Long.parseLong(pathSegments.get(3));
            long maxTotal = Long.parseLong(pathSegments.get(4));
            Log.v(TAG, "CommunicationHistory TOTAL Min:" + String.valueOf(minTotal) + " Max:" + String.valueOf(maxTotal));
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCommHistCountProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_id");
            groupBy = groupBySB.toString();
    		StringBuilder HavingSB = new StringBuilder();
    		HavingSB.append("total").append(" >=").append(minTotal).append(" AND ").append("total").append(" <=").append(maxTotal);
    		having = HavingSB.toString();
            break;
          }
		
		// Counts per contact_data_id under the communication_history path, with its own projection
		// map.
		case DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA: {
            Log.d(TAG, "CommunicationHistory TOTAL_DATA");
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCommHistCountDataProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_data_id");
            groupBy = groupBySB.toString();
            break;
          }
		
		case DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA_MIN: {
            List<String> pathSegments = uri.getPathSegments();
            long minTotal = Long.parseLong(pathSegments.get(3));
            Log.v(TAG, "CommunicationHistory TOTAL_DATA  >= " + String.valueOf(minTotal));
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCommHistCountDataProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_data_id");
            groupBy = groupBySB.toString();            
    		StringBuilder HavingSB = new StringBuilder();
    		HavingSB.append("total").append(" >=").append(minTotal);
    		having = HavingSB.toString();
            break;
          }
		
		case DATACOLLECTOR_DATA_COMMUNICATION_HISTORY_COUNT_DATA_RANGE: {
            List<String> pathSegments = uri.getPathSegments();
            long minTotal = Long.parseLong(pathSegments.get(3));
            long maxTotal = Long.parseLong(pathSegments.get(4));
            Log.d(TAG, "CommunicationHistory TOTAL_DATA Min:" + String.valueOf(minTotal) + " Max:" + String.valueOf(maxTotal));
            table.append(this.mDbHelper.getDataCollectorDataView());
            qb.setTables(table.toString());
            qb.setProjectionMap(sDataCollectorCommHistCountDataProjectionMap);
            StringBuilder groupBySB = new StringBuilder();
            groupBySB.append("contact_data_id");
            groupBy = groupBySB.toString();            
    		StringBuilder HavingSB = new StringBuilder();
    		HavingSB.append("total").append(" >=").append(minTotal).append(" AND ").append("total").append(" <=").append(maxTotal);
    		having = HavingSB.toString();
            break;
          }
		
		// Unmatched URIs throw IllegalArgumentException here, while insert, update and delete
		// throw UnsupportedOperationException for theirs.
		default: {
			throw new IllegalArgumentException(
					this.mDbHelper.exceptionMessage(uri));
		}
		}

		// groupBy and having stay null for the table and single-row URIs, so those return plain
		// rows; limit is null unless a valid LIMIT parameter was given.
		Cursor c = qb.query(db, projection, selection, selectionArgs, groupBy,
				having, sortOrder, limit);

		if (c != null) {
			c.setNotificationUri(getContext().getContentResolver(),
					DataCollector.AUTHORITY_URI);
		}

		return c;
	}

	/**
	 * Returns the LIMIT query parameter as a non-negative integer string, or null for no limit;
	 * "LIMIT=20" gives "20", while "LIMIT=-3" or "LIMIT=abc" is logged and gives null.
	 */
	private String getLimit(Uri uri) {
		String limit = null;
		String limitParam = getQueryParameter(uri, "LIMIT");
		if (limitParam != null) {
			try {
				int l = Integer.parseInt(limitParam);
				if (l < 0) {
					Log.w(TAG, "Invalid limit parameter: " + limitParam);
				} else {
					limit = String.valueOf(l);
				}
			} catch (NumberFormatException e) {
				Log.w(TAG, "Invalid limit parameter: " + limitParam);
			}
		}
		return limit;
	}

	/**
	 * Scans the encoded query text for the parameter name followed by "=" and returns the
	 * URL-decoded text up to the next "&" or the end; a name that never appears with "=" gives
	 * null.
	 */
	static String getQueryParameter(Uri uri, String parameter) {
		String query = uri.getEncodedQuery();
		if (query == null) {
			return null;
		}
		int queryLength = query.length();
		int parameterLength = parameter.length();

		int index = 0;
		while (true) {
			// The name is matched as a plain substring, case-sensitively, starting from the end of
			// the previous non-matching hit.
			index = query.indexOf(parameter, index);
			if (index == -1) {
				return null;
			}
			index += parameterLength;

			// A name found at the very end of the query has no value, so the search stops with
			// null.
			if (queryLength == index) {
				return null;
			}
			// For "LIMIT=10&x=1" the name ends at index 5, the "=" moves the index to 6, the "&"
			// is at 8, and the value is "10".
			if (query.charAt(index) == '=') {
				index++;
				int ampIndex = query.indexOf('&', index);
				String value;
				if (ampIndex == -1) {
					value = query.substring(index);
				} else {
					value = query.substring(index, ampIndex);
				}
				// Decoding happens only on the chosen value, so encoded "&" or "=" inside a value
				// cannot split it.
				return Uri.decode(value);
			}
		}
	}
}
