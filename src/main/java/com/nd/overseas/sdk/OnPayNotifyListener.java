/*
 * Declares two outcome methods, each carrying one string and nothing else.
 */
package com.nd.overseas.sdk;

/**
 * Result of a payment: the game's custom data on success, the error text on failure.
 */
public interface OnPayNotifyListener {
    void onSuccess(String cpData);

    void onFail(String error);
}
