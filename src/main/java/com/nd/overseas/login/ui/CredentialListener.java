package com.nd.overseas.login.ui;

/**
 * Callback interface for credential verification.
 */
public interface CredentialListener {
    /** Called when the user enters a verification credential */
    void onPasswordInput(String credential);

    /** Called when credential changes */
    void onCredentialsChanged(String username, String credential);

    /** Called when the user confirms the verification */
    void onConfirm();

    /** Called when the user cancels */
    void onCancel();
}
