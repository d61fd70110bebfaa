/*
 * Receives the LevelItem whose play button was clicked; LevelItem calls each registered listener.
 */
package com.syrezo.quiz.controls;

public interface OnLevelItemClickListener {
	public void onClick(LevelItem level);
}
