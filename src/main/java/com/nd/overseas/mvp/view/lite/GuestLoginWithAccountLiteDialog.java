/*
 * A separate class for the guest account login screen that adds nothing: the constructor passes
 * activity, userName and listener straight to GuestLoginWithAccountDialog.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;

import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Account login offered to a guest in lite builds: the same screen as GuestLoginWithAccountDialog.
 */
public class GuestLoginWithAccountLiteDialog extends GuestLoginWithAccountDialog {

    public GuestLoginWithAccountLiteDialog(Activity activity, String userName, NdCallbackListener<NdUserInfo> listener) {
        super(activity, userName, listener);
    }
}
