// Stand-in for Google Play services' signed-in account (test hook: the public constructor).
// Serializable so that a sign-in result intent can carry it.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * The account a successful sign-in returns.
 */
public final class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String displayName;
    private final String idToken;

    /** Test hook: an account as the sign-in screen would return it. */
    public GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
