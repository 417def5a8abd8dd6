/*
 * Turns action records into JSON with Gson and hands each one to the shared CSDKActionTask, which
 * posts it to the endpoint for that action. Each per-action method only picks the URL constant.
 * None of them passes a listener, so results never reach the callers.
 */
package com.a8.csdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CSDKActionEvents {
	
	
	public static void saveUsersActionData(final Context context, CSDKActionData userActionData, String csdkUrl, final CSDKHttpListener<String> listener){
		Gson gson = new Gson();
		// The TypeToken fixes the serialized type to CSDKActionData, so Gson writes the fields
		// declared for that type.
		String data = gson.toJson(userActionData,new TypeToken<CSDKActionData>(){}.getType());
		CSDKActionTask.newInstance().doRequest(context, data, csdkUrl, listener);
	}
	
	public static void saveInitActionData(final Context context, CSDKActionData userActionData){
		saveUsersActionData(context,userActionData, CSDKConstant.INIT_ACTION_URL, null);
	}
	
	public static void saveLoginActionData(final Context context, CSDKActionData userActionData){
		saveUsersActionData(context, userActionData, CSDKConstant.LOGIN_ACTION_URL, null);
	}

	public static void saveCreateRoleActionData(final Context context, CSDKActionData userActionData){
		saveUsersActionData(context, userActionData, CSDKConstant.CREATEROLE_ACTION_URL, null);
	}
	public static void saveEnterGameActionData(final Context context, CSDKActionData userActionData){
		saveUsersActionData(context, userActionData, CSDKConstant.ENTERGAME_ACTION_URL, null);
	}
	public static void saveExitGameActionData(final Context context, CSDKActionData userActionData){
		saveUsersActionData(context, userActionData, CSDKConstant.EXIT_ACTION_URL, null);
	}
	
	/**
	 * Payment records have their own type, so they are serialized here and posted straight to the
	 * pay endpoint rather than through saveUsersActionData.
	 */
	public static void savePayActionData(final Context context, CSDKPayInfoData userPayActionData){
		Gson gson = new Gson();
		String data = gson.toJson(userPayActionData,new TypeToken<CSDKPayInfoData>(){}.getType());
		CSDKActionTask.newInstance().doRequest(context, data, CSDKConstant.PAY_ACTION_URL, null);
	}
	

}
