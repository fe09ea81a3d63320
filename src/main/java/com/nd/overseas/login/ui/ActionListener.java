package com.nd.overseas.login.ui;

/**
 * Callback interface for user-initiated actions.
 */
public interface ActionListener {
    /** Called when the user performs the action */
    void onAction();

    /** @return whether this action is currently enabled */
    boolean isEnabled();
}
