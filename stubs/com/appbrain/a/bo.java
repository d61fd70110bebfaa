// Stand-in for the WebViewClient of AppBrain's page bn: bn decides on each link, and the progress
// bar hides when a page has loaded.
package com.appbrain.a;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class bo extends WebViewClient {
	private final bn page;
	private final ProgressBar progress;

	bo(bn page, ProgressBar progress) {
		this.page = page;
		this.progress = progress;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return bn.access$1800(page, view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progress.setVisibility(View.GONE);
	}
}
