/*
 * Stand-in for the phone framework's contacts-extension constants, which no registry serves: the
 * communication-history URI and column names that PhoenixCompliantHelper looks up by name.
 */
package com.motorola.blur.provider.contactsExtensions;

import android.net.Uri;

public final class BlurContactsExtensions {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.motorola.blur.contactsextensions");

	public static final class Contacts {
		public static final Uri COMMUNICATION_HISTORY_CONTENT_URI = Uri
				.withAppendedPath(CONTENT_URI, "communication_history");
	}

	public static final class CommonBlurDataKinds {
		public interface CommunicationHistoryColumns {
			String COMMUNICATION_TYPE = "communication_type";
			String SUBJECT = "subject";
			String BODY = "body";
			String TIME = "time";
			String FORIEGN_TABLE_ID_1 = "foriegn_table_id_1";
			String FORIEGN_TABLE_ID_2 = "foriegn_table_id_2";
			String FORIEGN_TABLE_ID_3 = "foriegn_table_id_3";
			String MISC = "misc";
			String EXTRA = "extra";
			String HOUR_OF_DAY = "hour_of_day";
			String DATA_ID = "data_id";
		}
	}
}
