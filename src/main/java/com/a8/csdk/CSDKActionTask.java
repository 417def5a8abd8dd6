/*
 * Sends JSON bodies as POST requests through the shared CSDKCallServer queue and remembers the
 * latest request so it can be cancelled. One lazily created instance serves all callers. Each
 * doRequest replaces the remembered request, and a request's callbacks clear it only if no newer
 * request has replaced it.
 */
package com.a8.csdk;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class CSDKActionTask {
	
	private static CSDKActionTask newInstance;
    /**
     * Null before the first request and after the latest one completes.
     */
    private Request<String> request;
	
	private CSDKActionTask(){
		
	}

	public static synchronized CSDKActionTask newInstance(){
		if(newInstance == null){
			newInstance = new CSDKActionTask();
		}
		return newInstance;
	}

    public void doRequest(Context context, String paramsJson,
    		String csdkUrl, final CSDKHttpListener<String> httpListener) {
        // sent keeps this call's request so its callbacks can tell whether a later doRequest has
        // replaced the field.
        final Request<String> sent = request = CSDKCallServer.doPostRequest(context, csdkUrl, paramsJson, "");
        // Every request is queued with what set to 1, and that value is passed unchanged to the
        // listener.
        CSDKCallServer.getRequestInstance().add(1, request, new CSDKHttpListener<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				if(httpListener != null){
					httpListener.onSucceed(what, response);
				}
				// Cleared once the latest request completes, so doCancel then returns false.
				if(request == sent){
					request = null;
				}
			}
			
			@Override
			public void onFailed(int what, Response<String> response) {
				if(httpListener != null){
					httpListener.onFailed(what, response);
				}
				if(request == sent){
					request = null;
				}
			}
		});
    }
    /**
     * 停止一个请求
     */
    public boolean doCancel() {
        // Returns false when no request is pending; otherwise returns whether cancel took effect.
        if (request != null) {
        	request.cancel();
        }
        return request != null ? request.isCanceled() : false;
    }
}
