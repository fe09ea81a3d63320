/*
 * Gets a web token for this device on service 2, action 91. submitGameParam stores the game param
 * and sends the request. buildParams pairs that param with a ClientGuid taken from
 * SdkUtil.getDeviceId, so the caller supplies no device identifier. The reply's AccessToken and
 * ResultData reach the listener in a TokenResult with a null receipt, code 0.
 */
package com.nd.overseas.api.task;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

public class GetWebTokenByDeviceRequest extends BaseTask<TokenResult> {

    private String gameParam;

    public GetWebTokenByDeviceRequest(Context context, NdCallbackListener<TokenResult> listener) {

        super(context, listener);
    }

    public int submitGameParam(String gameParam) {

        this.gameParam = gameParam;

        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    } 

    @Override
    protected short getActionCode() {
        return 91;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> requestArgs = new HashMap<String, String>();
        // Read when the parameters are built, so each send uses the device id current at that
        // moment.
        requestArgs.put("ClientGuid", SdkUtil.getDeviceId(context));
        requestArgs.put("GameParam", gameParam);

        return requestArgs;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {

        String accessToken = parser.getString("AccessToken");

        String resultData = parser.getString("ResultData");

        Log.e("GetWebTokenAct", "resultData=" + resultData);

        callbackResult(parser, 0, new TokenResult(accessToken, resultData, null));

        return true;
    }
}
