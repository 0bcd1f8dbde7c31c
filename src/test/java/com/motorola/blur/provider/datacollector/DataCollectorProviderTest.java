/*
 * Exercises DataCollectorProvider end to end: inserts, queries with projection, selection, sort
 * order and LIMIT, the 84-day age cut-off, per-contact and per-data-item counts, updates, deletes,
 * getType and change notifications. setUp clears the helper singleton before installing the
 * provider, so each test starts with no rows and with ids counting from 1. The insert, read and
 * totals helpers turn cursors into lists of strings, so each test can compare results in a single
 * assertion.
 */
package com.motorola.blur.provider.datacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.motorola.blur.provider.dataCollector.DataCollector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the provider as a client app would: installed from AndroidManifest.xml under its authority
 * and reached through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectorProviderTest {

	private static final String BASE = "content://com.motorola.blur.datacollector/datacollector_data";
	private static final Uri DATA = Uri.parse(BASE);
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private static final String SMS = "vnd.android.cursor.item/sms";
	private static final String CALL = "vnd.android.cursor.item/call";

	private ContentResolver mResolver;

	@Before
	public void setUp() throws ReflectiveOperationException {
		// The helper is one per process; each test starts on a new application's empty database.
		Field instance = DataCollectorDatabaseHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		// A null target sets the static field, so getInstance builds a new helper for the provider
		// installed next.
		instance.set(null, null);
		// Must run after the reset; otherwise the provider would reuse the previous test's helper
		// and database.
		Robolectric.setupContentProvider(DataCollectorProvider.class);
		mResolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private Uri insert(long contactId, long dataId, String mimetype, long time) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("contact_data_id", dataId);
		values.put("mimetype", mimetype);
		// data4 is the time column that the 84-day clean-up compares.
		values.put("data4", time);
		return mResolver.insert(DATA, values);
	}

	/** Reads each row of uri: its one column, or its first two joined by ':'. */
	private List<String> read(String uri, String[] projection, String selection,
			String[] args, String sortOrder) {
		List<String> rows = new ArrayList<>();
		try (Cursor c = mResolver.query(Uri.parse(uri), projection, selection, args, sortOrder)) {
			while (c.moveToNext()) {
				// A two-column row such as contact_id 3 with total 3 becomes "3:3".
				rows.add(projection.length == 1 ? c.getString(0)
						: c.getString(0) + ":" + c.getString(1));
			}
		}
		return rows;
	}

	private List<String> totals(String path, String key) {
		// Sorts by the key column, so the expected lists are in key order; path is appended to
		// BASE, as in "/count_contact/2".
		return read(BASE + path, new String[] { key, "total" }, null, null, key);
	}

	@Test
	public void insertReturnsUriOfNewRow() {
		long now = System.currentTimeMillis();
		Uri uri = insert(7, 70, SMS, now);

		// The first row in a fresh database gets _id 1, and the returned URI appends that id to
		// the collection URI.
		assertEquals(Uri.parse(BASE + "/1"), uri);
		try (Cursor c = mResolver.query(uri, new String[] { "contact_id", "mimetype", "data4" },
				null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(7, c.getLong(0));
			assertEquals(SMS, c.getString(1));
			assertEquals(now, c.getLong(2));
		}
		// The count URIs are read-only, so inserting into one throws.
		assertThrows(UnsupportedOperationException.class,
				() -> mResolver.insert(Uri.parse(BASE + "/count_contact"), new ContentValues()));
	}

	@Test
	public void queryAppliesProjectionSelectionSortOrderAndLimit() {
		long now = System.currentTimeMillis();
		insert(1, 10, SMS, now);
		insert(2, 20, CALL, now);
		insert(3, 30, SMS, now);
		String[] contact = { "contact_id" };

		// The SMS rows belong to contacts 1 and 3, and descending order gives 3 first.
		assertEquals(List.of("3", "1"),
				read(BASE, contact, "mimetype = ?", new String[] { SMS }, "contact_id DESC"));
		// LIMIT is passed as a URI query parameter; with ascending order the first two contacts
		// are 1 and 2.
		assertEquals(List.of("1", "2"), read(BASE + "?LIMIT=2", contact, null, null, "contact_id"));
		// A negative or non-numeric LIMIT is ignored.
		assertEquals(3, read(BASE + "?LIMIT=-1", contact, null, null, null).size());
		assertEquals(3, read(BASE + "?LIMIT=x", contact, null, null, null).size());
	}

	@Test
	public void queryDropsRowsOlderThan84Days() {
		long now = System.currentTimeMillis();
		// 83 days old stays. 85 days old, and a time only 5 ms after the epoch, are both past the
		// 84-day cut-off, so only contact 1 remains.
		insert(1, 10, SMS, now - 83 * DAY);
		insert(2, 20, SMS, now - 85 * DAY);
		insert(3, 30, SMS, 5);

		assertEquals(List.of("1"), read(BASE, new String[] { "contact_id" }, null, null, null));
	}

	@Test
	public void unservedUrisAndUnknownColumnsThrow() {
		Uri countContact = Uri.parse(BASE + "/count_contact");
		// An unmatched path and a column the view lacks both give IllegalArgumentException. Count
		// URIs refuse update and delete, and have no MIME type.
		assertThrows(IllegalArgumentException.class,
				() -> mResolver.query(Uri.parse(BASE + "/other"), null, null, null, null));
		assertThrows(IllegalArgumentException.class,
				() -> mResolver.query(DATA, new String[] { "data17" }, null, null, null));
		assertThrows(UnsupportedOperationException.class,
				() -> mResolver.update(countContact, new ContentValues(), null, null));
		assertThrows(UnsupportedOperationException.class,
				() -> mResolver.delete(countContact, null, null));
		assertThrows(IllegalArgumentException.class, () -> mResolver.getType(countContact));
	}

	@Test
	public void countsPerContact() {
		long now = System.currentTimeMillis();
		insert(1, 10, SMS, now);
		insert(2, 20, SMS, now);
		insert(2, 21, CALL, now);
		insert(3, 30, SMS, now);
		// A duplicate row is counted again: contact 3 ends up with a total of 3, even though two
		// of its rows share data id 30.
		insert(3, 30, SMS, now);
		insert(3, 31, CALL, now);

		// The short count paths and the communication_history paths must return the same results.
		for (String path : new String[] { "/count_contact", "/communication_history/count" }) {
			// As these cases show, the first number acts as a minimum total and the second as a
			// maximum. /2 keeps totals of 2 or more, /2/2 keeps exactly 2, and /3/2 can match
			// nothing.
			assertEquals(List.of("1:1", "2:2", "3:3"), totals(path, "contact_id"));
			assertEquals(List.of("2:2", "3:3"), totals(path + "/2", "contact_id"));
			assertEquals(List.of("2:2"), totals(path + "/2/2", "contact_id"));
			assertEquals(List.of(), totals(path + "/3/2", "contact_id"));
		}
	}

	@Test
	public void countsPerDataItem() {
		long now = System.currentTimeMillis();
		insert(1, 10, SMS, now);
		insert(1, 11, SMS, now);
		insert(1, 11, SMS, now);
		insert(2, 20, CALL, now);
		insert(2, 20, CALL, now);
		insert(2, 20, CALL, now);

		for (String path : new String[] { "/count_data", "/communication_history/count_data" }) {
			// Data id 10 occurs once, 11 twice and 20 three times, so /2 drops id 10.
			assertEquals(List.of("10:1", "11:2", "20:3"), totals(path, "contact_data_id"));
			assertEquals(List.of("11:2", "20:3"), totals(path + "/2", "contact_data_id"));
			assertEquals(List.of("11:2"), totals(path + "/2/2", "contact_data_id"));
		}
	}

	@Test
	public void updateStoresNewValuesAndMimetype() {
		long now = System.currentTimeMillis();
		Uri first = insert(1, 10, SMS, now);
		insert(2, 20, SMS, now);
		insert(3, 30, CALL, now);
		String[] mimetype = { "mimetype" };

		ContentValues values = new ContentValues();
		values.put("mimetype", "vnd.android.cursor.item/email");
		// Updating by row URI touches only that row. The new mimetype gets its own id and is read
		// back as text through the view.
		assertEquals(1, mResolver.update(first, values, null, null));
		assertEquals(List.of("vnd.android.cursor.item/email"),
				read(first.toString(), mimetype, null, null, null));

		values = new ContentValues();
		values.put("mimetype", CALL);
		values.put("data1", "changed");
		// contact_id > 1 matches contacts 2 and 3, and both become CALL rows with data1 set to
		// "changed".
		assertEquals(2, mResolver.update(DATA, values, "contact_id > ?", new String[] { "1" }));
		assertEquals(List.of("changed", "changed"),
				read(BASE, new String[] { "data1" }, "mimetype = ?", new String[] { CALL }, null));

		// An update with empty values reports zero rows changed.
		assertEquals(0, mResolver.update(DATA, new ContentValues(), null, null));
	}

	@Test
	public void deleteRemovesSelectedRows() {
		long now = System.currentTimeMillis();
		Uri first = insert(1, 10, SMS, now);
		insert(2, 20, SMS, now);
		insert(3, 30, CALL, now);
		String[] contact = { "contact_id" };

		assertEquals(1, mResolver.delete(first, null, null));
		// Only contact 2 is still an SMS row after the first delete, so the count is 1.
		assertEquals(1, mResolver.delete(DATA, "mimetype = ?", new String[] { SMS }));
		assertEquals(List.of("3"), read(BASE, contact, null, null, null));
	}

	@Test
	public void getTypeOfCollection() {
		assertEquals("vnd.android.cursor.dir/blur_table_datacollector_data", mResolver.getType(DATA));
	}

	@Test
	public void writesThatChangeRowsNotifyObservers() {
		List<Uri> changes = new ArrayList<>();
		// Passing true also delivers changes for URIs below the authority root.
		mResolver.registerContentObserver(DataCollector.AUTHORITY_URI, true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						changes.add(uri);
					}
				});
		Uri row = insert(1, 10, SMS, System.currentTimeMillis());
		ContentValues values = new ContentValues();
		values.put("data1", "x");
		mResolver.update(row, values, null, null);
		// No row has contact 9, so nothing is deleted and no notification is sent; that is why
		// only three changes arrive.
		mResolver.delete(DATA, "contact_id = ?", new String[] { "9" });
		mResolver.delete(row, null, null);

		// Every notification carries the authority root, not the URI of the row that changed.
		assertEquals(List.of(DataCollector.AUTHORITY_URI, DataCollector.AUTHORITY_URI,
				DataCollector.AUTHORITY_URI), changes);
	}
}
