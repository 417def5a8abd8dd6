// Stand-in for the Egret launcher's host activity: creates the launcher in onCreate and holds the
// progress callback the launcher reports to.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity of the game host.
 */
public class NativeActivity extends Activity {
    public NativeLauncher launcher;
    public NativeCallback progressCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = new NativeLauncher(this);
    }
}
