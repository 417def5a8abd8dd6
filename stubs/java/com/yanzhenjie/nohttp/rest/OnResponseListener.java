// Small working replacement for the NoHttp library's response listener; called on the main thread.
package com.yanzhenjie.nohttp.rest;

/**
 * onStart, then onSucceed (any HTTP answer) or onFailed (no answer), then onFinish.
 */
public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
