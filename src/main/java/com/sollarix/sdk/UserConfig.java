/*
 * Shared constants for the account flow: the user endpoint and its request flags, the broadcast
 * action and extra keys passed from the login activities to A8SDK's receiver, and the provider app
 * ids that A8Init fills in.
 */
package com.sollarix.sdk;

public class UserConfig {

	public static final String USER_URL = "http://sdk-test.example:8008/sdk/user/user.do";
	
	public static final int FLAG_REGISTER = 0;
	public static final int FLAG_LOGIN = 1;
	public static final int FLAG_LOGOUT = 6;
	public static final int FLAG_TRY_PLAY = 16;
	public static final int FLAG_VERIFY_EMAIL = 18;
	
	public static final int FLAG_BIND_ACCOUNT = 21;
	public static final int FLAG_LOGIN_OAUTH = 22;
	public static final int FLAG_THIRD_LOGIN_OAUTH = 23;
	public static final int FLAG_THIRD_BIND_OAUTH = 26;
	public static final int FLAG_GET_INIT_CONFIG = 24;
	
	/**
	 * A8SDK's receiver listens for this action; the UID, UNAME and TOKEN extras carry a login, and
	 * THIRDTYPE carries a bind.
	 */
	public static final String ACTION = "com.sollarix.account.login";
	public static final String UID = "uid";
	public static final String UNAME = "uName";
	public static final String TOKEN = "token";
	public static final String THIRDTYPE = "thirdType";

	/**
	 * Both stay empty until A8Init reads them from resources, and an empty value means that
	 * provider is never initialized.
	 */
	public static String FACEBOOK_APP_ID = "";
	public static String GOOGLEPLAY_APP_ID = "";
}
