// Small working replacement for the NoHttp library's HTTP method enum.
package com.yanzhenjie.nohttp;

/**
 * The HTTP methods the code uses.
 */
public enum RequestMethod {
    GET, POST
}
