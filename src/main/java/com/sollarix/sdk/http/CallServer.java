/*
 * Owns one lazily created, process-wide NoHttp request queue and wraps every callback in
 * HttpRespListener, which runs the optional progress dialog before passing results on. Callers
 * build a string request with doPostRequest or doGetRequest and then add it with a what code. The
 * cancel and stop methods act on every request added through this single instance.
 */
package com.sollarix.sdk.http;

import android.content.Context;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class CallServer {

    private static CallServer callServer;
    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized so that two threads calling this at once cannot each create a separate queue.
     */
    public synchronized static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    /**
     * 添加一个请求
     */
    public <T> void add(Context context, int what, Request<T> request,
                        HttpListener<T> callback, boolean canCancel, boolean isLoading, String msg) {
        // The what code is given both to the queue and back to the callback, so one listener can
        // tell its requests apart.
        requestQueue.add(what, request, new HttpRespListener<T>(context, request, callback, canCancel, isLoading, msg));
    }

    /**
     * 取消
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * 取消全部
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * 全部结束
     */
    public void stopAll() {
        requestQueue.stop();
    }

    /**
     * 实例化一个请求
     */
    public static Request<String> doPostRequest(String url, Context context, String json) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The JSON string becomes the raw request body rather than form parameters; context is not
        // used in building the request.
        request.setDefineRequestBodyForJson(json);
        return request;
    }

    public static Request<String> doGetRequest(String url, Context context) {
        return NoHttp.createStringRequest(url, RequestMethod.GET);
    }
}
