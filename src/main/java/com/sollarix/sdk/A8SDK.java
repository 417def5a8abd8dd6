/*
 * Acts as the single entry point a game calls to set up networking, third-party sign-in, analytics
 * and payment, and then to log in, log out, pay, bind a guest account and share. A8Init must run
 * first, because it stores the callback and the application context in statics that every other
 * method reads. It also registers a local broadcast receiver for UserConfig.ACTION. The static
 * ACTION records the last requested operation: the receiver uses it to decide whether an account
 * broadcast means a login or a bind, and onActivityResult forwards results only while it is 5.
 * onDestroy releases the receiver, the sign-in client and the pay center, and clears the
 * singleton.
 */
package com.sollarix.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.a8.csdk.CSDK;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.GuestPromptDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.Map;

public class A8SDK {
    /**
     * Read from the "A8_DEBUG" integer resource during A8Init and used to set the HTTP logger's
     * debug mode.
     */
    public static int DEBUG = 0;
    /**
     * Operation codes as set in this class: -1 before init, 0 init, 1 login, 2 logout, 3 pay, 4
     * guest bind, 5 share.
     */
    public static int ACTION = -1;

    private static SDKCallback mCallback;
    /**
     * Holds the application context rather than the caller's activity, so it outlives that
     * activity; it stays null until A8Init runs.
     */
    private static Context mContext;
    private static A8SDK mInstance;
    private AccountBroadcastReceiver receiver;
    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Lazy and unsynchronized; onDestroy sets it back to null so the next call builds a fresh
     * instance, while the static callback and context carry over.
     */
    public static A8SDK getInstance() {
        if (mInstance == null) {
            mInstance = new A8SDK();
        }
        return mInstance;
    }

    public void A8Init(Context context, SDKCallback callback) {
        ACTION = 0;
        mCallback = callback;
        mContext = context.getApplicationContext();

        DEBUG = Util.getInteger(mContext, "A8_DEBUG");
        // Without a network it toasts and returns early, leaving HTTP, sign-in, the receiver and
        // the pay center uninitialized, even though ACTION and the callback are already set.
        if (!Util.hasConnectedNetwork(mContext)) {
            Util.showToast(mContext, Util.getString(mContext, "a8_net_error"));
            return;
        }

        NoHttp.initialize(InitializationConfig.newBuilder(mContext)
                .connectionTimeout(10 * 1000)
                .readTimeout(10 * 1000)
                .build());

        Logger.setDebug(DEBUG != 1);
        Logger.setTag("FFSDK2");

        UserConfig.FACEBOOK_APP_ID = Util.getString(mContext, "FACEBOOK_APP_ID");
        UserConfig.GOOGLEPLAY_APP_ID = Util.getString(mContext, "GOOGLEPLAY_APP_ID");

        Logger.d("packageName:" + mContext.getPackageName() + "\nKeyHash:" + Util.getHashKey(mContext) +
                "\nSignature:" + Util.getSignature(mContext) +
                "\nFACEBOOK_APP_ID" + " = " + UserConfig.FACEBOOK_APP_ID +
                "\nGOOGLEPLAY_APP_ID" + " = " + UserConfig.GOOGLEPLAY_APP_ID);

        // Removing the previous receiver first keeps repeated A8Init calls from registering
        // duplicates that would deliver each broadcast twice; on the first call receiver is still
        // null.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        receiver = new AccountBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(UserConfig.ACTION));

        // An empty app id skips that provider, so mCallbackManager or mGoogleApiClient stays null.
        if (!"".equals(UserConfig.FACEBOOK_APP_ID)) {
            initFB();
        }
        if (!"".equals(UserConfig.GOOGLEPLAY_APP_ID)){
            initGPLogin();
        }

        // Analytics and the pay center start last, after the callback is stored, because the pay
        // center is handed that same callback.
        CSDK.getInstance().onInit(mContext);
        A8PayCenter.newInstance().init(mContext, mCallback);
    }

    public SDKCallback getmCallback() {
        return mCallback;
    }

