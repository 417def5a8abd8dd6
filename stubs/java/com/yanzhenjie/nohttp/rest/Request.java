// Small working replacement for the NoHttp library's request: URL, method, optional JSON body and
// a cancel flag. Only String requests are created, so T is String in practice.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * One HTTP request, run by a {@link RequestQueue}.
 */
public class Request<T> {
    private final String url;
    private final RequestMethod method;
    private String jsonBody;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * The JSON becomes the request body, sent with content type application/json.
     */
    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    /**
     * A cancelled request gets no further callbacks.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    String getUrl() {
        return url;
    }

    RequestMethod getMethod() {
        return method;
    }

    String getJsonBody() {
        return jsonBody;
    }
}
