/*
 * Binds a JSON array of goods to a list of buttons, one per element, each labelled with the
 * element's "text" field. Tapping a button hands the chosen element's description and integer
 * price back to the hosting activity as a result and closes that activity. The adapter keeps the
 * activity and array it was given and reads the array again on every bind and every click.
 */
package com.sollarix.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sollarix.sdk.util.ResHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAdapter extends BaseAdapter {
	private JSONArray data;
	private Activity act;

	public GoodsListAdapter(Activity act, JSONArray data) {
		this.act = act;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public JSONObject getItem(int position) {
		try {
			// An index whose element is not a JSON object yields null here instead of an
			// exception.
			return data.getJSONObject(position);
		} catch (JSONException e) {
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the row's root layout parameters are not taken
			// from the list, and the holder caches the button so later rebinds skip the lookup.
			v = LayoutInflater.from(act).inflate(ResHelper.getInstance(act).getLayoutId("a8_goodswitch_item"), null);
			holder.bt = (Button) v.findViewById(ResHelper.getInstance(act).getId("a8_good_choose"));
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		try {
			holder.bt.setText(data.getJSONObject(position).getString("text"));
			holder.bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					try {
						String sdes = data.getJSONObject(position).getString("text");
						Intent ii = new Intent();
						// Keeps the part after the first "=", so "Gold=100 coins" yields "100
						// coins"; with no "=", indexOf gives -1, the offset becomes 0 and the
						// whole text is kept.
						ii.putExtra("desc", sdes.substring(sdes.indexOf("=") + 1));
						ii.putExtra("price", data.getJSONObject(position).getInt("price"));
						// Result code 1002 with these extras goes back to whichever activity
						// started this one, and the screen then closes.
						act.setResult(1002, ii);
						act.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return v;
	}
	public class ViewHolder {
		Button bt;
	}
}
