// Small working replacement for the Acp permission helper's listener; called on the main thread.
package com.mylhyl.acp;

import java.util.List;

/**
 * The outcome of one permission request.
 */
public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
