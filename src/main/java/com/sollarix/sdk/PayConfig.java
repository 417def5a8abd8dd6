/*
 * Holds payment settings shared across the SDK: request codes paired with the endpoints they call,
 * device and session fields filled in at runtime, the INISDK flag that A8Pay checks, and a
 * reflective getter helper.
 */
package com.sollarix.sdk;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;
import java.util.Locale;

@SuppressLint("DefaultLocale") 
public class PayConfig {
	
	/*-----------------------PAY-----------------------*/
	public static final int MODE = 0;
	/**
	 * A fixed ascending table of 17 integer amounts.
	 */
	public static final int MYCARD_PRICE[] = {3000,5000,9000,15000,30000,35000,40000,45000,50000,75000,100000,115000,149000,200000,300000,500000,1000000};
	
	public static final String PREFS_NAME = "appstat";
	
	public static String AKEY = "";
	public static String ACHANNEL = "";
	
	public static String SYSRELEASE = "unknown";
	public static String DEVICEMODEL = "unknown";
	public static String VERSION = "Android1.0.1";
	public static String DEVICEID = "";
	public static String SESSIONID = "";
	public static String NOTIFY_URL = "https://sdk.example/sdk/pay/debug/notify.do";
	
	
	/**
	 * A8Pay refuses every payment while this is false.
	 */
	public static boolean INISDK = false;
	
	/**
	 * 获取渠道支付配置
	 * */
	public static final int GET_PAYCONFIG_WHAT = 30;
	
	/**
	 * 获取渠道支付配置
	 * */
	public static final String GET_PAYCONFIG_URL = "http://sdk.example/sdk/pay/initconfig.do";
	
	
	
	/**
	 * 获取支付渠道列表
	 * */
	public static final int GET_PAYLIST_WHAT = 31;
	
	/**
	 * 获取支付渠道列表
	 * */
	public static final String GET_PAYLIST_URL = "http://sdk.example/sdk/pay/getpaylist.do";
	
	
	/**
	 * 生成用户订单
	 * */
	public static final int SAVE_PAYINFO_WHAT = 32;
	
	/**
	 * 生成用户订单
	 * */
	public static final String SAVE_PAYINFO_URL = "http://sdk.example/sdk/pay/saveorder.do";
	
	
	public static final int A8_ORDER_SELECT_WHAT = 33;
	
	public static final int GET_PAYSWITCH_WHAT = 34;
	/**
	 * 获取支付开关
	 * */
	public static final String GET_PAYSWITCH_URL = "http://sdk-test.example:8008/sdk/pay/getgatewayprice.do";

	
	/**
	 * Builds a bean getter name by uppercasing the first letter with Locale.ROOT (for example,
	 * "orderId" becomes "getOrderId") and invokes that public no-argument method. It returns null,
	 * after printing the stack trace, if the method is missing or throws. An empty fieldname
	 * throws from substring before the try block.
	 */
	public static Object getFieldValueByName(Object object, String fieldname) {

		String firstletter = fieldname.substring(0, 1).toUpperCase(Locale.ROOT);
		String getter = "get" + firstletter + fieldname.substring(1);
		Method method = null;
		Object value = null;
		try {
			method = object.getClass().getMethod(getter);
			value = method.invoke(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
