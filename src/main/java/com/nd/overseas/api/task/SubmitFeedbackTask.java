/*
 * Submits feedback. submit stores the subject and message, sendRequest sends them, and
 * parseResponse calls back with code 0 and no data.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Sends the user's feedback (service 2, action 112).
 */
public class SubmitFeedbackTask extends BaseTask<Void> {

    private String subject;
    private String message;

    public SubmitFeedbackTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Neither value is checked here, so null entries still go into the map. Each call replaces the
     * stored pair and returns sendRequest's value.
     */
    public int submit(String subject, String message) {
        this.subject = subject;
        this.message = message;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 112;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Subject", subject);
        params.put("Message", message);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        callbackResult(parser, 0, null);
        return true;
    }
}
