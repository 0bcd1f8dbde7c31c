package com.motorola.blur.provider.datacollector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A content provider over one SQLite database: each insert, update and delete runs its
 * *InTransaction method inside one transaction, and observers are notified after a write that
 * changed something.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

	private SQLiteOpenHelper mOpenHelper;

	/** The writable database, set by the subclass once it has started. */
	protected SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		this.mOpenHelper = getDatabaseHelper(getContext());
		return true;
	}

	public SQLiteOpenHelper getDatabaseHelper() {
		return this.mOpenHelper;
	}

	protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values,
			String selection, String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs);

	protected abstract void notifyChange();

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result;
		this.mDb.beginTransaction();
		try {
			result = insertInTransaction(uri, values);
			this.mDb.setTransactionSuccessful();
		} finally {
			this.mDb.endTransaction();
		}
		if (result != null) {
			notifyChange();
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		this.mDb.beginTransaction();
		try {
			count = updateInTransaction(uri, values, selection, selectionArgs);
			this.mDb.setTransactionSuccessful();
		} finally {
			this.mDb.endTransaction();
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		this.mDb.beginTransaction();
		try {
			count = deleteInTransaction(uri, selection, selectionArgs);
			this.mDb.setTransactionSuccessful();
		} finally {
			this.mDb.endTransaction();
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}
}
