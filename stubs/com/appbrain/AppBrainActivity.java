// Stand-in for AppBrain's page host: an activity that hands its callbacks on to its page, the
// first commit's com.appbrain.a.bn.
package com.appbrain;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.appbrain.a.bn;

public class AppBrainActivity extends Activity {
	private a page;

	/** A page shown by this activity. */
	public interface a {
		void a(Bundle savedInstanceState); // onCreate

		void a(); // onResume

		void b(); // onPause

		void c(); // onDestroy

		boolean d(); // back leaves the page

		void b(Bundle outState); // onSaveInstanceState

		boolean a(int keyCode); // key handled by the page
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = new bn(this);
		page.a(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.a();
	}

	@Override
	protected void onPause() {
		page.b();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		page.c();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (page.d())
			super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		page.b(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return page.a(keyCode) || super.onKeyDown(keyCode, event);
	}
}
