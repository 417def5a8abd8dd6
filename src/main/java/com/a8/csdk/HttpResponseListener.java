/*
 * Adapts NoHttp's response listener to CSDKHttpListener, forwarding only success and failure and
 * ignoring start and finish events.
 */
package com.a8.csdk;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpResponseListener<T> implements OnResponseListener<T> {

	/**
	 * May be null, in which case responses are dropped.
	 */
	private CSDKHttpListener<T> callback;

	public HttpResponseListener(Request<?> request, CSDKHttpListener<T> callback) {
		this.callback = callback;
	}
	
	/**
     * 开始请求.
     */
    @Override
    public void onStart(int what) {
    }

    /**
     * 结束请求.
     */
    @Override
    public void onFinish(int what) {
    }

    /**
     * 成功回调.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
    	// what is the value given to the queue's add, passed through unchanged.
    	if (callback != null)
            callback.onSucceed(what, response);
    }

    /**
     * 失败回调.
     */
    @Override
    public void onFailed(int what, Response<T> response) {
    	if (callback != null)
            callback.onFailed(what, response);
    }
}
