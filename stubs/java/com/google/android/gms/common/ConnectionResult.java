// Stand-in for Google Play services' connection result.
package com.google.android.gms.common;

/**
 * Why a connection failed.
 */
public final class ConnectionResult {
    /** Google Play services are not installed on the device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
