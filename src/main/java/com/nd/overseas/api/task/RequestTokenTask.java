/*
 * Exchanges a code for a token. request stores the client id, secret, code and extra in fields,
 * sendRequest builds the request from them, and parseResponse returns the AccessToken string.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Exchanges an authorization code for an access token (service 2, action 114).
 */
public class RequestTokenTask extends BaseTask<String> {

    private String clientId;
    private String clientSecret;
    private String code;
    private String extra;

    public RequestTokenTask(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    /**
     * All four values go into the map even when null. The client secret is sent as an ordinary
     * parameter like the others.
     */
    public int request(String clientId, String clientSecret, String code, String extra) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.code = code;
        this.extra = extra;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 114;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ClientId", clientId);
        params.put("ClientSecret", clientSecret);
        params.put("Code", code);
        params.put("Extra", extra);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // Only AccessToken is read, and the other answer fields are ignored.
        callbackResult(parser, 0, parser.getString("AccessToken"));
        return true;
    }
}
