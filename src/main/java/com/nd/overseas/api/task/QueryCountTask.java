/*
 * Counts the user's orders of one payment type. The type is fixed in the constructor, so each
 * instance asks about one type. execute sends it, and parseResponse returns the Count value.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Number of the user's orders of a payment type (service 2, action 120).
 */
public class QueryCountTask extends BaseTask<Integer> {

    private String paytype;

    public QueryCountTask(Context context, String paytype, NdCallbackListener<Integer> listener) {
        super(context, listener);
        this.paytype = paytype;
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
        return 120;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PayType", paytype);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // A missing Count yields 0 through getInt's default, so the listener cannot tell an absent
        // count from zero orders.
        callbackResult(parser, 0, parser.getInt("Count", 0));
        return true;
    }
}
