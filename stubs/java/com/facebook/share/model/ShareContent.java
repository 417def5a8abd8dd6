// Stand-in for the social SDK's base type of shareable content.
package com.facebook.share.model;

/**
 * Base of link and photo content.
 */
public abstract class ShareContent {
}
