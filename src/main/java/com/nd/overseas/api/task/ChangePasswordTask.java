/*
 * Changes the password. change stores the old and new password in fields and calls sendRequest,
 * and buildParams copies them into the request map. parseResponse only signals completion, with
 * code 0 and no data.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Changes the logged-in user's password (service 2, action 104).
 */
public class ChangePasswordTask extends BaseTask<Void> {

    private String oldPassword;
    private String newPassword;

    public ChangePasswordTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Both values are sent as given, because nothing here checks that they are non-null, non-empty
     * or different. The result is whatever sendRequest returns.
     */
    public int change(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 104;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OldPassword", oldPassword);
        params.put("NewPassword", newPassword);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        callbackResult(parser, 0, null);
        return true;
    }
}
