/*
 * Runs each user feature end to end on the Main built in startMain, as a user would. Menu buttons
 * are clicked, level rows played and dialogs answered. The outcome is read back from the shown
 * screen, Main.flipperManager's screen stack, Main.dbHelper, values stored through Helper, started
 * intents, and the shadow dialogs and toasts. Timed steps rest on real sleeps through waitFor. A
 * round is five questions, with 900 ms after each answer and 1600 ms after the last one so the
 * results screen can take over.
 */
package com.syrezo.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainActivity;
import com.google.android.gms.games.Games;
import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.controls.LevelItem;
import com.syrezo.quiz.controls.screen.Finish;
import com.syrezo.quiz.controls.screen.FinishForTwoPlayers;
import com.syrezo.quiz.controls.screen.Game;
import com.syrezo.quiz.controls.screen.GameForTwoPlayers;
import com.syrezo.quiz.controls.screen.MainMenu;
import com.syrezo.quiz.controls.screen.SelectLevel;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.helper.AppRater;
import com.syrezo.quiz.helper.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One test for each feature of the app, driven through Main as a user would. */
public class FeaturesTest extends QuizTestBase {

	/**
	 * The sign-in popup's view is itself a button, so clicking it signs in. idle then runs
	 * whatever the sign-in posted to the main looper.
	 */
	private void signInFromPopup() {
		((Button) shadowOf(latestDialog()).getView()).performClick();
		idle();
	}

