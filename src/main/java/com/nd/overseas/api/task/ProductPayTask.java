/*
 * Reuses PayTask's parameters and answer handling, including pay with a Particular, and changes
 * only the action code.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * Order for a pay info with a product list (service 2, action 115), sent as PayTask sends it.
 */
public class ProductPayTask extends PayTask {

    public ProductPayTask(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    @Override
    protected short getActionCode() {
        return 115;
    }
}
