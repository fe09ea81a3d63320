/*
 * Exchanges third-party OAuth parameters for an access token on service 2, action 85.
 * submitOAuthParams stores the platform type, OAuth params and game param in fields and then calls
 * sendRequest. buildParams reads those fields, so they must be set through submitOAuthParams
 * before a request is built. parseResponse wraps AccessToken and ResultData in a TokenResult with
 * a null receipt and reports it with code 0.
 */
package com.nd.overseas.api.task;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class GetOAuthTokenRequest extends BaseTask<TokenResult> {

    private String gameParam;
    private int thirdPlatformType;
    private String oauthParams;

    public GetOAuthTokenRequest(Context context, NdCallbackListener<TokenResult> listener) {

        super(context, listener);
    }

    public int submitOAuthParams(int thirdPlatformType, String oauthParams, String gameParam) {

        this.thirdPlatformType = thirdPlatformType;
        this.oauthParams = oauthParams;
        this.gameParam = gameParam;

        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    } 

    @Override
    protected short getActionCode() {
        return 85;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> requestArgs = new HashMap<String, String>();
        // Sent as a decimal string. It is 0 if submitOAuthParams was never called.
        requestArgs.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
        requestArgs.put("OAuthParams", oauthParams);
        requestArgs.put("GameParam", gameParam);

        return requestArgs;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {

        String accessToken = parser.getString("AccessToken");
        String resultData = parser.getString("ResultData");
        // Logs resultData at error level under the same tag the web-token requests use.
        Log.e("GetWebTokenAct", "resultData=" + resultData);
        callbackResult(parser, 0, new TokenResult(accessToken, resultData, null));

        return true;
    }
}
