/*
 * Builds a login dialog from a title, a button caption and a click listener that a nested Builder
 * collects. The Builder's setters only store values, and create() reads them once, so every setter
 * call must come before create(). create() makes a themed dialog whose root RelativeLayout holds a
 * title and, below it, a clickable row with an icon and the button text. A tap on the row calls
 * the stored listener with BUTTON_POSITIVE.
 */
package com.sollarix.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

public class AutoLoginDialog extends Dialog {

	public AutoLoginDialog(Context context) {
		super(context);
	}

	public AutoLoginDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Fluent builder: each setter returns this so calls can be chained, and a later call
	 * overwrites an earlier value.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// Resolves the string resource right away, so the title is fixed before create() runs.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Stores the caption and listener as a pair; the row is clickable only if both are
		 * non-null when create() runs.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener onClickListener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = onClickListener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener onClickListener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = onClickListener;
			return this;
		}

		public AutoLoginDialog create() {
			// The theme is looked up by name through Util, not through a compiled R constant.
			final AutoLoginDialog dialog = new AutoLoginDialog(context,
					Util.getStyleId(context, "a8_dialog_login"));

			// The base sizes go through Util.getInt before use, and the same values size both the
			// root view and its content params.
			int baseWidth = 524;
			int baseHeight = 254;
			int bgWidth = Util.getInt(context, baseWidth);
			int bgHeight = Util.getInt(context, baseHeight);

			RelativeLayout rootLayout = new RelativeLayout(context);
			rootLayout.setLayoutParams(new LayoutParams(bgWidth, bgHeight));
			rootLayout.setBackgroundResource(Util.getDrawableId(context,
					"a8_login_dialog_bg"));
			rootLayout.setGravity(Gravity.CENTER);
			dialog.addContentView(rootLayout, new LayoutParams(bgWidth,
					bgHeight));

			TextView titleTv = new TextView(context);
			titleTv.setText(title);
			titleTv.setTextSize(Util.getTextSize(context, 30));
			titleTv.setTextColor(Util.getColor(context, "a8_login_title"));
			titleTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			titleTv.setGravity(Gravity.CENTER);
			// Id 1 is what the row's BELOW rule refers to, so the title and the row must stay
			// siblings in rootLayout.
			titleTv.setId(1);
			titleTv.setPadding(0, 0, 0, 0);
			rootLayout.addView(titleTv);

			RelativeLayout relativeLayout = new RelativeLayout(context);
			LayoutParams rlParams = new LayoutParams(Util.getInt(context, 329),
					Util.getInt(context, 94));
			// Places the row under the title, with a top margin that separates the two.
			rlParams.addRule(RelativeLayout.BELOW, 1);
			rlParams.topMargin = Util.getInt(context, 32);
			relativeLayout.setLayoutParams(rlParams);
			relativeLayout.setBackgroundResource(Util.getDrawableId(context,
					"a8_login_btn_normal_bg"));
			relativeLayout.setPadding(0, 0, 0, 0);

			// this is the icon
			View iconImageView = new View(context);
			iconImageView.setBackgroundResource(Util.getDrawableId(context,
					"a8_auto_login"));
			LayoutParams ivParams = new LayoutParams(Util.getInt(context, 52),
					Util.getInt(context, 64));
			// Pins the icon to the row's left edge and centres it vertically, so the caption can
			// be placed relative to it.
			ivParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivParams.leftMargin = Util.getInt(context, 54);

			iconImageView.setLayoutParams(ivParams);
			// Id 2 is the anchor for the caption's RIGHT_OF rule.
			iconImageView.setId(2);
			relativeLayout.addView(iconImageView);

			TextView btnTextTv = new TextView(context);
			btnTextTv.setText(positiveButtonText);
			btnTextTv.setTextSize(Util.getTextSize(context, 39));
			btnTextTv.setTextColor(Util.getColor(context, "a8_login_title"));
			btnTextTv.setGravity(Gravity.CENTER_VERTICAL);
			// MATCH_PARENT plus RIGHT_OF makes the caption fill the row's width to the right of
			// the icon, with its text centred vertically.
			RelativeLayout.LayoutParams btParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			btParams.addRule(RelativeLayout.RIGHT_OF, 2);
			btnTextTv.setLayoutParams(btParams);
			relativeLayout.addView(btnTextTv);
			rootLayout.addView(relativeLayout);

			// With no caption or no listener, no click handler is attached, so tapping the row
			// does nothing.
			if (positiveButtonText != null
					&& positiveButtonClickListener != null) {
				relativeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only forwards the tap; the dialog stays open unless the listener
						// dismisses the dialog it receives.
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			return dialog;
		}
	}

}
