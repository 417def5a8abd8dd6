/*
 * Fills the saved-accounts dropdown with one single-line TextView per account, showing its user
 * name; the list is held, not copied, so changes to it show once the adapter is notified.
 */
package com.sollarix.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;

import java.util.List;

/**
 * Rows of the saved-accounts dropdown: one TextView with each account's user name.
 */
public class AccountAdapter extends BaseAdapter {
	private Context cxt;
	private List<UserTO> users;

	public AccountAdapter(Context c, List<UserTO> users) {
		this.cxt = c;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an account when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is already a styled TextView, so only a new one is styled; every row gets
		// its text below.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(cxt);
			// 90 design pixels high, scaled by Util.getInt to the screen's short side.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.getInt(cxt, 90)));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(Util.getInt(cxt, 30), 0, Util.getInt(cxt, 30), 0);
			tv.setTextSize(Util.getTextSize(cxt, 39));
			tv.setTextColor(Util.getColor(cxt, "a8_login_title"));
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}
		tv.setText(users.get(position).getUserName());
		return tv;
	}
}
