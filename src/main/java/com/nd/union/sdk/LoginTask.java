/*
 * Runs a login request that GameSdkManager.login posts. Under the V3 API it refuses with -2 until
 * init has succeeded. Otherwise it loads the channel and calls the channel's login with a
 * LoginCallback wrapped by the manager's packRiskyListener, with isSwitchAccount set to false.
 */
package com.nd.union.sdk;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.LogUtils;

class LoginTask implements Runnable {

    final GameSdkManager manager;
    final UnionCallback callback;
    final Context context;

    LoginTask(GameSdkManager manager, UnionCallback callback, Context context) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // The init check comes before loading, so a V3 login before a successful init never
        // touches the channel; the refusal message comes from a string resource.
        if (UnionRequest.isV3Api() && !GameSdkManager.initialized) {
            if (callback != null) {
                callback.setMessage(context.getString(R.string.nd_union_login_error_uninited));
                callback.callback(-2, null);
            }
            return;
        }
        IGameSDK gameSdk = manager.loadSdk(context);
        if (gameSdk == null) {
            if (callback != null) {
                callback.setMessage("sdk channel implementation not found");
                callback.callback(-2, null);
            }
        } else {
            LoginCallback originCallback = new LoginCallback(this, gameSdk);
            LogUtils.d("SDKManager login");
            // The login attempt is logged right after the call is made, before any result arrives.
            gameSdk.login(context, this.manager.packRiskyListener(context, false, originCallback));
            AnalyHelper.logLogin(context, this.manager.gameSdk, "{}");
        }
    }

}
