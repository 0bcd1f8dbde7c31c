/*
 * Holds the provider's root content URI as a single constant, in a class that cannot be
 * instantiated.
 */
package com.motorola.blur.provider.dataCollector;

import android.net.Uri;

/**
 * The contract of DataCollectorProvider: the root of its authority, which writes notify and every
 * returned cursor watches.
 */
public final class DataCollector {

	public static final Uri AUTHORITY_URI = Uri
			.parse("content://com.motorola.blur.datacollector");

	private DataCollector() {
	}
}
