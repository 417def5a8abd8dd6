// Stand-in for the social SDK's share dialog: no app that could share is installed here, so show()
// displays nothing, keeps the content (test hook: getLastShown) and reports cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Shares link or photo content.
 */
public class ShareDialog {
    private static volatile ShareContent lastShown;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * The manager is ignored and the callback is kept on the dialog; the real dialog registers it
     * with the manager under its share request code.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(ShareContent content) {
        Log.d("ShareDialog", "no Facebook app on this device; nothing is shared");
        lastShown = content;
        final FacebookCallback<Sharer.Result> registered = callback;
        if (registered != null)
            new Handler(Looper.getMainLooper()).post(registered::onCancel);
    }

    /** Test hook: the content last passed to show(), or null. */
    public static ShareContent getLastShown() {
        return lastShown;
    }
}
