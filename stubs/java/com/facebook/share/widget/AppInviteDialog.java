// Stand-in for the social SDK's app invite dialog: shows nothing, logs and keeps the content
// (test hook: getLastShown).
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

/**
 * Sends app invites.
 */
public class AppInviteDialog {
    private static volatile AppInviteContent lastShown;

    private AppInviteDialog() {
    }

    /**
     * Always true here; the real check depends on the installed Facebook app.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Log.d("AppInviteDialog", "no Facebook app on this device; invite not sent: " + content.getApplinkUrl());
        lastShown = content;
    }

    /** Test hook: the content last passed to show(), or null. */
    public static AppInviteContent getLastShown() {
        return lastShown;
    }
}
