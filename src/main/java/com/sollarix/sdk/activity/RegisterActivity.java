/*
 * Registers an account with an email-style user name and a password, then logs in with the same
 * credentials. register checks the input locally before calling A8HttpEvents.regist. On RESULT_OK
 * it calls requestLogin, which stores the returned uid and token on mUser and passes it to
 * onLoginSucceed. That method saves the user to preferences and the local database, shows a toast,
 * sends a local login broadcast and closes the screen. mUser carries the credentials from
 * registration to login.
 */
package com.sollarix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.LoginedView;
import com.sollarix.sdk.widget.RegisterLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**注册页面*/
public class RegisterActivity extends BaseActivity {
	private Context mContext;
	private RegisterLayout mLayout;
	private UserTO mUser;
	/**
	 * A single instance is reused for both the register and login requests.
	 */
	private A8HttpEvents callServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = new RegisterLayout(this);
		setContentView(mLayout);
		mContext = this;
		mUser = new UserTO();
		callServer = new A8HttpEvents(mContext);
		mLayout.setOnButtonClickListener(new RegisterLayout.onButtonsClickListener() {
			@Override
			public void onRegisterClick(View v) {
				register();
			}
			
			@Override
			public void onBackClick(View v) {
				// Same navigation as the back key in onKeyDown: reopen LoginDialogActivity with
				// code 1 and close this screen.
				Intent intent=new Intent(RegisterActivity.this, LoginDialogActivity.class);
				intent.putExtra("code", 1);
				startActivity(intent);
				finish();
			}
		});
	}
	private void register() {
		String userName = mLayout.getUserName();
		String pwd = mLayout.getPwd();
		// The credentials are stored before validation. Only a request that passes every check
		// reaches requestLogin, which reads them back from mUser.
		mUser.setUserName(userName);
		mUser.setPassword(pwd);
		if (TextUtils.isEmpty(userName)) {
			Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_please_enter_email"));
		} else if(!Util.isEmail(userName) || userName.length()<6||userName.length()>30){
			Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_please_enter_correct_email"));
		} else if (TextUtils.isEmpty(pwd)) {
			Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_please_enter_pwd"));
		}else if(pwd.length()<6||pwd.length()>20){
			Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_please_enter_correct_pwd"));
		} else {
			callServer.regist(userName, pwd, new HttpReqListener() {
				@Override
				public void onSuccess(String result) {
					try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        // Code 100 means success. Otherwise the server's desc is shown, or a local
                        // failure text if desc is empty or missing. A malformed response shows the
                        // failure text too.
                        if(code==A8HttpEvents.RESULT_OK){
                        	Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_register_success"));
                        	requestLogin();
                        }else if(!TextUtils.isEmpty(json.optString("desc"))){
                        	Util.showToast(mContext, json.getString("desc"));
                        }else{
                        	Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_register_fail"));
                        }
					} catch (JSONException e) {
						e.printStackTrace();
						onFailure();
					}
				}

				@Override
				public void onFailure() {
					Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_register_fail"));
				}
			});
		}
	}
	/**注册成功后自动登录*/
	private void requestLogin() {
		callServer.login(mUser.getUserName(),mUser.getPassword(), new HttpReqListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					if (code == A8HttpEvents.RESULT_OK) {
						// getString throws if uid or token is missing. The resulting JSONException
						// lands in onFailure and shows the login failure text.
						mUser.setUid(json.getString("uid"));
						mUser.setToken(json.getString("token"));
						// Marks the saved account as a direct login and not a third-party one.
						mUser.setThirdType(LoginDialogActivity.A8_LOGIN_CODE);
						onLoginSucceed(mUser);
					}else if(!TextUtils.isEmpty(json.optString("desc"))){
						Util.showToast(mContext, json.getString("desc"));
					}else {
						Util.showToast(mContext, Util.getString(mContext,"a8_login_tips_loginfail"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure();
				}
			}
			@Override
			public void onFailure() {
				Util.showToast(mContext, Util.getString(mContext,"a8_login_tips_loginfail"));
			}});
	}
	private void onLoginSucceed(UserTO user) {
		// Writes null under a8_lastLoginUser before the new user is saved.
		Util.sharedPreferencesSave("a8_lastLoginUser", null, mContext);
		// Stores the login time in epoch milliseconds.
		user.setLastLoginTime(System.currentTimeMillis());
		Util.saveUser(mContext, user);
		DBUtil.getInstance(mContext).saveUser(user);
		onLogined();
	}
	private void onLogined() {
		String nickname = mUser.getUserName();
		if(TextUtils.isEmpty(nickname)){
			nickname = mUser.getUserName();
		}
		Toast toast = new Toast(mContext);
		LoginedView view = new LoginedView(mContext, nickname + Util.getString(mContext,"a8_login_tips_loginsuccess"));
		int Yoffset = Util.getInt(mContext, 24);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, Yoffset);
		toast.show();
		// Sent through LocalBroadcastManager, so only receivers in this app see the uid, uName and
		// token.
		Intent intent = new Intent("com.sollarix.account.login");
		intent.putExtra("uid", mUser.getUid());
		intent.putExtra("uName", mUser.getUserName());
		intent.putExtra("token", mUser.getToken());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(this, LoginDialogActivity.class);
			intent.putExtra("code", 1);
			startActivity(intent);
			finish();
			// Returning true consumes the key, so the default back handling doesn't also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
