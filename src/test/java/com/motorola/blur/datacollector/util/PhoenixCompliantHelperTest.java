/*
 * Checks that PhoenixCompliantHelper exposes the contacts-extension communication-history URI and
 * three of its column names with the expected string values. It runs under Robolectric so that
 * android.net.Uri can parse and print on the JVM. The URI is compared through its string form.
 */
package com.motorola.blur.datacollector.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoenixCompliantHelperTest {

	@Test
	public void resolvesUriAndColumnsByQualifiedName() {
		assertEquals("content://com.motorola.blur.contactsextensions/communication_history",
				PhoenixCompliantHelper.BLURCONTACTS_EXTENSIONS_CONTACTS_COMMUNICATION_HISTORY_CONTENT_URI
						.toString());
		assertEquals("communication_type",
				PhoenixCompliantHelper.BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_COMMUNICATION_TYPE);
		assertEquals("foriegn_table_id_3",
				PhoenixCompliantHelper.BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_FORIEGN_TABLE_ID_3);
		assertEquals("data_id", PhoenixCompliantHelper.BLURCONTACTS_EXTENSIONS_COMMUNICATION_HISTORYCOLUMNS_DATA_ID);
	}
}
