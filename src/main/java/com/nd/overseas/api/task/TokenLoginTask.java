/*
 * Logs in with a token. login stores the uuid, user id and token, and sendRequest sends them with
 * the device id that GuestRequest asks for. GuestRequest's parseResponse then stores the returned
 * user and saves the account.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Login with a token (service 2, action 101): a user id with a session the server gave before, or a
 * third-party platform's code with that platform's sign-in.
 */
public class TokenLoginTask extends GuestRequest<Void> {

    private String uuid;
    private String userId;
    private String token;

    public TokenLoginTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * All three values are sent even when null, and each call replaces the ones stored by an
     * earlier call.
     */
    public int login(String uuid, String userId, String token) {
        this.uuid = uuid;
        this.userId = userId;
        this.token = token;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 101;
    }

    /** The game's SET_THIRD_LOGIN_TIME_OUT bounds the wait (0: none). */
    @Override
    protected double getTimeoutSeconds() {
        return InternalSdk.getInstance().getAppInfo().getLoginTimeOut();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        // No Password key is put here, so GuestRequest saves this account with a null password.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UUID", uuid);
        params.put("Uin", userId);
        params.put("Token", token);
        return params;
    }
}
