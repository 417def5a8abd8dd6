/*
 * Fixes the colour, size and single-line look of the dialog titles at construction, so callers set
 * only the text.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * Title line at the top of the login dialogs.
 */
public class LoginTitle extends TextView {

	public LoginTitle(Context context) {
		super(context);
		setTextColor(Util.getColor(context, "a8_login_title"));
		setTextSize(Util.getTextSize(context, 48));
		setSingleLine();
		setPadding(0, 0, 0, 0);
	}

	public void setTitle(String title) {
		setText(title);
	}
}
