/*
 * Sends a guest login on service 2, action 90, with the caller's UUID and an R2UUID read from
 * DeviceIdUtil when the object is constructed. Both ids and the create-new flag are logged in the
 * constructor. buildParams adds CreateNew only when that flag is set. Reply parsing is left to the
 * GuestRequest hierarchy.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.DeviceIdUtil;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class GuestLoginRequest extends GuestRequest<Void> {

    private String uuid;
    private boolean isCreateNew;
    private String r2Uuid;

    public GuestLoginRequest(Context context, String uuid, boolean isCreateNew, NdCallbackListener<Void> listener) {

        super(context, listener);

        this.uuid = uuid;
        this.isCreateNew = isCreateNew;
        // Captured once here, so repeated sends from the same instance reuse this value.
        this.r2Uuid = DeviceIdUtil.getR2Uuid(context);

        LogDebug.d("GuestLoginAct", "uuid=" + uuid 
                + ",r2uuid=" + r2Uuid
                + ",isCreateNew="
                + isCreateNew, context);
    }

    public int execute() {
        return sendRequest();
    } 

    @Override
    protected short getActionCode() {
        return 90;
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("UUID", uuid);
        params.put("R2UUID", r2Uuid);

        // When isCreateNew is false, the key is left out rather than sent as "0".
        if (isCreateNew) {
            params.put("CreateNew", "1");
        }

        return params;
    }
}
