// Stand-in for the attribution SDK's conversion listener; the code passes null, so it is empty.
package com.appsflyer;

/**
 * Receiver of conversion data (never called here).
 */
public interface AppsFlyerConversionListener {
}
