package com.nd.overseas.login.ui;

/**
 * Base class with no-op show and hide callbacks.
 */
public abstract class ViewActionAdapter {
    /**
     * Empty on purpose, so subclasses override only the callbacks they need.
     */
    public void onShow() {
    }

    public void onHide() {
    }
}
