/*
 * Keeps a stack of screens whose layouts are kept as children of one ViewFlipper in the same
 * order, so list index and child index match. showScreen pushes a screen and slides left;
 * backScreen pops the top one and slides right, then shows the one beneath. Each push or pop tells
 * every registered listener afterwards.
 */
package com.syrezo.quiz;

import android.content.Context;
import android.widget.ViewFlipper;

import com.syrezo.quiz.controls.BaseScreen;
import com.syrezo.quiz.controls.OnFlipperManagerChangedListener;

import java.util.ArrayList;
import java.util.List;

public class FlipperManager {

	private List<OnFlipperManagerChangedListener> listnerOnChanged = new ArrayList<OnFlipperManagerChangedListener>();
	
	private Context context = null;
	
	private ViewFlipper flipper = null;
	private ArrayList<BaseScreen> screens = new ArrayList<BaseScreen>();
	private BaseScreen activeScreen = null;
	
	public FlipperManager(Context context, ViewFlipper flipper) {
		this.context = context;
		this.flipper = flipper;
	}
	
	/**
	 * Listeners are added, never replaced, so calling this twice registers both.
	 */
	public void setOnFlipperManagerChangedListener(OnFlipperManagerChangedListener event){
		this.listnerOnChanged.add(event);
	}
	
	/**
	 * The new screen gets onShow(false) before the previous one gets onHide.
	 */
	public void showScreen(BaseScreen screen) {
		screens.add(screen);
		flipper.addView(screen.getLayout());
		screen.onShow(false);
		if(activeScreen != null)
			activeScreen.onHide();
		activeScreen = screen;

		flipper.setInAnimation(Main.activity, R.anim.view_transition_in_left);
		flipper.setOutAnimation(Main.activity, R.anim.view_transition_out_left);
		flipper.showNext();
		
		for (OnFlipperManagerChangedListener eChange : listnerOnChanged) {
			eChange.onChanged();
		}
	}

	/**
	 * With two or more screens the top is popped only when its handleBack returns true. With one
	 * screen, handleBack runs and its result is ignored.
	 */
	public void back() {
		if(screens.size() > 1) {
			if(getActiveScreen().handleBack())
				backScreen();
		} else
			getActiveScreen().handleBack();
	}
	
	public BaseScreen getActiveScreen(){
		return activeScreen;
	}
	
	public boolean canBack(){
		return screens.size() > 1;
	}
	
	public void clear(int numberOfScreenAfterRemoving) {
		
		// For example, clear(1) on three screens pops twice and leaves only the bottom one.
		while(screens.size() > 0 && screens.size() > numberOfScreenAfterRemoving){
			backScreen();
		}
	}

	/**
	 * Removes the same index from flipper and list to keep them aligned. It does not change
	 * activeScreen or notify listeners.
	 */
	public void removeScreen(int index){
		flipper.removeViewAt(index);
		screens.remove(index);
	}
	
	public int getSize() {
		return screens.size();
	}
	
	public void backScreen() {
		if (screens.size() > 0) {
			activeScreen.onHide();
			if(screens.size() == 1) {
				// Popping the last screen leaves no active screen.
				activeScreen = null;
			} else {
				// size-2 is the screen just under the one being popped.
				activeScreen = screens.get(screens.size() - 2);
				activeScreen.onShow(true);
			}
			flipper.setInAnimation(Main.activity, R.anim.view_transition_in_right);
			flipper.setOutAnimation(Main.activity, R.anim.view_transition_out_right);
			// Going back comes before removing the view, so the outgoing screen can animate.
			// size-1 is still the popped index because the list has not shrunk yet.
			flipper.showPrevious();
			flipper.removeViewAt(screens.size() - 1);
			screens.remove(screens.size() - 1);
			
			for (OnFlipperManagerChangedListener eChange : listnerOnChanged) {
				eChange.onChanged();
			}
		}
	}
	
	public void changeOrientation(int orientation){
		if(activeScreen != null)
			activeScreen.chnageOrientation(orientation);
	}
}