	@Test
	public void levelListShowsEveryLevelAndLockedOnesTellWhatOpensThem() {
		click(R.id.btn_play);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof SelectLevel);
		// Three levels exist. Each row starts with score 0 and 0 of 5 questions, and every bar is
		// red. Only the first row has a play button; the others show a lock.
		for (int i = 0; i < 3; i++) {
			LevelItem row = levelRow(i);
			Level level = Main.dbHelper.getLevel(i + 1);
			assertEquals(level.title, text(row, R.id.level_item_title));
			assertEquals("0", text(row, R.id.level_item_score));
			assertEquals("0 / 5", text(row, R.id.level_item_number_of_questions));
			assertEquals(i == 0 ? R.drawable.btn_play_category : R.drawable.btn_lock_category,
					drawableId(row.findViewById(R.id.btn_level_item_play).getBackground()));
			assertEquals(R.drawable.progress_bar_drawable_red,
					drawableId(((ProgressBar) row.findViewById(R.id.pbLevel)).getProgressDrawable()));
		}
		assertEquals("0%", text(levelRow(0), R.id.pbLevelProcent));
		// Playing locked level two shows a toast with level 2's next_level_open text, and the
		// level list stays shown.
		playLevel(1);
		assertEquals(Main.dbHelper.getLevel(2).next_level_open, ShadowToast.getTextOfLatestToast());
		assertTrue(Main.flipperManager.getActiveScreen() instanceof SelectLevel);
	}

	@Test
	public void roundAsksTheLevelsQuestionsScoresAndOpensTheResults() {
		click(R.id.btn_play);
		playLevel(0);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof Game);
		// asked collects flag image names. Five different names at the end show that no question
		// repeats within a round.
		Set<String> asked = new HashSet<String>();
		int score = 0;
		for (int i = 0; i < 5; i++) {
			// Level 1's questions all carry level_score 1.
			assertEquals(1, shownQuestion(R.id.img_question).level_score);
			asked.add(shownQuestion(R.id.img_question).image);
			assertEquals("Which country has this flag?", text(R.id.txt_question));
			Set<String> offered = new HashSet<String>();
			for (int id : answers)
				offered.add(((Button) view(id)).getText().toString());
			// A set of four means the four buttons show four different texts, and one of them is
			// the right answer.
			assertEquals(4, offered.size());
			assertTrue(offered.contains(shownQuestion(R.id.img_question).answer_correct));

			// sounds grows by one each time startMain's media info provider is asked, so one right
			// answer must load exactly one sound.
			int soundsBefore = sounds;
			Button right = answer(true);
			assertEquals(R.drawable.btn_background_correct, drawableId(right.getBackground()));
			assertEquals(soundsBefore + 1, sounds);
			// During a round the score label holds only a number, and each right answer must raise
			// it.
			int now = Integer.parseInt(text(R.id.txt_score_title));
			assertTrue(now > score);
			score = now;
			// The combo label appears only from the third right answer in a row, when i is 2.
			assertEquals(i >= 2 ? View.VISIBLE : View.GONE, view(R.id.txt_row_combo_title).getVisibility());
			// 900 ms lets the pause after an answer end and the next question show. After the
			// fifth answer, 1600 ms lets the results screen replace the round.
			waitFor(i < 4 ? 900 : 1600);
		}
		assertEquals(5, asked.size());
		// All five asked questions are stored as checked.
		assertEquals(5, Main.dbHelper.getCheckedQuestions().size());
		assertTrue(Main.flipperManager.getActiveScreen() instanceof Finish);
	}

	@Test
	public void backDuringRoundAsksAndPausesTheTimer() {
		click(R.id.btn_play);
		playLevel(0);
		waitFor(250);
		main.onBackPressed();
		idle();
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		// While the quit dialog shows, the time label must stay the same over 400 ms, so the timer
		// is paused.
		String shown = text(R.id.txt_time_title);
		waitFor(400);
		assertEquals(shown, text(R.id.txt_time_title));
		// No closes the dialog and keeps the round, and after 400 ms the label has moved again.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(Main.flipperManager.getActiveScreen() instanceof Game);
		waitFor(400);
		assertNotEquals(shown, text(R.id.txt_time_title));

		quitByBack();
		assertTrue(Main.flipperManager.getActiveScreen() instanceof SelectLevel);
		// Quitting pops the round, leaving two screens: the main menu and the level list.
		assertEquals(2, Main.flipperManager.getSize());
	}

	@Test
	public void resultsShowTheRoundStoreTheBestAndCategoriesUnlocksTheNextLevel() {
		click(R.id.btn_play);
		playLevel(0);
		// Five right answers with 900 ms pauses score 6000 on level 1.
		playRound(5);
		assertEquals("Score: 6000", text(R.id.txt_score_title));
		assertEquals("Max correct flags in row: 5", text(R.id.txt_row_combo_title));
		assertEquals("Flags: 5 / 5", text(R.id.txt_answers_title));
		assertEquals(View.VISIBLE, view(R.id.btn_next_level).getVisibility());
		// The round's numbers are stored as the level's bests.
		Level stored = Main.dbHelper.getLevel(1);
		assertEquals(6000, stored.my_score);
		assertEquals(5, stored.my_correct_answer);

		click(R.id.btn_categories);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof SelectLevel);
		// Categories drops both the results and the round, so the stack is back to two screens.
		assertEquals(2, Main.flipperManager.getSize());
		assertEquals("6000", text(levelRow(0), R.id.level_item_score));
		assertEquals("5 / 5", text(levelRow(0), R.id.level_item_number_of_questions));
		// At 5 of 5 the bar shows 100% and switches from the red drawable to the normal one.
		assertEquals("100%", text(levelRow(0), R.id.pbLevelProcent));
		assertEquals(R.drawable.progress_bar_drawable,
				drawableId(((ProgressBar) levelRow(0).findViewById(R.id.pbLevel)).getProgressDrawable()));
		// Completing level 1 turns level 2's lock into a play button, and its questions carry
		// level_score 2.
		assertEquals(R.drawable.btn_play_category,
				drawableId(levelRow(1).findViewById(R.id.btn_level_item_play).getBackground()));
		playLevel(1);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof Game);
		assertEquals(2, shownQuestion(R.id.img_question).level_score);
		quitByBack();
	}

	@Test
	public void twoPlayersAnswerTheSameQuestionAndTheFirstToTheLevelsNumberWins() {
		click(R.id.btn_play_two_players);
		// In two-player mode each row shows the win target, and the single-player score block is
		// gone.
		assertEquals("First to 5 correct flags wins", text(levelRow(0), R.id.level_item_two_players_win));
		assertEquals(View.GONE, levelRow(0).findViewById(R.id.container_signle_play_mode1).getVisibility());
		playLevel(0);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof GameForTwoPlayers);
		// The bottom ad is hidden during a two-player round and shown again on its results.
		assertEquals(View.GONE, main.findViewById(R.id.adsBottom).getVisibility());
		// Player one's half is turned 180 degrees, so the two players sit facing each other across
		// the device.
		assertEquals(180f, view(R.id.container_player1).getRotation(), 0f);

		// Both halves show the same flag and the same answers in the same button order.
		assertEquals(shownQuestion(R.id.img_player1_question).image, shownQuestion(R.id.img_player2_question).image);
		for (int i = 0; i < 4; i++)
			assertEquals(((Button) view(player1[i])).getText(), ((Button) view(player2[i])).getText());
		// A wrong answer by player two sets that player's correct count to -1 and wrong count to
		// 1. It also disables player one's buttons during the pause.
		answerButton(R.id.img_player2_question, false, player2).performClick();
		assertEquals("-1", text(R.id.txt_player2_correct));
		assertEquals("1", text(R.id.txt_player2_incorrect));
		assertFalse(view(player1[0]).isEnabled());
		// After the pause, player one answers five right. The fifth answer ends the game, so it
		// gets the 1600 ms wait.
		waitFor(900);
		for (int i = 0; i < 5; i++) {
			answerButton(R.id.img_player1_question, true, player1).performClick();
			assertEquals(String.valueOf(i + 1), text(R.id.txt_player1_correct));
			waitFor(i < 4 ? 900 : 1600);
		}
		assertTrue(Main.flipperManager.getActiveScreen() instanceof FinishForTwoPlayers);
		assertEquals("You win!", text(R.id.txt_player1_title));
		assertEquals("You lose", text(R.id.txt_player2_title));
		assertEquals("Answered: 5, wrong: 0", text(R.id.txt_player1_result_title));
		assertEquals("Answered: 0, wrong: 1", text(R.id.txt_player2_result_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.adsBottom).getVisibility());

		// Play again starts a new two-player round on the same level, with the counts back at 0
		// and the ad hidden again.
		click(R.id.btn_play_again_this_level);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof GameForTwoPlayers);
		assertEquals("0", text(R.id.txt_player2_incorrect));
		assertEquals(View.GONE, main.findViewById(R.id.adsBottom).getVisibility());
		quitByBack();
		assertTrue(Main.flipperManager.getActiveScreen() instanceof SelectLevel);
		assertEquals(View.VISIBLE, levelRow(0).findViewById(R.id.level_item_two_players_win).getVisibility());

		// The level's last question can come first too.
		int last = Main.dbHelper.getQuestions(1).get(4).id;
		// Rounds are started and quit, up to 100 times, until the first flag shown is level 1's
		// fifth question. That many tries keep a miss by chance unlikely.
		boolean lastFirst = false;
		for (int i = 0; i < 100 && !lastFirst; i++) {
			playLevel(0);
			lastFirst = shownQuestion(R.id.img_player1_question).id == last;
			quitByBack();
		}
		assertTrue(lastFirst);
	}

	@Test
	public void highScoreOpensALeaderboardAfterSignInAndResultsSubmitANewBest() {
		click(R.id.btn_high_score);
		// The high score button lists three leaderboards, with Europe first.
		ShadowAlertDialog list = shadowOf(latestDialog());
		assertEquals("Europe", list.getItems()[0]);
		assertEquals(3, list.getItems().length);
		list.clickOnItem(1);
		idle();
		// Signed out, choosing Asia starts no activity. Signing in from the popup then opens the
		// Asia leaderboard that was waiting.
		assertNull(shadowOf(main).getNextStartedActivity());
		signInFromPopup();
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals("YOUR_LEADERBOARD_ID_ASIA", shown.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		// Once signed in, choosing Europe opens its leaderboard at once.
		click(R.id.btn_high_score);
		shadowOf(latestDialog()).clickOnItem(0);
		assertEquals("YOUR_LEADERBOARD_ID_EUROPE",
				shadowOf(main).getNextStartedActivity().getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		click(R.id.btn_play);
		playLevel(0);
		playRound(5);
		// The 6000 from a level 1 round is sent as the best score for the Europe leaderboard.
		assertEquals(Long.valueOf(6000), main.getWrapperApiClient().bestScores.get("YOUR_LEADERBOARD_ID_EUROPE"));
	}

	@Test
	public void achievementsOpenAfterSignInAndRoundsKeepThemOffline() {
		click(R.id.btn_play);
		playLevel(0);
		playRound(5);
		// A full round checks five questions, which stores the Traveler candidate flag. While
		// signed out, no achievement reaches the client.
		assertTrue(Helper.getBoolean("Traveler_Candidate_Achieved", false));
		assertTrue(main.getWrapperApiClient().unlockedAchievements.isEmpty());
		// cancel closes the dialog last shown after the round. Categories and back then return to
		// the main menu.
		latestDialog().cancel();
		click(R.id.btn_categories);
		main.onBackPressed();
		idle();

		click(R.id.btn_achievements);
		// Signed out, the achievements button starts nothing until the popup's sign-in. After that
		// the achievements view opens, and a later click opens it directly.
		assertNull(shadowOf(main).getNextStartedActivity());
		signInFromPopup();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivity().getAction());
		click(R.id.btn_achievements);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void signInRunsWhatWaitedSignOutClearsItAndFailureRunsItsAction() {
		// ran[0] counts runs of the success action and ran[1] runs of the failure action.
		final int[] ran = new int[2];
		main.showPopupGoogleSignIn(true, () -> ran[0]++);
		signInFromPopup();
		assertEquals(1, ran[0]);
		// Success runs the waiting action once, connects both Main and its client, and closes the
		// popup.
		assertTrue(main.isGameServiceConnected());
		assertTrue(main.getWrapperApiClient().isConnected());
		assertFalse(latestDialog().isShowing());

		click(R.id.btn_sign_out);
		assertFalse(main.isGameServiceConnected());
		assertFalse(main.getWrapperApiClient().isConnected());

		// With the sign-in flag stored, pausing, stopping and restarting the activity runs the
		// failure action once. The success action stays at one run.
		Helper.putBoolean(Helper.IS_SIGN_IN_GOOGLE_PLAY, true);
		main.showPopupGoogleSignIn(true, () -> ran[0]++, () -> ran[1]++);
		controller.pause().stop().restart();
		assertEquals(1, ran[1]);
		assertEquals(1, ran[0]);
		assertFalse(main.isGameServiceConnected());
	}

	@Test
	public void soundButtonTogglesSoundItsPictureAndClickSounds() {
		Button sound = view(R.id.btn_sound_on_off);
		assertEquals(R.drawable.btn_sound_on, drawableId(sound.getBackground()));
		// Sound off is stored in IS_SOUND, swaps the button picture and turns off click sound
		// effects on the menu buttons.
		click(R.id.btn_sound_on_off);
		assertFalse(Helper.getBoolean(Helper.IS_SOUND, true));
		assertEquals(R.drawable.btn_sound_off, drawableId(sound.getBackground()));
		assertFalse(((Button) view(R.id.btn_play)).isSoundEffectsEnabled());

		click(R.id.btn_play);
		playLevel(0);
		// With sound off, a right answer loads no sound.
		int before = sounds;
		answer(true);
		assertEquals(before, sounds);
		waitFor(900);
		// quitByBack returns to the level list, and one more back returns to the main menu, where
		// the sound button is.
		quitByBack();
		main.onBackPressed();
		idle();

		click(R.id.btn_sound_on_off);
		assertTrue(Helper.getBoolean(Helper.IS_SOUND, false));
		assertEquals(R.drawable.btn_sound_on, drawableId(sound.getBackground()));
		assertTrue(((Button) view(R.id.btn_play)).isSoundEffectsEnabled());

		// An answer's sound plays, and its player is released once the sound has ended.
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each MediaPlayer created is recorded. startMain's media info gives every sound 100 ms,
		// so 200 ms of looper time reaches past its end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		click(R.id.btn_play);
		playLevel(0);
		answer(true);
		assertEquals(1, players.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		waitFor(900);
	}

	@Test
	public void moreAppsOpensTheOfferWallPageThroughBn() {
		// More apps starts AppBrainActivity with the offer wall URL as its data.
		click(R.id.btn_more_apps);
		Intent wall = shadowOf(main).getNextStartedActivity();
		assertEquals(AppBrainActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(AppBrain.OFFER_WALL_URL, wall.getDataString());

		// The page is built from that intent. Its content holds the web view first and a progress
		// bar second.
		AppBrainActivity page = Robolectric.buildActivity(AppBrainActivity.class, wall).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		WebView web = (WebView) content.getChildAt(0);
		ProgressBar progress = (ProgressBar) content.getChildAt(1);
		assertEquals(AppBrain.OFFER_WALL_URL, shadowOf(web).getLastLoadedUrl());
		// Finishing the page load hides the progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, AppBrain.OFFER_WALL_URL);
		assertEquals(View.GONE, progress.getVisibility());

		// An ordinary web link stays in the web view. A market: link is passed to a new activity,
		// and the page finishes.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/app"));
		assertFalse(page.isFinishing());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x.y"));
		assertEquals("market://details?id=x.y", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(page.isFinishing());
	}

	@Test
	public void backOnTheMainMenuAsksToQuitAndNoStays() {
		main.onBackPressed();
		idle();
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		// Back on the main menu shows the quit message. No keeps the app running with the main
		// menu shown.
		assertEquals(main.getString(R.string.quit_popup_app_msg), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(Main.flipperManager.getActiveScreen() instanceof MainMenu);
	}

	@Test
	public void everyFifthLaunchAsksToRateAndRateOpensTheStoreOnce() {
		// Launch 1 happened in startMain, so launches 2 to 5 are built here and only the fifth
		// shows a dialog. reset makes latestDialog report this launch only.
		for (int launch = 2; launch <= AppRater.LAUNCHES_UNTIL_PROMPT; launch++) {
			ShadowAlertDialog.reset();
			main = Robolectric.buildActivity(Main.class).setup().get();
			assertEquals(launch == AppRater.LAUNCHES_UNTIL_PROMPT, latestDialog() != null);
		}
		assertEquals(main.getString(R.string.rate_app), shadowOf(latestDialog()).getTitle());
		// The rate popup's negative button opens the app's store page with ACTION_VIEW.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.syrezo.quiz", store.getDataString());
		// After the store page has been opened, five more launches show no rate popup.
		for (int launch = 1; launch <= AppRater.LAUNCHES_UNTIL_PROMPT; launch++) {
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(Main.class).setup();
			assertNull(latestDialog());
		}
	}

	@Test
	public void optionsMenuInflatesAndRotationReachesTheShownScreen() {
		// The PopupMenu only supplies a Menu for onCreateOptionsMenu, which must add one item, the
		// settings action.
		Menu menu = new PopupMenu(main, new View(main)).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(main.getString(R.string.action_settings), menu.getItem(0).getTitle());

		final int[] turned = { 0 };
		// The anonymous screen records the orientation it is given. A landscape configuration
		// change must reach it through Main.
		Main.flipperManager.showScreen(new BaseScreen(main) {
			private final View layout = new View(main);

			@Override
			public View getLayout() {
				return layout;
			}

			@Override
			public void chnageOrientation(int orientation) {
				turned[0] = orientation;
			}
		});
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, turned[0]);
	}
}
