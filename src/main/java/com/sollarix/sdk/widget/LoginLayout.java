/*
 * Builds a login dialog in code: an inner background container holding a title, user-name and
 * password fields, a login button, a guest button, optional Facebook and Google icons, and a
 * register link. Views are stacked by RelativeLayout rules that point at the ID constants, so each
 * row sits below the one before. The user-name field is prefilled from up to ten accounts read
 * through DBUtil, or else from the last user name kept in shared preferences. When stored accounts
 * exist, an arrow icon opens a popup list of them that is built on first use. Clicks are forwarded
 * to one onButtonsClickListener set by the host.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.adapter.AccountAdapter;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.yanzhenjie.nohttp.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoginLayout extends RelativeLayout {
	
	/**
	 * View IDs used as anchors for the BELOW, ALIGN_LEFT and ALIGN_RIGHT rules; changing one means
	 * updating every rule that names it.
	 */
	public final static int ID_TITLE = 1000;
	public final static int ID_EDIT = 1001;
	public final static int ID_LOGIN = 1002;
	public final static int ID_REGISTER = 1003;
	public final static int ID_FB = 1004;
	
	private Context mContext;
	/**
	 * Inner container that carries the dialog background; every other view is added to it, not to
	 * this layout directly.
	 */
	private RelativeLayout mLayout;
	private LoginTitle mLoginTitle;
	private LoginEditTexts  mLoginEditTexts;
	private int mWidth;
	public SdkEditText mPwdEdit;
	private Button mEnterBtn;
	private Button mTryPlayBtn;
	private ImageView fbView;
	private ImageView gpView;
	private TextView mRegisterTv;
	private SdkEditText mUserNameEdit;
	/**
	 * Up to ten stored accounts; may be null or empty, so each use checks it first.
	 */
	private UserTO[] mUsers;
	/**
	 * Account picker popup, created lazily by the first arrow click and reused afterwards.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Each init step fills fields that later steps and setOnButtonsClickListener dereference, so
	 * all five must run before the host attaches a listener.
	 */
	public LoginLayout(Context context) {
		super(context);
		mContext = context;
		initLayout();
		initTitle();
		initEdits();
		initButtons();
		initBottom();
	}

	private void initLayout(){
		mWidth = Util.getInt(mContext, 1060);
		mLayout = new RelativeLayout(mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth,LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(params);
		mLayout.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_dialog_bg"));
		addView(mLayout);
	}
	
	private void initTitle(){
		mLoginTitle = new LoginTitle(mContext);
		mLoginTitle.setTitle(Util.getString(mContext, "a8_login_title"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Util.getInt(mContext, 88);
		params.topMargin = Util.getInt(mContext, 45);
		params.bottomMargin = Util.getInt(mContext, 45);
		mLoginTitle.setLayoutParams(params);
		mLoginTitle.setId(ID_TITLE);
		mLayout.addView(mLoginTitle);
	}
	
	private void initEdits(){
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		// The limit of 10 caps both the prefill source and the entries the popup can list.
		mUsers = dbUtil.getAllUser(10);
		mLoginEditTexts = new LoginEditTexts(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_LEFT, ID_TITLE);
		params.rightMargin = Util.getInt(mContext, 88);
		mLoginEditTexts.setLayoutParams(params);
		mLoginEditTexts.setId(ID_EDIT);
		mUserNameEdit = new SdkEditText(mContext);
		mUserNameEdit.setHint(Util.getString(mContext, "a8_login_email_hint"));
		mUserNameEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_user"));

		mUserNameEdit.getEditText().setSingleLine(true);
		mUserNameEdit.getEditText().setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mUserNameEdit.getEditText().setEllipsize(TextUtils.TruncateAt.END);
		mUserNameEdit.getEditText().setMaxWidth(20);
		mUserNameEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// The account arrow is shown only when stored accounts exist, so the popup is never built
		// over a null mUsers.
		if(mUsers != null && mUsers.length > 0){
			mUserNameEdit.setRightIcon(Util.getDrawableId(mContext, "a8_login_account_select_down"));
			mUserNameEdit.setRightIconOnClickListener(new SdkEditText.onRightIconClickListener() {
				@Override
				public void onClick(View v) {
					// The first click builds and shows the popup in one step; later clicks toggle
					// it. The dismiss listener puts the down arrow back, so only the show branch
					// sets the up arrow.
					if(popupWindow == null){
						initAccountListView();
					}else if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}else{
						mUserNameEdit.setRightIcon(Util.getDrawableId(mContext, "a8_login_account_select_up"));
						popupWindow.showAsDropDown(mUserNameEdit.getEditText(),-Util.getInt(mContext,10),Util.getInt(mContext,8));
					}
				}
			});
		}
		mLoginEditTexts.addSdkEditText(mUserNameEdit);

		mPwdEdit = new SdkEditText(mContext,Util.getInt(mContext, 160),false);
		mPwdEdit.setHint(Util.getString(mContext, "a8_login_pwdedit_hint"));
		mPwdEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_pwd"));
		mPwdEdit.setRightIcon(Util.getDrawableId(mContext, "a8_login_btn_bg_selector"));
		((Button)mPwdEdit.getRightIcon()).setText(Util.getStringId(mContext, "a8_forget_pwd_text"));
		((Button)mPwdEdit.getRightIcon()).setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		((Button)mPwdEdit.getRightIcon()).setTextSize(Util.getTextSize(mContext, 30));
		((Button)mPwdEdit.getRightIcon()).setPadding(1,1,1,1);

		mPwdEdit.getEditText().setSingleLine(true);
		mPwdEdit.setMaxLength(20);
		mPwdEdit.getEditText().setEllipsize(TextUtils.TruncateAt.END);
		mPwdEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mPwdEdit.setPasswordType();
		mLoginEditTexts.addSdkEditText(mPwdEdit);
		// Prefill only looks at the first stored account and uses it only if its type is
		// A8_LOGIN_CODE; if accounts exist but the first has another type, both fields stay empty
		// and shared preferences are not consulted.
		if(mUsers != null && mUsers.length > 0){
			if(mUsers[0].getThirdType() == LoginDialogActivity.A8_LOGIN_CODE){
				mUserNameEdit.getEditText().setText(mUsers[0].getUserName());
				mPwdEdit.getEditText().setText(mUsers[0].getPassword());
			}
		}else if(Util.getFromSharedPreferences("a8_lastLoginUser", mContext, null) != null){
			Logger.d("LoginView---" + Util.getFromSharedPreferences("a8_lastLoginUser", mContext, ""));
			setUser(Util.getFromSharedPreferences("a8_lastLoginUser", mContext, ""));
		}
		mLoginEditTexts.show();
		mLayout.addView(mLoginEditTexts);
	}
	
	private void initButtons(){
		// Both buttons share this height and align left and right with the edit block, so they
		// span its full width.
		int buttonH = Util.getInt(mContext, 104);
		mEnterBtn = new Button(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonH);
		params.addRule(RelativeLayout.BELOW, ID_EDIT);
		params.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT);
		params.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDIT);
		params.topMargin = Util.getInt(mContext, 24);
		mEnterBtn.setLayoutParams(params);
		mEnterBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_btn_bg_selector"));
		mEnterBtn.setText(Util.getStringId(mContext, "a8_login_btn_text"));
		mEnterBtn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mEnterBtn.setTextSize(Util.getTextSize(mContext, 45));
		mEnterBtn.setId(ID_LOGIN);
		mEnterBtn.setPadding(0,0,0,0);
		mLayout.addView(mEnterBtn);

		mTryPlayBtn = new Button(mContext);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonH);
		params2.addRule(RelativeLayout.BELOW, ID_LOGIN);
		params2.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT);
		params2.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDIT);
		params2.topMargin = Util.getInt(mContext, 19);
		mTryPlayBtn.setLayoutParams(params2);
		mTryPlayBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8_guest_btn_bg_selector"));
		mTryPlayBtn.setText(Util.getStringId(mContext, "a8_guest_login_btn_text"));
		mTryPlayBtn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
		mTryPlayBtn.setTextSize(Util.getTextSize(mContext, 45));
		mTryPlayBtn.setId(ID_REGISTER);
		mTryPlayBtn.setPadding(0,0,0,0);
		//无法获取设备ID时隐藏试玩按钮
		if(Util.getDeviceId(mContext) == null || "".equals(Util.getDeviceId(mContext))){
			mTryPlayBtn.setVisibility(View.GONE);
		}
		mLayout.addView(mTryPlayBtn);
	}
	
	/**
	 * Builds the bottom row below the guest button, with social icons on the left and the register
	 * link on the right.
	 */
	private void initBottom(){
		RelativeLayout layout = new RelativeLayout(mContext);

		RelativeLayout.LayoutParams params = null;
		// With neither app ID set, the row is only 50 units high with a 70 top margin; otherwise
		// it is 111 units high to fit the 111-unit icons, with a 28 top margin.
		if("".equals(UserConfig.FACEBOOK_APP_ID) && "".equals(UserConfig.GOOGLEPLAY_APP_ID)){
			params = new LayoutParams(LayoutParams.MATCH_PARENT,Util.getInt(mContext, 50));
			params.topMargin = Util.getInt(mContext, 70);
		}else{
			params = new LayoutParams(LayoutParams.MATCH_PARENT,Util.getInt(mContext, 111));
			params.topMargin = Util.getInt(mContext, 28);
		}
		
		params.addRule(RelativeLayout.BELOW, ID_REGISTER);
		params.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT);
		params.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDIT);
		params.bottomMargin = Util.getInt(mContext, 30);
		layout.setLayoutParams(params);
		mLayout.addView(layout);
		int WH = Util.getInt(mContext, 111);
		// The Facebook view is always created, even when not added, so setOnButtonsClickListener
		// can attach to it without a null check.
		fbView = new ImageView(mContext);
		LayoutParams fbParams = new LayoutParams(WH,WH);
		fbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fbView.setLayoutParams(fbParams);
		fbView.setBackgroundResource(Util.getDrawableId(mContext, "a8_facebook_login_btn"));
		fbView.setId(ID_FB);
		if(!"".equals(UserConfig.FACEBOOK_APP_ID)){
			layout.addView(fbView);
		}
		gpView = new ImageView(mContext);
		LayoutParams gpParams = new LayoutParams(WH,WH);
		// When the Facebook icon is shown, the Google icon sits to its right with a 45-unit gap;
		// otherwise it takes the left edge itself.
		if(!"".equals(UserConfig.FACEBOOK_APP_ID)){
			gpParams.addRule(RelativeLayout.RIGHT_OF, ID_FB);
			gpParams.leftMargin = Util.getInt(mContext, 45);
		}else{
			gpParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		if(!"".equals(UserConfig.GOOGLEPLAY_APP_ID)){
			gpView.setLayoutParams(gpParams);
			gpView.setBackgroundResource(Util.getDrawableId(mContext,"a8_google_login_btn"));
			layout.addView(gpView);
		}

		mRegisterTv = new TextView(mContext);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRegisterTv.setLayoutParams(params2);
		mRegisterTv.setPadding(0,0,0,0);
		// The link text is underlined by wrapping it in an HTML u tag.
		mRegisterTv.setText(Html.fromHtml("<u>"+Util.getString(mContext, "a8_register_link_text")+"</u>"));
		mRegisterTv.setTextColor(Util.getColor(mContext,"a8_login_edit_bg"));
		mRegisterTv.setTextSize(Util.getTextSize(mContext, 42));
		mRegisterTv.setGravity(Gravity.BOTTOM);
		layout.addView(mRegisterTv);
	}

	
	/**
	 * A null listener leaves every view without a click handler; a later call replaces all five
	 * handlers at once.
	 */
	public void setOnButtonsClickListener(final onButtonsClickListener listener){
		if(listener != null){
			mEnterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEnterClick(v);
				}
			});
			mTryPlayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onTryPlayClick(v);
				}
			});
			fbView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onFBLoginClick(v);
				}
			});
			gpView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onGPLoginClick(v);
				}
			});
			mRegisterTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link switches to its clicked colour before the callback runs and is
					// never switched back here.
					mRegisterTv.setTextColor(Util.getColor(mContext, "a8_login_link_click"));
					listener.onLinkClick(v);
				}
			});
		}
	}
	
