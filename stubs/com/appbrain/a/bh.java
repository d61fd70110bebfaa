// Stand-in for AppBrain's link handler: a store (market:) link opens with ACTION_VIEW and counts
// as handled; other pages stay in the WebView.
package com.appbrain.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class bh {
	static boolean b(Activity activity, String url) {
		if (url == null || !url.startsWith("market:"))
			return false;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
