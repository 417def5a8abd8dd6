// Stand-in for Google Play services' sign-in result (test hook: resultIntent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Successful when it holds an account.
 */
public final class GoogleSignInResult {
    static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.SIGN_IN.account";

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Success follows only from the account here; the real result reads its Status.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /** Test hook: the intent a successful sign-in screen returns. */
    public static Intent resultIntent(GoogleSignInAccount account) {
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }
}
