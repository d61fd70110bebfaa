/*
 * Checks the rules the features rest on. Some checks go through the screens; others call Finish,
 * Level, Question, Main.dbHelper and Achievement directly with prepared values. Round scoring, the
 * next level button, level opening, answer picking and two-player colours are judged by what
 * screens and records show. Achievements are judged by flags stored through Helper and by what the
 * client reports as unlocked, which happens only after sign-in.
 */
package com.syrezo.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;
import com.syrezo.quiz.controls.screen.Finish;
import com.syrezo.quiz.controls.screen.Game;
import com.syrezo.quiz.controls.screen.SelectLevel;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.db.Question;
import com.syrezo.quiz.helper.Achievement;
import com.syrezo.quiz.helper.AppRater;
import com.syrezo.quiz.helper.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules that the features rest on. */
public class RulesTest extends QuizTestBase {

	/**
	 * Reads the round's score label as a number.
	 */
	private int score() {
		return Integer.parseInt(text(R.id.txt_score_title));
	}

	@Test
	public void roundScoresBySpeedAndStreakAndAWrongAnswerEndsTheStreak() {
		click(R.id.btn_play);
		playLevel(0);
		// Waiting 2100 ms before the first answer gives 300 points, written as 2 * 300 / 2.
		waitFor(2100);
		answer(true);
		assertEquals(2 * 300 / 2, score());
		waitFor(900);
		answer(true);
		waitFor(900);
		answer(true);
		// Answers two and three, each after a 900 ms pause, add 900 and 1200. That makes 2400, and
		// the combo label reads 3x.
		assertEquals(300 + 900 + 1200, score());
		assertEquals("3x in row", text(R.id.txt_row_combo_title));
		assertEquals(View.VISIBLE, view(R.id.txt_row_combo_title).getVisibility());
		waitFor(900);

		// The right button is found before the wrong click, so its colour can be checked
		// afterwards.
		Button right = answerButton(R.id.img_question, true, answers);
		Button wrong = answer(false);
		assertEquals(R.drawable.btn_background_incorrect, drawableId(wrong.getBackground()));
		assertEquals(R.drawable.btn_background_correct, drawableId(right.getBackground()));
		// A wrong answer keeps the score at 2400, hides the combo label and stores 0 for the
		// ROUND_10 counter.
		assertEquals(2400, score());
		assertEquals(View.GONE, view(R.id.txt_row_combo_title).getVisibility());
		assertEquals(0, Helper.getInt(Achievement.ROUND_10, -1));
		waitFor(900);
		// The next right answer, with the streak back at one, adds 600 for 3000.
		answer(true);
		assertEquals(3000, score());
		waitFor(1600);
		// The results show the longest streak, 3, and 4 right out of 5.
		assertEquals("Max correct flags in row: 3", text(R.id.txt_row_combo_title));
		assertEquals("Flags: 4 / 5", text(R.id.txt_answers_title));
	}

	/**
	 * Builds a level 1 results screen without a round. Calling getLayout and then onShow makes it
	 * store bests and set the next level button.
	 */
	private Finish showResults(int score, int correct) {
		Finish finish = new Finish(main);
		finish.setLevel(Main.dbHelper.getLevel(1));
		finish.setScore(score);
		finish.setCorrectAnswersCount(correct);
		finish.getLayout();
		finish.onShow(false);
		return finish;
	}

	private int nextLevelVisibility(Finish finish) {
		return finish.getLayout().findViewById(R.id.btn_next_level).getVisibility();
	}

	@Test
	public void nextLevelNeedsBothLimitsInOneRecordAndBestsAreKeptApart() {
		// 900 points with 5 right leaves the button hidden, and so does 1200 with 3 right. The
		// record then holds 1200 and 5, each field keeping its own best.
		assertEquals(View.GONE, nextLevelVisibility(showResults(900, 5)));
		assertEquals(900, Main.dbHelper.getLevel(1).my_score);
		assertEquals(5, Main.dbHelper.getLevel(1).my_correct_answer);

		assertEquals(View.GONE, nextLevelVisibility(showResults(1200, 3)));
		assertEquals(1200, Main.dbHelper.getLevel(1).my_score);
		assertEquals(5, Main.dbHelper.getLevel(1).my_correct_answer);

		// A round of 100 and 1 still shows the button, so the button does not rest on this round's
		// own numbers alone. The stored score also stays at 1200.
		assertEquals(View.VISIBLE, nextLevelVisibility(showResults(100, 1)));
		assertEquals(1200, Main.dbHelper.getLevel(1).my_score);
		assertEquals(View.VISIBLE, nextLevelVisibility(showResults(1000, 4)));
	}

