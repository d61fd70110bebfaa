package com.syrezo.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts Main as the launcher does and drives its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
	protected ActivityController<Main> controller;
	protected Main main;

	@Before
	public void startMain() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	protected View screen() {
		return Main.flipperManager.getActiveScreen().getLayout();
	}

	protected Button button(int id) {
		return (Button) screen().findViewById(id);
	}

	protected void click(int id) {
		button(id).performClick();
		idle();
	}

	/** Lets the screens' timers fire, then runs what they posted. */
	protected static void waitFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
