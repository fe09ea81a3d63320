/*
 * Places a Google Play order through PayTask's flow. The three-argument pay passes a null
 * Particular, which PayTask leaves out of the map, and only the action code differs.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

/**
 * Google Play order (service 2, action 116), sent as PayTask sends it without Particular.
 */
public class GooglePlayPayTask extends PayTask {

    public GooglePlayPayTask(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    public int pay(NdPayInfo info, String paytype, String extendInfo) {
        return pay(info, paytype, extendInfo, null);
    }

    @Override
    protected short getActionCode() {
        return 116;
    }
}
