package com.syrezo.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.quiz.controls.LevelItem;
import com.syrezo.quiz.db.Question;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts Main as the launcher does and drives its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
	protected ActivityController<Main> controller;
	protected Main main;
	protected static final int[] answers = { R.id.btn_answer_1, R.id.btn_answer_2, R.id.btn_answer_3,
			R.id.btn_answer_4 };
	protected static final int[] player1 = { R.id.btn_player1_answer_1, R.id.btn_player1_answer_2,
			R.id.btn_player1_answer_3, R.id.btn_player1_answer_4 };
	protected static final int[] player2 = { R.id.btn_player2_answer_1, R.id.btn_player2_answer_2,
			R.id.btn_player2_answer_3, R.id.btn_player2_answer_4 };
	/** How many sounds were loaded to play. */
	protected int sounds;

	@Before
	public void startMain() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sounds++;
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	protected View screen() {
		return Main.flipperManager.getActiveScreen().getLayout();
	}

	protected <T extends View> T view(int id) {
		return screen().findViewById(id);
	}

	/** The text of a view on the shown screen, or (with a row) in that row. */
	protected String text(int id) {
		return text(screen(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected void click(int id) {
		((Button) view(id)).performClick();
		idle();
	}

	protected LevelItem levelRow(int index) {
		return (LevelItem) ((ViewGroup) view(R.id.container_select_level)).getChildAt(index);
	}

	/** Clicks the play button of the index-th row of the level list. */
	protected void playLevel(int index) {
		levelRow(index).findViewById(R.id.btn_level_item_play).performClick();
		idle();
	}

	/** The question shown by the flag image with this id. */
	protected Question shownQuestion(int imageId) {
		int flag = shadowOf(((ImageView) view(imageId)).getDrawable()).getCreatedFromResId();
		String image = main.getResources().getResourceEntryName(flag);
		for (Question q : Main.dbHelper.getQuestions())
			if (q.image.equals(image))
				return q;
		throw new AssertionError("no question shows " + image);
	}

	/** The answer button among ids that says (or, with right false, does not say) the right answer. */
	protected Button answerButton(int imageId, boolean right, int... ids) {
		String correct = shownQuestion(imageId).answer_correct;
		for (int id : ids) {
			Button b = view(id);
			if (correct.equals(b.getText().toString()) == right)
				return b;
		}
		throw new AssertionError("no such answer");
	}

	/** Answers the shown question of a round, right or wrong. */
	protected Button answer(boolean right) {
		Button b = answerButton(R.id.img_question, right, answers);
		b.performClick();
		idle();
		return b;
	}

	/** Plays the open round to its end: the first rightAnswers right, the rest wrong. */
	protected void playRound(int rightAnswers) {
		for (int i = 0; i < 5; i++) {
			answer(i < rightAnswers);
			waitFor(i < 4 ? 900 : 1600);
		}
	}

	/** Presses back on a round and answers Yes in its quit dialog. */
	protected void quitByBack() {
		main.onBackPressed();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static int drawableId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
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
