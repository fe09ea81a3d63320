/*
 * Registers a guest on service 2, action 92, keyed by a UUID given at construction. Unlike the
 * guest login request, it sends no R2UUID. CreateNew is sent as "1" only when requested and left
 * out otherwise. parseResponse is not overridden here.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class GuestRegisterRequest extends GuestRequest<Void> {

    private String uuid;
    private boolean isCreateNew;

    public GuestRegisterRequest(Context context, String uuid, boolean isCreateNew, NdCallbackListener<Void> listener) {

        super(context, listener);

        this.uuid = uuid;
        this.isCreateNew = isCreateNew;
        LogDebug.d("GuestRegisterAct", "uuid=" + uuid + ",isCreateNew=" + isCreateNew, context); 
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getActionCode() {
        return 92;
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UUID", uuid);

        if (isCreateNew) {
            params.put("CreateNew", "1");
        }

        return params;
    }
}
