/*
 * Stacks input rows vertically at a fixed size: callers queue rows, then show() adds them all with
 * layout params it builds itself.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.sollarix.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical group of input rows. Rows are collected by addSdkEditText and laid out once by show().
 */
public class LoginEditTexts extends LinearLayout {

	private Context mContext;
	private List<SdkEditText> mEdits = new ArrayList<SdkEditText>();

	public LoginEditTexts(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
	}

	public void addSdkEditText(SdkEditText edit) {
		mEdits.add(edit);
	}

	/**
	 * Each row is 884 wide, the 1060 dialog less the 88 margins on both sides, so the buttons
	 * aligned to this group get that width too.
	 */
	public void show() {
		// show() is meant to run once, after every row is queued, because rows queued later stay
		// off screen.
		for (int i = 0; i < mEdits.size(); i++) {
			LayoutParams params = new LayoutParams(Util.getInt(mContext, 884), Util.getInt(mContext, 104));
			// Only rows after the first get the 20 gap, so two rows take 104 + 20 + 104 = 228.
			if (i > 0) {
				params.topMargin = Util.getInt(mContext, 20);
			}
			addView(mEdits.get(i), params);
		}
	}
}
