/*
 * Reads the current session's account details. execute sends a request with no arguments, and
 * parseResponse wraps the returned email and protect state in an AccountInfo for the listener.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.model.AccountInfo;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Account details of the current session (service 2, action 102): email and protect state.
 */
public class LoginSessionTask extends BaseTask<AccountInfo> {

    public LoginSessionTask(Context context, NdCallbackListener<AccountInfo> listener) {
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
        return 102;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // A missing ProtectState falls back to 0 through getInt's default, and the data goes out
        // with code 0.
        callbackResult(parser, 0, new AccountInfo(parser.getString("Email"), parser.getInt("ProtectState", 0)));
        return true;
    }
}
