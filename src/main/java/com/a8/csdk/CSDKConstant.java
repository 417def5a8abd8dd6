/*
 * Endpoint addresses for each reported action, each built by adding an action path to one base
 * address.
 */
package com.a8.csdk;

public class CSDKConstant {
	
	/**
	 * Changing this base moves every endpoint together.
	 */
	private static final String BASE_URL = "https://stats.sdk-host.example/index.php/csdk_plugin";

	public static final String INIT_ACTION_URL = BASE_URL + "/onInit";
	public static final String LOGIN_ACTION_URL = BASE_URL + "/onLogin";
	public static final String CREATEROLE_ACTION_URL = BASE_URL + "/onCreateRole";
	public static final String ENTERGAME_ACTION_URL = BASE_URL + "/onEnterGame";
	public static final String PAY_ACTION_URL = BASE_URL + "/onPay";
	public static final String EXIT_ACTION_URL = BASE_URL + "/onExit";
}
