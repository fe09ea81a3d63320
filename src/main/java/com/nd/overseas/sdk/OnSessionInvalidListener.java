/*
 * Declares a no-argument callback that carries no reason or user data.
 */
package com.nd.overseas.sdk;

/**
 * Called when the login session is no longer valid.
 */
public interface OnSessionInvalidListener {
    void onSessionInvalid();
}
