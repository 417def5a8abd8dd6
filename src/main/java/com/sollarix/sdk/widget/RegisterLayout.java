/*
 * Builds the register form entirely in code. A 1060-wide panel holds a title, an email and
 * password pair of SdkEditText rows, a full-width register button and an underlined back-to-login
 * link, each placed by RelativeLayout rules on the ids above. The constructor runs the build steps
 * in order, and each later view is anchored to one made earlier. Callers read the typed values
 * through getUserName and getPwd and receive the two clicks through setOnButtonClickListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * Register form with a title, email and password fields, a register button and a back-to-login
 * link.
 */
public class RegisterLayout extends RelativeLayout {

	/**
	 * Anchors for the RelativeLayout rules inside mLayout.
	 */
	public static final int ID_TITLE = 1000;
	/**
	 * Each id follows the last, so the three anchors stay distinct upward from 1000.
	 */
	public static final int ID_EDIT = ID_TITLE + 1;
	public static final int ID_REGISTER = ID_EDIT + 1;

	private Context mContext;
	private RelativeLayout mLayout;
	private SdkEditText mUserNameEdit;
	private SdkEditText mPwdEdit;
	private Button mRegisterBtn;
	private TextView mBackLoginTv;

	public RegisterLayout(Context context) {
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
		// The 1060 width is the basis of LoginEditTexts' 884-wide rows, which leave 88 on each
		// side.
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(Util.getInt(mContext, 1060), LayoutParams.WRAP_CONTENT));
		mLayout.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_dialog_bg"));
		addView(mLayout);
	}

	private void initTitle() {
		LoginTitle loginTitle = new LoginTitle(mContext);
		loginTitle.setTitle(Util.getString(mContext, "a8_register_title"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 88 left margin sets the left edge that the input rows, the button and the link all
		// align to.
		params.leftMargin = Util.getInt(mContext, 88);
		params.topMargin = Util.getInt(mContext, 45);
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
		// ALIGN_LEFT to the title starts the rows 88 in, and this 88 right margin leaves exactly
		// room for the 884 rows inside 1060.
		params.rightMargin = Util.getInt(mContext, 88);
		loginEditTexts.setLayoutParams(params);
		loginEditTexts.setId(ID_EDIT);

		mUserNameEdit = new SdkEditText(mContext);
		mUserNameEdit.setHint(Util.getString(mContext, "a8_login_email_hint"));
		mUserNameEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_user"));
		mUserNameEdit.getEditText().setSingleLine(true);
		// The email keyboard is used on the first row, and IME_ACTION_NEXT moves focus on to the
		// password row, whose action is DONE.
		mUserNameEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mUserNameEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		loginEditTexts.addSdkEditText(mUserNameEdit);

		mPwdEdit = new SdkEditText(mContext);
		mPwdEdit.setHint(Util.getString(mContext, "a8_login_pwdedit_hint"));
		mPwdEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_pwd"));
		mPwdEdit.getEditText().setSingleLine(true);
		// Caps the password at 20 characters.
		mPwdEdit.setMaxLength(20);
		mPwdEdit.setPasswordType();
		mPwdEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		loginEditTexts.addSdkEditText(mPwdEdit);

		// show() must run after both rows are queued, or the later row would not appear.
		loginEditTexts.show();
		mLayout.addView(loginEditTexts);
	}

	private void initButtons() {
		mRegisterBtn = new Button(mContext);
		// MATCH_PARENT is narrowed by the ALIGN_LEFT and ALIGN_RIGHT rules to the 884 width of the
		// rows.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 104));
		params.addRule(BELOW, ID_EDIT);
		params.addRule(ALIGN_LEFT, ID_EDIT);
		params.addRule(ALIGN_RIGHT, ID_EDIT);
		params.topMargin = Util.getInt(mContext, 24);
		mRegisterBtn.setLayoutParams(params);
		mRegisterBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_btn_bg_selector"));
		mRegisterBtn.setText(Util.getStringId(mContext, "a8_register_btn_text"));
		mRegisterBtn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mRegisterBtn.setTextSize(Util.getTextSize(mContext, 45));
		mRegisterBtn.setId(ID_REGISTER);
		mRegisterBtn.setPadding(0, 0, 0, 0);
		mLayout.addView(mRegisterBtn);
	}

	private void initBottom() {
		RelativeLayout bottomLayout = new RelativeLayout(mContext);
		LayoutParams blParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 50));
		blParams.topMargin = Util.getInt(mContext, 30);
		blParams.bottomMargin = Util.getInt(mContext, 30);
		// The 50-high strip sits under the register button with the same left and right edges, and
		// the link is pinned right inside it.
		blParams.addRule(BELOW, ID_REGISTER);
		blParams.addRule(ALIGN_LEFT, ID_EDIT);
		blParams.addRule(ALIGN_RIGHT, ID_EDIT);
		bottomLayout.setLayoutParams(blParams);
		mLayout.addView(bottomLayout);

		mBackLoginTv = new TextView(mContext);
		LayoutParams btParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		btParams.addRule(ALIGN_PARENT_RIGHT);
		mBackLoginTv.setLayoutParams(btParams);
		mBackLoginTv.setPadding(0, 0, 0, 0);
		// Html.fromHtml with <u> underlines the link text so it reads as a link.
		mBackLoginTv.setText(Html.fromHtml("<u>" + Util.getString(mContext, "a8_back_login_link_text") + "</u>"));
		mBackLoginTv.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mBackLoginTv.setTextSize(Util.getTextSize(mContext, 42));
		mBackLoginTv.setGravity(Gravity.BOTTOM);
		bottomLayout.addView(mBackLoginTv);
	}

	/**
	 * Returns the current text, never null, since it comes from the Editable's toString.
	 */
	public String getUserName() {
		return mUserNameEdit.getText();
	}

	public String getPwd() {
		return mPwdEdit.getText();
	}

	/**
	 * Must be called after construction, and it replaces any earlier listeners on both views.
	 */
	public void setOnButtonClickListener(final onButtonsClickListener listener) {
		mRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRegisterClick(v);
			}
		});
		mBackLoginTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The colour is set before the callback and is never reset, so the link keeps its
				// clicked colour.
				mBackLoginTv.setTextColor(Util.getColor(mContext, "a8_login_link_click"));
				listener.onBackClick(v);
			}
		});
	}

	public interface onButtonsClickListener {
		void onRegisterClick(View v);
		void onBackClick(View v);
	}
}
