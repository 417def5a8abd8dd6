/*
 * Builds the JSON bodies for account and payment calls and hands them to the shared request tasks,
 * with results returned only through the HttpReqListener each method receives. Account methods
 * fill a UserTO, flatten it in initEntity into one fixed JSON shape tagged with an operation flag,
 * and post it through UserReqHttpTask to the user endpoint, using the same flag as the request
 * what code. Payment methods build their own JSON from PaymentInfo and PayConfig and post it
 * through HttpReqTask with a PayConfig request code. The Context given to the constructor supplies
 * device id, language and string resources, and is passed on as the request context.
 */
package com.sollarix.sdk.http;

import android.content.Context;

import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.DES;
import com.sollarix.sdk.util.Util;
import com.yanzhenjie.nohttp.Logger;

import org.json.JSONObject;

public class A8HttpEvents {

    public static final String CODE = "code";

    public static final String DESC = "desc";

    public static final int RESULT_OK = 100;

    /**
     * Kept for the object's whole life and used by every call for device id, language and resource
     * lookups.
     */
    private Context mContext;

    public A8HttpEvents(Context context) {
        this.mContext = context;
    }


    /**
     * 注册
     */
    public void regist(String account, String password, HttpReqListener listener) {
        UserTO userTO = new UserTO();
        userTO.setUserName(account);
        // The password is DES-encrypted before it enters the UserTO, so initEntity only ever sees
        // and sends the encrypted form.
        userTO.setPassword(DES.encrypt(password, "YOUR_DES_KEY"));

        // FLAG_REGISTER is written into the body's flag field and also used as the request what
        // code, so the server and the listener both see the same operation id.
        String params = initEntity(userTO, UserConfig.FLAG_REGISTER);

        UserReqHttpTask.newInstance().doRequest(mContext, UserConfig.FLAG_REGISTER, params, listener);
    }


    /**
     * 登录
     */
    public void login(String account, String password, HttpReqListener listener) {

        UserTO userTO = new UserTO();
        userTO.setUserName(account);
        userTO.setPassword(DES.encrypt(password, "YOUR_DES_KEY"));
        // thirdType marks this as an account-and-password login, as opposed to tryPlay's
        // fast-login code or the third-party type a caller sets before thirdLoginOauth.
        userTO.setThirdType(LoginDialogActivity.A8_LOGIN_CODE);

        String params = initEntity(userTO, UserConfig.FLAG_LOGIN);
        UserReqHttpTask.newInstance().doRequest(mContext, UserConfig.FLAG_LOGIN, params, listener);


    }

    /**
     * 发登出消息。
     */
    public void logout(String uid, String token, HttpReqListener listener) {
        UserTO userTO = new UserTO();
        // Only uid and token identify the session here; every other UserTO field is left at
        // whatever its getter returns.
        userTO.setUid(uid);
        userTO.setToken(token);
        String params = initEntity(userTO, UserConfig.FLAG_LOGOUT);
        UserReqHttpTask.newInstance().doRequest(mContext, UserConfig.FLAG_LOGOUT, params, listener);
    }


    /**
     * 找回密码。
     */
    public void findPwd(String userName, int methodType, HttpReqListener listener) {
        UserTO userTO = new UserTO();
        userTO.setUserName(userName);
        // Unlike the other account calls, the flag comes from the caller, and it becomes both the
        // body's flag field and the request what code.
        String params = initEntity(userTO, methodType);
        UserReqHttpTask.newInstance().doRequest(mContext, methodType, params, listener);
    }


    /**
     * 试玩登录
     */
    public void tryPlay(HttpReqListener listener) {
        UserTO userTO = new UserTO();
        userTO.setThirdType(LoginDialogActivity.FAST_LOGIN_CODE);
        // Guest login uses the device id as the user name, and initEntity also sends that same id
        // as imei, so both fields carry the same value.
        userTO.setUserName(Util.getDeviceId(mContext));
        // isFast true makes initEntity send isfast as "1"; every other account call leaves it as
        // "0" unless the UserTO says otherwise.
        userTO.setFast(true);
        String params = initEntity(userTO, UserConfig.FLAG_TRY_PLAY);
        UserReqHttpTask.newInstance().doRequest(mContext, UserConfig.FLAG_TRY_PLAY, params, listener);
    }


    /**
     * 绑定邮箱。
     */
    public void bindEmail(String uid, String token, String userName, String password, HttpReqListener listener) {

        UserTO userTO = new UserTO();
        // uid and token name the existing session that userName and password are attached to; all
        // four go out in initEntity's shared shape.
        userTO.setUid(uid);
        userTO.setToken(token);
        userTO.setUserName(userName);
        userTO.setPassword(password);

        String params = initEntity(userTO, UserConfig.FLAG_BIND_ACCOUNT);
        UserReqHttpTask.newInstance().doRequest(mContext, UserConfig.FLAG_BIND_ACCOUNT, params, listener);

    }


    /**
     * 第三方登录
     */
    public void thirdLoginOauth(UserTO to, HttpReqListener listener) {
        // The caller supplies the filled UserTO, third-party token and uid included; this method
        // adds only the operation flag.
        String params = initEntity(to, UserConfig.FLAG_THIRD_LOGIN_OAUTH);
        UserReqHttpTask.newInstance().doRequest(mContext, UserConfig.FLAG_THIRD_LOGIN_OAUTH, params, listener);
    }


    /**
     * 绑定第三方账号
     */
    public void thirdBindOauth(UserTO to, HttpReqListener listener) {
        // Same as thirdLoginOauth except for the flag, which tells the server to bind the
        // third-party account rather than log in with it.
        String params = initEntity(to, UserConfig.FLAG_THIRD_BIND_OAUTH);
        UserReqHttpTask.newInstance().doRequest(mContext, UserConfig.FLAG_THIRD_BIND_OAUTH, params, listener);
    }

