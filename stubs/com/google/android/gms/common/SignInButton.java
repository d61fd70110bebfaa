// Stand-in for Google Play services' sign-in button: a plain button with a word.
package com.google.android.gms.common;

import android.content.Context;
import android.widget.Button;

public class SignInButton extends Button {
	public SignInButton(Context context) {
		super(context);
		setText("Sign in");
	}
}
