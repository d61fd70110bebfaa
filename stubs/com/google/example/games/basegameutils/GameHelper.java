// Stand-in for the Play Games sample's GameHelper: it holds how many automatic sign-ins are allowed.
package com.google.example.games.basegameutils;

public class GameHelper {
	int maxAutoSignInAttempts = 3;

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}
}
