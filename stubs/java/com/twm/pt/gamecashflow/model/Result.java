// Stand-in for the carrier billing SDK's outcome enum.
package com.twm.pt.gamecashflow.model;

/**
 * How a pay or logout call ended.
 */
public enum Result {
    PAY_SUCCESS, UNKNOWN, CANCEL, LOGOUT_SUCCESS
}
