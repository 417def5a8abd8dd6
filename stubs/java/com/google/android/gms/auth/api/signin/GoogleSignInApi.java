// Stand-in for Google Play services' sign-in calls: builds the sign-in screen's intent, reads its
// result back, and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Reached through Auth.GoogleSignInApi.
 */
public final class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    /** The sign-in screen; nothing on this device answers it unless a test does. */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    /** Unsuccessful unless the intent carries an account (see GoogleSignInResult.resultIntent). */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null
                : data.getSerializableExtra(GoogleSignInResult.EXTRA_ACCOUNT, GoogleSignInAccount.class));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        // Nothing is signed out here; a new Status is just wrapped. The real call ends the
        // client's signed-in session before reporting.
        return new PendingResult<>(new Status());
    }
}
