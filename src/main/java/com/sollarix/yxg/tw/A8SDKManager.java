/*
 * Connects a game running in an Egret native launcher to a login and payment SDK and to AppsFlyer
 * analytics. MainActivity passes in the activity through setContext and the launcher through
 * setExternalInterfaces. The second call registers named handlers that the game calls with JSON
 * strings; these handlers parse the strings and either pass them to the SDK or record them as
 * AppsFlyer events. SDK results come back through the callback set up in A8SDKInit, which forwards
 * them to the game by calling named interfaces on the same launcher. The launcher, the init flag
 * and the logged-in uid are static and shared, and payment requests use the uid saved at login as
 * the account.
 */
package com.sollarix.yxg.tw;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.SDKCallback;
import com.sollarix.sdk.model.PaymentInfo;

import java.util.HashMap;
import java.util.Map;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one shared instance, created on the first getInstance call with no locking.
 */
public class A8SDKManager {
    private static A8SDKManager instance;

    public static A8SDKManager getInstance() {
        if (instance == null) {
            instance = new A8SDKManager();
        }
        return instance;
    }

    /**
     * Set by setContext and cleared by onDestroy; the SDK init call and the AppsFlyer events use
     * this context, while login, logout, payment and data submits use mAct.
     */
    private Context mCon;
    private Activity mAct;

    /**
     * Static, so SDK callbacks reach the launcher registered by setExternalInterfaces; onDestroy
     * sets it back to null.
     */
    private static NativeLauncher mLauncher;
    /**
     * Becomes true as soon as the SDK reports an init result, whatever its code. Until that
     * callback arrives, repeated init requests each reach the SDK again.
     */
    public static boolean isSdkInit = false;
    /**
     * Holds the uid from the most recent login and is sent as the account on every payment; before
     * any login it keeps its initial value.
     */
    private static String mUid = "";

    /**
     * The first complete call wins: once both fields are non-null, later calls are ignored until
     * onDestroy clears them. If either value passed was null, the next call replaces both fields.
     */
    public void setContext(Context con, Activity act) {
        if (this.mCon != null && this.mAct != null)
            return;
        this.mCon = con;
        this.mAct = act;
    }

