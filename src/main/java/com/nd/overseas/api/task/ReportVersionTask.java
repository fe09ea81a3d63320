/*
 * Reports the app version. execute sends a single AppVersion parameter read from the context, and
 * parseResponse only calls back with code 0 and no data.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

/**
 * Reports the app version to the server (service 2, action 111).
 */
public class ReportVersionTask extends BaseTask<Void> {

    public ReportVersionTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 111;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The version is read through SdkUtil from the task's context when the map is built, so
        // the caller passes nothing.
        params.put("AppVersion", SdkUtil.getVersionName(context));
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        callbackResult(parser, 0, null);
        return true;
    }
}
