/*
 * Gets a user name and password pair. execute sends an empty request, and parseResponse copies
 * both strings from the answer into a new PreAccountInfo for the listener.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.model.PreAccountInfo;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Fetches a user name and password pair (service 2, action 88). No request arguments are sent.
 */
public class PreAccountRequest extends BaseTask<PreAccountInfo> {

    public PreAccountRequest(Context context, NdCallbackListener<PreAccountInfo> listener) {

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
        return 88;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // A new PreAccountInfo is made for each answer, so listeners never share one object
        // between calls. Missing fields are stored as whatever getString returns for them.
        PreAccountInfo info = new PreAccountInfo();
        info.setUserName(parser.getString("UserName"));
        info.setPassword(parser.getString("Password"));
        // Unlike the token tasks, this forwards the parser's own result code instead of a fixed 0.
        callbackResult(parser, parser.getResultCode(), info);

        return true;
    }
}
