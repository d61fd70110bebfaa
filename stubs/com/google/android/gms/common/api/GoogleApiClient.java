// Stand-in for Google Play services' API client, on this device only: it is connected or not, and
// keeps the achievements unlocked and the best score submitted to each leaderboard.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
	private boolean connected = false;
	public final Set<String> unlockedAchievements = new HashSet<String>();
	public final Map<String, Long> bestScores = new HashMap<String, Long>();

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
