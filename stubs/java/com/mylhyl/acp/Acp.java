// Small working replacement for the Acp permission helper: checks the requested runtime
// permissions and answers on the main thread. It shows no system prompt.
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * onGranted when every permission is held, else onDenied with those not held.
 */
public class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    /**
     * Each call gets a helper for the given context; nothing is kept between requests.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, final AcpListener listener) {
        final List<String> denied = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (denied.isEmpty())
                listener.onGranted();
            else
                listener.onDenied(denied);
        });
    }
}
