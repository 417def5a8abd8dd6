// Small working replacement for the NoHttp library's entry point: keeps the initialize() settings
// and creates request queues and String requests.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * Entry point: {@link #initialize(InitializationConfig)} once, then queues and requests.
 */
public final class NoHttp {
    private static InitializationConfig sConfig;

    private NoHttp() {
    }

    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    /**
     * The settings given to initialize(); the queues read their timeouts from it.
     */
    public static InitializationConfig getInitializeConfig() {
        if (sConfig == null)
            throw new IllegalStateException("NoHttp.initialize() was not called");
        return sConfig;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }
}