    //------初始化--------
    public void A8SDKInit() {
        if (isSdkInit) return;
        // A8Init uses mCon, so setContext must have run first. The callbacks below use mLauncher,
        // which setExternalInterfaces sets before the game can ask for init.
        A8SDK.getInstance().A8Init(mCon, new SDKCallback() {
            @Override
            public void onInitResult(int code, String desc) {
                isSdkInit = true;
                Log.d("A8SDK ", "A8SDK Init：code=" + code + ";desc=" + desc);
                // Only desc reaches the game; code is only logged.
                mLauncher.callExternalInterface("initCallBack", desc);
            }

            @Override
            public void onBindSuccess(int bindType) {
                Log.d("A8SDK", "A8SDK Bind Success！");
            }

            @Override
            public void onLogoutSuccess() {
                mLauncher.callExternalInterface("logoutCallBack", "");
            }

            @Override
            public void onLoginSuccess(String uid, String token, String userName) {
                // The uid is stored before the game is notified, so a payment the game requests in
                // response already carries this account.
                mUid = uid;
                Map<String, String> resMap = new HashMap<>();
                resMap.put("uid", uid);
                resMap.put("token", token);
                resMap.put("name", userName);
                // For example, uid 42, token t and name n become a JSON object with the keys uid,
                // token and name. Key order is not fixed, because the map is a HashMap.
                String ret = new JSONObject(resMap).toString();
                mLauncher.callExternalInterface("loginCallBack", ret);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onPayResult(int code, String desc) {
                // The game gets desc under payCallBack; this is the same name used for the parse
                // error in a8ASParams.
                mLauncher.callExternalInterface("payCallBack", desc);
                Log.d("A8SDK ", "A8SDK Pay Result：code=" + code + ";desc=" + desc);
            }
        });
    }

    public void setExternalInterfaces(NativeLauncher launcher) {
        // Handlers are registered only once. A second launcher is ignored until onDestroy clears
        // mLauncher.
        if (mLauncher != null) return;
        mLauncher = launcher;
        // Each handler logs the raw string first. The init, login and logout handlers ignore the
        // string's content.
        mLauncher.setExternalInterface("a8Init", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                A8SDKInit();
            }
        });
        mLauncher.setExternalInterface("a8Login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                A8SDK.getInstance().A8Login(mAct);
            }
        });
        mLauncher.setExternalInterface("a8Logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                A8SDK.getInstance().A8Logout(mAct);
            }
        });
        mLauncher.setExternalInterface("a8ASParams", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                PaymentInfo payInfo = new PaymentInfo();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    // The account comes from the last login, not from the JSON.
                    payInfo.accounts = mUid;
                    // If any key is missing or the price is not a number, the game is told and
                    // no payment starts.
                    payInfo.price = dataJson.getInt("price");
                    payInfo.goodsId = dataJson.getString("goodsId");
                    payInfo.goodsName = dataJson.getString("goodsName");
                    payInfo.gameOrderId = dataJson.getString("orderId");
                    payInfo.roleId = dataJson.getString("roleId");
                    payInfo.roleName = dataJson.getString("roleName");
                    payInfo.cpParam = dataJson.getString("ext");
                    // The currency is fixed here and not read from the request.
                    payInfo.currency = "TWD";
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLauncher.callExternalInterface("payCallBack", "wrong pay params");
                    return;
                }
                // This line is reached only when every field has parsed. The outcome arrives later
                // through onPayResult.
                A8SDK.getInstance().A8Pay(mAct, payInfo);
            }
        });
        mLauncher.setExternalInterface("a8JLSDKCreateRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                Map<String, String> resMap = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    // A missing key stops the filling here, and nothing is submitted.
                    resMap.put("uid", dataJson.getString("uid"));
                    resMap.put("serverId", dataJson.getString("serverId"));
                    resMap.put("serverName", dataJson.getString("serverName"));
                    resMap.put("roleId", dataJson.getString("roleId"));
                    resMap.put("roleName", dataJson.getString("roleName"));
                    resMap.put("roleLevel", dataJson.getString("roleLevel"));
                    resMap.put("ext", dataJson.getString("ext"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The event name tells the SDK which kind of data this is; the enter-game handler
                // below builds the same map.
                A8SDK.getInstance().A8GameDataSubmit(mAct,"createrole",resMap);
            }
        });
        mLauncher.setExternalInterface("a8JLSDKEnterGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                // A missing key ends the handler without submitting anything, the same as role
                // creation.
                Map<String, String> resMap = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    resMap.put("uid", dataJson.getString("uid"));
                    resMap.put("serverId", dataJson.getString("serverId"));
                    resMap.put("serverName", dataJson.getString("serverName"));
                    resMap.put("roleId", dataJson.getString("roleId"));
                    resMap.put("roleName", dataJson.getString("roleName"));
                    resMap.put("roleLevel", dataJson.getString("roleLevel"));
                    resMap.put("ext", dataJson.getString("ext"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // One enter-game request submits the same map twice, first as login and then as
                // entergame, in that order.
                A8SDK.getInstance().A8GameDataSubmit(mAct,"login",resMap);
                A8SDK.getInstance().A8GameDataSubmit(mAct,"entergame",resMap);
            }
        });

        mLauncher.setExternalInterface("LevelUpEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                // AppsFlyer takes a map of String to Object, so the values are kept as strings.
                Map<String, Object> eventValue = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    eventValue.put("roleId", dataJson.getString("roleId"));
                    eventValue.put("roleLevel", dataJson.getString("roleLevel"));
                    eventValue.put("roleName", dataJson.getString("roleName"));
                    eventValue.put("serverId", dataJson.getString("serverId"));
                    eventValue.put("serverName", dataJson.getString("serverName"));
                } catch (JSONException e) {
                    // Unlike the SDK submits, a parse error does not end the handler. Keys read
                    // before the failing one stay in the map, and the event is still tracked, with
                    // an empty map if the JSON itself did not parse.
                    e.printStackTrace();
                }
                AppsFlyerLib.getInstance().trackEvent(mCon, "LevelUpEvent", eventValue);
            }
        });
        // The login, register and create-role events read the same six keys as the level-up event
        // plus uid, and handle parse errors the same way.
        mLauncher.setExternalInterface("LoginEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                Map<String, Object> eventValue = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    eventValue.put("uid", dataJson.getString("uid"));
                    eventValue.put("roleId", dataJson.getString("roleId"));
                    eventValue.put("roleLevel", dataJson.getString("roleLevel"));
                    eventValue.put("roleName", dataJson.getString("roleName"));
                    eventValue.put("serverId", dataJson.getString("serverId"));
                    eventValue.put("serverName", dataJson.getString("serverName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppsFlyerLib.getInstance().trackEvent(mCon, "LoginEvent", eventValue);
            }
        });
        mLauncher.setExternalInterface("RegisterEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                Map<String, Object> eventValue = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    eventValue.put("uid", dataJson.getString("uid"));
                    eventValue.put("roleId", dataJson.getString("roleId"));
                    eventValue.put("roleLevel", dataJson.getString("roleLevel"));
                    eventValue.put("roleName", dataJson.getString("roleName"));
                    eventValue.put("serverId", dataJson.getString("serverId"));
                    eventValue.put("serverName", dataJson.getString("serverName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppsFlyerLib.getInstance().trackEvent(mCon, "RegisterEvent", eventValue);
            }
        });
        mLauncher.setExternalInterface("CreateRoleEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                Map<String, Object> eventValue = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    eventValue.put("uid", dataJson.getString("uid"));
                    eventValue.put("roleId", dataJson.getString("roleId"));
                    eventValue.put("roleLevel", dataJson.getString("roleLevel"));
                    eventValue.put("roleName", dataJson.getString("roleName"));
                    eventValue.put("serverId", dataJson.getString("serverId"));
                    eventValue.put("serverName", dataJson.getString("serverName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppsFlyerLib.getInstance().trackEvent(mCon, "CreateRoleEvent", eventValue);
            }
        });
        // Maps the game's order and price to AppsFlyer purchase keys. For example,
        // {"orderId":"A1","price":300} becomes af_content_id A1, af_revenue "300" (getString turns
        // the number into text) and af_currency TWD.
        mLauncher.setExternalInterface("PayEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("A8SDK", s);
                Map<String, Object> eventValue = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(s);
                    eventValue.put("af_content_id", dataJson.getString("orderId"));
                    eventValue.put("af_revenue", dataJson.getString("price"));
                    eventValue.put("af_currency", "TWD");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The event is tracked as af_purchase, not under the handler's name.
                AppsFlyerLib.getInstance().trackEvent(mCon, "af_purchase", eventValue);
            }
        });
    }

    /**
     * Drops the launcher, activity and context. isSdkInit and mUid keep their values. Because
     * mLauncher is now null, a later setExternalInterfaces call registers the handlers again.
     */
    public void onDestroy() {
        mLauncher = null;
        mAct = null;
        mCon = null;
    }
}
