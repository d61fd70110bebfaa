// Stand-in for the AppBrain SDK: no interstitial is shown, and the offer wall opens
// AppBrainActivity on the offer wall's page address.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppBrain {
	public static final String OFFER_WALL_URL = "https://www.appbrain.com/offerwall";
	private static final Ads ads = new Ads();

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ads;
	}

	public static final class Ads {
		public void maybeShowInterstitial(Context context) {
		}

		public void showOfferWall(Activity activity) {
			activity.startActivity(new Intent(activity, AppBrainActivity.class).setData(Uri.parse(OFFER_WALL_URL)));
		}
	}
}
