/*
 * Reports a game's user actions (init, login, role creation, entering the game, payment, exit) to
 * a stats service through CSDKActionEvents. One shared instance holds the identity, device and
 * role fields. Each action method stores the values it receives and then sends a snapshot of all
 * current fields, so later reports carry values set by earlier calls. onInit should run first: it
 * loads the game and channel settings and resolves the device id on a background thread before the
 * init report is sent.
 */
package com.a8.csdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.util.Util;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Map;

public class CSDK {
	
	/**
	 * Created on first getInstance; onDestroy drops it so the next call starts with every field
	 * back to an empty string.
	 */
	private static CSDK newInstance;
	
	private CSDK(){}
	
	public static CSDK getInstance(){
		if(newInstance == null){
			newInstance = new CSDK();
		}
		return newInstance;
	}
	
	/************************ CSDK Static Data *************************************/
	public class UserActionType{
		/**
		 * submitUserAction dispatches LOGIN, CREATEROLE, ENTERGAME and EXITGAME; INIT and PAY are
		 * sent only by onInit and onPay.
		 */
		public static final String INIT = "init";
		public static final String LOGIN = "login";
		public static final String CREATEROLE = "createrole";
		public static final String ENTERGAME = "entergame";
		public static final String PAY = "pay";
		public static final String EXITGAME = "exitgame";
	}
	/**
	 * Every field starts empty, so a report sent before a field is set carries an empty string.
	 */
	private String gameId = "";
	private String sessionId = "";
	private String channelId = "";
	private String subChannelId = "";
	private String deviceId = "";
	private String model = "";
	private String osRelease = "";
	private String appVersion = "";
	private String ext = "";
	
	/**
	 * A key missing from params sets these fields to null, because only ext falls back to an empty
	 * string.
	 */
	private String uid = "";
	private String uname = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String serverId = "";
	private String serverName = "";

	public void onInit(Context context){
		try {
			// Read once here and reused in every later report.
			gameId = Util.getString(context, "CSDK_GAME_ID");
			channelId = Util.getString(context, "CSDK_CHANNEL_ID");
			model = Util.getModel();
			osRelease = Util.getRelease();
			appVersion = Util.getVersionName(context);
			subChannelId = Util.getString(context, "A8_SUBCHANNEL_ID");
			// Runs on the main looper, so deviceId is written and the init report is sent only
			// after the background lookup posts its result.
			final Handler mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					deviceId = (String) msg.obj;
					CSDKActionData actionData = initUsersActionData(
							UserActionType.INIT, uid, uname, serverId, serverName,
							roleId, roleName, roleLevel, ext, appVersion);
					CSDKActionEvents.saveInitActionData(context, actionData);
				}
			};
			// getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on its
			// own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					try {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient
								.getAdvertisingIdInfo(context);
						message.obj = adInfo.getId();
					} catch (Exception e) {
						// Fall back to the device id
						message.obj = Util.getDeviceId(context);
					}
					// The message carries whichever id was obtained, the advertising id or Util's
					// device id.
					mHandler.sendMessage(message);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A type with no case here, including INIT and PAY, is ignored without sending a report; a
	 * null type throws NullPointerException.
	 */
	public void submitUserAction(Context context, String type, Map<String, String> params) {
		switch (type) {
		case UserActionType.LOGIN:
			onLogin(context, params);
			break;
		case UserActionType.CREATEROLE:
			onCreateRole(context, params);
			break;
		case UserActionType.ENTERGAME:
			onEnterGame(context, params);
			break;
		case UserActionType.EXITGAME:
			onExit(context);
			break;
		}
	}

	public void onLogin(Context context, Map<String, String> params){
		try {
			uid = params.get("uid");
			uname = params.get("uname");
			ext = (params.get("ext") == null ? "" : params.get("ext"));
			// The session id is the MD5 of the millisecond time followed by deviceId; for example,
			// time 1234 and id abc hash "1234abc". A login before the device id arrives hashes the
			// time alone.
			sessionId = Util.MD5(System.currentTimeMillis()+deviceId);
			CSDKActionData actionData = initUsersActionData(
					UserActionType.LOGIN, uid, uname, serverId, serverName, roleId, roleName, roleLevel, ext, appVersion);
			CSDKActionEvents.saveLoginActionData(context, actionData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreateRole(Context context, Map<String, String> params){
		try {
			// These values overwrite the previous role, so every later report carries the newest
			// one.
			serverId = params.get("serverId");
			serverName = params.get("serverName");
			roleId = params.get("roleId");
			roleName = params.get("roleName");
			roleLevel = params.get("roleLevel");
			ext = (params.get("ext") == null ? "" : params.get("ext"));
			CSDKActionData actionData = initUsersActionData(
					UserActionType.CREATEROLE, uid, uname, serverId, serverName, roleId, roleName, roleLevel, ext, appVersion);
			CSDKActionEvents.saveCreateRoleActionData(context, actionData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onEnterGame(Context context, Map<String, String> params){
		try {
			serverId = params.get("serverId");
			serverName = params.get("serverName");
			roleId = params.get("roleId");
			roleName = params.get("roleName");
			roleLevel = params.get("roleLevel");
			ext = (params.get("ext") == null ? "" : params.get("ext"));
			CSDKActionData actionData = initUsersActionData(
					UserActionType.ENTERGAME, uid, uname, serverId, serverName, roleId, roleName, roleLevel, ext, appVersion);
			CSDKActionEvents.saveEnterGameActionData(context, actionData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onPay(Context context, PaymentInfo paymentInfo){
		try {
			// goodsName serves as both the product name and the description, and the quantity is
			// fixed at 1.
			String orderId = paymentInfo.gameOrderId;
			double orderPrice = paymentInfo.price;
			String orderGoodId = paymentInfo.goodsId;
			String orderProductName = paymentInfo.goodsName;
			String orderDescription = paymentInfo.goodsName;
			ext = paymentInfo.cpParam;
			CSDKPayInfoData payData = new CSDKPayInfoData(
					UserActionType.PAY, sessionId, gameId, channelId, subChannelId,
					deviceId, model, osRelease, uid, uname, serverId, serverName, roleId, roleName, roleLevel, ext, appVersion, 
					orderId, orderPrice, 1, orderGoodId, orderProductName, orderDescription);
			CSDKActionEvents.savePayActionData(context, payData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always sends an empty ext rather than the stored one.
	 */
	public void onExit(Context context){
		CSDKActionData actionData = initUsersActionData(
				UserActionType.EXITGAME, uid, uname, serverId, serverName, roleId, roleName, roleLevel, "", appVersion);
		CSDKActionEvents.saveExitGameActionData(context, actionData);
	}
	
	//init users action data
	private CSDKActionData initUsersActionData(String type, 
			String uid,
			String uname,
			String serverId,
			String serverName,
			String roleId, 
			String roleName, 
			String rolelevel,
			String ext,
			String version){
		
		// The session, game, channel and device fields come from the instance, while the user and
		// role values come from the arguments.
		return new CSDKActionData(type, sessionId, gameId, channelId, subChannelId, deviceId, model, osRelease, uid, uname, serverId, serverName, roleId, roleName, rolelevel, ext, version);
	
	}
	
	
	/**
	 * A reference that a caller still holds keeps its old fields.
	 */
	public void onDestroy(){
		newInstance = null;
	}
	
}
