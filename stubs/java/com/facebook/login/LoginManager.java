// Stand-in for the social SDK's login manager. Login starts the login screen for result (request
// code 64206, action "com.facebook.LOGIN"); nothing on this device answers it unless a test
// delivers the result (test hook: resultIntent).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Process-wide login entry point.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "com.facebook.LOGIN.token";
    private static LoginManager instance;

    private LoginBehavior loginBehavior;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * A RESULT_OK answer carrying a token signs the user in and calls onSuccess; any other
     * answer to the login screen calls onCancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            AccessToken token = data == null ? null : data.getSerializableExtra(EXTRA_TOKEN, AccessToken.class);
            if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                // The real manager reports failures through onError. This one never does, so any
                // failure looks like a cancel.
                callback.onCancel();
            }
            return true;
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "starting the login screen (" + loginBehavior + ") for " + permissions);
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        // No activity here handles this action; the real manager opens its own login activity or a
        // browser tab instead.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Test hook: the result a signed-in login screen would return with RESULT_OK. */
    public static Intent resultIntent(AccessToken token) {
        return new Intent().putExtra(EXTRA_TOKEN, token);
    }
}
