// Stand-in for the social SDK's access token. The device's user has not signed in, so there is no
// current token unless a test sets one (test hooks: the public constructor, setCurrentAccessToken).
package com.facebook;

import java.io.Serializable;

/**
 * A signed-in user's token. Serializable so that a login result intent can carry it.
 */
public final class AccessToken implements Serializable {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final String userName;

    /** Test hook: a token of a signed-in user. */
    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Test hook (also used by the login flow and logOut). */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /**
     * Always false here, unlike the real token, which compares its expiry date with the current
     * time.
     */
    public boolean isExpired() {
        return false;
    }

    public String getToken() {
        return token;
    }

    String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }
}
