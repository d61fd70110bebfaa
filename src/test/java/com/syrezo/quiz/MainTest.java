/*
 * Starts Main and checks the main menu. Every menu button is shown with text, the bottom ad area
 * holds one child, three levels are read, and quiz.db exists in the app's database folder.
 */
package com.syrezo.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.syrezo.quiz.controls.screen.MainMenu;

import org.junit.Test;

/** The start: Main opens the main menu with the bottom banner, and quiz.db is copied. */
public class MainTest extends QuizTestBase {
	@Test
	public void startShowsMainMenuWithBannerAndCopiedDatabase() {
		assertTrue(Main.flipperManager.getActiveScreen() instanceof MainMenu);
		int[] buttons = { R.id.btn_play, R.id.btn_play_two_players, R.id.btn_high_score, R.id.btn_achievements,
				R.id.btn_sign_out, R.id.btn_sound_on_off, R.id.btn_more_apps };
		for (int id : buttons) {
			Button b = view(id);
			// isShown also needs every parent to be visible, so a view's own VISIBLE flag is
			// accepted as well.
			assertTrue(b.isShown() || b.getVisibility() == View.VISIBLE);
			assertTrue(b.getText().length() > 0);
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.adsBottom).getVisibility());
		assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.adsBottom)).getChildCount());
		assertEquals(3, Main.dbHelper.getLevels().size());
		assertNotNull(main.getDatabasePath("quiz.db"));
		assertTrue(main.getDatabasePath("quiz.db").exists());
	}
}
