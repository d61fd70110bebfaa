/*
 * Two-player results screen. getLayout inflates and wires the view once, turning player 1's panel
 * upside down, and reloads the ad on each call. The four counts come in through setters that only
 * store them, so they must be set before onShow, which picks the winner and fills both panels.
 * Play-again and categories both go back, and onHide removes the screen beneath unless play-again
 * was pressed.
 */
package com.syrezo.quiz.controls.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.R;
import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.helper.Helper;

public class FinishForTwoPlayers extends BaseScreen {

	private LinearLayout container = null;
	private boolean isInit = false;

	private Button btn_play_again_this_level = null, btn_categories = null;
	private AdView adView = null;
	private boolean play_again = false;

	private Level level = null;
	private TextView txt_player1_title = null, txt_player2_title = null, txt_player1_result_title = null, txt_player2_result_title = null;

	/**
	 * Filled only by the setters below; nothing redraws if they change after onShow.
	 */
	private int player1_correct_answer, player1_incorrect_answer, player2_correct_answer, player2_incorrect_answer;

	public FinishForTwoPlayers(Context context) {
		super(context);

	}

	/**
	 * setRotation needs API 11, which this lint suppression covers.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getLayout() {
		if (!isInit) {
			isInit = true;
			container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.finish_for_two_players, null);
			// Rotated 180 degrees so player 1's results read the right way up from the opposite
			// edge of the device.
			container.findViewById(R.id.container_player1).setRotation(180);

			txt_player1_title = (TextView) container.findViewById(R.id.txt_player1_title);
			txt_player1_result_title = (TextView) container.findViewById(R.id.txt_player1_result_title);
			txt_player2_title = (TextView) container.findViewById(R.id.txt_player2_title);
			txt_player2_result_title = (TextView) container.findViewById(R.id.txt_player2_result_title);

			btn_play_again_this_level = (Button) container.findViewById(R.id.btn_play_again_this_level);
			btn_play_again_this_level.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Helper.sendEventAnalitics("Finish Screen", "btn_play_again_this_level");
					// Stops onHide from removing the screen beneath when going back.
					play_again = true;
					Main.flipperManager.back();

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
			Helper.setFontStyle(btn_categories);

			Helper.setFontStyle(txt_player1_title);
			Helper.setFontStyle(txt_player1_result_title);
			Helper.setFontStyle(txt_player2_title);
			Helper.setFontStyle(txt_player2_result_title);

			adView = new AdView(Main.activity);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			LinearLayout container_Ad = (LinearLayout) container.findViewById(R.id.container_Ad);
			container_Ad.addView(adView);

			Helper.addButton(btn_play_again_this_level);
			Helper.addButton(btn_categories);
		}

		// Requested on every call, not only the first.
		adView.loadAd(Main.activity.adRequest);

		return container;
	}

	@Override
	public void onShow(boolean isBack) {
		super.onShow(isBack);

		Main.activity.visibleBottomAd(true);
		Helper.sendPageAnalitics("Finish Screen Two Players");
		// Player 1 wins only with strictly more correct answers, so a tie such as 5 to 5 shows as
		// a loss for player 1 and a win for player 2.
		if (player1_correct_answer > player2_correct_answer) {
			txt_player1_title.setText(Main.activity.getResources().getString(R.string.you_win));
			txt_player2_title.setText(Main.activity.getResources().getString(R.string.you_lose));
		} else {
			txt_player1_title.setText(Main.activity.getResources().getString(R.string.you_lose));
			txt_player2_title.setText(Main.activity.getResources().getString(R.string.you_win));
		}
		// Formats R.string.status_two_players with total answered, then wrong answers; e.g. 6
		// right and 2 wrong pass 8 and 2.
		txt_player1_result_title.setText(String.format(Main.activity.getResources().getString(R.string.status_two_players), player1_correct_answer
				+ player1_incorrect_answer, player1_incorrect_answer));
		txt_player2_result_title.setText(String.format(Main.activity.getResources().getString(R.string.status_two_players), player2_correct_answer
				+ player2_incorrect_answer, player2_incorrect_answer));

		AppBrain.getAds().maybeShowInterstitial(Main.activity);
	}

	@Override
	public void onHide() {
		// Without play_again, the screen just below this one is removed as this screen hides.
		if (!play_again)
			Main.flipperManager.removeScreen(Main.flipperManager.getSize() - 2);
		super.onHide();
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * These setters only store their values, which are read when onShow runs.
	 */
	public void setPlayer1CorrectAnswer(int correct_answer_player1) {
		player1_correct_answer = correct_answer_player1;
	}

	public void setPlayer2CorrectAnswer(int correct_answer_player2) {
		player2_correct_answer = correct_answer_player2;
	}

	public void setPlayer1IncorrectAnswer(int incorrect_answer_player1) {
		player1_incorrect_answer = incorrect_answer_player1;
	}

	public void setPlayer2IncorrectAnswer(int incorrect_answer_player2) {
		player2_incorrect_answer = incorrect_answer_player2;
	}

}
