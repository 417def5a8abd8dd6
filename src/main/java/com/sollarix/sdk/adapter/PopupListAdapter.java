/*
 * Shows a fixed array of strings as a list with one text row per entry, inflating a row layout
 * looked up by name through ResHelper and reusing recycled rows through a holder stored in the
 * view's tag. Count and items come straight from the array passed to the constructor.
 */
package com.sollarix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollarix.sdk.util.ResHelper;

public class PopupListAdapter extends BaseAdapter {
	private String[] data;
	private Context cxt;

	public PopupListAdapter(Context c, String[] datas) {
		this.cxt = c;
		this.data = datas;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(cxt).inflate(ResHelper.getInstance(cxt).getLayoutId("a8_pay_popup_item"), null);
			holder.tv = (TextView) v.findViewById(ResHelper.getInstance(cxt).getId("paylist_item"));
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		// Runs for both new and recycled rows, so a reused row's old text is replaced with the
		// string for this position.
		holder.tv.setText(data[position]);
		return v;
	}

	public class ViewHolder {
		TextView tv;
	}
}
