// Stand-in for the social SDK's login behaviour enum.
package com.facebook.login;

/**
 * How the login screen is shown.
 */
public enum LoginBehavior {
    /**
     * Only WEB_ONLY is declared here; the real enum also has values such as NATIVE_WITH_FALLBACK.
     */
    WEB_ONLY
}
