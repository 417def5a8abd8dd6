/*
 * Builds the find-password screen in code: one fixed-width, background-styled RelativeLayout
 * holding a title, an email field, a Next button and an underlined back-to-login link. The
 * constructor creates the inner layout first, because each later init step adds its views to it.
 * Each step after that positions its views with RelativeLayout rules that point at the ids of
 * views created earlier. Callers read the typed email through getUNameEdit() and receive Next and
 * Back taps through setOnButtonClickListener.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

public class FindPwdLayout extends RelativeLayout {

	/**
	 * Consecutive ids (1000, 1001, 1002) that the layout rules use as anchors; they must stay
	 * unique within mLayout.
	 */
	public static final int ID_TITLE = 1000;
	public static final int ID_EDIT = ID_TITLE + 1;
	public static final int ID_NEXT = ID_EDIT + 1;

	private Context mContext;
	private int mWidth;
	private RelativeLayout mLayout;
	private LoginTitle mLoginTitle;
	private LoginEditTexts mLoginEditTexts;
	private SdkEditText mUserNameEdit;
	private Button mNextBtn;
	private TextView mBackLoginTv;
	public FindPwdLayout(Context context) {
		super(context);
		mContext = context;
		initLayout();
		initTitle();
		initEdits();
		initButtons();
		initBottom();
	}

	private void initLayout() {

		// All width for the form comes from this inner layout; the outer FindPwdLayout only wraps
		// it.
		mWidth = Util.getInt(mContext, 1060);
		mLayout = new RelativeLayout(mContext);
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
		mLayout.setBackgroundResource(Util.getDrawableId(mContext,
				"a8_login_dialog_bg"));

		addView(mLayout);
	}

	private void initTitle() {

		mLoginTitle = new LoginTitle(mContext);
		mLoginTitle.setTitle(Util.getString(mContext, "a8_findpwd_title"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This left margin also sets the form's left edge, because the edit group is aligned left
		// to the title.
		params.leftMargin = Util.getInt(mContext, 88);
		params.topMargin = Util.getInt(mContext, 45);
		params.bottomMargin = Util.getInt(mContext, 45);
		mLoginTitle.setLayoutParams(params);
		mLoginTitle.setId(ID_TITLE);
		mLayout.addView(mLoginTitle);
	}

	private void initEdits() {

		mLoginEditTexts = new LoginEditTexts(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(BELOW, ID_TITLE);
		params.addRule(CENTER_HORIZONTAL);
		// Aligning left with the title and adding a right margin of the same base value gives the
		// fields equal side insets.
		params.addRule(ALIGN_LEFT, ID_TITLE);
		params.rightMargin = Util.getInt(mContext, 88);
		mLoginEditTexts.setLayoutParams(params);
		mLoginEditTexts.setId(FindPwdLayout.ID_EDIT);

		mUserNameEdit = new SdkEditText(mContext);
		mUserNameEdit.setHint(Util.getString(mContext, "a8_login_email_hint"));
		mUserNameEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_user"));
		mUserNameEdit.getEditText().setSingleLine(true);
		mUserNameEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mUserNameEdit.getEditText().setEllipsize(TextUtils.TruncateAt.END);
		mUserNameEdit.getEditText().setMaxWidth(20);
		mUserNameEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// The group holds only this one field; show() runs after the field is added so the group
		// includes it when it appears.
		mLoginEditTexts.addSdkEditText(mUserNameEdit);

		mLoginEditTexts.show();
		mLayout.addView(mLoginEditTexts);

	}

	private void initButtons() {

		mNextBtn = new Button(mContext);
		int height = Util.getInt(mContext, 104);
		LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		btnParams.addRule(BELOW, ID_EDIT);
		// The ALIGN_LEFT and ALIGN_RIGHT rules override MATCH_PARENT, so the button takes exactly
		// the edit group's width.
		btnParams.addRule(ALIGN_LEFT, ID_EDIT);
		btnParams.addRule(ALIGN_RIGHT, ID_EDIT);
		btnParams.topMargin = Util.getInt(mContext, 24);
		mNextBtn.setLayoutParams(btnParams);
		mNextBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_btn_bg_selector"));
		// Uses the setText(int) overload, so the text comes from a resource id rather than a plain
		// string.
		mNextBtn.setText(Util.getStringId(mContext, "a8_next_btn_text"));
		mNextBtn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mNextBtn.setTextSize(Util.getTextSize(mContext, 45));
		mNextBtn.setId(ID_NEXT);
		mNextBtn.setPadding(0, 0, 0, 0);

		mLayout.addView(mNextBtn);
	}

	private void initBottom() {

		RelativeLayout bottomLayout = new RelativeLayout(mContext);
		LayoutParams blParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 50));
		blParams.topMargin = Util.getInt(mContext, 30);
		// Places the bottom row under the Next button and gives it the same horizontal span as the
		// edit group.
		blParams.addRule(BELOW, ID_NEXT);
		blParams.addRule(ALIGN_LEFT, ID_EDIT);
		blParams.addRule(ALIGN_RIGHT, ID_EDIT);
		bottomLayout.setLayoutParams(blParams);
		mLayout.addView(bottomLayout);

		mBackLoginTv = new TextView(mContext);
		LayoutParams btParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		btParams.addRule(ALIGN_PARENT_RIGHT);
		mBackLoginTv.setLayoutParams(btParams);
		mBackLoginTv.setPadding(0, 0, 0, 0);
		// The text is wrapped in u tags and parsed as HTML so that it shows underlined, like a
		// link.
		mBackLoginTv.setText(Html.fromHtml("<u>" + Util.getString(mContext, "a8_back_login_link_text") + "</u>"));
		mBackLoginTv.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mBackLoginTv.setTextSize(Util.getTextSize(mContext, 42));
		mBackLoginTv.setGravity(Gravity.BOTTOM);
		// The link starts GONE, so it neither shows nor takes taps until something makes it
		// visible.
		mBackLoginTv.setVisibility(GONE);
		bottomLayout.addView(mBackLoginTv);
	}

	public SdkEditText getUNameEdit() {
		return mUserNameEdit;
	}

	/**
	 * A null listener leaves any existing click handlers unchanged; a new listener replaces the
	 * handlers on both views.
	 */
	public void setOnButtonClickListener(final onButtonsClickListener listener) {
		if (listener != null) {
			mNextBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onNextClick(view);
				}
			});
			mBackLoginTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Changes the link to its clicked colour before the callback runs; nothing
					// here sets it back.
					mBackLoginTv.setTextColor(Util.getColor(mContext, "a8_login_link_click"));
					listener.onBackClick(view);
				}
			});
		}
	}

	/**
	 * Callback contract for the two tappable controls; each method receives the view that was
	 * tapped.
	 */
	public interface onButtonsClickListener {
		void onNextClick(View view);
		void onBackClick(View view);
	}
}
