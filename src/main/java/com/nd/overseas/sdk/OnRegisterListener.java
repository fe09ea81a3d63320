/*
 * Declares a no-argument callback that carries no user data itself.
 */
package com.nd.overseas.sdk;

/**
 * Called when a new user registered (first login of a new account).
 */
public interface OnRegisterListener {
    void onRegister();
}