/**
 * One callback for each clickable element in the dialog.
 */
public interface onButtonsClickListener {
		
		public void onLinkClick(View v);
		
		public void onEnterClick(View v);
		
		public void onTryPlayClick(View v);
		
		 public void onFBLoginClick(View v);
		 
		 public void onGPLoginClick(View v);
		 
		
		
		
	}

	public String getUser(){
		return  mUserNameEdit.getText();
	}

	public String getPassword(){
		return mPwdEdit.getText();
	}
	
	/**
	 * Moves the cursor to the end of the new text so typing continues after the name.
	 */
	public void setUser(String uName){
		mUserNameEdit.setText(uName);
		mUserNameEdit.getEditText().setSelection(mUserNameEdit.getText().length());
	}
	
	public void setPassword(String pwd){
		mPwdEdit.setText(pwd);
	}

	/**
	 * Builds the popup and shows it at once under the user-name field, offset 10 units left and 8
	 * down, matching the reuse branch in the arrow click handler.
	 */
	private void initAccountListView(){
		mUserNameEdit.setRightIcon(Util.getDrawableId(mContext, "a8_login_account_select_up"));
		final LinearLayout layout = new LinearLayout(mContext);
		layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundResource(Util.getDrawableId(mContext,"a8_login_account_select_bg"));
		// The popup's own height is WRAP_CONTENT, and its width is set separately to 680 units.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,Util.getInt(mContext, 428)));
		popupWindow = new PopupWindow(layout);
		popupWindow.setWidth(Util.getInt(mContext,680));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(mUserNameEdit.getEditText(),-Util.getInt(mContext,10),Util.getInt(mContext,8));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mUserNameEdit.setRightIcon(Util.getDrawableId(mContext, "a8_login_account_select_down"));
			}
		});

		final List<UserTO> list = new ArrayList<UserTO>();
		// Only accounts of type A8_LOGIN_CODE are listed, so the list can be empty even though
		// mUsers is not.
		for(UserTO userTO : mUsers){
			if(userTO.getThirdType() == LoginDialogActivity.A8_LOGIN_CODE){
				list.add(userTO);
			}
		}
		ListView listView = new ListView(mContext);
		layout.addView(listView);
		listView.setAdapter(new AccountAdapter(mContext, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the filtered list given to the adapter, not mUsers.
				// Dismissing then fires the listener that restores the down arrow.
				mUserNameEdit.getEditText().setText(list.get(i).getUserName());
				mPwdEdit.getEditText().setText(list.get(i).getPassword());
				popupWindow.dismiss();
			}
		});
	}

}
