/*
 * Asks the server for the pay switch list under the key "mycard" and shows the returned entries in
 * a list through `GoodsListAdapter`. The screen closes if the request fails.
 */
package com.sollarix.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.sollarix.sdk.adapter.GoodsListAdapter;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.util.ResHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodSwitchActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResHelper.getInstance(this).getLayoutId("a8_goodswitch_activity"));
		
		new A8HttpEvents(this).getPaySwitch("mycard", new HttpReqListener(){
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					
					// `data` is read as a string and parsed again. org.json turns an array value
					// into its JSON text, so this accepts either a real array or a string holding
					// one.
					JSONArray data_array = new JSONArray(jsonobj.getString("data"));
					
					ListView listview = (ListView)findViewById(ResHelper.getInstance(GoodSwitchActivity.this).getId("a8_swtchlist"));
					
					GoodsListAdapter adapter = new GoodsListAdapter(GoodSwitchActivity.this, data_array);
					
					listview.setAdapter(adapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				// A failed request closes the screen at once, with no message.
				finish();
			}
		});
	}
}
