/*
 * Hosts a full-screen WebView inside the parent Activity it is given. On create it hides the title
 * bar, turns on JavaScript, lays a centred ProgressBar over the page and loads the data string of
 * the launching Intent. The static access$1800 decides for each URL whether loading stops and the
 * activity finishes; the other callbacks do nothing.
 */
package com.appbrain.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.appbrain.AppBrainActivity;

/**
 * This AppBrain activity shows HTML pages with the WebView.
 */

public final class bn implements AppBrainActivity.a {

	Activity a;

	public bn(Activity parent) {
		a = parent;
	}

	// Lets bh handle the url; when it does, loading stops and the activity finishes.
	static boolean access$1800(bn page, WebView view, String url) {
		// A finishing activity returns true at once and bh.b is never called; otherwise the result
		// is bh.b's answer.
		boolean handled = true;
		if (!page.a.isFinishing()) {
			if (bh.b(page.a, url)) {
				view.stopLoading();
				page.a.finish();
			} else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public void b() {

	}
	@Override
	public void a() {

	}

	@Override
	public void c() {

	}

	@Override
	public boolean d() {
		return true;
	}

	@Override
	public void b(Bundle savedInstanceState) {

	}

	@Override
	public void a(Bundle savedInstanceState) {
		a.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar progress = new ProgressBar(a);
		WebView webView = new WebView(a);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new bo(this, progress));
		FrameLayout.LayoutParams progressParams =
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		// The WebView is set first and the spinner is added after it, so the spinner is drawn on
		// top.
		a.setContentView(webView);
		a.addContentView(progress, progressParams);
		webView.loadUrl(a.getIntent().getDataString());
	}

	@Override
	public boolean a(int keyCode) {
		return false;
	}
	
	
}
