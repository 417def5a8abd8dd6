/*
 * Builds a horizontal input row in code. init() adds the left icon and a weighted EditText, then
 * each constructor appends a right icon, so the children are always left icon, field and right
 * icon in that order. Callers style and read the field through the wrapper methods or directly
 * through getEditText(), and show the right icon by setting its drawable.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollarix.sdk.util.Util;

/**
 * Input row: a left icon, an EditText filling the rest and a right icon that stays hidden until
 * setRightIcon is called.
 */
public class SdkEditText extends LinearLayout {

	private Context mContext;
	private View mLeftIcon;
	private EditText mEditText;
	private View mRightIcon;

	/**
	 * The right icon is an ImageView, such as the account dropdown arrow.
	 */
	public SdkEditText(Context context) {
		super(context);
		mContext = context;
		init();
		mRightIcon = new ImageView(context);
		// The icon is 60 square with a 24 right margin, matching the left icon's size.
		int wh = Util.getInt(context, 60);
		LayoutParams params = new LayoutParams(wh, wh);
		params.rightMargin = Util.getInt(context, 24);
		mRightIcon.setLayoutParams(params);
		mRightIcon.setVisibility(GONE);
		addView(mRightIcon);
	}

	/**
	 * The right icon is a Button of the given width; it starts visible only when rightIconVisible
	 * is true.
	 */
	public SdkEditText(Context context, int rightIconWidth, boolean rightIconVisible) {
		super(context);
		mContext = context;
		init();
		// Unlike the other sizes, rightIconWidth is used as given and not passed through
		// Util.getInt, so callers pass it already in pixels.
		mRightIcon = new Button(context);
		LayoutParams params = new LayoutParams(rightIconWidth, Util.getInt(context, 76));
		params.rightMargin = Util.getInt(context, 14);
		mRightIcon.setLayoutParams(params);
		mRightIcon.setVisibility(rightIconVisible ? VISIBLE : GONE);
		addView(mRightIcon);
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Util.getColor(mContext, "a8_login_edit_bg"));

		mLeftIcon = new View(mContext);
		int wh = Util.getInt(mContext, 60);
		LayoutParams iconParams = new LayoutParams(wh, wh);
		iconParams.leftMargin = Util.getInt(mContext, 24);
		iconParams.rightMargin = Util.getInt(mContext, 24);
		mLeftIcon.setLayoutParams(iconParams);
		addView(mLeftIcon);

		mEditText = new EditText(mContext);
		// Weight 1 on zero width gives the field all the room the icons leave.
		mEditText.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		// Resource 0 removes the EditText's own background so the row colour shows behind the
		// text.
		mEditText.setBackgroundResource(0);
		mEditText.setPadding(0, 0, 0, 0);
		mEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEditText.setTextSize(Util.getTextSize(mContext, 39));
		addView(mEditText);
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setLeftIcon(int drawableId) {
		mLeftIcon.setBackgroundResource(drawableId);
	}

	/**
	 * Making the icon visible here lets rows built by the first constructor, where the icon starts
	 * GONE, reveal it.
	 */
	public void setRightIcon(int drawableId) {
		mRightIcon.setBackgroundResource(drawableId);
		mRightIcon.setVisibility(VISIBLE);
	}

	public View getRightIcon() {
		return mRightIcon;
	}

	public EditText getEditText() {
		return mEditText;
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	/**
	 * Replaces every filter on the field with one LengthFilter, so any filter set before is
	 * dropped.
	 */
	public void setMaxLength(int length) {
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setPasswordType() {
		// Sets the whole input type, dropping any earlier variation such as the email one.
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void setRightIconOnClickListener(final onRightIconClickListener listener) {
		mRightIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public interface onRightIconClickListener {
		void onClick(View v);
	}
}
