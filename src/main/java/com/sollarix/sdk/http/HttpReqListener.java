/*
 * onFailure takes no arguments, so the callback alone cannot tell one failure from another.
 */
package com.sollarix.sdk.http;

/**
 * Result of an SDK server request: the response body on HTTP 200, otherwise a failure.
 */
public interface HttpReqListener {

    void onSuccess(String response);

    void onFailure();
}
