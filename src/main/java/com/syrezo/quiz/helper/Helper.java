/*
 * Static utilities for the quiz. They provide key-value storage in one private SharedPreferences
 * file, leaderboard lookups from the level table, analytics hits, custom font loading, short sound
 * playback, and a registry of buttons whose click sounds follow the sound setting. Every method
 * reaches the app through Main.activity, so it must be set before use. The achievement checks keep
 * all their flags, counters and timestamps through these getters and putters.
 */
package com.syrezo.quiz.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.db.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Helper {
	/*
	 * getjar
	 */
	public static String APP_TOKEN_GETJAR = "YOUR_GETJAR_APP_TOKEN";
	
	/*
	 * leaderboards
	 */
	public static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

	/**
	 * All getters and putters use this one file, so every key shares one namespace, and two
	 * features using the same key string overwrite each other.
	 */
	private static final String PREFS_NAME = "Quiz";
	public static final String IS_SIGN_IN_GOOGLE_PLAY = "IS_SIGN_IN_GOOGLE_PLAY";
	public static final String IS_SOUND = "IS_SOUND";
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * Returns level titles in the order getLevels gives them; an empty level list yields an empty
	 * array.
	 */
	public static String[] getAllLeaderboards() {
		ArrayList<Level> levels = Main.dbHelper.getLevels();
		String[] str = new String[levels.size()];
		for (int x = 0; x < levels.size(); x++) {
			str[x] = levels.get(x).title;
		}
		return str;

	}

	/**
	 * level is a zero-based index into that same list, and an index outside it throws
	 * IndexOutOfBoundsException.
	 */
	public static String getLeaderboard(int level) {
		ArrayList<Level> levels = Main.dbHelper.getLevels();
		return levels.get(level).gpc_leaderboard_id;
	}

	/**
	 * def is returned when the key has never been stored.
	 */
	public static boolean getBoolean(String key, boolean def) {
		SharedPreferences settings = Main.activity.getSharedPreferences(
				Helper.PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, def);
	}

	@SuppressLint("CommitPrefEdits")
	public static void putBoolean(String key, boolean val) {
		SharedPreferences settings = Main.activity.getSharedPreferences(
				Helper.PREFS_NAME, Context.MODE_PRIVATE);
		// Each put opens its own editor and commits one key, and commit writes synchronously, so
		// the caller waits for the write.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, val);

		// Commit the edits!
		editor.commit();
	}
	
	public static long getLong(String key, long def) {
		SharedPreferences settings = Main.activity.getSharedPreferences(
				Helper.PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, def);
	}

	@SuppressLint("CommitPrefEdits")
	public static void putLong(String key, long val) {
		SharedPreferences settings = Main.activity.getSharedPreferences(
				Helper.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, val);

		// Commit the edits!
		editor.commit();
	}
	
	public static int getInt(String key, int def) {
		SharedPreferences settings = Main.activity.getSharedPreferences(
				Helper.PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, def);
	}

	@SuppressLint("CommitPrefEdits")
	public static void putInt(String key, int val) {
		SharedPreferences settings = Main.activity.getSharedPreferences(
				Helper.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, val);

		// Commit the edits!
		editor.commit();
	}

	/**
	 * The screen name stays set on the tracker, so later hits from the same tracker carry it too.
	 */
	public static void sendPageAnalitics(String page) {
		Tracker tracker = EasyTracker.getInstance(Main.activity);
		tracker.set(Fields.SCREEN_NAME, page);
		tracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * The event uses the screen as its category, always "button_press" as its action, the given
	 * action as its label, and no value.
	 */
	public static void sendEventAnalitics(String screen, String action) {
		EasyTracker easyTracker = EasyTracker.getInstance(Main.activity);
		easyTracker.send(MapBuilder.createEvent(screen, "button_press", action,
				null).build());
	}

	/**
	 * Filled by addButton, so setSoundOnButtons can reapply the sound setting. Held weakly, so the
	 * buttons of screens that are gone can be freed.
	 */
	private static Set<Button> buttons = null;

	public static void setFontStyle(TextView tx) {
		// The font is loaded from assets again on every call.
		Typeface custom_font = Typeface.createFromAsset(
				Main.activity.getAssets(), "2432528316.ttf");
		tx.setTypeface(custom_font);
	}

	public static void setFontStyle(Button b) {
		Typeface custom_font = Typeface.createFromAsset(
				Main.activity.getAssets(), "2432528316.ttf");
		b.setTypeface(custom_font);
	}

	public static void playSound(int resId) {
		if (Helper.getBoolean(Helper.IS_SOUND, true)) {
			MediaPlayer mp = MediaPlayer.create(Main.activity, resId);
			// A fixed volume on a log scale: MAX_VOLUME / 10 is 10 in integer math,
			// log(90)/log(100) ≈ 0.977, so both channels play at about 0.023 of full.
			int MAX_VOLUME = 100;
			final float volume = (float) (1 - (Math
					.log(MAX_VOLUME - MAX_VOLUME / 10) / Math.log(MAX_VOLUME)));
			mp.setVolume(volume, volume);
			// Each player releases itself when playback ends, so overlapping sounds each keep
			// their own player.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

	public static void addButton(Button b) {
		if (buttons == null) {
			buttons = Collections.newSetFromMap(new WeakHashMap<Button, Boolean>());
		}
		buttons.add(b);
		// Applies the current sound setting at once, with sound on when the key has never been
		// set.
		b.setSoundEffectsEnabled(Helper.getBoolean(Helper.IS_SOUND, true));
	}

	/**
	 * Call this after IS_SOUND changes so every registered button still alive follows it; it does
	 * nothing before the first addButton.
	 */
	public static void setSoundOnButtons() {
		if (buttons != null) {
			for (Button b : buttons) {
				b.setSoundEffectsEnabled(Helper.getBoolean(Helper.IS_SOUND,
						true));
			}
		}
	}
}
