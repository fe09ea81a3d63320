/*
 * Turns the account page's result into this dialog's listener callback: WebTokenResultDialog hands
 * over a code and a string once, and deliver parses that string as PlatformBindInfo JSON.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * Account server page that unbinds a third-party account (result 104) of the given type; the page
 * may hand back the bind info as JSON.
 */
public class ThirdPlatformWebTokenDialog extends WebTokenResultDialog {

    private final NdCallbackListener<PlatformBindInfo> listener;

    public ThirdPlatformWebTokenDialog(Activity activity, String url, String token, int type, NdCallbackListener<PlatformBindInfo> listener) {
        super(activity, url, token);
        this.listener = listener;
    }

    @Override
    protected void deliver(int code, String data) {
        if (listener != null) {
            // Empty or null data gives a null PlatformBindInfo, so a close without a result (code
            // -12, data null) reaches the listener with null.
            listener.callback(code, TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, PlatformBindInfo.class));
        }
    }
}
