/*
 * Binds an account: bind stores the platform, token and optional extra, and sendRequest builds the
 * request from them. Subclasses reuse this flow by overriding getActionCode and buildParams. They
 * inherit parseResponse, which writes the answer into the logged-in user held by InternalSdk.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

import java.util.HashMap;

/**
 * Binds a third-party account to the logged-in user (service 2, action 106). The answer lists the
 * user's bound accounts, which replace the stored ones, and the receipt given for the game's
 * ActivityExtra (or null).
 */
public class BindThirdPartyTask extends BaseTask<Void> {

    private int platform;
    private String token;
    private String activityExtra;

    public BindThirdPartyTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Each call on the same instance replaces the stored values. The method returns the value of
     * sendRequest.
     */
    public int bind(int platform, String token, String activityExtra) {
        this.platform = platform;
        this.token = token;
        this.activityExtra = activityExtra;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 106;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ThirdPlatformType", String.valueOf(platform));
        params.put("OAuthParams", token);
        // A null ActivityExtra is omitted from the map instead of being sent empty.
        if (activityExtra != null) {
            params.put("ActivityExtra", activityExtra);
        }
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // With no logged-in user nothing is stored, but the callback is still made with code 0 and
        // no data.
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.setThirdAccountList(parser.getJSONArray("ThirdAccountList"));
            userInfo.setBindActivityReceipt(parser.getString("ActivityReceipt"));
        }
        callbackResult(parser, 0, null);
        return true;
    }
}
