/*
 * Builds the guest bind card in code and exposes the typed email and password plus four click
 * callbacks. The constructor fills an inner RelativeLayout from top to bottom, placing each child
 * BELOW or aligned with an earlier one by id, so the bind button and bottom row share the edit
 * block's left and right edges. The social icons appear only when the UserConfig app ids are
 * non-empty at construction. Callers read getUser and getPassword when onBindClick fires;
 * setOnButtonsClickListener wires all four callbacks at once.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.util.Util;

/**
 * Guest bind form: a title, email and password fields, a bind button, and a bottom row with the
 * Facebook and Google icons and a link that closes the screen.
 */
public class GuestBindLayout extends RelativeLayout {

	/**
	 * Anchors for the RelativeLayout rules inside mLayout and the bottom row.
	 */
	public static final int ID_TITLE = 1000;
	public static final int ID_EDIT = ID_TITLE + 1;
	public static final int ID_BIND = ID_EDIT + 1;
	/**
	 * The Google icon's RIGHT_OF rule anchors to this id.
	 */
	public static final int ID_FB = ID_BIND + 1;

	private Context mContext;
	private RelativeLayout mLayout;
	private SdkEditText mUserNameEdit;
	private SdkEditText mPwdEdit;
	private Button mBindBtn;
	private ImageView fbView;
	private ImageView gpView;
	private TextView mLinkTv;

	public GuestBindLayout(Context context) {
		super(context);
		mContext = context;
		// initLayout must run first because every later step adds a view to mLayout.
		initLayout();
		initTitle();
		initEdits();
		initButtons();
		initBottom();
	}

