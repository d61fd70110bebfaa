/*
 * Single callback, onStart; Finish passes one so it can submit a leaderboard score.
 */
package com.syrezo.quiz.controls;

public interface OnSignInGooglePlayGameService {
	public void onStart();
}
