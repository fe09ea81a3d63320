/*
 * Wraps the game's login callback. When the login-access check is enabled and the login succeeded
 * with a user, it starts the device id lookup that leads to the server risk check; otherwise the
 * result and message go to the game unchanged. Its fields hold the shared state that the two later
 * callbacks read.
 */
package com.nd.union;

import android.content.Context;

import com.nd.device.NdDeviceUtils;
import com.nd.union.model.UnionUserInfo;

class LoginRiskCallback extends UnionCallback<UnionUserInfo> {
    final BaseSDK sdk;
    final Context context;
    final UnionCallback callback;
    final boolean keepLoggedIn;

    LoginRiskCallback(
        BaseSDK sdk, Context context, UnionCallback callback, boolean keepLoggedIn) {
        this.sdk = sdk;
        this.context = context;
        this.callback = callback;
        this.keepLoggedIn = keepLoggedIn;
    }

    @Override
    public void callback(int code, UnionUserInfo userInfo) {
        if (sdk.isLoginAccessEnable && code == 0 && userInfo != null) {
            NdDeviceUtils.getUnionDeviceId(context, new LoginLimitDeviceCallback(this, userInfo));
        } else {
            //返回给游戏的message
            callback.setMessage(getMessage());
            callback.callback(code, userInfo);
        }
    }
}
