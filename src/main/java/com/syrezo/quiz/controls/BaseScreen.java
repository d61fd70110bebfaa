/*
 * Default screen whose hooks do nothing except onShow and onHide, which set and clear a private
 * shown flag. getLayout returns null and handleBack returns true unless a subclass overrides them.
 */
package com.syrezo.quiz.controls;

import android.content.Context;
import android.view.View;

public class BaseScreen {
	protected Context context = null;
	private View container = null;
	private boolean isShown = false;

	public BaseScreen(Context context) {
		this.context = context;
	}

	public void setContainerView(View view) {
		container = view;
	}

	public void share() {

	}

	public View getLayout() {
		return null;
	}

	public void chnageOrientation(int newOrientation) {

	}

	public void onShow(boolean isBack) {
		isShown = true;
	}

	public void onHide() {
		isShown = false;
	}

	public void refresh() {

	}

	public boolean handleBack() {
		return true;
	}

}
