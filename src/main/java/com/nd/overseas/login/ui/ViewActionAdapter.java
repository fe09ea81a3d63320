package com.nd.overseas.login.ui;

/**
 * Base class with no-op callbacks for the two buttons of an alert.
 */
public abstract class ViewActionAdapter {
    /**
     * Empty on purpose, so subclasses override only the callbacks they need.
     */
    public void onNegativeClick() {
    }

    public void onPositiveClick() {
    }
}
