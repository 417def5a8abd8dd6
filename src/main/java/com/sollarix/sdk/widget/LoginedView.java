/*
 * Shows a fixed-size background strip with a user name centred in it, cut short with an ellipsis
 * when too long; the one-argument constructor builds an empty layout.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

public class LoginedView extends LinearLayout {
	
	public LoginedView(Context context) {
		super(context);
	}
	
	public LoginedView(Context context,String uName) { 
		super(context);
	
		RelativeLayout layout = new RelativeLayout(context);
		// Width 972 and height 144 pass through Util.getInt, like the other sizes in this package.
		int width = Util.getInt(context, 972);
		int height = Util.getInt(context, 144);
		
		layout.setLayoutParams(new LayoutParams(width, height));
		layout.setBackgroundResource(Util.getDrawableId(context, "a8_login_dialog_bg"));
		addView(layout);
		// Vertical centring applies to the name view added below, which also aligns its text to
		// the bottom of its own bounds.
		layout.setGravity(Gravity.CENTER_VERTICAL);
		 
		TextView uNameTv = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = Util.getInt(context, -9);
		uNameTv.setLayoutParams(params);
		uNameTv.setText(uName);
		uNameTv.setTextSize(Util.getTextSize(context, 45));
		uNameTv.setTextColor(Util.getColor(context, "a8_login_title"));
		uNameTv.setSingleLine();
		uNameTv.setEllipsize(TextUtils.TruncateAt.END);
		uNameTv.setGravity(Gravity.BOTTOM);
		layout.addView(uNameTv);
	}
	

}
