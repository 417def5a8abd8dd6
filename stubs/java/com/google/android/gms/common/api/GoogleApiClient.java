// Stand-in for Google Play services' API client. This device has no Google Play services, so
// connect() reports a failed connection (SERVICE_MISSING) on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * A client of the sign-in API.
 */
public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final OnConnectionFailedListener failedListener;

    private GoogleApiClient(Builder builder) {
        failedListener = builder.failedListener;
    }

    public void connect() {
        Log.d("GoogleApiClient", "connect: no Google Play services on this device");
        new Handler(Looper.getMainLooper()).post(
                () -> failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING)));
    }

    public void disconnect() {
        Log.d("GoogleApiClient", "disconnect");
    }

    public static final class Builder {
        private final OnConnectionFailedListener failedListener;

        /**
         * The context and callbacks are dropped here, so onConnected never fires, unlike Play
         * services, which calls it once a connect succeeds.
         */
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.failedListener = failedListener;
        }

        public Builder addApi(Api api, GoogleSignInOptions options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
