/*
 * Starts the Egret runtime that runs the game and sets up the SDK bridge and analytics before the
 * runtime loads. onCreate builds the view, hands the activity and launcher to A8SDKManager, asks
 * for permissions on API 23 and above, and starts AppsFlyer. It then loads the runtime, and a
 * progress callback starts the game once it is loading or retries the load after a delay. Activity
 * results, destruction and the back press are passed on to the SDK.
 */
package com.sollarix.yxg.tw;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.sollarix.sdk.A8SDK;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;

public class MainActivity extends NativeActivity {
    private final String token = "YOUR_EGRET_RUNTIME_TOKEN";
    private final boolean showFPS = false;
    private FrameLayout rootLayout = null;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        rootLayout = (FrameLayout) this.findViewById(R.id.rootLayout);
        // Shows the loading drawable inside rootLayout.
        launcher.initViews(rootLayout, R.drawable.loading, 2000);

        // Both bridge calls come before loadRuntime, so the game cannot call a handler before the
        // activity and launcher are in place.
        A8SDKManager.getInstance().setContext(this, this);
        A8SDKManager.getInstance().setExternalInterfaces(launcher);

        // Permissions are requested at run time only on API 23 and later. Both listener outcomes
        // do nothing, so startup continues whether or not they are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
        }

        String afkey = "YOUR_APPSFLYER_DEV_KEY";
        // AppsFlyer is initialized with no conversion listener before tracking starts.
        AppsFlyerLib.getInstance().init(afkey, null, this.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this.getApplication());

        // These launcher settings must be made before loadRuntime is called at the end of
        // onCreate.
        launcher.closeLoadingViewAutomatically = 0;
        launcher.clearGameCache = 0;
        launcher.logLevel = 2;
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String type, int value) {
                switch (type) {
                    case "requestingRuntime":
                        break;
                    case "loadingRuntime":
                        break;
                    case "loadingGame":
                        // Starts the runtime when the game begins loading, with the FPS display
                        // turned off.
                        launcher.startRuntime(showFPS, 0);
                        break;
                    case "gameStarted":
                        break;
                    case "loadRuntimeFailed":
                        break;
                    case "retryRequestingRuntime":
                        // Retry loading the runtime after a short delay
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launcher.loadRuntime(token);
                            }
                        }, 1000);
                        break;
                    default:
                        break;
                }
            }
        };
        launcher.loadRuntime(token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result before the default handling.
        A8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        A8SDK.getInstance().onDestroy();
        // The manager is cleared after the SDK's own destroy, and pending retries are removed
        // before super.onDestroy.
        A8SDKManager.getInstance().onDestroy();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit is reported after the default back handling, with no data map.
        A8SDK.getInstance().A8GameDataSubmit(this, "exitgame", null);
    }
}
