/*
 * Wraps a single NoHttp request queue and builds string requests whose bodies are JSON. Callers
 * create a request with doPostRequest and then enqueue it with add. add wraps the callback in
 * HttpResponseListener, which adapts NoHttp's listener interface to CSDKHttpListener. The cancel
 * and stop methods act on the same queue.
 */
package com.a8.csdk;

import android.content.Context;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class CSDKCallServer {
	private static CSDKCallServer csdkCallServer;
	/**
	 * Created once in the constructor; every add, cancel and stop goes to this queue.
	 */
	private RequestQueue requestQueue;

	private CSDKCallServer() {
		requestQueue = NoHttp.newRequestQueue();
	}

	/**
	 * 实例化CallServer封装类
	 */
	public synchronized static CSDKCallServer getRequestInstance() {
		// Synchronized so that concurrent first calls still create only one queue.
		if (csdkCallServer == null) {
			csdkCallServer = new CSDKCallServer();
		}
		return csdkCallServer;
	}

	public <T> void add(int what, Request<T> request,
			CSDKHttpListener<T> callback) {
		// The what value is handed back in each callback so the caller can tell requests apart.
		requestQueue
				.add(what, request, new HttpResponseListener<>(request, callback));
	}

	public void cancelBySign(Object sign) {
		// Cancels the queued requests tagged with the given sign object.
		requestQueue.cancelBySign(sign);
	}

	public void cancelAll() {
		requestQueue.cancelAll();
	}

	/**
	 * 停止请求队列
	 */
	public void stopAll() {
		// The cached instance is kept, so later add calls still go to this queue.
		requestQueue.stop();
	}

	/**
	 * 创建以JSON为请求体的POST请求。
	 * 
	 * @param context
	 *            context.
	 * @param url
	 *            操作的地址。
	 * @param jsonData
	 *            参数。
	 * @param tag
	 *            未使用。
	 * @return 返回请求的实体。
	 */
	public static Request<String> doPostRequest(Context context, String url,
			String jsonData, String tag) {
		// Logs the whole JSON body before the request is built.
		Logger.d("CSDK Request params:" + jsonData);
		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.POST);
		// The JSON string becomes the raw request body rather than form parameters.
		request.setDefineRequestBodyForJson(jsonData);
		return request;
	}
	
	/**
	 * 创建以JSON为请求体的GET请求。
	 * 
	 * @param context
	 *            context.
	 * @param url
	 *            操作的地址。
	 * @param jsonData
	 *            参数。
	 * @return 返回请求的实体。
	 */
	public static Request<String> doGetRequest(Context context, String url, int what,
			String jsonData, String tag, CSDKHttpListener<String> callback) {
		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.GET);
		request.setDefineRequestBodyForJson(jsonData);
		return request;
	}
}
