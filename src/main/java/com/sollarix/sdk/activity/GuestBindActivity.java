/*
 * Lets a guest user bind their account to an email and password, a Facebook login or a Google
 * sign-in. All three paths write into the single `mUser` taken from the starting intent and then
 * post it to the server. The email path uses its own bind call, while Facebook and Google share
 * `thirdBindRequest`. A successful reply replaces the guest uid and token, and `onBindSucceed`
 * stores the user and broadcasts the login. Facebook results come through a callback registered in
 * `initFBSDK` and removed in `onDestroy`. `onActivityResult` feeds that callback and also handles
 * the Google sign-in result.
 */
package com.sollarix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.GuestBindLayout;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.yanzhenjie.nohttp.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客用户 绑定
 */
public class GuestBindActivity extends BaseActivity {
    /**
     * GoogleSignin 请求code
     */
    private static final int RC_GET_TOKEN = 10002;

    /**
     * Hides the inherited field of the same name, so both are set to this activity.
     */
    private Context mContext;
    private GuestBindLayout mBindLayout;
    private UserTO mUser;
    private A8HttpEvents callServer;

    /**
     * These codes are stored as the user's `thirdType` and sent in the login broadcast: 1 for
     * email, 2 for Facebook, 3 for Google.
     */
    public static final int A8_LOGIN_CODE = 1;
    public static final int FB_LOGIN_CODE = A8_LOGIN_CODE + 1;
    public static final int GP_LOGIN_CODE = FB_LOGIN_CODE + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        callServer = new A8HttpEvents(mContext);
        // Every bind path reads the guest's uid and token from this user and calls its setters, so
        // the intent is expected to carry it under "user".
        mUser = getIntent().getParcelableExtra("user");
        initLoginLayout();
        setContentView(mBindLayout);
    }

    private void initLoginLayout() {
        mBindLayout = new GuestBindLayout(GuestBindActivity.this);
        // The Facebook callback is registered only when an app id is configured. Without it, a
        // fresh Facebook login started by `bindFacebook` has no callback to report to.
        if (!"".equals(UserConfig.FACEBOOK_APP_ID)) {
            initFBSDK();
        }
        mBindLayout.setOnButtonsClickListener(new GuestBindLayout.onButtonsClickListener() {

            @Override
            public void onLinkClick(View _linkView) {
                GuestBindActivity.this.finish();
            }

            @Override
            public void onBindClick(View _bindView) {
                bindEmail();
            }

            @Override
            public void onBindFBClick(View _fbBindView) {
                bindFacebook();
            }

            @Override
            public void onBindGPClick(View _gpBindView) {
                // Uses the SDK's shared Google API client. The result comes back to
                // `onActivityResult` under `RC_GET_TOKEN`.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(A8SDK.getInstance().getmGoogleApiClient());
                startActivityForResult(signInIntent, RC_GET_TOKEN);
            }
        });
    }

    private void bindEmail() {
        final String user = mBindLayout.getUser();
        final String pwd = mBindLayout.getPassword();
        // The typed values are written to `mUser` before any checks, so they stay on it even when
        // a check below stops the bind.
        mUser.setUserName(user);
        mUser.setPassword(pwd);

        if (TextUtils.isEmpty(user)) {
            Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_please_enter_email"));
            return;
        }
        // The email is accepted only if it is 6 to 30 characters long inclusive, the same rule as
        // the password-recovery screen.
        if (!Util.isEmail(user) || user.length() < 6 || user.length() > 30) {
            // 邮箱非法
            Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_email"));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            // 输入密码
            Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_pwd"));
            return;
        }

        // The password must be 6 to 20 characters, so "abc12" (5 characters) is rejected.
        if (pwd.length() < 6 || pwd.length() > 20) {
            // 密码非法
            Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_pwd"));
            return;
        }

        // The guest's current uid and token identify the account being bound to the new email and
        // password.
        callServer.bindEmail(mUser.getUid(), mUser.getToken(), user, pwd, new HttpReqListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    final JSONObject jresponse = new JSONObject(response);
                    if (jresponse.getInt("code") == A8HttpEvents.RESULT_OK) {
                        // The server's uid and token replace the guest ones, and the type becomes
                        // email (1) before the user is saved.
                        mUser.setUid(jresponse.getString("uid"));
                        mUser.setToken(jresponse.getString("token"));
                        mUser.setUserName(user);
                        mUser.setPassword(pwd);
                        mUser.setThirdType(A8_LOGIN_CODE);
                        onBindSucceed();
                    } else {
                        // An empty or missing "desc" shows the local failure text.
                        if (!TextUtils.isEmpty(jresponse.optString("desc"))) {
                            Util.showToast(mContext, jresponse.getString("desc"));
                        } else {
                            Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));
            }
        });
    }

    private void bindFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no usable token, a Facebook login is started instead. Its result reaches the
        // callback set up in `initFBSDK`, which then continues with the same profile request and
        // bind call.
        if (accessToken == null || accessToken.isExpired()) {
            // reLogin
            try {
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            } catch (Exception ex) {
                Logger.d("A8_FBBind:" + ex.getMessage());
                ex.printStackTrace();
            }
        } else {
            // login ok
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

                @Override
                public void onCompleted(JSONObject _data, GraphResponse _response) {
                    // A failed profile request gives null data, and the bind is then silently
                    // skipped.
                    if (_data != null) {
                        mUser.setUserName(_data.optString("name"));
                        mUser.setThirdType(FB_LOGIN_CODE);
                        mUser.setThirdUid(_data.optString("id"));
                        // The Facebook access token and the business token from the profile are
                        // both sent to the server in `thirdBindRequest`.
                        mUser.setThirdToken(accessToken.getToken());
                        mUser.setFbBusinessToken(_data.optString("token_for_business"));
                        thirdBindRequest();
                    }
                }
            });
            Bundle param = new Bundle();
            // Only id, name and token_for_business are read from the reply.
            param.putString("fields", "id,name,birthday,email,picture,locale,first_name,last_name,token_for_business");
            request.setParameters(param);
            request.executeAsync();
        }
    }

    private void thirdBindRequest() {
        // third bind oauth
        callServer.thirdBindOauth(mUser, new HttpReqListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jresponse = new JSONObject(response);
                    if (jresponse.getInt("code") == A8HttpEvents.RESULT_OK) {
                        mUser.setUid(jresponse.getString("uid"));
                        mUser.setToken(jresponse.getString("token"));
                        onBindSucceed();
                    } else {
                        // An empty or missing `desc` falls back to the local bind-failure text.
                        if (!TextUtils.isEmpty(jresponse.optString("desc"))) {
                            Util.showToast(mContext, jresponse.getString("desc"));
                        } else {
                            Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));
            }
        });
    }

    private void initFBSDK() {
        // Forces Facebook login to go through the web flow.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        // Registered on the SDK's shared callback manager, which is why `onDestroy` unregisters
        // it.
        LoginManager.getInstance().registerCallback(A8SDK.getInstance().getmCallbackManager(),
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        final AccessToken token = loginResult.getAccessToken();
                        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject _data, GraphResponse _response) {
                                if (_data != null) {
                                    mUser.setUserName(_data.optString("name"));
                                    mUser.setThirdType(FB_LOGIN_CODE);
                                    mUser.setThirdUid(_data.optString("id"));
                                    mUser.setThirdToken(token.getToken());
                                    mUser.setFbBusinessToken(_data.optString("token_for_business"));
                                    // third bind oauth
                                    thirdBindRequest();
                                }
                            }
                        });
                        Bundle param = new Bundle();
                        param.putString("fields",
                                "id,name,birthday,email,picture,locale,first_name,last_name,token_for_business");
                        request.setParameters(param);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Logger.d("A8_FBBind:onCancel!");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.d("A8_FBBind:" + exception.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so a Facebook login result reaches the callback
        // registered in `initFBSDK`. The Google result is then handled separately.
        A8SDK.getInstance().getmCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GET_TOKEN) {
            // Result returned from launching the Google sign-in intent
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Logger.d("A8_GPBind:handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // The Google ID token is sent as the third-party token. A failed sign-in, including a
            // cancel, is only logged.
            mUser.setUserName(acct.getDisplayName());
            mUser.setThirdType(GP_LOGIN_CODE);
            mUser.setThirdUid(acct.getId());
            mUser.setThirdToken(acct.getIdToken());

            // third bind oauth
            thirdBindRequest();
        } else {
            Logger.d("A8_GPBind:onCancel!");
        }
    }

    /**
     * The saved last-login user is cleared first. The bound user is then saved to preferences and
     * the database, and "com.sollarix.account.login" is broadcast with thirdType before the
     * screen closes.
     */
    private void onBindSucceed() {
        mUser.setFast(false);
        // The time is stored in epoch milliseconds.
        mUser.setLastLoginTime(System.currentTimeMillis());
        Util.sharedPreferencesSave("a8_lastLoginUser", null, mContext);
        Util.saveUser(mContext, mUser);
        DBUtil.getInstance(mContext).saveUser(mUser);
        Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_success"));
        // broadcast the updated user info
        Intent broadCast = new Intent("com.sollarix.account.login");
        broadCast.putExtra("thirdType", mUser.getThirdType());
        // A local broadcast reaches only receivers registered inside this app process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCast);
        GuestBindActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when the shared callback manager exists, since it is the same object
        // used in `initFBSDK`.
        if (A8SDK.getInstance().getmCallbackManager() != null) {
            LoginManager.getInstance().unregisterCallback(A8SDK.getInstance().getmCallbackManager());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without binding or broadcasting anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GuestBindActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
