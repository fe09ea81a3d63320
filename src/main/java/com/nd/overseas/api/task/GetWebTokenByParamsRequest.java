/*
 * Gets a web token on service 2, action 87, using a client GUID chosen by the caller rather than
 * the device's own id. submitParams must set clientGuid and gameParam before sendRequest, because
 * buildParams copies them straight into the ClientGuid and GameParam keys. The reply is reported
 * as a TokenResult of AccessToken and ResultData, with a null receipt and code 0.
 */
package com.nd.overseas.api.task;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class GetWebTokenByParamsRequest extends BaseTask<TokenResult> {

    private String gameParam;
    private String clientGuid;

    public GetWebTokenByParamsRequest(Context context, NdCallbackListener<TokenResult> listener) {

        super(context, listener);
    }

    public int submitParams(String clientGuid, String gameParam) {

        this.clientGuid = clientGuid;
        this.gameParam = gameParam;

        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 87;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> requestArgs = new HashMap<String, String>();
        // A null clientGuid is put as-is; nothing here falls back to the device id.
        requestArgs.put("ClientGuid", clientGuid);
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
