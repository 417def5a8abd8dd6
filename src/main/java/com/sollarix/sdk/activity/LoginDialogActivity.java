/*
 * Shows the SDK's login dialog and signs the user in by one of four routes (guest, email and
 * password, Facebook, Google), each ending in a server call whose reply fills the shared mUser.
 * onCreate chooses between a manual login layout and an auto-login layout that replays the last
 * stored user's route after a 3-second timer. Every successful reply goes through onLoginSucceed,
 * which persists the user and then onLogined, which broadcasts the uid, name and token locally.
 * Server errors or failed requests return the screen to the manual layout through
 * setLoginChooseLayout. Facebook and Google results arrive through onActivityResult.
 */
package com.sollarix.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.sollarix.sdk.http.UserReqHttpTask;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.AutoLoginLayout;
import com.sollarix.sdk.widget.GuestPromptDialog;
import com.sollarix.sdk.widget.LoginLayout;
import com.sollarix.sdk.widget.LoginedView;
import com.sollarix.sdk.widget.SdkEditText;
import com.sollarix.sdk.widget.onButtonClickListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.yanzhenjie.nohttp.Logger;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogActivity extends BaseActivity {
	/**
	 * These values are stored as a user's third type and switched on in the auto-login handler, so
	 * changing them breaks replay of users already saved in the database.
	 */
	public static final int FAST_LOGIN_CODE = 0;//游客登录
	public static final int A8_LOGIN_CODE = 1;//A8登录
	public static final int FB_LOGIN_CODE = 2;//FB登录
	public static final int GP_LOGIN_CODE = 3;//GP登录
	
	private Context mContext;
	private RelativeLayout mCurrentLayout;
	private LoginLayout mLoginLayout;
	private A8HttpEvents callServer;
	/**
	 * Single user object shared by every login route; each route sets its own fields on it before
	 * the server reply adds uid and token.
	 */
	private UserTO mUser;
	/**
	 * True while the auto-login layout is showing; setLoginChooseLayout only swaps layouts when it
	 * is set.
	 */
	private boolean isAutoLogin=false;
	private AutoLoginLayout mAutoLoginLayout;
	/**
	 * Timer and task drive the delayed auto-login; both are cancelled on account switch, back key
	 * and destroy so a queued replay cannot fire afterwards.
	 */
	private Timer timer;
	private TimerTask task;
	private UserTO mLastUser;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		mUser=new UserTO();
		callServer=new A8HttpEvents(mContext);
		// The Facebook callback is registered only when an app id is configured, so with an empty
		// id a Facebook result has no listener.
		if(!"".equals(UserConfig.FACEBOOK_APP_ID)){
			initFBSDK();
		}
		// A nonzero "code" extra or an empty user table forces the manual layout; otherwise the
		// first of up to 10 stored users becomes the auto-login candidate.
		int code=getIntent().getIntExtra("code", 0);
		UserTO[] users = DBUtil.getInstance(mContext).getAllUser(10);
		if(code!=0||users==null||users.length<=0){
			initLoginLayout();
		}else{
			mLastUser = users[0];
			initAutoLoginLayout();
		}
		// mCurrentLayout is set by whichever init method ran, so it is never null here.
		setContentView(mCurrentLayout);
	}
	
	private void initLoginLayout(){
		isAutoLogin=false;
		mLoginLayout=new LoginLayout(this);
		mCurrentLayout=mLoginLayout;
		mLoginLayout.setOnButtonsClickListener(new LoginLayout.onButtonsClickListener() {
			@Override
			public void onLinkClick(View view) {
				Intent intent =new Intent(LoginDialogActivity.this,RegisterActivity.class);
				intent.putExtra("code", 0);
				startActivity(intent);
				finish();
			}
			@Override
			public void onEnterClick(View view) {
				String account = mLoginLayout.getUser();
				String pwd = mLoginLayout.getPassword();
				if(TextUtils.isEmpty(account)){
					Util.showToast(mContext, Util.getString(mContext,"a8_login_tips_please_enter_email"));
					return;
				}
				if(!Util.isEmail(account)||account.length()<6||account.length()>30){
					Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_please_enter_correct_email"));
					return;
				}
				if(TextUtils.isEmpty(pwd)){
					Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_please_enter_pwd"));
					return;
				}
				if(pwd.length()<6||pwd.length()>20){
					Util.showToast(mContext, Util.getString(mContext,"a8_register_tips_please_enter_correct_pwd"));
					return;
				}
				loginReq(account,pwd);
			}
			@Override
			public void onTryPlayClick(View view) {
				tryPlay();
			}
			@Override
			public void onFBLoginClick(View view) {
				FBLogin();
			}
			@Override
			public void onGPLoginClick(View view) {
				GPLogin();
			}
		});
		// The password field's right icon opens password recovery and closes this dialog.
		mLoginLayout.mPwdEdit.setRightIconOnClickListener(new SdkEditText.onRightIconClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(LoginDialogActivity.this, FindPwdActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	private void setLoginChooseLayout(){
		if(isAutoLogin){
			// The manual layout is built lazily on the first fallback from auto-login and reused
			// afterwards.
			if(mLoginLayout==null){
				initLoginLayout();
			}else{
				mCurrentLayout=mLoginLayout;
			}
			setContentView(mCurrentLayout);
		}
	}
	private void initAutoLoginLayout(){
		isAutoLogin=true;
		mAutoLoginLayout=new AutoLoginLayout(mContext);
		mCurrentLayout=mAutoLoginLayout;
	    // The Handler is created in onCreate on the main thread, so the replay below runs there
	    // even though the Timer fires on its own background thread.
	    Handler autoLoginHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                // Replays the stored user's route; an unknown third type falls back to the manual
                // layout instead of logging in.
                switch (mLastUser.getThirdType()) {
                case FAST_LOGIN_CODE:
					tryPlay();
					break;
				case A8_LOGIN_CODE:
					loginReq(mLastUser.getUserName(),mLastUser.getPassword());
					break;
				case FB_LOGIN_CODE:
					FBLogin();
					break;
				case GP_LOGIN_CODE:
					GPLogin();
					break;
				default:
					if(mLoginLayout==null){
						initLoginLayout();
					}else{
						mCurrentLayout=mLoginLayout;
					}
					setContentView(mCurrentLayout);
					break;
				}
                return false;
            };
        });
		timer = new Timer();
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                autoLoginHandler.sendMessage(message);
            }
        };
        // Single run after 3000 ms, leaving the user time to press switch account before the
        // replay starts.
        timer.schedule(task, 3000);
		mAutoLoginLayout.setOnSwitchAccountButtonClickListener(new onButtonClickListener() {
			@Override
			public void onButtonClick(View current) {
				// Cancels any request already in flight as well as the pending timer, so a late
				// reply cannot finish the dialog after the user chose to switch.
				UserReqHttpTask.newInstance().doCancel();
				if(timer!=null){timer.cancel();}
				if(task!=null){task.cancel();}
				setLoginChooseLayout();
			}
		});
		// Guest users get an extra button to bind their guest account, handing the stored user to
		// GuestBindActivity.
		if(mLastUser.isFast()){
			mAutoLoginLayout.setBindBtnVisibility();
			mAutoLoginLayout.setOnBindAccountButtonClickListener(new onButtonClickListener() {
				@Override
				public void onButtonClick(View current) {
					Intent intent = new Intent(LoginDialogActivity.this, GuestBindActivity.class);
					intent.putExtra("user", mLastUser);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Email login; on RESULT_OK it stores the credentials and A8 type on mUser before
	 * onLoginSucceed. Any other code shows the server "desc" if present, else a generic failure
	 * toast, then falls back to the manual layout.
	 */
	private void loginReq(final String account,final String pwd){
		callServer.login(account, pwd, new HttpReqListener(){
			@Override
			public void onSuccess(String result) {
				try{
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					if(code==A8HttpEvents.RESULT_OK){
						mUser.setUid(obj.getString("uid"));
						mUser.setToken(obj.getString("token"));
						mUser.setUserName(account);
						mUser.setPassword(pwd);
						mUser.setThirdType(A8_LOGIN_CODE);
						onLoginSucceed(mUser);
						finish();
					}else{
						if(!TextUtils.isEmpty(obj.optString("desc"))){
							Util.showToast(mContext,obj.getString("desc"));
						}else{
							Util.showToast(mContext,Util.getString(mContext, "a8_login_tips_loginfail"));
						}
						setLoginChooseLayout();
					}
				}catch(JSONException e){
					e.printStackTrace();
					// Malformed or incomplete JSON is handled the same way as a transport failure.
					onFailure();
				}
			}

			@Override
			public void onFailure() {
				Util.showToast(mContext,Util.getString(mContext, "a8_login_tips_loginfail"));
				setLoginChooseLayout();
			}
		});
	}
	
	/**
	 * An unexpired cached token skips the login UI and goes straight to the Graph "me" request;
	 * otherwise the login flow starts and its result reaches the callback registered in initFBSDK.
	 */
	private void FBLogin(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken!=null&&!accessToken.isExpired()){
			GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback(){
				@Override
				public void onCompleted(JSONObject object,GraphResponse response) {
					// A null Graph object ends the flow silently, with no toast and no layout
					// change.
					if(null != object){
						mUser.setUserName(object.optString("name"));
						mUser.setThirdType(FB_LOGIN_CODE);
						mUser.setThirdUid(object.optString("id"));
						mUser.setThirdToken(accessToken.getToken());
						// The business token is sent along with the app-scoped id and access token
						// to the server in thirdLoginRequest.
						mUser.setFbBusinessToken(object.optString("token_for_business"));
						thirdLoginRequest(mUser);
					}
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,birthday,email,picture,locale,first_name,last_name,token_for_business");
			request.setParameters(parameters);
			request.executeAsync();
		}else{
			try{
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile","email"));
			}catch(Exception exp){
				Logger.d("A8_FBLogin:"+exp.getMessage());
				exp.printStackTrace();
			}
		}
    }
	/**
	 * Request code matched in onActivityResult to recognise the Google sign-in result.
	 */
	private static final int RC_GET_TOKEN = 10002;
	private void GPLogin(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(A8SDK.getInstance().getmGoogleApiClient());
        startActivityForResult(signInIntent, RC_GET_TOKEN);
    }
	
	/**
	 * Shared by Facebook and Google; the caller must already have set the name, third type, third
	 * uid and token on mUser, and only uid and token are added from the reply.
	 */
	private void thirdLoginRequest(UserTO user){
		callServer.thirdLoginOauth(user, new HttpReqListener() {
			@Override
			public void onSuccess(String result) {
				try{
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					if(code==A8HttpEvents.RESULT_OK){
						mUser.setUid(obj.getString("uid"));
						mUser.setToken(obj.getString("token"));
						onLoginSucceed(mUser);
						finish();
					}else{
						if(!TextUtils.isEmpty(obj.optString("desc"))){
							Util.showToast(mContext,obj.getString("desc"));
						}else{
							Util.showToast(mContext,Util.getString(mContext, "a8_login_tips_loginfail"));
						}
						setLoginChooseLayout();
					}
				}catch(JSONException e){
					e.printStackTrace();
					onFailure();
				}
			}
			@Override
			public void onFailure() {
				Util.showToast(mContext,Util.getString(mContext, "a8_login_tips_loginfail"));
				setLoginChooseLayout();
			}
		});
	}
	
	/**
	 * Guest login: the server returns the uid, token and generated user name, and the user is
	 * marked fast so onLogined skips its toast.
	 */
	private void tryPlay(){
		callServer.tryPlay(new HttpReqListener() {
			@Override
			public void onSuccess(String result) {
				try{
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					if(code==A8HttpEvents.RESULT_OK){
						mUser.setUid(obj.getString("uid"));
						mUser.setToken(obj.getString("token"));
						mUser.setUserName(obj.getString("uName"));
						mUser.setThirdType(FAST_LOGIN_CODE);
						mUser.setFast(true);
						DBUtil db = DBUtil.getInstance(mContext);
						// The stored copy of this guest supplies the last prompt time; a guest not
						// yet stored always sees the prompt.
						UserTO tmpUser = db.getUserByUid(mUser.getUid());
						// the guest prompt is shown at most once every 7 days
						if(tmpUser==null||(System.currentTimeMillis()-tmpUser.getLastTipTime()>604800000L)){
							// The new tip time is set before onLoginSucceed saves mUser, so the
							// next check compares against this moment.
							mUser.setLastTipTime(System.currentTimeMillis());
							// The login is saved and broadcast before the prompt appears, so every
							// prompt choice, including cancel, only finishes the dialog or opens
							// binding.
							onLoginSucceed(mUser);
							GuestPromptDialog.Builder builder = new GuestPromptDialog.Builder(mContext);
							builder.setTitle(mContext.getString(Util.getStringId(mContext, "a8_guest_prompt")));
							builder.setMsg(mContext.getString(Util.getStringId(mContext, "a8_fast_login_warn")));
							builder.setPositiveButton(mContext.getString(Util.getStringId(mContext, "a8_fast_login_comfirm")), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent=new Intent(LoginDialogActivity.this, GuestBindActivity.class);
									intent.putExtra("user", mUser);
									startActivity(intent);
									finish();
								}
							});
							builder.setNegativeButton(mContext.getString(Util.getStringId(mContext, "a8_fast_login_cancle")),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							GuestPromptDialog guestPromptDialog=builder.create();
							guestPromptDialog.setCancelable(true);
							// Back cancels the prompt through the cancel listener, which finishes
							// the dialog, while touches outside are ignored.
							guestPromptDialog.setCanceledOnTouchOutside(false);
							guestPromptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									finish();
								}
							});
							guestPromptDialog.show();
						}else{
							onLoginSucceed(mUser);
							finish();
						}
					}else{
						if(!TextUtils.isEmpty(obj.optString("desc"))){
							Util.showToast(mContext,obj.getString("desc"));
						}else{
							Util.showToast(mContext,Util.getString(mContext, "a8_login_tips_loginfail"));
						}
						setLoginChooseLayout();
					}
				}catch(JSONException e){
					e.printStackTrace();
					onFailure();
				}
			}
			@Override
			public void onFailure() {
				Util.showToast(mContext,Util.getString(mContext, "a8_login_tips_loginfail"));
				setLoginChooseLayout();
			}
		});
	}
	
	private void initFBSDK(){
		// Web-only behaviour keeps Facebook login in a web dialog rather than the Facebook app.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
		LoginManager.getInstance().registerCallback(A8SDK.getInstance().getmCallbackManager(),new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The token is captured before the async Graph call so the callback can attach it
				// to mUser.
				final AccessToken accessToken = loginResult.getAccessToken();
				GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,GraphResponse response) {
						if(null != object){
							mUser.setUserName(object.optString("name"));
							mUser.setThirdType(FB_LOGIN_CODE);
							mUser.setThirdUid(object.optString("id"));
							mUser.setThirdToken(accessToken.getToken());
							mUser.setFbBusinessToken(object.optString("token_for_business"));
							thirdLoginRequest(mUser);
						}
					}
				});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,birthday,email,picture,locale,first_name,last_name,token_for_business");
				request.setParameters(parameters);
				request.executeAsync();
			}
			@Override
			public void onCancel() {
				Logger.d("A8_FBLogin:onCancel!");
			}
			@Override
			public void onError(FacebookException exception) {
				Logger.d("A8_FBLogin:"+exception.getMessage());
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the Facebook callback manager, which is what delivers the
		// login result to the callback registered in initFBSDK.
		A8SDK.getInstance().getmCallbackManager().onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
	}

	private void handleSignInResult(GoogleSignInResult result) {
		Logger.d("A8_GPLogin:handleSignInResult:"+result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            mUser.setUserName(acct.getDisplayName());
            mUser.setThirdType(GP_LOGIN_CODE);
            mUser.setThirdUid(acct.getId());
            // The Google id token is sent to the server as the third-party token for verification.
            mUser.setThirdToken(acct.getIdToken());
            thirdLoginRequest(mUser);
        }else {
        	// A failed Google sign-in only shows a toast and keeps the current layout.
        	Util.showToast(mContext,Util.getString(mContext, "a8_login_tips_loginfail"));
        }
    }
	
	private void onLoginSucceed(UserTO user){
		 // Clears the "a8_lastLoginUser" preference on every successful login.
		 Util.sharedPreferencesSave("a8_lastLoginUser", null, mContext);
		 // For email login typed in the manual layout, the password is taken from the field; in
		 // auto-login the stored password on the user is kept.
		 if(user.getThirdType()==A8_LOGIN_CODE&&mCurrentLayout instanceof LoginLayout){
			 user.setPassword(mLoginLayout.getPassword());
		 }
		 // Stamped before saving so the database and Util.saveUser hold the same login time.
		 user.setLastLoginTime(System.currentTimeMillis());
		 DBUtil.getInstance(mContext).saveUser(user);
		 Util.saveUser(mContext, user);
		 onLogined();
	}
	
	private void onLogined(){
		String userName;
		if(!TextUtils.isEmpty(mUser.getUserName())){
			userName = mUser.getUserName();
		}else{
			userName = mUser.getUserName();
		}
    	Toast toast=new Toast(mContext);
    	LoginedView loginedView=new LoginedView(mContext,userName+Util.getString(mContext, "a8_login_tips_loginsuccess"));
    	int marginTop=Util.getInt(mContext, 24);
    	toast.setView(loginedView);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.TOP, 0, marginTop);
    	if(!mUser.isFast()){
    		toast.show();
    	}
    	// Local broadcast that carries uid, user name and token to receivers of
    	// "com.sollarix.account.login" in the same process.
    	Intent intent=new Intent("com.sollarix.account.login");
    	intent.putExtra("uid", mUser.getUid());
    	intent.putExtra("uName", mUser.getUserName());
    	intent.putExtra("token", mUser.getToken());
    	LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
	
	@Override
	protected void onDestroy() {
		// Stops the auto-login timer so it cannot post to the handler after the activity is gone.
		if(timer!=null){timer.cancel();}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(timer!=null){timer.cancel();}
			if(task!=null){task.cancel();}
			// Back aborts the whole login: the SDK callback is told the user cancelled before the
			// dialog closes.
			A8SDK.getInstance().getmCallback().onCancel();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
