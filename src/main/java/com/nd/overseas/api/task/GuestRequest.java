/*
 * Base for login requests. It asks BaseTask to include a device id and turns every answer that
 * reaches parseResponse into the new logged-in user.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.account.AccountStore;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Base of the login requests. Their answer is the user: it is stored as the logged-in user before
 * the callback, which carries no data.
 */
public abstract class GuestRequest<T> extends BaseTask<T> {

    GuestRequest(Context context, NdCallbackListener<T> listener) {
        super(context, listener);
    }

    @Override
    protected boolean needsDeviceId() {
        return true;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // The whole answer JSON becomes the user object and replaces whatever user InternalSdk
        // held before.
        NdUserInfo userInfo = new NdUserInfo(parser.getJson());
        InternalSdk.getInstance().setUserInfo(userInfo);
        // Kept for the fast-login list, with the password this request sent (none for a guest).
        AccountStore.saveAccount(context, userInfo, buildParams().get("Password"));
        callbackResult(parser, 0, null);
        return true;
    }
}
