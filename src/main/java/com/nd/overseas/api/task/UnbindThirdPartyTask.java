/*
 * Unbinds by platform code. unbind stores the code and sends it as ThirdPlatformType, and the
 * parent's parseResponse updates the logged-in user's account list and receipt.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Unbinds a third-party account (service 2, action 107); code is the platform's code. The answer is
 * read as in BindThirdPartyTask.
 */
public class UnbindThirdPartyTask extends BindThirdPartyTask {

    private String code;

    public UnbindThirdPartyTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int unbind(String code) {
        this.code = code;
        return sendRequest();
    }

    @Override
    protected short getActionCode() {
        return 107;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        // The parent's map is not used, so no OAuthParams or ActivityExtra are sent, and the
        // parent's bind fields stay unset.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ThirdPlatformType", code);
        return params;
    }
}
