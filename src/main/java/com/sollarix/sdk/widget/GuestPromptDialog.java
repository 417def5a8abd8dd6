/*
 * Builds a modal prompt in code rather than from XML. The Builder collects a title, a message and
 * two labelled buttons with their listeners, and create() turns them into a RelativeLayout added
 * as the dialog's content. Views are placed by RelativeLayout rules: the title is centred on top,
 * the message sits below it, and both buttons sit below the message, one pinned left and one
 * right. Each button click calls the matching listener with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE.
 */
package com.sollarix.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * Prompt for guest users: a title, a message, and a negative and a positive button side by side.
 */
public class GuestPromptDialog extends Dialog {

	public GuestPromptDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Fields stay null until their setter runs, and create() reads them once, so setters called
	 * after create() do not change a dialog already built.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String msg;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMsg(String msg) {
			this.msg = msg;
			return this;
		}

		/**
		 * The listener must be set before the button is clicked, since the click calls it
		 * directly.
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener onClickListener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = onClickListener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener onClickListener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = onClickListener;
			return this;
		}

		/**
		 * The buttons do not dismiss the dialog; the listeners do that themselves.
		 */
		public GuestPromptDialog create() {
			// Each call builds a new dialog and a new view tree, so one Builder can produce
			// several independent dialogs.
			final GuestPromptDialog dialog = new GuestPromptDialog(context,
					Util.getStyleId(context, "a8_dialog_login"));

			int bgWidth = Util.getInt(context, 860);
			// In the units passed to Util.getInt, the 860 width less 60 padding on each side
			// leaves 740 inside, so the two 340-wide buttons pinned to the left and right edges
			// leave a 60 gap between them.
			int padding = Util.getInt(context, 60);
			RelativeLayout rootLayout = new RelativeLayout(context);
			rootLayout.setBackgroundResource(Util.getDrawableId(context,
					"a8_login_dialog_bg"));
			rootLayout.setPadding(padding, Util.getInt(context, 45), padding, Util.getInt(context, 45));
			// addContentView gives the root a fixed width and a height that follows its children.
			dialog.addContentView(rootLayout, new LayoutParams(bgWidth,
					LayoutParams.WRAP_CONTENT));

			TextView titleTv = new TextView(context);
			titleTv.setText(title);
			titleTv.setTextSize(Util.getTextSize(context, 45));
			titleTv.setTextColor(Util.getColor(context, "a8_login_title"));
			LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleTv.setLayoutParams(titleParams);
			// Local ids 1 and 2 are anchors for the BELOW rules that follow.
			titleTv.setId(1);
			rootLayout.addView(titleTv);

			TextView msgTv = new TextView(context);
			msgTv.setText(msg);
			msgTv.setTextSize(Util.getTextSize(context, 36));
			msgTv.setTextColor(Util.getColor(context, "a8_login_edit_bg"));
			LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			msgParams.addRule(RelativeLayout.BELOW, 1);
			msgParams.topMargin = Util.getInt(context, 30);
			msgTv.setLayoutParams(msgParams);
			// Centre gravity inside the full-width view keeps wrapped lines centred under the
			// title.
			msgTv.setGravity(Gravity.CENTER);
			msgTv.setId(2);
			rootLayout.addView(msgTv);

			Button negativeBtn = newButton("a8_guest_btn_bg_selector", negativeButtonText);
			((LayoutParams) negativeBtn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is handed over as the DialogInterface, so the listener can
					// dismiss it.
					negativeButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_NEGATIVE);
				}
			});
			rootLayout.addView(negativeBtn);

			Button positiveBtn = newButton("a8_login_btn_bg_selector", positiveButtonText);
			((LayoutParams) positiveBtn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_POSITIVE);
				}
			});
			rootLayout.addView(positiveBtn);
			return dialog;
		}

		/**
		 * A button of the bottom row, below the message.
		 */
		private Button newButton(String background, String text) {
			Button button = new Button(context);
			LayoutParams params = new LayoutParams(Util.getInt(context, 340),
					Util.getInt(context, 94));
			// Both buttons hang below the message view with id 2, so they sit on one row whatever
			// the message height.
			params.addRule(RelativeLayout.BELOW, 2);
			params.topMargin = Util.getInt(context, 40);
			button.setLayoutParams(params);
			button.setBackgroundResource(Util.getDrawableId(context, background));
			button.setText(text);
			button.setTextColor(Util.getColor(context, "a8_login_edit_bg"));
			button.setTextSize(Util.getTextSize(context, 39));
			// Zero padding keeps the label centred in the fixed 94-high button.
			button.setPadding(0, 0, 0, 0);
			return button;
		}
	}

}
