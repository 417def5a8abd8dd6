// Stand-in for the social SDK's login result.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The token a successful login produced.
 */
public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Holds only the token; the real result also lists the permissions granted and denied.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
