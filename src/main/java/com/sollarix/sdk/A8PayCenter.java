/*
 * Runs the in-app payment flow through one process-wide instance. init stores app and device
 * settings in PayConfig and starts a background thread that delivers recorded purchases to the
 * server. startPay fetches the payment methods and opens PaymentActivity, which calls savePayInfo;
 * the authCode the server returns leads to the TWMGameCash or MyCardSDK checkout. The TWMGameCash
 * callback and onActivityResult store each successful purchase in the local database and report it
 * through SDKCallback. mAct and payInfo are shared by every step, so init must run before
 * startPay, and only one payment is tracked at a time.
 */
package com.sollarix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sollarix.sdk.activity.PaymentActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.CallServer;
import com.sollarix.sdk.http.HttpListener;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.A8LocalPurchase;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.AutoLoginDialog;
import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class A8PayCenter {
	
	/**
	 * Created lazily by newInstance with no synchronisation; every later call returns this same
	 * object.
	 */
	private static A8PayCenter payCenter;
	/**
	 * Set in init; every server call below goes through it, so init must run before startPay or
	 * savePayInfo.
	 */
	private A8HttpEvents callServer;
	/**
	 * The current payment and the activity running it. Each startPay or savePayInfo call
	 * overwrites them, and the callbacks below read whatever they hold when they fire.
	 */
	private PaymentInfo payInfo;
	private Activity mAct;
	private String payList = "";
	private SDKCallback mCallBack;
	private TWMGameCash gameCash;
	/**
	 * Created in twmPay and reused by onError to reset the stored login flag.
	 */
	private SharedPreferences.Editor editor;
	private AutoLoginDialog dialog;
	private AutoLoginDialog.Builder builder;
	
	/**
	 * Replaced on every PostThread pass by the full list of stored purchases.
	 */
	private List<A8LocalPurchase> list = new CopyOnWriteArrayList<A8LocalPurchase>();
	/**
	 * Loop flag for PostThread: init clears it and onDestroy sets it. The loop checks it only
	 * between passes.
	 */
	private boolean stopThread = false;
	
	public static A8PayCenter newInstance() {
		if (payCenter == null) {
			payCenter = new A8PayCenter();
		}
		return payCenter;
	}
	
	public void init(Context context, SDKCallback callBack) {
		this.mCallBack = callBack;
		callServer = new A8HttpEvents(context);
		
		// PayConfig.INISDK makes the setup below run once per process. Later calls still replace
		// the callback and HTTP helper, but they skip the settings, the thread start and
		// onInitResult.
		if (!PayConfig.INISDK) {
			PayConfig.AKEY = Util.getString(context, "A8_APP_KEY");
			PayConfig.ACHANNEL = Util.getString(context, "A8_SUBCHANNEL_ID");
			PayConfig.DEVICEID = Util.getDeviceId(context);
			PayConfig.SESSIONID = Util.MD5(Util.createUUID(16));
			PayConfig.DEVICEMODEL = Util.getModel();
			PayConfig.SYSRELEASE = Util.getRelease();
			
			// Cleared before the start so that a thread started after onDestroy keeps looping.
			stopThread = false;
			new PostThread(context).start();
			
			PayConfig.INISDK = true;
			mCallBack.onInitResult(SDKCallback.RESULT_OK, "");
		}
	}
	
	public void startPay(Activity act, PaymentInfo info){
		mAct = act;
		payInfo = info;
		//生成本地交易號
		payInfo.sdkOrderId = makeTradeNo(PayConfig.ACHANNEL);
		// The order id is set before the list request, so PaymentActivity receives it inside
		// payInfo.
		getPayList();
	}
	
	private void getPayList(){
		callServer.getPayList(payInfo, new HttpReqListener() {
			public void onSuccess(String result) {
				// An empty string or an empty JSON array means no payment method is open. The
				// failure is reported and no activity starts.
				if ("".equals(result) || "[]".equals(result) || result == null) {
					mCallBack.onPayResult(SDKCallback.PAY_FAIL, "Payment function yet open!");
					Util.showToast(mAct,
							Util.getString(mAct, "a8_pay_not_open"));
					return;
				}
				// The raw server text is passed on unparsed in the payList extra.
				payList = result;
				Intent intent = new Intent(mAct, PaymentActivity.class);
				intent.putExtra("payInfo", payInfo);
				intent.putExtra("payList", payList);
				mAct.startActivity(intent);
			}

			public void onFailure() {
				mCallBack.onPayResult(SDKCallback.PAY_FAIL,
						"Get a list of payment fail!");
			}
		});
	}
	
	/**
	 * The failure paths cast act to PaymentActivity. A reply code equal to RESULT_OK stores
	 * authCode and starts the checkout. Any other code, a parse error or a network failure shows
	 * the pay button again with a toast, so the user can retry.
	 */
	public void savePayInfo(Activity act, PaymentInfo info){
		mAct = act;
		payInfo = info;
		callServer.savePayInfo(payInfo, new HttpReqListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == A8HttpEvents.RESULT_OK) {
						payInfo.authCode = object.getString("authCode");
						startPayByThird();
					}else {
						((PaymentActivity) mAct).getPayButton().setVisibility(View.VISIBLE);
						Util.showToast(mAct,object.getString("desc"));
					}
				} catch (JSONException e) {
					((PaymentActivity) mAct).getPayButton().setVisibility(View.VISIBLE);
					Util.showToast(mAct,Util.getString(mAct,"a8_pay_order_save_fail"));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				((PaymentActivity) mAct).getPayButton().setVisibility(View.VISIBLE);
				Util.showToast(mAct,
						Util.getString(mAct,"a8_pay_order_save_fail"));
			}
		});
	}
	
	private void startPayByThird(){
		// payType chooses the checkout. An unknown type does nothing, which leaves the activity
		// open and reports no result.
		switch (payInfo.payType) {
		case "twm":
			twmPay();
			break;
		case "mycard":
			MyCardSDK mycardSDK = new MyCardSDK(mAct);
			// Gets the negated payTypeStatus and the authCode from savePayInfo. The result is
			// handled by onActivityResult under request code 9999.
			mycardSDK.StartPayActivityForResult(!payInfo.payTypeStatus, payInfo.authCode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The isLogin flag in TWMisLogin.share picks the path. If it is false, the flag is set to true
	 * and the payment starts at once. If it is true, a dialog on the UI thread either logs out
	 * first or pays after 3 seconds.
	 */
	private void twmPay(){
		gameCash = new TWMGameCash(mAct);
		TWMGameCash.setGameCash(gameCash);
		TWMGameCash.getGameCash().setStaging(false);
		SharedPreferences sp = mAct.getSharedPreferences("TWMisLogin.share", Context.MODE_PRIVATE);
        editor = sp.edit();
        Boolean isLogin = sp.getBoolean("isLogin", false);
        Logger.d("TWM isLogin:"+isLogin);
        if (!isLogin) {
        	editor.putBoolean("isLogin", true);
			// commit writes synchronously, so the flag is saved before pay starts.
			editor.commit();
			gameCash.pay(mAct, payInfo.goodsId, payInfo.sdkOrderId, gameCashCallback);
        } else {
        	mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	addSwitchDialog();
                }
            });
        	
        }
	}
	
	/**
	 * Two paths close the dialog. The button cancels the timer, dismisses and calls logout, and
	 * the LOGOUT_SUCCESS result then starts pay in the callback. If the button is not pressed,
	 * after 3000 ms the timer posts a message and the handler cancels the timer, dismisses and
	 * pays with the current account.
	 */
	private void addSwitchDialog() {
		Timer timer = new Timer();
        builder = new AutoLoginDialog.Builder(mAct);
        builder.setTitle(mAct.getString(Util.getStringId(mAct,"a8_twm_login_warn")));
        builder.setPositiveButton(mAct.getString(Util.getStringId(mAct,"a8_autologin_btn")), new DialogInterface.OnClickListener() {
        	 public void onClick(DialogInterface dialog, int which) {
        		 timer.cancel();
                 dialog.dismiss();
                 gameCash.logout(mAct, gameCashCallback);
             }
		});
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if(!dialog.isShowing()){
            dialog.show();
        }
        
        // The TimerTask runs on the Timer's own thread. This Handler moves the dismiss and pay
        // onto the thread that created it, the UI thread, because addSwitchDialog is reached
        // through runOnUiThread.
        final Handler autoLoginHandler = new Handler(new Handler.Callback() {
    		@Override
    		public boolean handleMessage(Message msg) {
    			timer.cancel();
      		    dialog.dismiss();
    			gameCash.pay(mAct, payInfo.goodsId, payInfo.sdkOrderId, gameCashCallback);
    			return false;
    		}
    	});
        
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message reg = new Message();
                reg.what = 1;
                autoLoginHandler.sendMessage(reg);
            }
        }, 3000);
	}

	private TWMGameCash.GameCashCallback gameCashCallback = new TWMGameCash.GameCashCallback() {

		@Override
		public void onComplete(BillItem item, Result result) {
			// PAY_SUCCESS and UNKNOWN both store the purchase for PostThread to deliver, report
			// success with the sdkOrderId and finish the activity. CANCEL is only logged and
			// leaves the activity open.
			if (result == Result.PAY_SUCCESS || result == Result.UNKNOWN) {
				Logger.d(result.name() + " " + item.toString());
				A8LocalPurchase purchase = new A8LocalPurchase(payInfo.payType, payInfo.sdkOrderId, "" + payInfo.price, 0, 0);
	            DBUtil.getInstance(mAct).insertPurchase(purchase);
	            mCallBack.onPayResult(SDKCallback.RESULT_OK, payInfo.sdkOrderId);
	            mAct.finish();
			}else if (result == Result.CANCEL) {
				Logger.d(result.name() + " " + item.toString());
			} else if (result == Result.LOGOUT_SUCCESS) {
				// Reached after the logout started from the dialog; pays again with the same order
				// id.
				gameCash.pay(mAct, payInfo.goodsId, payInfo.sdkOrderId, gameCashCallback);
			}
		}

		@Override
		public void onError(String code, String msg) {
			// Code "001" clears the stored flag, so the next twmPay pays directly instead of
			// showing the dialog.
			if ("001".equals(code)) {
				editor.putBoolean("isLogin", false);
				editor.commit();
			}
			Util.showToast(mAct, msg);
		}
	};

	public SDKCallback getSDKCallback() {
		return mCallBack;
	}

	/**
	 * Only request code 9999 is handled. Success needs RESULT_OK plus returnCode "1" and payResult
	 * "3" in the JSON under Config.PaySDK_Result; other values report PAY_FAIL with returnMsg. A
	 * JSONException reports nothing, but the activity still finishes in every case.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 9999:
			if (Activity.RESULT_OK == resultCode) {//交易成功
				JSONObject jobject = null;
				try {
					jobject = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
					if ("1".equals(jobject.optString("returnCode"))&& "3".equals(jobject.optString("payResult"))) {
		                A8LocalPurchase purchase = new A8LocalPurchase(payInfo.payType, payInfo.sdkOrderId, "" + payInfo.price, 0, 0);
		                DBUtil.getInstance(mAct).insertPurchase(purchase);
						mCallBack.onPayResult(SDKCallback.RESULT_OK, payInfo.sdkOrderId);
					}else {
						mCallBack.onPayResult(SDKCallback.PAY_FAIL, "MyCard Pay:"+jobject.optString("returnMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {//交易失敗
				mCallBack.onPayResult(SDKCallback.PAY_FAIL, "MyCard Pay:Pay Cancel!");
			}
			mAct.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Each pass reloads all stored purchases. A flag 0 entry is posted once its retry delay has
	 * passed, then the thread sleeps 5 seconds before the next entry. A flag 1 entry is deleted.
	 * With no entries, the pass sleeps 5 seconds.
	 */
	class PostThread extends Thread{
		private Context mContext;

		public PostThread(Context cxt){
			mContext = cxt;
		}
		public void run(){
			
			try{
				Thread.currentThread().setUncaughtExceptionHandler(new ErrHandler(mContext));
				while(stopThread == false){
					Logger.d("postRunnable  running...");
			
					list = DBUtil.getInstance(mContext).getAllPurchase();
					if(list != null && list.size() != 0){
						for(int i=0; i<list.size(); i++){
							A8LocalPurchase t = list.get(i);
							Logger.d("A8LocalPurchase--" + t.getSdkOrderId());
							if(t.getPostFlag() == 0){//flag = 0 need post again
								Logger.d("flag == 0");
								//重试间隔随失败次数递增
								long now = System.currentTimeMillis();
								long last = t.getLastTime();
								int times = t.getTimes();
								Logger.d("now - last" + (now-last) + ";times=" + times);
								// Example: with times 0 the entry posts at once; with times 3 it
								// waits until 15000 ms have passed since lastTime.
								if((now-last) >= (times * 5 * 1000)){
									Logger.d("postRunnable post");
									// Only queues the request. The flag change arrives later from
									// the reply, so this pass does not see it.
									postLocalPurchase(mContext, t);
								}
								Thread.sleep(5 * 1000);//不和下一个直接连续发，延时
								Logger.d("sleep 5s");
							}else if (t.getPostFlag() == 1) {//flag = 1 post success
								Logger.d("flag == 1");
								// Entries marked delivered by postLocalPurchase are removed on the
								// pass after the reply.
								int ret = DBUtil.getInstance(mContext).deleteOrder(t);
								Logger.d("deleteOrder--" + t.getSdkOrderId() + "  is " + ret);
							}
						}
						
					}else{//本地没有数据,等5s
						Thread.sleep(5 * 1000);
						Logger.d("sleep 5s");
					}
				}
				
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Installed on each PostThread. On an uncaught error it prints the thread and stack details
	 * and starts a new PostThread with the same context. Exceptions caught inside run never reach
	 * it.
	 */
	class ErrHandler implements Thread.UncaughtExceptionHandler{
		private Context mContext;
		
		public ErrHandler(Context cxt){
			mContext = cxt;
		}
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			 System.out.printf("An exception has been captured%n");
	         System.out.printf("Thread: %s%n", t.getId());
	         System.out.printf("Exception: %s: %s%n", e.getClass().getName(), e.getMessage());
	         System.out.printf("Stack Trace: %n");
	         e.printStackTrace(System.out);
	         System.out.printf("Thread status: %s%n", t.getState());
	         new PostThread(mContext).start();
		}
	}

	/**
	 * Sends tradeNo and price as JSON to PayConfig.NOTIFY_URL, with "debug" replaced by the
	 * purchase's payType. On HTTP 200, ret 0 sets flag 1. Any other ret stamps lastTime, adds one
	 * to times and keeps flag 0. Either change is saved with updatePurchase. Other replies,
	 * onFailed or a parse error leave the record unchanged, so it is retried later.
	 */
	private void postLocalPurchase(final Context cxt, final A8LocalPurchase localPurchase) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("tradeNo", localPurchase.getSdkOrderId());
			obj.put("price", localPurchase.getPrice());
			Logger.d("A8OrderPostTask params " + obj.toString());
			
			String notifyUrl = PayConfig.NOTIFY_URL.replace("debug", localPurchase.getPayType());
			Logger.d("A8OrderPostTask notifyUrl " + notifyUrl);
			
			Request<String> request = CallServer.doPostRequest(notifyUrl, cxt, obj.toString());
			// 33 is the what value handed back to the listener, which ignores it.
			CallServer.getRequestInstance().add(cxt, 33, request, new HttpListener<String>() {
						@Override
						public void onSucceed(int what, Response<String> response) {
							Logger.d("A8 PayResp Resp:statueCode=" + response.getHeaders().getResponseCode() + ",Entity=" + response.get());
	       					if (response != null && response.getHeaders() != null
	       							&& response.getHeaders().getResponseCode() == 200) {
	       						try {
	       							JSONObject object= new JSONObject(response.get());
	       							int ret = object.optInt("ret");
									if (0 == ret) {//success
										Logger.d("post success ret is" + ret);
										localPurchase.setPostFlag(1);
									} else {
										Logger.d("post fail");
										localPurchase.setLastTime(System.currentTimeMillis());
				            			localPurchase.setTimes(localPurchase.getTimes() + 1);
				            			localPurchase.setPostFlag(0);
									}
									int result = DBUtil.getInstance(cxt).updatePurchase(localPurchase);
									Logger.d("update---" + localPurchase.getSdkOrderId() + " is " + result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
	       					}
						}
	
						@Override
						public void onFailed(int what, Response<String> response) {
	
						}
			}, false, false, "");
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Joins the channel, Util.date15() and Util.rand(3). An empty channel falls back to "A8TW".
	 */
	private static String makeTradeNo(String payChannel) {
		String channel = payChannel;
		if("".equals(channel)){
			channel = "A8TW";
		}
		return channel + Util.date15() + Util.rand(3);
	}
	
	/**
	 * Only sets the flag. The loop exits after its current pass, which can include a 5 second
	 * sleep for each pending entry.
	 */
	public void onDestroy() {
		stopThread = true;
	}
	
}