	@Test
	public void levelOpensWhenThePreviousIsCompleteAndNextLevelFollowsTheId() {
		Level first = Main.dbHelper.getLevel(1);
		Level second = Main.dbHelper.getLevel(2);
		// Only the first level is open at the start. Four right answers complete a level; three do
		// not.
		assertTrue(first.isOpen());
		assertFalse(second.isOpen());
		first.my_correct_answer = 3;
		assertFalse(first.isComplated());
		first.my_correct_answer = 4;
		assertTrue(first.isComplated());
		Main.dbHelper.storeLevel(first);
		// second was read before the store, yet it now reports open. isOpen therefore does not use
		// a value fixed when second was read.
		assertTrue(second.isOpen());
		assertFalse(Main.dbHelper.getLevel(3).isOpen());
		// The next level is the one with the following id, and level 3 has none.
		assertEquals(2, first.getNextLevel().id);
		assertNull(Main.dbHelper.getLevel(3).getNextLevel());
	}

	@Test
	public void databaseReadsByLevelStoresAndListsOnlyCheckedQuestions() {
		// There are 15 questions, five per level. Level 2's carry level_score 2, and getLevel(4)
		// finds nothing.
		assertEquals(15, Main.dbHelper.getQuestions().size());
		List<Question> asia = Main.dbHelper.getQuestions(2);
		assertEquals(5, asia.size());
		for (Question q : asia)
			assertEquals(2, q.level_score);
		assertNull(Main.dbHelper.getLevel(4));
		assertTrue(Main.dbHelper.getCheckedQuestions().isEmpty());

		// Only questions with checked equal to 1 are listed, so the one set to 2 is left out.
		asia.get(0).checked = 1;
		asia.get(1).checked = 2;
		Main.dbHelper.storeQuestion(asia.get(0));
		Main.dbHelper.storeQuestion(asia.get(1));
		List<Question> checked = Main.dbHelper.getCheckedQuestions();
		assertEquals(1, checked.size());
		assertEquals(asia.get(0).id, checked.get(0).id);
		assertEquals(asia.get(0).answer_correct, checked.get(0).answer_correct);
	}

	@Test
	public void fourAnswersAreTheRightOneAndThreeDifferentWrongOnes() throws InterruptedException {
		for (Question q : Main.dbHelper.getQuestions()) {
			List<String> wrong = Arrays.asList(q.answer_fail1, q.answer_fail2, q.answer_fail3, q.answer_fail4,
					q.answer_fail5, q.answer_fail6, q.answer_fail7, q.answer_fail8, q.answer_fail9, q.answer_fail10,
					q.answer_fail11, q.answer_fail12, q.answer_fail13, q.answer_fail14, q.answer_fail15);
			// Answers are picked at random, so each question is drawn ten times. Every draw must
			// have four different answers: exactly one right, and the rest non-empty wrong answers
			// of that question.
			for (int i = 0; i < 10; i++) {
				String[] answers = q.getFourAnswers();
				assertEquals(4, new HashSet<String>(Arrays.asList(answers)).size());
				int right = 0;
				for (String a : answers) {
					if (a.equals(q.answer_correct))
						right++;
					else
						assertTrue(a, !a.isEmpty() && wrong.contains(a));
				}
				assertEquals(1, right);
			}
		}

		// With only two different wrong answers both are offered, and the fourth button stays empty.
		Question few = Main.dbHelper.getQuestions(1).get(0);
		// Blanking answer_fail3 leaves this question with two different wrong answers.
		few.answer_fail3 = "";
		String[][] answers = new String[1][];
		// getFourAnswers runs on a daemon thread joined for at most 5 s. A loop that never ends
		// then fails the test instead of hanging it.
		Thread pick = new Thread(() -> answers[0] = few.getFourAnswers());
		pick.setDaemon(true);
		pick.start();
		pick.join(5000);
		assertFalse("getFourAnswers never returns", pick.isAlive());
		// The four slots hold the right answer, both wrong answers and null.
		assertEquals(new HashSet<String>(Arrays.asList(few.answer_correct, few.answer_fail1, few.answer_fail2, null)),
				new HashSet<String>(Arrays.asList(answers[0])));
		assertEquals(4, answers[0].length);
	}

