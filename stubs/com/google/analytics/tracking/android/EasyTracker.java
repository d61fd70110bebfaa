// Stand-in for Google Analytics' EasyTracker: one tracker for the app that also records the
// activity starts and stops as screen hits.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		set(Fields.SCREEN_NAME, activity.getClass().getName());
		send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
		send(MapBuilder.createEvent("activity", "stop", activity.getClass().getName(), null).build());
	}
}
