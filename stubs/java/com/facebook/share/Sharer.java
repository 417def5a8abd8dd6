// Stand-in for the social SDK's sharer type; only its nested result type is used.
package com.facebook.share;

/**
 * Holds {@link Result}, what a finished share reports.
 */
public interface Sharer {
    /**
     * Carries no post id, unlike the real result's getPostId.
     */
    final class Result {
    }
}
