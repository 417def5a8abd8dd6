/*
 * Follows the same flow as HttpReqTask for account requests, but the URL is fixed to the user
 * endpoint and isLoading is true. HttpRespListener therefore shows a non-cancelable progress
 * dialog with the a8_nohttp_dialog_msg text while the request runs. One shared instance tracks the
 * latest request for doCancel, and each callback clears that reference only if it still refers to
 * its own request.
 */
package com.sollarix.sdk.http;

import android.content.Context;

import com.sollarix.sdk.util.Util;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class UserReqHttpTask {

    private static UserReqHttpTask newInstance;

    public static UserReqHttpTask newInstance() {
        if (newInstance == null) {
            newInstance = new UserReqHttpTask();
        }
        return newInstance;
    }

    private Request<String> request;

    private UserReqHttpTask() {

    }

    public void doRequest(Context context, int requestType, final String params, final HttpReqListener listener) {
        String uri = "https://sdk-staging.example:8008/sdk/user/user.do";
        // sent pins this call's request, so when two calls are in flight, the older one's
        // callbacks leave the newer request in place for doCancel.
        final Request<String> sent = request = CallServer.doPostRequest(uri, context, params);
        // canCancel is false, so the user cannot dismiss the dialog to stop the request; only
        // doCancel can.
        CallServer.getRequestInstance().add(context, requestType, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.d("A8 LoginResp Resp:statueCode=" + response.getHeaders().getResponseCode()
                        + ","
                        + "Entity=" + response.get());
                // Any status but 200, such as 404, is reported as onFailure; on 200 the raw body
                // string goes to onSuccess for the caller to parse.
                if (response == null || response.getHeaders() == null || response.getHeaders().getResponseCode() != 200) {
                    listener.onFailure();
                } else {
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
        }, false, true, Util.getString(context, "a8_nohttp_dialog_msg"));
    }

    public boolean doCancel() {
        if (request != null) {
            request.cancel();
        }
        // Reports isCanceled after cancelling, and false when no request is pending, including
        // after the last one has finished and cleared itself.
        return request != null ? request.isCanceled() : false;
    }
}
