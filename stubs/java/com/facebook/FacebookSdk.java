// Stand-in for the social SDK's initializer: nothing to set up here, it only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * SDK start-up.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize (stand-in; no network use)");
    }
}
