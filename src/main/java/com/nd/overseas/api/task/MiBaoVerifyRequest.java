/*
 * Sends a request on service 2, action 96, with an empty parameter map. It turns the reply's
 * AccessCookie and MiBaoUrl into a PwdProtectResult and hands that to the listener with code 0.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.model.PwdProtectResult;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class MiBaoVerifyRequest extends BaseTask<PwdProtectResult> {

    public MiBaoVerifyRequest(Context context, NdCallbackListener<PwdProtectResult> listener)
    {
        super(context, listener);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected int getServiceId()
    {
        return 2;
    }

    @Override
    protected short getActionCode()
    {
        return 96;
    }

    @Override
    protected HashMap<String, String> buildParams()
    {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponseParser parser)
    {

        String accessCookie = parser.getString("AccessCookie");
        String miBaoUrl = parser.getString("MiBaoUrl");

        // Both strings are passed as read, with neither checked for absence.
        PwdProtectResult result = new PwdProtectResult(accessCookie, miBaoUrl);

        callbackResult(parser, 0, result);

        return true;
    }
}