    /**
     * 请求pay相关配置。
     */
    public void getPayConfig(HttpReqListener listener) {
        String url = "https://sdk-staging.example:8008/sdk/user/user.do";
        // Although this fetches pay settings, it posts an empty UserTO to the user endpoint
        // through HttpReqTask, so no progress dialog is shown and only the device, config, flag
        // and isfast fields have set values.
        String params = initEntity(new UserTO(), UserConfig.FLAG_GET_INIT_CONFIG);
        HttpReqTask.newInstance().doRequest(mContext, UserConfig.FLAG_GET_INIT_CONFIG, url, params, listener);
    }

    /**
     * 获取可支付列表。
     */
    public void getPayList(PaymentInfo info, HttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        // If any put throws, the remaining keys are skipped and the partly filled object is still
        // logged and sent.
        try {
            jsonObject.put("appKey", PayConfig.AKEY);
            jsonObject.put("fee", info.price);
            jsonObject.put("payId", info.goodsId);
            jsonObject.put("userId", info.accounts);
            jsonObject.put("version", PayConfig.VERSION);
            jsonObject.put("cpParam", info.cpParam);
            jsonObject.put("lang", Util.getLanguage(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("A8_Pay:getPayListReq:Params:" + jsonObject.toString());
        String url = "https://sdk-api.example/sdk/pay/getpaylist.do";
        // GET_PAYLIST_WHAT is the request code the queue hands back to the listener chain for this
        // call.
        HttpReqTask.newInstance().doRequest(mContext, PayConfig.GET_PAYLIST_WHAT, url, jsonObject.toString(), listener);
    }

    /**
     * 保存订单信息。
     */
    public void savePayInfo(PaymentInfo info, HttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", PayConfig.AKEY);
            jsonObject.put("channel", PayConfig.ACHANNEL);
            // Both the game's order id and the SDK's order id are sent together with the channel
            // from PayConfig; the catch-and-send-anyway rule from getPayList applies here too.
            jsonObject.put("gameOrder", info.gameOrderId);
            jsonObject.put("sdkOrder", info.sdkOrderId);
            jsonObject.put("fee", info.price);
            jsonObject.put("payId", info.goodsId);
            jsonObject.put("payName", info.goodsName);
            jsonObject.put("userId", info.accounts);
            jsonObject.put("roleId", info.roleId);
            jsonObject.put("roleName", info.roleName);
            jsonObject.put("payType", info.payType);
            jsonObject.put("lang", Util.getLanguage(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("A8_Pay:savePayInfoReq:Params:" + jsonObject.toString());
        String url = "https://sdk-api.example/sdk/pay/saveorder.do";
        HttpReqTask.newInstance().doRequest(mContext, PayConfig.SAVE_PAYINFO_WHAT, url, jsonObject.toString(), listener);
    }

    /**
     * 获取可支付通道的信息
     */
    public void getPaySwitch(String payType, HttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", PayConfig.AKEY);
            // Only appKey, the one payType being asked about and lang are sent.
            jsonObject.put("payType", payType);
            jsonObject.put("lang", Util.getLanguage(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("A8_Pay:getPaySwitchReq:Params:" + jsonObject.toString());
        String url = "https://sdk-staging.example:8008/sdk/pay/getgatewayprice.do";
        HttpReqTask.newInstance().doRequest(mContext, PayConfig.GET_PAYSWITCH_WHAT, url, jsonObject.toString(), listener);
    }


    /**
     * 初始化Entity
     *
     * @param userTO
     * @param prex   前缀，此变量代表各种方法的标识。如登录,注册,找回密码等。
     * @return 返回组装好的Json String
     */
    private String initEntity(UserTO userTO, int prex) {

        // All account operations share this one shape: every key is written whatever the
        // operation, and the server tells them apart only by flag.
        JSONObject jsonObject = new JSONObject();
        try {
            // If a getter returns null, JSONObject.put removes that key, so unset fields are
            // simply absent from the body.
            jsonObject.put("uid", userTO.getUid());
            jsonObject.put("token", userTO.getToken());
            jsonObject.put("uName", userTO.getUserName());
            jsonObject.put("nickName", userTO.getNickName());
            jsonObject.put("password", userTO.getPassword());
            jsonObject.put("version", PayConfig.VERSION);
            jsonObject.put("imei", Util.getDeviceId(mContext));
            jsonObject.put("authCode", userTO.getAuthCode());
            jsonObject.put("flag", prex);
            // isfast is sent as a string, "1" for fast login and "0" otherwise, not as a JSON
            // boolean.
            jsonObject.put("isfast", userTO.isFast() ? "1" : "0");
            jsonObject.put("thirdType", userTO.getThirdType());
            jsonObject.put("thirdToken", userTO.getThirdToken());
            jsonObject.put("thirdUid", userTO.getThirdUid());
            jsonObject.put("fbBusinessToken", userTO.getFbBusinessToken());
            jsonObject.put("language", Util.getLanguage(mContext));
            // Here appKey comes from the A8_APP_KEY string resource, while the pay requests take
            // it from PayConfig.AKEY.
            jsonObject.put("appKey", Util.getString(mContext, "A8_APP_KEY"));
            // 参数中含密码和令牌，只记录请求标识
            Logger.d("A8 LoginReq flag:" + prex);

        } catch (Exception e) {
            // On an exception the keys already written are kept, so the caller always gets a JSON
            // string, possibly incomplete.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
