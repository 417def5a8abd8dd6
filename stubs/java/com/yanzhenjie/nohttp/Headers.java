// Small working replacement for the NoHttp library's response headers: holds the HTTP status code.
package com.yanzhenjie.nohttp;

/**
 * The answer's status line, as far as the code reads it.
 */
public final class Headers {
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
