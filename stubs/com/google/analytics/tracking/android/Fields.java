// Stand-in for Google Analytics' field names: the one field the app sets.
package com.google.analytics.tracking.android;

public final class Fields {
	public static final String SCREEN_NAME = "&cd";
}
