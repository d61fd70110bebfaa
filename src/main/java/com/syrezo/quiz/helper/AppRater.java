package com.syrezo.quiz.helper;

import android.content.Context;

import com.syrezo.quiz.Main;

/**
 * Counts the app's launches and asks for a rating on every LAUNCHES_UNTIL_PROMPT-th launch, until
 * the store page has once been opened from the rate popup.
 */
public class AppRater {
	public static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static final String LAUNCH_COUNT = "APP_RATER_LAUNCH_COUNT";
	public static final String RATED = "APP_RATER_RATED";

	public static void app_launched(Context context) {
		if (Helper.getBoolean(RATED, false))
			return;

		int launches = Helper.getInt(LAUNCH_COUNT, 0) + 1;
		Helper.putInt(LAUNCH_COUNT, launches);

		if (launches % LAUNCHES_UNTIL_PROMPT == 0)
			Main.activity.showRateAppPopup();
	}
}
