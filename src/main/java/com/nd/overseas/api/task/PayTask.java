/*
 * Creates a payment order. pay stores the pay info, pay type, extend info and optional particular,
 * and sendRequest builds the request from them. Subclasses change only getActionCode.
 * parseResponse hands the order serial string to the listener.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.google.gson.Gson;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

/**
 * Creates an order for the pay info (service 2, action 117); the answer is the order serial.
 */
public class PayTask extends BaseTask<String> {

    private NdPayInfo info;
    private String paytype;
    private String extendInfo;
    private String particular;

    public PayTask(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    public int pay(NdPayInfo info, String paytype, String extendInfo, String particular) {
        this.info = info;
        this.paytype = paytype;
        this.extendInfo = extendInfo;
        this.particular = particular;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 117;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The whole NdPayInfo is serialized to one JSON string with Gson and sent as a single
        // parameter.
        params.put("PayInfo", new Gson().toJson(info));
        params.put("PayType", paytype);
        params.put("ExtendInfo", extendInfo);
        // Left out when null (the Google Play order has none).
        if (particular != null) {
            params.put("Particular", particular);
        }
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // OrderSerial is handed on as the result with code 0. No other answer field is read.
        callbackResult(parser, 0, parser.getString("OrderSerial"));
        return true;
    }
}
