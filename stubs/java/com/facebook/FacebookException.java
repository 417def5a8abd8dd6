// Stand-in for the social SDK's exception type.
package com.facebook;

/**
 * An SDK error (never raised by the stand-ins).
 */
public class FacebookException extends RuntimeException {
}
