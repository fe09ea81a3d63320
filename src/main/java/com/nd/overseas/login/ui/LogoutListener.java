package com.nd.overseas.login.ui;

/**
 * Callback interface for logout events.
 */
public interface LogoutListener {
    /** Called when the user logs out */
    void onLogout();
}
