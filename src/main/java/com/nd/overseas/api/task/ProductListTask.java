/*
 * Looks up products. fetch stores one product id string, which is sent as ProductIds, and
 * parseResponse passes the answer's List array straight to the listener.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Looks up the entries named by the caller's string (service 2, action 113); the answer is their
 * list.
 */
public class ProductListTask extends BaseTask<JSONArray> {

    private String productIds;

    public ProductListTask(Context context, NdCallbackListener<JSONArray> listener) {
        super(context, listener);
    }

    /**
     * The ids are sent as one string exactly as given, so the caller must supply whatever
     * separator format the server expects.
     */
    public int fetch(String productIds) {
        this.productIds = productIds;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 113;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ProductIds", productIds);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // The JSONArray is passed on without conversion, with code 0.
        callbackResult(parser, 0, parser.getJSONArray("List"));
        return true;
    }
}
