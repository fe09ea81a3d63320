/*
 * Declares a no-argument callback that carries no result or error data.
 */
package com.nd.overseas.sdk;

/**
 * Called once the SDK has finished its initialisation.
 */
public interface OnInitFinishListener {
    void onInitFinish();
}
