// Stand-in for Google Play services' API key type: names an API added to a client.
package com.google.android.gms.common.api;

/**
 * An API a GoogleApiClient can use.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
