package com.sollarix.yxg.tw;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sollarix.yxg.tw";
}
