/*
 * Fetches the user's mobile number on service 2, action 86, with an empty parameter map.
 * parseResponse hands the UserMobile string from the reply straight to the listener with code 0.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class FetchUserMobileRequest extends BaseTask<String> {

    public FetchUserMobileRequest(Context context, NdCallbackListener<String> listener) {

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
        return 86;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {

        // No check for absence is made; whatever the parser returns for UserMobile is passed on.
        String userMobile = parser.getString("UserMobile");

        callbackResult(parser, 0, userMobile);

        return true;
    }
}
