// Stand-in for Google Analytics' hit builder: builds the hit's parameters into a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Null values are skipped, and build returns a copy of the map.
 */
public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : value.toString());
	}

	private MapBuilder set(String name, String value) {
		if (value != null)
			map.put(name, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
