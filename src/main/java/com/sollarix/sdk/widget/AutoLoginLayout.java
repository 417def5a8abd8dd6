/*
 * Builds the auto-login card in code: an inner RelativeLayout with the dialog background holds the
 * title, the name of the most recently logged-in saved user, and two stacked buttons. Each child
 * is placed BELOW the one before it by id, so the ids must stay unique inside mLayout. The
 * database is read once, in the constructor, so the name does not change afterwards. Clicks reach
 * callers only through the two setters, which wrap each button's click in the given
 * onButtonClickListener.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.util.Util;

/**
 * Shown while the last saved user logs in again: the user's name, a switch-account button and a
 * bind button that stays hidden until setBindBtnVisibility.
 */
public class AutoLoginLayout extends RelativeLayout {

	/**
	 * Anchors for the BELOW rules inside mLayout.
	 */
	public static final int ID_TITLE = 1000;
	public static final int ID_NAME = ID_TITLE + 1;
	public static final int ID_SWITCH = ID_NAME + 1;

	private Context mContext;
	private RelativeLayout mLayout;
	private Button mSwitchBtn;
	private Button mBindBtn;

	public AutoLoginLayout(Context context) {
		super(context);
		mContext = context;

		mLayout = new RelativeLayout(mContext);
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(Util.getInt(mContext, 1060), LayoutParams.WRAP_CONTENT));
		mLayout.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_dialog_bg"));
		// 45 design pixels of bottom padding leave room under the last visible button, whether or
		// not the bind button is shown.
		mLayout.setPadding(0, 0, 0, Util.getInt(mContext, 45));
		addView(mLayout);

		LoginTitle title = new LoginTitle(mContext);
		title.setTitle(Util.getString(mContext, "a8_auto_login_title"));
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.leftMargin = Util.getInt(mContext, 88);
		titleParams.topMargin = Util.getInt(mContext, 45);
		title.setLayoutParams(titleParams);
		title.setId(ID_TITLE);
		mLayout.addView(title);

		// LoginDialogActivity builds this layout only when saved users exist, so [0] is there.
		TextView nameTv = new TextView(mContext);
		LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(BELOW, ID_TITLE);
		nameParams.addRule(ALIGN_LEFT, ID_TITLE);
		nameParams.topMargin = Util.getInt(mContext, 30);
		nameParams.rightMargin = Util.getInt(mContext, 88);
		nameTv.setLayoutParams(nameParams);
		// getAllUser(1) sorts by LAST_LOGIN_TIME descending, so [0] is the most recent login.
		nameTv.setText(DBUtil.getInstance(mContext).getAllUser(1)[0].getUserName());
		nameTv.setTextSize(Util.getTextSize(mContext, 45));
		nameTv.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		nameTv.setSingleLine();
		nameTv.setEllipsize(TextUtils.TruncateAt.END);
		nameTv.setId(ID_NAME);
		mLayout.addView(nameTv);

		mSwitchBtn = newButton("a8_login_btn_bg_selector", "a8_switch_account_btn_text");
		// newButton already set RelativeLayout params, so the cast holds and the rule goes on the
		// object the button uses.
		LayoutParams switchParams = (LayoutParams) mSwitchBtn.getLayoutParams();
		switchParams.addRule(BELOW, ID_NAME);
		switchParams.topMargin = Util.getInt(mContext, 45);
		mSwitchBtn.setId(ID_SWITCH);
		mLayout.addView(mSwitchBtn);

		mBindBtn = newButton("a8_guest_btn_bg_selector", "a8_bind_account_btn_text");
		LayoutParams bindParams = (LayoutParams) mBindBtn.getLayoutParams();
		bindParams.addRule(BELOW, ID_SWITCH);
		bindParams.topMargin = Util.getInt(mContext, 19);
		// While GONE the bind button takes no space, so the card ends at the switch button until
		// setBindBtnVisibility.
		mBindBtn.setVisibility(GONE);
		mLayout.addView(mBindBtn);
	}

	/**
	 * A full-width (884) dialog button, centred, with the given background and text names.
	 */
	private Button newButton(String background, String text) {
		Button button = new Button(mContext);
		// 884 of the 1060-wide card, centred, leaves (1060 - 884) / 2 = 88 on each side, matching
		// the title's left margin.
		LayoutParams params = new LayoutParams(Util.getInt(mContext, 884), Util.getInt(mContext, 104));
		params.addRule(CENTER_HORIZONTAL);
		button.setLayoutParams(params);
		button.setBackgroundResource(Util.getDrawableId(mContext, background));
		button.setText(Util.getStringId(mContext, text));
		button.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		button.setTextSize(Util.getTextSize(mContext, 45));
		// Padding set after the background replaces any padding the background drawable applied.
		button.setPadding(0, 0, 0, 0);
		return button;
	}

	public void setBindBtnVisibility() {
		// Only shows the button; nothing in this class hides it again.
		mBindBtn.setVisibility(VISIBLE);
	}

	public void setOnSwitchAccountButtonClickListener(final onButtonClickListener listener) {
		// Each call replaces the earlier listener, and the listener receives the clicked Button.
		mSwitchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClick(v);
			}
		});
	}

	public void setOnBindAccountButtonClickListener(final onButtonClickListener listener) {
		mBindBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClick(v);
			}
		});
	}
}
