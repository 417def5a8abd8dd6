// Stand-in for the Egret runtime's player interface: only the nested callback type that the host
// registers for the game to call.
package org.egret.runtime.launcherInterface;

/**
 * Holds {@link INativeInterface}, a host function the game may call by name.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String s);
    }
}
