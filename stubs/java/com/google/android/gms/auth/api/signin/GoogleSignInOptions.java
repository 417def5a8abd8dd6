// Stand-in for Google Play services' sign-in options. Nothing here reads them: the sign-in
// stand-in answers the same whatever was asked for.
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Drops the client id; the real builder keeps it so that sign-in returns an ID token.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
