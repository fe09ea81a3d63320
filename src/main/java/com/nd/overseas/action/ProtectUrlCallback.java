/*
 * Handles the result of the bind-email web-token dialog. Code 0 opens the bind-email dialog with
 * the returned url and hands its outcome to ProtectUserInfoCallback; any other code toasts the
 * message and reports it to the original listener with an empty payload.
 */
package com.nd.overseas.action;

import android.app.Activity;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.widget.NdToast;

class ProtectUrlCallback extends NdCallbackListener<String> {

    final BindEmailProtectCallback owner;

    ProtectUrlCallback(BindEmailProtectCallback owner) {
        this.owner = owner;
    }

    @Override
    public void callback(int code, String url) {
        if (code == 0) {
            AlertDialogs.showBindEmailDialog((Activity)owner.context, url, new ProtectUserInfoCallback(this));
        } else {
            NdToast.showToast(owner.context, getResult());

            if (owner.listener != null) {
                owner.listener.setResult(getResult());
                owner.listener.callback(code, "");
            }
        }
    }

}
