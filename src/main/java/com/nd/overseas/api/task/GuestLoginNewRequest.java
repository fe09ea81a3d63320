/*
 * Sends a guest login for a UUID on service 2, action 93. The UUID is fixed at construction,
 * logged through LogDebug, and is the only parameter buildParams adds. parseResponse is not
 * overridden here, so reply handling comes from the GuestRequest hierarchy.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class GuestLoginNewRequest extends GuestRequest<Void> {

    private String uuid;

    public GuestLoginNewRequest(Context context, String uuid, NdCallbackListener<Void> listener) {

        super(context, listener);

        this.uuid = uuid;

        LogDebug.d("GuestLoginNewAct", "uuid=" + uuid, context);
    }

    public int execute() {
        return sendRequest();
    } 

    @Override
    protected short getActionCode() {
        return 93;
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("UUID", uuid);

        return params;
    }
}
