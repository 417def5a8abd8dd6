// Stand-in for the social SDK's result callback.
package com.facebook;

/**
 * Outcome of a login or share.
 */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
