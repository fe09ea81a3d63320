/*
 * Gets a third-party account's bind info. query stores the platform type, auth token, game
 * parameter and optional extra in fields, then calls sendRequest. The overrides below give
 * BaseTask the service id, action code and parameter map, and parseResponse receives the answer.
 * The fields are the only state shared between the call and the parameter build, so query must set
 * them before the request goes out.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.google.gson.Gson;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

import java.util.HashMap;

/**
 * Verifies a third-party account against the logged-in user (service 2, action 109) and answers
 * its bind info.
 */
public class BindInfoTask extends BaseTask<PlatformBindInfo> {

    private int thirdType;
    private String authToken;
    private String gameParam;
    private String activityExtra;

    public BindInfoTask(Context context, NdCallbackListener<PlatformBindInfo> listener) {
        super(context, listener);
    }

    /**
     * Each call overwrites the values of any earlier query on this instance and returns whatever
     * sendRequest returns.
     */
    public int query(int thirdType, String authToken, String gameParam, String activityExtra) {
        this.thirdType = thirdType;
        this.authToken = authToken;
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
        return 109;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ThirdPlatformType", String.valueOf(thirdType));
        params.put("OAuthParams", authToken);
        params.put("GameParam", gameParam);
        // ActivityExtra is optional: a null value is left out of the map rather than sent.
        if (activityExtra != null) {
            params.put("ActivityExtra", activityExtra);
        }
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // BindInfo arrives as a JSON string, which Gson turns into a PlatformBindInfo, and the
        // code passed on is a fixed 0.
        callbackResult(parser, 0, new Gson().fromJson(parser.getString("BindInfo"), PlatformBindInfo.class));
        return true;
    }
}
