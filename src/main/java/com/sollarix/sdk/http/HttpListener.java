package com.sollarix.sdk.http;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * <p>Http response listener.</p>
 */
public interface HttpListener<T> {

    /**
     * Successful.
     *
     * @param what     Identify what request.
     * @param response Response object.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * Failed.
     *
     * @param what     Identify what request.
     * @param response Response object.
     */
    void onFailed(int what, Response<T> response);

}
