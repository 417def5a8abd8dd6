// Small working replacement for the NoHttp library's logger: android.util.Log.d when debug is on.
package com.yanzhenjie.nohttp;

import android.util.Log;

/**
 * Debug log with a settable tag; silent until setDebug(true).
 */
public final class Logger {
    private static boolean sDebug = false;
    private static String sTag = "NoHttp";

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        if (sDebug)
            Log.d(sTag, msg);
    }
}
