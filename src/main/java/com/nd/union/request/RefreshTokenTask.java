/*
 * Refresh step that refreshToken posts on the main-thread Handler. It checks that a session still
 * exists, logs the attempt, and requests a new token through doRefreshToken. RefreshTokenCallback
 * then either schedules the next task or stops the cycle.
 */
package com.nd.union.request;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionUserInfo;

final class RefreshTokenTask implements Runnable {

    final UnionUserInfo userInfo;
    final UnionCallback callback;
    final Context context;
    final IGameSDK sdk;

    RefreshTokenTask(UnionUserInfo userInfo, UnionCallback callback, Context context, IGameSDK sdk) {
        this.userInfo = userInfo;
        this.callback = callback;
        this.context = context;
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // If the user info, the SDK's current user or the callback is missing, the refresh loop is
        // stopped and nothing is reported to the caller.
        if (userInfo == null || UnionGameSDK.getUserInfo() == null || callback == null) {
            UnionRequestV3.stopRefreshToken();
            return;
        }
        AnalyHelper.logGetUnionToken(context, sdk, userInfo.accountId);
        UnionRequestV3.doRefreshToken(context, new RefreshTokenCallback(this));
    }

}
