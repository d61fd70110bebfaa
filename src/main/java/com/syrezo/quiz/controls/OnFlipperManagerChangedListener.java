/*
 * Single no-argument callback, onChanged, for observers of a flipper manager.
 */
package com.syrezo.quiz.controls;

public interface OnFlipperManagerChangedListener {
	public void onChanged();
}
