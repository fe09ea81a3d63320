/*
 * Exchanges third-party OAuth parameters for a token on service 2, action 84, with an optional
 * activity extra in the request and an activity receipt read back. submitOAuthParams fills all
 * four fields before sendRequest so that buildParams can read them. The listener gets a
 * TokenResult built from AccessToken, ResultData and ActivityReceipt, with code 0.
 */
package com.nd.overseas.api.task;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class GetThirdPlatformTokenRequest extends BaseTask<TokenResult> {

    private String gameParam;
    private int thirdPlatformType;
    private String oauthParams;
    private String activityExtra;

    public GetThirdPlatformTokenRequest(Context context, NdCallbackListener<TokenResult> listener) {

        super(context, listener);
    }

    public int submitOAuthParams(int thirdPlatformType, String oauthParams, String gameParam, String activityExtra) {

        this.thirdPlatformType = thirdPlatformType;
        this.oauthParams = oauthParams;
        this.gameParam = gameParam;
        this.activityExtra = activityExtra;

        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 84;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> requestArgs = new HashMap<String, String>();
        requestArgs.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
        requestArgs.put("OAuthParams", oauthParams);
        requestArgs.put("GameParam", gameParam);
        // A null activityExtra leaves the ActivityExtra key out entirely. A null oauthParams or
        // gameParam is still put into the map.
        if (activityExtra != null) {
            requestArgs.put("ActivityExtra", activityExtra);
        }

        return requestArgs;

    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {

        String accessToken = parser.getString("AccessToken");

        String resultData = parser.getString("ResultData");

        // ActivityReceipt fills the third TokenResult argument, which the OAuth and web-token
        // requests leave null.
        String receipt = parser.getString("ActivityReceipt");

        Log.e("GetWebTokenAct", "resultData=" + resultData);

        callbackResult(parser, 0, new TokenResult(accessToken, resultData, receipt));

        return true;
    }
}
