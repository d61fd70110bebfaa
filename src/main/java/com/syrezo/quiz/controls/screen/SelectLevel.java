/*
 * Lists quiz levels from the database as LevelItem rows and starts a one- or two-player game for
 * an open level, or shows a message for a locked one. The caller sets the two-player flag before
 * the screen is shown, and each onShow rebuilds the list so scores and progress reflect the latest
 * stored results.
 */
package com.syrezo.quiz.controls.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.syrezo.quiz.Main;
import com.syrezo.quiz.R;
import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.controls.LevelItem;
import com.syrezo.quiz.controls.OnLevelItemClickListener;
import com.syrezo.quiz.db.Level;
import com.syrezo.quiz.helper.Helper;

import java.util.ArrayList;

public class SelectLevel extends BaseScreen{
	
	private LinearLayout container = null;
	private boolean isInit = false;
	/**
	 * Set through setIsForTwoPlayers before showing; it picks the analytics name, each item's mode
	 * and which game screen opens.
	 */
	private boolean isTwoPlayers = false;
	
	public SelectLevel(Context context) {
		super(context);
	}

	@Override
	public View getLayout(){
		if(!isInit){
			isInit = true;
			container = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.select_level, null);
		}
		return container;
	}
	
	@Override
	public void onShow(boolean isBack){
		super.onShow(isBack);
		if(isTwoPlayers)
			Helper.sendPageAnalitics("Select Level Two Players Screen");
		else
			Helper.sendPageAnalitics("Select Level Screen");
		
		AppBrain.getAds().maybeShowInterstitial(Main.activity);
		drawLevels();
	}
	
	@Override
	public void onHide(){
		super.onHide();
	}
	
	private void drawLevels(){
		final LinearLayout container_select_level = (LinearLayout)container.findViewById(R.id.container_select_level);
		// Old rows are removed first, so repeated onShow calls never stack duplicate items; this
		// also replaces rows disabled by an earlier tap.
		container_select_level.removeAllViews();
		ArrayList<Level> levels = Main.dbHelper.getLevels();
		for (final Level level : levels) {
			LevelItem li = new LevelItem(Main.activity, null);
			li.setId(level.id);
			li.setTitle(level.title);
			li.setIsTwoPlayers(isTwoPlayers);
			li.setCorrectAnswersForWin(level.number_of_question);
			li.setScore(String.valueOf(level.my_score));
			li.setNumberOfQuestions(level.my_correct_answer + " / " + level.number_of_question);
			li.setLockPlay(level.isOpen());
			li.setComplated(level.isComplated());
			
			if(level.isOpen()){
				// Progress is the share of correct answers as a whole percentage, e.g. 7 correct
				// of 10 questions gives round(0.7 * 100) = 70.
				li.setProgress(Math.round((float)level.my_correct_answer / (float)level.number_of_question * 100));
				li.setOnLevelItemClickListener(new OnLevelItemClickListener() {
					
					@Override
					public void onClick(LevelItem levelItem) {
						// Disables every row so a second tap cannot start another game before the
						// screen changes.
						for (int i = 0; i < container_select_level.getChildCount(); i++) {
							((LevelItem)container_select_level.getChildAt(i)).setEnabled(false);
						}
						
						if(isTwoPlayers){
							GameForTwoPlayers gameScreen = new GameForTwoPlayers(Main.activity);
							gameScreen.setLevelId(levelItem.getId());
							Main.flipperManager.showScreen(gameScreen);
							Helper.sendEventAnalitics("Select Level Screen Game For Two", level.title);
						}else{
							Game gameScreen = new Game(Main.activity);
							gameScreen.setLevelId(levelItem.getId());
							Main.flipperManager.showScreen(gameScreen);
							Helper.sendEventAnalitics("Select Level Screen", level.title);
						}
					}
				});
			}else{
				li.setOnLevelItemClickListener(new OnLevelItemClickListener() {
					
					@Override
					public void onClick(LevelItem levelItem) {
						// Locked levels only show that level's next_level_open text as a long
						// toast.
						Toast.makeText(Main.activity, level.next_level_open, Toast.LENGTH_LONG).show();
					}
				});
			}
	
			container_select_level.addView(li);
		}
	}
	
	public void setIsForTwoPlayers(boolean isTwoPlayers){
		this.isTwoPlayers = isTwoPlayers;
	}
}
