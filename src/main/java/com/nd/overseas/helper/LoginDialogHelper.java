/*
 * Starts login through InternalSdk only when no user is logged in.
 */
package com.nd.overseas.helper;

import android.app.Activity;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Opens the login dialogs; the listener gets the login result.
 */
public class LoginDialogHelper {

    @SuppressWarnings("unchecked")
    public static <T> void show(Activity activity, NdCallbackListener<T> listener) {
        // The cast is unchecked, so callers must pass a listener whose type argument accepts an
        // NdUserInfo result.
        InternalSdk.getInstance().loginIfNotLoggedIn(activity, (NdCallbackListener<NdUserInfo>) listener);
    }
}
