/*
 * Abstract listener that the game implements and passes to A8Init; the SDK reports login, logout,
 * payment and bind results through it, and payment results carry one of the status codes below.
 */
package com.sollarix.sdk;

public abstract class SDKCallback {

	/**
	 * result succ
	 * */
	public static final int RESULT_OK = 0;
	
	/**
	 * result init fail
	 * */
	public static final int INIT_FAIL = 1;
	
	/**
	 * result pay fail
	 * */
	public static final int PAY_FAIL = 2;
	
	public abstract void onInitResult(int status, String msg);
	public abstract void onLoginSuccess(String userId, String token, String userName);
	/**
	 * PAY_FAIL is also sent, with the message "Binding...", when a guest chooses to bind instead
	 * of paying.
	 */
	public abstract void onPayResult(int status, String msg);
	public abstract void onCancel();
	public abstract void onLogoutSuccess();
	/**
	 * after quick login bind account success
	 * or email phone change bind account success
	 * */
	public abstract void onBindSuccess(int bindChannel);
}
