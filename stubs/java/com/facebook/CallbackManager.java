// Stand-in for the social SDK's callback manager: routes activity results to the callbacks that
// were registered for their request codes.
package com.facebook;

import android.content.Intent;

/**
 * Receives the host's onActivityResult calls.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
