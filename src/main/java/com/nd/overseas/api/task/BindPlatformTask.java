/*
 * Adds a NeedCaptcha flag to the parent's bind parameters and uses its own action code. The answer
 * is read by the parent's parseResponse, so the logged-in user is updated the same way.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Binds a third-party account like BindThirdPartyTask, with the captcha flag (service 2, action
 * 105).
 */
public class BindPlatformTask extends BindThirdPartyTask {

    private boolean needCaptcha;

    public BindPlatformTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int bind(int platform, String token, boolean needCaptcha) {
        this.needCaptcha = needCaptcha;
        // A null third argument cannot match the boolean overload, so this resolves to the
        // parent's String bind, which sends no ActivityExtra.
        return bind(platform, token, null);
    }

    @Override
    protected short getActionCode() {
        return 105;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = super.buildParams();
        params.put("NeedCaptcha", needCaptcha ? "1" : "0");
        return params;
    }
}
