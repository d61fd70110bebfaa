/*
 * Single-player results screen. getLayout inflates and wires the view only on its first call. On
 * every call it reloads the ad and re-pushes the stored combo, score and correct-answer values
 * into the labels, so the setters may run before or after it. onShow decides whether the
 * next-level button appears, records new bests on the Level, submits a new best score and stores
 * the level. setLevel must come before getLayout and onShow, since both read the level.
 */
package com.syrezo.quiz.controls.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.R;
import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.controls.OnSignInGooglePlayGameService;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.helper.Helper;

public class Finish extends BaseScreen {

	private LinearLayout container = null;
	private boolean isInit = false;

	private TextView txt_answers_title = null, txt_row_combo_title = null, txt_score_title = null;
	private Button btn_play_again_this_level = null, btn_next_level = null,
			btn_categories = null;
	private AdView adView = null;
	/**
	 * Kept in fields so getLayout can reapply them once the labels exist.
	 */
	private int combo_row = 0, score = 0, correct_answers_count = 0;
	/**
	 * Set by the play-again and next-level buttons so that onHide skips removing the screen
	 * beneath this one.
	 */
	private boolean play_again = false;

	private Level level = null;

	public Finish(Context context) {
		super(context);

	}

	@Override
	public View getLayout() {
		if (!isInit) {
			isInit = true;
			container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.finish, null);

			txt_row_combo_title = (TextView) container.findViewById(R.id.txt_row_combo_title);
			txt_score_title = (TextView) container.findViewById(R.id.txt_score_title);
			txt_answers_title = (TextView) container.findViewById(R.id.txt_answers_title);

			Helper.setFontStyle(txt_row_combo_title);
			Helper.setFontStyle(txt_score_title);
			Helper.setFontStyle(txt_answers_title);

			btn_play_again_this_level = (Button) container.findViewById(R.id.btn_play_again_this_level);
			btn_play_again_this_level.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Helper.sendEventAnalitics("Finish Screen", "btn_play_again_this_level");
					// Set before going back so the following onHide does not remove the screen
					// beneath.
					play_again = true;
					Main.flipperManager.back();

				}
			});

			btn_next_level = (Button) container.findViewById(R.id.btn_next_level);

			btn_next_level.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Level nextLevel = level.getNextLevel();
					if (nextLevel != null) {
						Helper.sendEventAnalitics("Finish Screen", "btn_next_level");
						// Set before showScreen so this screen's onHide removes nothing; the two
						// removals below do the pruning instead.
						play_again = true;
						Game gameScreen = new Game(Main.activity);
						gameScreen.setLevelId(nextLevel.id);
						Main.flipperManager.showScreen(gameScreen);
						// getSize() is read again for each call, so each removal targets the
						// second-from-top position as it stands after the previous removal.
						Main.flipperManager.removeScreen(Main.flipperManager.getSize() - 2);
						Main.flipperManager.removeScreen(Main.flipperManager.getSize() - 2);
					} else {
						// With no next level, the button only goes back.
						Helper.sendEventAnalitics("Finish Screen", "finish all categories");
						Main.flipperManager.back();
					}

				}
			});

			btn_categories = (Button) container.findViewById(R.id.btn_categories);
			btn_categories.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Helper.sendEventAnalitics("Finish Screen", "btn_categories");
					Main.flipperManager.back();

				}
			});

			Helper.setFontStyle(btn_play_again_this_level);
			Helper.setFontStyle(btn_next_level);
			Helper.setFontStyle(btn_categories);

			adView = new AdView(Main.activity);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			LinearLayout container_Ad = (LinearLayout) container.findViewById(R.id.container_Ad);
			container_Ad.addView(adView);

			Helper.addButton(btn_play_again_this_level);
			Helper.addButton(btn_next_level);
			Helper.addButton(btn_categories);

		}

		// Runs on every call, not only the first, so each showing requests a fresh ad.
		adView.loadAd(Main.activity.adRequest);

		setComboRow(combo_row);
		setScore(score);
		setCorrectAnswersCount(correct_answers_count);

		return container;
	}

	@Override
	public void onShow(boolean isBack) {
		super.onShow(isBack);

		Helper.sendPageAnalitics("Finish Screen");
		// Checked before the bests are updated below. For example, with limits of 100 and 8, a run
		// of 120 points and 7 correct fails the first test, but a stored best of 150 and 9 still
		// shows the button.
		if ((level.limit_score <= score && level.limit_correct_answers <= correct_answers_count)
				|| (level.limit_score <= level.my_score && level.limit_correct_answers <= level.my_correct_answer)) {
			btn_next_level.setVisibility(View.VISIBLE);
		} else
			btn_next_level.setVisibility(View.GONE);

		// Only a strictly higher score becomes the new best and is submitted; the submit reads the
		// score field, either now or when the sign-in callback's onStart runs.
		if (score > level.my_score) {
			level.my_score = score;
			if (Main.activity.isGameServiceConnected()) {

				Games.Leaderboards.submitScore(Main.activity.getWrapperApiClient(), level.gpc_leaderboard_id, score);
			} else {
				Main.activity.showPopupGoogleSignIn(true, new OnSignInGooglePlayGameService() {

					@Override
					public void onStart() {

						Games.Leaderboards.submitScore(Main.activity.getWrapperApiClient(), level.gpc_leaderboard_id, score);
					}
				});
			}

		}
		// Best correct answers are tracked separately, whether or not the score improved.
		if (correct_answers_count > level.my_correct_answer)
			level.my_correct_answer = correct_answers_count;

		// Stored on every showing, whether or not a best changed.
		Main.dbHelper.storeLevel(level);

		AppBrain.getAds().maybeShowInterstitial(Main.activity);

	}

	@Override
	public void onHide() {
		// Unless a button set play_again, the screen just below this one is removed as this screen
		// hides.
		if (!play_again)
			Main.flipperManager.removeScreen(Main.flipperManager.getSize() - 2);
		super.onHide();
	}

	public void setComboRow(int combo_row) {
		this.combo_row = combo_row;
		if (txt_row_combo_title != null) {
			txt_row_combo_title.setText("Max correct flags in row: " + String.valueOf(this.combo_row));
		}
	}

	public void setScore(int score) {
		this.score = score;
		if (txt_score_title != null) {
			txt_score_title.setText("Score: " + String.valueOf(this.score));
		}

	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * Dereferences level once the labels exist; e.g. 7 correct out of 10 questions shows "Flags: 7
	 * / 10".
	 */
	public void setCorrectAnswersCount(int correct_answers_count) {
		this.correct_answers_count = correct_answers_count;
		if (txt_answers_title != null)
			txt_answers_title.setText("Flags: " + correct_answers_count + " / " + level.number_of_question);
	}
}