	private int background(int id) {
		return ((ColorDrawable) view(id).getBackground()).getColor();
	}

	@Test
	public void twoPlayerMissCostsAPointColoursTheOtherHalfAndTheSecondPlayerCanWin() {
		click(R.id.btn_play_two_players);
		playLevel(0);
		// A wrong answer by player one costs a point and colours player two's half green. The
		// colour returns to WhiteSmoke after the 900 ms pause.
		answerButton(R.id.img_player1_question, false, player1).performClick();
		assertEquals("-1", text(R.id.txt_player1_correct));
		assertEquals(main.getResources().getColor(R.color.GreenCorrect), background(R.id.container_player2));
		waitFor(900);
		assertEquals(main.getResources().getColor(R.color.WhiteSmoke), background(R.id.container_player2));
		for (int i = 0; i < 5; i++) {
			// Each right answer by player two colours player one's half red, and five of them win.
			answerButton(R.id.img_player2_question, true, player2).performClick();
			assertEquals(main.getResources().getColor(R.color.RedIncorrect), background(R.id.container_player1));
			waitFor(i < 4 ? 900 : 1600);
		}
		assertEquals("You lose", text(R.id.txt_player1_title));
		assertEquals("You win!", text(R.id.txt_player2_title));
		assertEquals("Answered: 0, wrong: 1", text(R.id.txt_player1_result_title));
		click(R.id.btn_categories);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof SelectLevel);
		// Categories drops the results and the round, leaving two screens.
		assertEquals(2, Main.flipperManager.getSize());
	}

	@Test
	public void checkedQuestionCountsAreKeptOfflineAndUploadedOnceSignedIn() {
		List<Question> questions = Main.dbHelper.getQuestions();
		// Four checked questions are not enough for Traveler candidate; the fifth sets its stored
		// flag.
		for (int i = 0; i < 4; i++) {
			questions.get(i).checked = 1;
			Main.dbHelper.storeQuestion(questions.get(i));
		}
		Achievement.checkTravelerCandidate();
		assertFalse(Helper.getBoolean("Traveler_Candidate_Achieved", false));
		questions.get(4).checked = 1;
		Main.dbHelper.storeQuestion(questions.get(4));
		Achievement.checkTravelerCandidate();
		assertTrue(Helper.getBoolean("Traveler_Candidate_Achieved", false));
		GoogleApiClient client = main.getWrapperApiClient();
		// Signed out, nothing reaches the client. After sign-in, a new check unlocks the
		// achievement and stores that it was uploaded.
		assertTrue(client.unlockedAchievements.isEmpty());

		main.beginUserInitiatedSignIn();
		Achievement.checkTravelerCandidate();
		assertEquals(Set.of(Achievement.Traveler_Candidate), client.unlockedAchievements);
		assertTrue(Helper.getBoolean("Traveler_Candidate_Achieved_Uploaded", false));
	}

	@Test
	public void worldExpertNeedsEveryLevelCompleteWithFourThousand() {
		// Signing in first lets an earned achievement show in the client at once.
		main.beginUserInitiatedSignIn();
		for (int id = 1; id <= 3; id++) {
			Level level = Main.dbHelper.getLevel(id);
			level.my_correct_answer = 5;
			// Levels 1 and 2 have 4000 and level 3 has 3999, so World Expert stays locked until
			// level 3 reaches 4000.
			level.my_score = id == 3 ? 3999 : 4000;
			Main.dbHelper.storeLevel(level);
		}
		Achievement.checkWorldExpert();
		assertFalse(main.getWrapperApiClient().unlockedAchievements.contains(Achievement.World_Expert));
		Level last = Main.dbHelper.getLevel(3);
		last.my_score = 4000;
		Main.dbHelper.storeLevel(last);
		Achievement.checkWorldExpert();
		assertTrue(main.getWrapperApiClient().unlockedAchievements.contains(Achievement.World_Expert));
	}

	@Test
	public void dayStreakCompletesAfterThreeDaysAndAGapOfADayRestartsIt() {
		long now = System.currentTimeMillis();
		long hour = 60 * 60 * 1000L;
		// The streak started 40 hours ago and the last visit was 25 hours ago. That gap is over a
		// day, so the check restarts the streak at the current time.
		Helper.putLong("time_hard_bitten_start", now - 40 * hour);
		Helper.putLong("time_hard_bitten", now - 25 * hour);
		Achievement.checkHardBitten();
		assertTrue(Helper.getLong("time_hard_bitten_start", -1) >= now);
		assertFalse(Helper.getBoolean("Hard_Bitten_Achieved", false));

		// A streak started 72 hours ago, with the last visit 20 hours ago, stores the flag.
		// Sign-in alone then unlocks it on the client.
		Helper.putLong("time_hard_bitten_start", now - 72 * hour);
		Helper.putLong("time_hard_bitten", now - 20 * hour);
		Achievement.checkHardBitten();
		assertTrue(Helper.getBoolean("Hard_Bitten_Achieved", false));
		assertFalse(main.getWrapperApiClient().unlockedAchievements.contains(Achievement.Hard_Bitten));

		main.beginUserInitiatedSignIn();
		assertTrue(main.getWrapperApiClient().unlockedAchievements.contains(Achievement.Hard_Bitten));
	}

	@Test
	public void tenRightAnswersInARowMakeBlameless() {
		// Nine calls leave Blameless unset, and the tenth sets it.
		for (int i = 0; i < 9; i++)
			Achievement.checkBlameless();
		assertFalse(Helper.getBoolean("Blameless_Achieved", false));
		Achievement.checkBlameless();
		assertTrue(Helper.getBoolean("Blameless_Achieved", false));
	}

	@Test
	public void playAgainReplaysTheSameRoundAndNextLevelReplacesResultsAndRound() {
		click(R.id.btn_play);
		playLevel(0);
		// The round is kept so play again can be shown to return to this same Game object. The
		// results screen is popped, leaving three, and the score is back at 0.
		Game round = (Game) Main.flipperManager.getActiveScreen();
		showResultsOf(Main.dbHelper.getLevel(1));
		click(R.id.btn_play_again_this_level);
		assertSame(round, Main.flipperManager.getActiveScreen());
		assertEquals(3, Main.flipperManager.getSize());
		assertEquals("0", text(R.id.txt_score_title));

		showResultsOf(Main.dbHelper.getLevel(1));
		assertEquals(View.VISIBLE, view(R.id.btn_next_level).getVisibility());
		// Next level replaces the results and the round with a new round of level 2, keeping three
		// screens.
		click(R.id.btn_next_level);
		assertTrue(Main.flipperManager.getActiveScreen() instanceof Game);
		assertEquals(3, Main.flipperManager.getSize());
		assertEquals(2, shownQuestion(R.id.img_question).level_score);

		quitByBack();
		assertTrue(Main.flipperManager.getActiveScreen() instanceof SelectLevel);
		// Back on the level list pops it, leaving only the main menu.
		main.onBackPressed();
		assertEquals(1, Main.flipperManager.getSize());
	}

	/** Shows the results of a round as the round's end does. */
	private void showResultsOf(Level level) {
		// Pushes results holding 6000 and 5 right over the menu, level list and round, making four
		// screens.
		Finish finish = new Finish(main);
		finish.setScore(6000);
		finish.setLevel(level);
		finish.setCorrectAnswersCount(5);
		Main.flipperManager.showScreen(finish);
		assertEquals(4, Main.flipperManager.getSize());
	}

	@Test
	public void closingTheRatePopupAsksAgainFiveLaunchesLater() {
		int asked = 0;
		// Launch 1 was startMain, so launches 2 to 10 are built here. The popup shows only at 5
		// and 10, and its positive button closes it without stopping later prompts. The stored
		// launch count reaches 10.
		for (int launch = 2; launch <= 2 * AppRater.LAUNCHES_UNTIL_PROMPT; launch++) {
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(Main.class).setup();
			if (latestDialog() != null) {
				asked++;
				assertEquals(0, launch % AppRater.LAUNCHES_UNTIL_PROMPT);
				latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle();
			}
		}
		assertEquals(2, asked);
		assertEquals(2 * AppRater.LAUNCHES_UNTIL_PROMPT, Helper.getInt(AppRater.LAUNCH_COUNT, 0));
	}
}
