/*
 * Logs out. execute sends an empty parameter map, and parseResponse only calls back with code 0
 * and no data. This class does not clear the user that InternalSdk holds.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Logout (service 2, action 103): the server ends the session the request carries.
 */
public class LogoutTask extends BaseTask<Void> {

    public LogoutTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * No state is kept between calls, so the same instance can send again. The method returns
     * sendRequest's value.
     */
    public int execute() {
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 103;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        callbackResult(parser, 0, null);
        return true;
    }
}
