// Stand-in for Google Play services' advertising id client. This device has no Google Play
// services, so the lookup always throws and callers fall back to their own id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Advertising id lookup.
 */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services are not available on this device");
    }

    /**
     * Lacks the real isLimitAdTrackingEnabled flag; only the id is kept.
     */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
