/*
 * Refreshes the logged-in user's platform binding lists. query stores the user name and sends it,
 * and parseResponse rewrites the user object held by InternalSdk before calling back with no data.
 * Both platform lists and the third-account array are replaced from the answer, so after each call
 * the stored user matches what the server returned.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the user's bound and not-bound third-party platforms (service 2, action 108), and the
 * bound accounts' names, into the logged-in user.
 */
public class BindPlatformListTask extends BaseTask<Void> {

    private String userName;

    public BindPlatformListTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int query(String userName) {
        this.userName = userName;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 108;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserName", userName);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // When no user is logged in, the answer is discarded, but the callback still runs with
        // code 0.
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        if (userInfo != null) {
            // The anonymous TypeToken subclass keeps the generic List<PlatformBindInfo> type,
            // which Gson needs to build typed list elements instead of plain maps.
            Type type = new TypeToken<List<PlatformBindInfo>>() {
            }.getType();
            List<PlatformBindInfo> bound = new Gson().fromJson(parser.getString("HasBindPlatformList"), type);
            List<PlatformBindInfo> notBound = new Gson().fromJson(parser.getString("UnBindPlatformList"), type);
            // Both lists are cleared before they are filled, so a list missing from the answer or
            // parsed as null leaves that list empty instead of keeping old entries.
            userInfo.cleanHasBindPlatform();
            userInfo.cleanUnBindPlatform();
            if (bound != null) {
                userInfo.getHasBindPlatformList().addAll(bound);
            }
            if (notBound != null) {
                userInfo.getUnBindPlatformList().addAll(notBound);
            }
            userInfo.setThirdAccountList(parser.getJSONArray("ThirdAccountList"));
        }
        callbackResult(parser, 0, null);
        return true;
    }
}
