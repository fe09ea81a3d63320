/*
 * Declares a callback that receives the switched-to account's NdUserInfo directly.
 */
package com.nd.overseas.sdk;

/**
 * Called when the SDK switched to another account.
 */
public interface OnSwitchListener {
    void onSwitch(NdUserInfo userInfo);
}
