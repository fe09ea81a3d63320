package com.nd.overseas.login.ui;

/**
 * Callback interface for registration events.
 */
public interface RegisterListener {
    /** Called when registration is completed with account details */
    void onRegisterResult(String username, String password, int accountType, String platform);

    /** Called when the registration flow completes */
    void onRegisterDone();
}
