/*
 * Asks the server to mail a verification code. send stores the address, sendRequest sends it, and
 * parseResponse reports completion with code 0 and no data.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Sends a verification code to an email address (service 2, action 121).
 */
public class SendEmailCodeTask extends BaseTask<Void> {

    /**
     * Package-private, unlike the other task fields, so code in this package can read or set it
     * directly.
     */
    String email;

    public SendEmailCodeTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int send(String email) {
        this.email = email;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 121;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Email", email);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        callbackResult(parser, 0, null);
        return true;
    }
}
