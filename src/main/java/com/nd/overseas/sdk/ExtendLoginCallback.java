/*
 * Single-method hook given an Activity to run the game's own login from.
 */
package com.nd.overseas.sdk;

import android.app.Activity;

/**
 * Login of a platform that the game added with addExtendPlatform; called when the user picks it.
 */
public interface ExtendLoginCallback {
    void onLogin(Activity activity);
}
