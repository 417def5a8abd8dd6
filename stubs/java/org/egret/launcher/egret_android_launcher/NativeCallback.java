// Stand-in for the Egret launcher's progress callback.
package org.egret.launcher.egret_android_launcher;

/**
 * Receives each loading stage ("requestingRuntime", "loadingRuntime", "loadingGame",
 * "gameStarted") with a value.
 */
public interface NativeCallback {
    void onCallback(String type, int value);
}
