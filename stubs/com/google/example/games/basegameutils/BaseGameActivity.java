// Stand-in for the Play Games sample's BaseGameActivity: signing in connects the local client and
// reports success; a start with no connection and no automatic sign-in allowed reports failure.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	private final GameHelper gameHelper = new GameHelper();
	private final GoogleApiClient apiClient = new GoogleApiClient();

	public GameHelper getGameHelper() {
		return gameHelper;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void beginUserInitiatedSignIn() {
		apiClient.connect();
		onSignInSucceeded();
	}

	public void signOut() {
		apiClient.disconnect();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!apiClient.isConnected() && gameHelper.maxAutoSignInAttempts <= 0)
			onSignInFailed();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
