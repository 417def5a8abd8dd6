/*
 * Shows a payment screen for the item in the launching intent's "payInfo" parcel, offering the
 * gateways listed in its "payList" JSON array. onCreate parses the list first; if it yields no
 * gateways it reports PAY_FAIL through the SDK callback and closes. Otherwise initView fills in
 * the goods name, price and currency, then wires a radio group, a drop-down gateway list and a pay
 * button. All three write the chosen gateway's id and status into the shared payInfo, which the
 * pay button hands to A8PayCenter. A MyCard price outside PayConfig.MYCARD_PRICE first goes
 * through GoodSwitchActivity, whose result sets a new price.
 */
package com.sollarix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollarix.sdk.A8PayCenter;
import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.SDKCallback;
import com.sollarix.sdk.adapter.PopupListAdapter;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.util.ResHelper;
import com.sollarix.sdk.util.Util;
import com.yanzhenjie.nohttp.Logger;

import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付页面
 * */
public class PaymentActivity extends Activity{
	/**
	 * Static, so the 2000 ms resubmit window in isFastClick is shared by every instance of this
	 * screen.
	 */
	private static long lastClickTime;
	private Activity mAct;
	private PaymentInfo payInfo;
	private TextView tv_goodsName,tv_price,tv_currency;
	private RadioGroup rg;
	private RadioButton rb_twm,rb_mycard;
	private Button  payBtn;
	private CheckedTextView  tv;
	private PopupWindow popupWin;
	private SDKCallback mCallback;

