/*
 * Asks for an order's state. query stores the pay type and extend info, sendRequest sends both,
 * and parseResponse passes the OrderStatus string to the listener with code 0.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * State of an order (service 2, action 118).
 */
public class QueryOrderTask extends BaseTask<String> {

    private String paytype;
    private String extendInfo;

    public QueryOrderTask(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    /**
     * The order is identified only by these two values. A second call on the same instance
     * replaces them.
     */
    public int query(String paytype, String extendInfo) {
        this.paytype = paytype;
        this.extendInfo = extendInfo;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 118;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PayType", paytype);
        params.put("ExtendInfo", extendInfo);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        callbackResult(parser, 0, parser.getString("OrderStatus"));
        return true;
    }
}
