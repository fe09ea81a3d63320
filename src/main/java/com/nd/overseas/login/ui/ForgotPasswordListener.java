package com.nd.overseas.login.ui;

/**
 * Callback interface for forgot password flow.
 */
public interface ForgotPasswordListener {
    /** Called when the reset process starts */
    void onResetStart();

    /** Called when the reset process ends */
    void onResetEnd();
}
