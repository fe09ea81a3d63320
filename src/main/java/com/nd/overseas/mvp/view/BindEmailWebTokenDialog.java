/*
 * Reuses the web token page of WebTokenResultDialog and only routes its outcome: deliver passes
 * the code and data unchanged to the listener, or drops them when no listener was given.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * Password-protect page shown before an email is bound; the page's result (0 and the url the
 * bind-email dialog then takes) goes to the listener. The client guid is the page's token.
 */
public class BindEmailWebTokenDialog extends WebTokenResultDialog {

    private final NdCallbackListener<String> listener;

    public BindEmailWebTokenDialog(Activity activity, String url, String clientGuid, NdCallbackListener<String> listener) {
        super(activity, url, clientGuid);
        this.listener = listener;
    }

    /**
     * With a null listener the result goes nowhere and nothing else is told.
     */
    @Override
    protected void deliver(int code, String data) {
        if (listener != null) {
            listener.callback(code, data);
        }
    }
}