	private void initLayout() {
		mLayout = new RelativeLayout(mContext);
		// 1060 design pixels wide against the 1080 short side, so the card nearly fills the
		// screen's short side.
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(Util.getInt(mContext, 1060), LayoutParams.WRAP_CONTENT));
		mLayout.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_dialog_bg"));
		addView(mLayout);
	}

	private void initTitle() {
		LoginTitle loginTitle = new LoginTitle(mContext);
		loginTitle.setTitle(Util.getString(mContext, "a8_bind_title"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Util.getInt(mContext, 88);
		params.topMargin = Util.getInt(mContext, 45);
		// The bottom margin keeps a gap between the title and the edits below it.
		params.bottomMargin = Util.getInt(mContext, 45);
		loginTitle.setLayoutParams(params);
		loginTitle.setId(ID_TITLE);
		mLayout.addView(loginTitle);
	}

	private void initEdits() {
		LoginEditTexts loginEditTexts = new LoginEditTexts(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(BELOW, ID_TITLE);
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_LEFT, ID_TITLE);
		// The 88 right margin mirrors the title's 88 left margin.
		params.rightMargin = Util.getInt(mContext, 88);
		loginEditTexts.setLayoutParams(params);
		loginEditTexts.setId(ID_EDIT);

		mUserNameEdit = new SdkEditText(mContext);
		mUserNameEdit.setHint(Util.getString(mContext, "a8_login_email_hint"));
		mUserNameEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_user"));
		mUserNameEdit.getEditText().setSingleLine(true);
		// The email variation brings up an email keyboard, and IME_ACTION_NEXT moves focus on to
		// the password field.
		mUserNameEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mUserNameEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		loginEditTexts.addSdkEditText(mUserNameEdit);

		mPwdEdit = new SdkEditText(mContext);
		mPwdEdit.setHint(Util.getString(mContext, "a8_login_pwdedit_hint"));
		mPwdEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_pwd"));
		mPwdEdit.getEditText().setSingleLine(true);
		mPwdEdit.setMaxLength(20);
		mPwdEdit.setPasswordType();
		mPwdEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		loginEditTexts.addSdkEditText(mPwdEdit);

		loginEditTexts.show();
		mLayout.addView(loginEditTexts);
	}

	private void initButtons() {
		mBindBtn = new Button(mContext);
		// The width is MATCH_PARENT, but ALIGN_LEFT and ALIGN_RIGHT to the edit block fix both
		// edges, so the button spans exactly the fields.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 104));
		params.addRule(BELOW, ID_EDIT);
		params.addRule(ALIGN_LEFT, ID_EDIT);
		params.addRule(ALIGN_RIGHT, ID_EDIT);
		params.topMargin = Util.getInt(mContext, 24);
		mBindBtn.setLayoutParams(params);
		mBindBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_btn_bg_selector"));
		mBindBtn.setText(Util.getStringId(mContext, "a8_bind_btn_text"));
		mBindBtn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mBindBtn.setTextSize(Util.getTextSize(mContext, 45));
		mBindBtn.setId(ID_BIND);
		mBindBtn.setPadding(0, 0, 0, 0);
		mLayout.addView(mBindBtn);
	}

	/**
	 * Same row as LoginLayout.initBottom: the icons are added only for the configured social ids,
	 * and the row is shorter when neither is set.
	 */
	private void initBottom() {
		RelativeLayout layout = new RelativeLayout(mContext);
		LayoutParams params;
		// With neither id set the row holds only the link, so it is 50 high with 70 above it;
		// otherwise it is 111 high to fit the 111-square icons, with 28 above.
		if ("".equals(UserConfig.FACEBOOK_APP_ID) && "".equals(UserConfig.GOOGLEPLAY_APP_ID)) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 50));
			params.topMargin = Util.getInt(mContext, 70);
		} else {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 111));
			params.topMargin = Util.getInt(mContext, 28);
		}
		// Aligned to the edit block, so the icons start at the fields' left edge and the link ends
		// at their right edge.
		params.addRule(BELOW, ID_BIND);
		params.addRule(ALIGN_LEFT, ID_EDIT);
		params.addRule(ALIGN_RIGHT, ID_EDIT);
		// The row takes 70 + 50 + 30 = 150 design pixels without icons and 28 + 111 + 30 = 169
		// with them.
		params.bottomMargin = Util.getInt(mContext, 30);
		layout.setLayoutParams(params);
		mLayout.addView(layout);

		int WH = Util.getInt(mContext, 111);
		// Both icon views always exist, so setOnButtonsClickListener needs no null checks.
		fbView = new ImageView(mContext);
		LayoutParams fbParams = new LayoutParams(WH, WH);
		fbParams.addRule(ALIGN_PARENT_LEFT);
		fbView.setLayoutParams(fbParams);
		fbView.setBackgroundResource(Util.getDrawableId(mContext, "a8_facebook_login_btn"));
		fbView.setId(ID_FB);
		// fbView keeps its id even when it is not added, so the RIGHT_OF rule below is used only
		// under the same Facebook condition.
		if (!"".equals(UserConfig.FACEBOOK_APP_ID)) {
			layout.addView(fbView);
		}
		gpView = new ImageView(mContext);
		LayoutParams gpParams = new LayoutParams(WH, WH);
		// The same test as for adding fbView: with Facebook shown, Google sits 45 to its right;
		// without it, Google moves to the left edge.
		if (!"".equals(UserConfig.FACEBOOK_APP_ID)) {
			gpParams.addRule(RIGHT_OF, ID_FB);
			gpParams.leftMargin = Util.getInt(mContext, 45);
		} else {
			gpParams.addRule(ALIGN_PARENT_LEFT);
		}
		gpView.setLayoutParams(gpParams);
		gpView.setBackgroundResource(Util.getDrawableId(mContext, "a8_google_login_btn"));
		if (!"".equals(UserConfig.GOOGLEPLAY_APP_ID)) {
			layout.addView(gpView);
		}

		mLinkTv = new TextView(mContext);
		LayoutParams linkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		linkParams.addRule(ALIGN_PARENT_RIGHT);
		mLinkTv.setLayoutParams(linkParams);
		mLinkTv.setPadding(0, 0, 0, 0);
		// Html.fromHtml underlines the link; the string resource is inserted as is, so any HTML in
		// it is rendered as markup too.
		mLinkTv.setText(Html.fromHtml("<u>" + Util.getString(mContext, "a8_bind_close_link_text") + "</u>"));
		mLinkTv.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mLinkTv.setTextSize(Util.getTextSize(mContext, 42));
		// MATCH_PARENT height with bottom gravity puts the text on the row's bottom edge, level
		// with the bottom of the icons.
		mLinkTv.setGravity(Gravity.BOTTOM);
		layout.addView(mLinkTv);
	}

	public String getUser() {
		// The text as the field returns it; no email check is made here.
		return mUserNameEdit.getText();
	}

	public String getPassword() {
		return mPwdEdit.getText();
	}

	public void setOnButtonsClickListener(final onButtonsClickListener listener) {
		mBindBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBindClick(v);
			}
		});
		// Listeners go on both icons even when one is not in the layout; an icon that was never
		// added cannot be clicked.
		fbView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBindFBClick(v);
			}
		});
		gpView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBindGPClick(v);
			}
		});
		mLinkTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The colour change lasts after the click; nothing here resets it.
				mLinkTv.setTextColor(Util.getColor(mContext, "a8_login_link_click"));
				listener.onLinkClick(v);
			}
		});
	}

	/**
	 * onBindFBClick and onBindGPClick can fire only for icons that were added to the row.
	 */
	public interface onButtonsClickListener {
		void onLinkClick(View v);
		void onBindClick(View v);
		void onBindFBClick(View v);
		void onBindGPClick(View v);
	}
}
