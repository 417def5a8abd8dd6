// Small working replacement for the NoHttp library's response: status headers and body text, or
// the exception when no answer came.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/**
 * The outcome of one request: get() and getHeaders() for an answer, getException() otherwise.
 */
public class Response<T> {
    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(Headers headers, T result, Exception exception) {
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }
}
