// Stand-in for the social SDK's callback manager implementation: one handler per request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * What CallbackManager.Factory.create() returns; the login manager registers its handler here.
 */
public final class CallbackManagerImpl implements CallbackManager {
    /** Handles the result of one request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    CallbackManagerImpl() {
    }

    /** A later registration for the same request code replaces the earlier one. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        // Unregistered codes give false; the real manager would then try its static callbacks,
        // which are absent here.
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