    private void initFB() {
        FacebookSdk.sdkInitialize(mContext);
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Builds a sign-in client that asks for an ID token for the server id read from resources,
     * plus the email, and connects at once; the connection callbacks only log.
     */
    private void initGPLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Util.getString(mContext, "GOOGLEPLAY_SERVER_ID"))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mContext, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int i) {
                Logger.d("GoogleApiClient onConnectionSuspended");
            }

            @Override
            public void onConnected(Bundle bundle) {
                Logger.d("GoogleApiClient onConnected");
            }
        }, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Logger.d("GoogleApiClient onConnectionFailed");
            }
        })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
    }

    public CallbackManager getmCallbackManager() {
        return mCallbackManager;
    }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * The login UI runs in LoginDialogActivity, and its result comes back as the UserConfig.ACTION
     * broadcast, which the receiver handles under ACTION 1.
     */
    public void A8Login(Activity act) {
        ACTION = 1;
        Intent intent = new Intent(act, LoginDialogActivity.class);
        act.startActivity(intent);
    }

    /**
     * Clears the provider session chosen by the stored thirdType, then logs out on the server; the
     * local user is cleared and onLogoutSuccess called only on success, while a failure is silent
     * and leaves the user stored.
     */
    public void A8Logout(Activity act) {
        ACTION = 2;
        UserTO user = Util.getUserTO(mContext);
        if (user == null || "".equals(user.getUid())) {
            Util.showToast(mContext, Util.getString(mContext, "a8_not_signed"));
            return;
        }
        switch (user.getThirdType()) {
            case LoginDialogActivity.FB_LOGIN_CODE:
                // For provider logins that use the web view, all cookies are wiped before logging
                // out, so the next login does not reuse the browser session.
                CookieSyncManager.createInstance(mContext);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
                LoginManager.getInstance().logOut();
                break;
            case LoginDialogActivity.GP_LOGIN_CODE:
                if (mGoogleApiClient != null) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                        }
                    });
                }
            default:
                break;
        }

        new A8HttpEvents(act).logout(user.getUid(), user.getToken(), new HttpReqListener() {
            @Override
            public void onSuccess(String json) {
                Util.showToast(mContext, Util.getString(mContext, "a8_logout_succ"));
                Util.cleanUserTO(mContext);
                mCallback.onLogoutSuccess();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void A8Pay(final Activity act, final PaymentInfo payment) {

        // Both precondition failures below show a toast and also report PAY_FAIL through the
        // callback, with "no signed" or "no init" as the message.
        ACTION = 3;
        final UserTO user = Util.getUserTO(mContext);

        if (user == null || "".equals(user.getUid())) {
            Util.showToast(mContext, Util.getString(mContext, "a8_not_signed"));
            mCallback.onPayResult(SDKCallback.PAY_FAIL, "no signed");
            return;
        }
        // INISDK starts false in PayConfig; until it becomes true, every pay call fails with "no
        // init".
        if (!PayConfig.INISDK) {
            Util.showToast(mContext, Util.getString(mContext, "a8_net_error"));
            mCallback.onPayResult(SDKCallback.PAY_FAIL, "no init");
            return;
        }

        // Analytics is told about the payment before any guest prompt, so attempts the guest later
        // abandons in order to bind are counted too.
        CSDK.getInstance().onPay(act, payment);
        //if it's guest login, it's will warn user to bind account
        if (!user.isFast() || user.getThirdType() != LoginDialogActivity.FAST_LOGIN_CODE) {
            A8PayCenter.newInstance().startPay(act, payment);
            return;
        }

        // The prompt cannot be dismissed by cancel or an outside touch, so it forces a choice:
        // bind now, which reports the payment as failed, or pay as a guest anyway.
        GuestPromptDialog.Builder builder = new GuestPromptDialog.Builder(act);
        builder.setTitle(mContext.getString(Util.getStringId(mContext, "a8_guest_prompt")));
        builder.setMsg(mContext.getString(Util.getStringId(mContext, "a8_fast_pay_warn")));
        builder.setPositiveButton(mContext.getString(Util.getStringId(mContext, "a8_fast_login_comfirm")),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mCallback.onPayResult(SDKCallback.PAY_FAIL, "Binding...");
                        // Setting ACTION to 4 makes the receiver route the later bind broadcast to
                        // onBindSuccess.
                        ACTION = 4;
                        Intent intent = new Intent(act, GuestBindActivity.class);
                        intent.putExtra("user", user);
                        act.startActivity(intent);
                    }
                });
        builder.setNegativeButton(mContext.getString(Util.getStringId(mContext, "a8_fast_pay_cancle")),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        A8PayCenter.newInstance().startPay(act, payment);
                    }
                });

        GuestPromptDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens binding only for a fast guest whose username is not an email; any other user just gets
     * the "already bound" toast, and ACTION is left unchanged.
     */
    public void A8BindUser(final Activity act) {
        final UserTO user = Util.getUserTO(mContext);
        if (user == null || "".equals(user.getUid())) {
            Util.showToast(mContext, Util.getString(mContext, "a8_not_signed"));
            return;
        }
        if (user.isFast() && user.getThirdType() == LoginDialogActivity.FAST_LOGIN_CODE && !Util.isEmail(user.getUserName())) {
            ACTION = 4;
            Util.showToastLong(mContext, Util.getString(mContext, "a8_bind_email_tips"));
            Intent intent = new Intent(act, GuestBindActivity.class);
            intent.putExtra("user", user);
            act.startActivity(intent);
        } else {
            Util.showToast(mContext, Util.getString(mContext, "a8_guest_isbound"));
        }
    }

    /**
     * shareType 1 shares the url as a link with the quote, and 2 downloads the image at url and
     * shares it as a photo; any other value shows nothing. Outcomes are only logged and never
     * reach SDKCallback.
     */
    public void FBShare(Activity act, int shareType, String url, String quote) {
        // ACTION 5 is what lets onActivityResult forward the share dialog's result to
        // mCallbackManager.
        ACTION = 5;
        final ShareDialog shareDialog = new ShareDialog(act);

        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("FB Share Success!");
            }

            @Override
            public void onCancel() {
                Logger.d("FB Share Cancel!");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d("FB Share Error:" + e.getLocalizedMessage());
            }
        });

        // Only link sharing is checked for support, and this check also applies to photo shares.
        if (!ShareDialog.canShow(ShareLinkContent.class))
            return;

        switch (shareType) {
            case 1:
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .setQuote(quote)
                        .build();
                shareDialog.show(content);
                break;
            case 2:
                // The Handler is tied to the calling thread's looper, so the photo dialog is shown
                // on that thread once the download posts the bitmap in msg.obj.
                Util.getBitmapFromUrl(url, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap((Bitmap) msg.obj)
                                .build();
                        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        shareDialog.show(photoContent);
                    }
                });
                break;
        }
    }

    @Deprecated
    public void FBInvite(Activity act, String url, String imageUrl) {
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(url)
                    .setPreviewImageUrl(imageUrl)
                    .build();
            AppInviteDialog.show(act, content);
        }
    }

    public void A8GameDataSubmit(Activity act, String key, Map<String, String> data){
        CSDK.getInstance().submitUserAction(act, key, data);
    }

    /**
     * The host activity must forward its results here; they are passed on only while ACTION is 5,
     * so a later SDK call drops a pending share result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ACTION == 5) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the database, analytics, the receiver, the sign-in client and the pay center; the
     * static callback, context and ACTION are not reset.
     */
    public void onDestroy() {
        DBUtil.destroy();
        CSDK.getInstance().onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        A8PayCenter.newInstance().onDestroy();
        this.mCallbackManager = null;
        mInstance = null;
    }

    /**
     * Turns account broadcasts from the login and bind activities into SDKCallback calls, choosing
     * the meaning from the current ACTION.
     */
    private class AccountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String uid;
            String token;
            String uName;

            // Broadcasts that arrive under any other ACTION, such as 3 during a payment, are
            // ignored.
            switch (ACTION) {
                case 1:
                    uid = intent.getStringExtra(UserConfig.UID);
                    // Under login, a broadcast with no uid is taken as a bind result and reports
                    // its thirdType, or -1 if it has none.
                    if (uid == null) {
                        mCallback.onBindSuccess(intent.getIntExtra(UserConfig.THIRDTYPE, -1));
                    } else {
                        uName = intent.getStringExtra(UserConfig.UNAME);
                        token = intent.getStringExtra(UserConfig.TOKEN);
                        mCallback.onLoginSuccess(uid, token, uName);
                    }
                    break;
                case 4:
                    mCallback.onBindSuccess(intent.getIntExtra(UserConfig.THIRDTYPE, -1));
                    break;
            }
        }
    }
}
