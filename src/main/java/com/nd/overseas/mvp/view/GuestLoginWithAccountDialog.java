/*
 * Adds no behaviour: it hands the preset user name and listener to LoginDialog, so a guest gets
 * the same login flow under its own dialog class.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Account login offered to a guest: the same screen as LoginDialog.
 */
public class GuestLoginWithAccountDialog extends LoginDialog {

    public GuestLoginWithAccountDialog(Activity activity, String userName, NdCallbackListener<NdUserInfo> listener) {
        super(activity, userName, listener);
    }
}
