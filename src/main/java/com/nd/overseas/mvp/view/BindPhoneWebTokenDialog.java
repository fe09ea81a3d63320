/*
 * Same shape as the email variant: the base class runs the page with the token, and deliver hands
 * each code and data pair to the raw-typed listener when there is one.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * Account server page that binds a phone number to the account; its result goes to the listener.
 */
public class BindPhoneWebTokenDialog extends WebTokenResultDialog {

    /**
     * Raw type, so the data goes to callback without a generic check.
     */
    private final NdCallbackListener listener;

    public BindPhoneWebTokenDialog(Activity activity, String url, String token, NdCallbackListener listener) {
        super(activity, url, token);
        this.listener = listener;
    }

    @Override
    protected void deliver(int code, String data) {
        if (listener != null) {
            listener.callback(code, data);
        }
    }
}