	/**
	 * Null until initPayList succeeds; onCreate checks type before initView reads any of the three
	 * arrays.
	 */
	private String[] type;
	private String[] typeName;
	private boolean[] typeStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResHelper.getInstance(this).getLayoutId("a8_payment_activity"));
		mAct = this;
		mCallback = A8PayCenter.newInstance().getSDKCallback();
		
		initPayList();
		// An empty payList throws at getJSONObject(0) in initPayList, so type is also null in that
		// case.
		if(type==null||type.length==0){
			Util.showToast(mAct, Util.getString(mAct, "a8_pay_not_open"));
			mCallback.onPayResult(SDKCallback.PAY_FAIL, "Payment function yet open!");
			finish();
			return;
		}
		initView();
	}

	/**
	 * Fills type, typeName and typeStatus as parallel arrays indexed by each gateway's position
	 * in the payList JSON. Any parse error is only printed, and no arrays are built; onCreate then
	 * answers that payment is not open and closes the screen.
	 */
	private void initPayList() {
		try {
			payInfo = getIntent().getParcelableExtra("payInfo");
			String list = getIntent().getStringExtra("payList");
			Logger.d("a8_pay_list="+list);
			JSONArray jsonArray = new JSONArray(list);
			// If parsing fails partway through the loop, the arrays stay allocated, with null or
			// false entries from the failing index on.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			type = new String[jsonArray.length()];
			typeName = new String[jsonArray.length()];
			typeStatus = new boolean[jsonArray.length()];
			for(int i=0;i<jsonArray.length();i++){
				jsonObject = jsonArray.getJSONObject(i);
				type[i] = jsonObject.getString("gatewayId");
				typeName[i] = jsonObject.getString("gatewayName");
				// A gatewayStatus of 0 maps to true, and any other value maps to false.
				typeStatus[i] = jsonObject.getInt("gatewayStatus")==0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initView() {
		tv_goodsName = (TextView) findViewById(ResHelper.getInstance(mAct).getId("a8_goodsName"));
		tv_price = (TextView) findViewById(ResHelper.getInstance(mAct).getId("a8_price"));
		tv_currency = (TextView) findViewById(ResHelper.getInstance(mAct).getId("a8_currency"));
		tv_goodsName.setText(payInfo.goodsName);
		// price is held in hundredths, so a price of 1990 is shown as 19.9.
		tv_price.setText(String.valueOf(payInfo.price/100.0));
		// currency must be an ISO 4217 code; Currency.getInstance throws IllegalArgumentException
		// for an unknown code.
		tv_currency.setText(Currency.getInstance(payInfo.currency).getSymbol());
		rg = (RadioGroup) findViewById(ResHelper.getInstance(mAct).getId("a8_pay_rg"));
		rb_twm = (RadioButton) findViewById(ResHelper.getInstance(mAct).getId("a8_pay_img_twm"));
		rb_mycard = (RadioButton) findViewById(ResHelper.getInstance(mAct).getId("a8_pay_img_mycard"));
		// Only twm and mycard have radio buttons. Any other gateway can be chosen only from the
		// popup list.
		for(int i=0;i<type.length;i++){
			if("twm".equals(type[i])){
				rb_twm.setVisibility(View.VISIBLE);
			}
			if("mycard".equals(type[i])){
				rb_mycard.setVisibility(View.VISIBLE);
			}
		}
		
		tv = (CheckedTextView) findViewById(ResHelper.getInstance(mAct).getId("pay_item_tv"));
		tv.setText(typeName[0]);
		// The first gateway is preselected so payType is non-null before the pay button calls
		// equals on it.
		payInfo.payType = type[0];
		payInfo.payTypeStatus = typeStatus[0];
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// After rg.clearCheck the id is -1, so neither branch runs and the payType set by
				// the popup is kept; the loop then copies that gateway's status and label.
				if(checkedId==ResHelper.getInstance(mAct).getId("a8_pay_img_twm")){
					payInfo.payType = "twm";
				}else if(checkedId==ResHelper.getInstance(mAct).getId("a8_pay_img_mycard")){
					payInfo.payType = "mycard";
				}
				for(int i=0;i<type.length;i++){
					if(payInfo.payType.equals(type[i])){
						payInfo.payTypeStatus = typeStatus[i];
						tv.setText(typeName[i]);
					}
				}
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label toggles the popup: the first tap checks the label and builds a
				// new popup, and the next tap dismisses it.
				if(popupWin!=null && popupWin.isShowing()){
					popupWin.dismiss();
					popupWin = null;
					tv.setChecked(false);
				}else{
					tv.setChecked(true);
					initPopupWin();
				}
			}
		});
		payBtn = (Button) findViewById(ResHelper.getInstance(mAct).getId("a8_pay_btn"));
		payBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Rejected if any pay click in this class was accepted less than 2000 ms earlier.
				if(isFastClick()){
					Util.showToast(mAct, Util.getString(mAct, "a8_pay_resubmit_tips"));
				}else{
					// A MyCard price missing from PayConfig.MYCARD_PRICE opens GoodSwitchActivity
					// to pick an allowed item; onActivityResult then saves the payment.
					if(payInfo.payType.equals("mycard")&&!Util.isInArray(PayConfig.MYCARD_PRICE, payInfo.price)){
						Intent intent = new Intent(mAct, GoodSwitchActivity.class);
						mAct.startActivityForResult(intent, 1002);
					}else{
						A8PayCenter.newInstance().savePayInfo(mAct, payInfo);
					}
				}
			}
		});
	}
	
	/**
	 * 判断是否快速重复提交
	 * */
	public static synchronized boolean isFastClick() {
        // Only accepted clicks update lastClickTime, so rapid taps don't extend the window: clicks
        // at 0, 1500 and 2500 ms are accepted, rejected and accepted.
        long time = System.currentTimeMillis();   
        if ( time - lastClickTime < 2000) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
	
	private void initPopupWin(){
		View contentView = mAct.getLayoutInflater().inflate(
				ResHelper.getInstance(mAct).getLayoutId("a8_pay_popup_layout"), null);
		ListView paylist = (ListView) contentView.findViewById(ResHelper.getInstance(mAct).getId("paylist_lv"));
		paylist.setAdapter(new PopupListAdapter(mAct,typeName));
		
		// The width matches pay_popup_rl, so the drop-down lines up under that row.
		popupWin = new PopupWindow(findViewById(ResHelper.getInstance(mAct).getLayoutId("a8_payment_activity")),
				findViewById(ResHelper.getInstance(mAct).getId("pay_popup_rl")).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWin.setContentView(contentView);
		popupWin.setOutsideTouchable(true);
		popupWin.setFocusable(false);
		popupWin.showAsDropDown(findViewById(ResHelper.getInstance(mAct).getId("pay_popup_rl")), 0, 0);
		
		paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv.setChecked(false);
				tv.setText(typeName[position]);
				// Checking the radio button fires onCheckedChanged, which sets payType and the
				// label. Other gateways set payType here, and clearing the radio buttons then
				// copies that gateway's status and label.
				if("twm".equals(type[position])){
					rg.check(ResHelper.getInstance(mAct).getId("a8_pay_img_twm"));
				}else if("mycard".equals(type[position])){
					rg.check(ResHelper.getInstance(mAct).getId("a8_pay_img_mycard"));
				}else{
					payInfo.payType = type[position];
					rg.clearCheck();
				}
				// Clearing the reference lets the label's click handler build a fresh popup next
				// time.
				popupWin.dismiss();
				popupWin = null;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1002&&resultCode==1002){//MyCard商品切换
			// The price falls back to 0 if the extra is missing. The pay button is hidden while
			// this switched item is saved, and any other result shows it again.
			payInfo.price = data.getIntExtra("price", 0);
			tv_price.setText(String.valueOf(payInfo.price/100.0));
			tv_goodsName.setText(data.getCharSequenceExtra("desc"));
			payBtn.setVisibility(View.GONE);
			A8PayCenter.newInstance().savePayInfo(mAct, payInfo);
		}else{
			payBtn.setVisibility(View.VISIBLE);
			A8PayCenter.newInstance().onActivityResult(requestCode,resultCode,data);
		}
	}

	public Button getPayButton(){
		return payBtn;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back reports a cancelled payment before the default key handling runs.
			mCallback.onPayResult(SDKCallback.PAY_FAIL, "Pay Cancel!");
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
