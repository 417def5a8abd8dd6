// Stand-in for Google Play services' call status; callers only receive it.
package com.google.android.gms.common.api;

/**
 * The outcome of a call (always success here).
 */
public final class Status {
}
