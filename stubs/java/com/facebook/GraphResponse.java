// Stand-in for the social SDK's Graph API response; callers only receive it.
package com.facebook;

/**
 * The raw answer of a Graph request (empty here).
 */
public class GraphResponse {
}
