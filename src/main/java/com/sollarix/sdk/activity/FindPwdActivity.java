/*
 * Runs the password-recovery screen. A valid email is sent to the server's find-password call with
 * the email-verify flag. When the server returns the OK code, the locally stored password for that
 * account is blanked and the user goes back to `LoginDialogActivity`. Otherwise the server's
 * `desc` text or a local failure message is shown. The back button and the hardware back key take
 * the same route to `LoginDialogActivity` with extra `code` 1, then finish this screen.
 */
package com.sollarix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.FindPwdLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseActivity {

    private FindPwdLayout mLayout;
    private A8HttpEvents callServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FindPwdLayout(FindPwdActivity.this);
        setContentView(mLayout);
        // Server client built once per screen and reused for each Next click.
        callServer = new A8HttpEvents(mContext);

        mLayout.setOnButtonClickListener(new FindPwdLayout.onButtonsClickListener() {

            @Override
            public void onNextClick(View v) {
                final String uName = mLayout.getUNameEdit().getText();
                // An empty field stops here with the email hint, before any format check.
                if (TextUtils.isEmpty(uName)) {
                    Util.showToast(mContext, Util.getString(mContext, "a8_login_email_hint"));
                    return;
                }
                if (!Util.isEmail(uName) || uName.length() < 6 || uName.length() > 30) {
                    // 邮箱非法
                    Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_email"));
                    return;
                }

                // The request is asynchronous, so the screen stays open and Next can be pressed
                // again until a reply arrives.
                callServer.findPwd(uName, UserConfig.FLAG_VERIFY_EMAIL, new HttpReqListener() {

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject jresponse = new JSONObject(response);
                            // `getInt` throws if `code` is missing or not numeric. That lands in
                            // the catch below and is reported like a network failure.
                            if (jresponse.getInt("code") == A8HttpEvents.RESULT_OK) {
                                // Clears the saved password for this account in the local database
                                // so the old one is not offered again after recovery.
                                DBUtil.getInstance(mContext).updateUserPassword(uName, "");
                                Util.showToastLong(mContext, Util.getString(mContext, "a8_findpwd_tips_auth_success"));
                                Intent intent = new Intent(FindPwdActivity.this, LoginDialogActivity.class);
                                // The login screen is opened with `code` 1, the same value used by
                                // both back paths below.
                                intent.putExtra("code", 1);
                                startActivity(intent);
                                FindPwdActivity.this.finish();

                            } else {
                                // An empty or missing "desc" shows the local failure text.
                                if (!TextUtils.isEmpty(jresponse.optString("desc"))) {
                                    Util.showToast(mContext, jresponse.getString("desc"));
                                } else {
                                    Util.showToast(mContext, Util.getString(mContext, "a8_findpwd_tips_send_fail"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed shows the same send-failure toast as a
                            // failed request.
                            onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Util.showToast(mContext, Util.getString(mContext, "a8_findpwd_tips_send_fail"));
                    }
                });
            }

            @Override
            public void onBackClick(View v) {
                Intent intent = new Intent(FindPwdActivity.this, LoginDialogActivity.class);
                intent.putExtra("code", 1);
                startActivity(intent);
                FindPwdActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it returns to the login screen instead of simply closing this
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(FindPwdActivity.this, LoginDialogActivity.class);
            intent.putExtra("code", 1);
            startActivity(intent);
            FindPwdActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
