/*
 * Posts a JSON body to a URL chosen by the caller and reduces the outcome to a plain success or
 * failure on HttpReqListener, with no progress dialog. One lazily created instance is shared by
 * all callers and keeps a reference to the latest request so that doCancel can cancel it. Each
 * request's callbacks clear that reference only if it still points to their own request.
 */
package com.sollarix.sdk.http;

import android.content.Context;

import com.sollarix.sdk.util.Util;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpReqTask {

    private static HttpReqTask newInstance;

    public static HttpReqTask newInstance() {
        if (newInstance == null) {
            newInstance = new HttpReqTask();
        }
        return newInstance;
    }

    private Request<String> request;

    private HttpReqTask() {

    }

    public void doRequest(Context context,
                          int requestType,
                          String uri,
                          final String params,
                          final HttpReqListener listener) {
        // sent pins this call's request: if A starts, then B, then A finishes, request is B and
        // not A, so B stays cancelable.
        final Request<String> sent = request = CallServer.doPostRequest(uri, context, params);
        // canCancel and isLoading are both false, so HttpRespListener builds no dialog and the
        // message is never shown.
        CallServer.getRequestInstance().add(context, requestType, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.d("A8 PayResp Resp:statueCode=" + response.getHeaders().getResponseCode()
                        + ","
                        + "Entity=" + response.get());
                // Only HTTP 200 counts as success; a reply NoHttp delivers as succeeded but with
                // status 500 still goes to onFailure.
                if (response == null
                        || response.getHeaders() == null
                        || response.getHeaders().getResponseCode() != 200) {
                    listener.onFailure();
                } else {
                    // The raw body string is passed on unparsed; the listener does the JSON
                    // reading.
                    listener.onSuccess(response.get());
                }
                if (request == sent) {
                    request = null;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                listener.onFailure();
                if (request == sent) {
                    request = null;
                }
            }
        }, false, false, Util.getString(context, "a8_nohttp_dialog_msg"));
    }


    /**
     * 返回true时说明request不为空，且取消已成功完成。
     * 返回false时，说明request为空或取消未成功。
     */
    public boolean doCancel() {
        if (request != null) {
            request.cancel();
        }
        return request != null ? request.isCanceled() : false;
    }

}
