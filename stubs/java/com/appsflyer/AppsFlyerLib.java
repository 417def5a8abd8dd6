// Stand-in for the attribution SDK: sends nothing; it logs and keeps what it was given
// (test hooks: lastEvent, getDevKey, isTracking).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide tracker.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;

    private final Map<String, Map<String, Object>> events = new HashMap<>();
    private String devKey;
    private boolean tracking;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null)
            instance = new AppsFlyerLib();
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.d(TAG, "init devKey=" + devKey);
    }

    /**
     * The real startTracking reports the app's launch to the attribution service; here it only
     * sets the flag that isTracking reads.
     */
    public void startTracking(Application application) {
        tracking = true;
        Log.d(TAG, "startTracking (nothing is sent)");
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        Log.d(TAG, "trackEvent " + name + " " + values + " (nothing is sent)");
        synchronized (events) {
            events.put(name, new HashMap<>(values));
        }
    }

    /** Test hook: the values of the last event tracked under that name, or null. */
    public Map<String, Object> lastEvent(String name) {
        synchronized (events) {
            return events.get(name);
        }
    }

    /** Test hook: the key given to init, or null. */
    public String getDevKey() {
        return devKey;
    }

    /** Test hook: whether startTracking was called. */
    public boolean isTracking() {
        return tracking;
    }
}
