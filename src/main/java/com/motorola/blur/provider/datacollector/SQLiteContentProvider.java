/*
 * Serves as the base for a content provider whose insert, update and delete each run in a single
 * SQLite transaction. The subclass supplies the open helper, which is fetched once in onCreate,
 * along with the per-URI write logic. The public write methods pass that logic through
 * inTransaction and call notifyChange only when a row was added or changed. mDb must be set before
 * the first write, because inTransaction uses it directly.
 */
package com.motorola.blur.provider.datacollector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.function.Supplier;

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
		// Returning true reports that the provider loaded.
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

	/** Runs write inside one transaction on the writable database. */
	private <T> T inTransaction(Supplier<T> write) {
		// If write throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
		// the changes back. The exception then reaches the caller, so notifyChange is never
		// called.
		this.mDb.beginTransaction();
		try {
			T result = write.get();
			this.mDb.setTransactionSuccessful();
			return result;
		} finally {
			this.mDb.endTransaction();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = inTransaction(() -> insertInTransaction(uri, values));
		// A null result means nothing was inserted, so observers are not told.
		if (result != null) {
			notifyChange();
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = inTransaction(() -> updateInTransaction(uri, values,
				selection, selectionArgs));
		// An update that matches no rows, such as a selection with no hits, sends no notification.
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = inTransaction(() -> deleteInTransaction(uri, selection,
				selectionArgs));
		if (count > 0) {
			// Follows the same rule as update: deleting zero rows notifies no one.
			notifyChange();
		}
		return count;
	}
}
