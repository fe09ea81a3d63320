/*
 * Finishes an account switch once the union-token request answers. It hides the loading dialog
 * and, when the token is non-empty, stores it and starts refreshing it. It then reports the
 * channel's original switch result and user info to the game.
 */
package com.nd.union.sdk;

import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;

class SwitchTokenCallback extends UnionCallback<String> {

    final SwitchAccountCallback callback;
    final UnionUserInfo info;
    final String message;
    final int result;

    SwitchTokenCallback(SwitchAccountCallback callback, UnionUserInfo info, String message,
            int result) {
        this.callback = callback;
        this.info = info;
        this.message = message;
        this.result = result;
    }

    @Override
    public void callback(int status, final String token) {
        DialogManager.hideLoadingDialog();
        // Unlike TokenRefreshCallback, status is ignored and a failed token request does not log
        // the channel out; info keeps the channel's token and the game still hears the switch
        // result.
        if (!TextUtils.isEmpty(token)) {
            this.info.token = token;
            UnionRequest.refreshToken(callback.task.context, this.info, callback.task.manager.gameSdk,
                    callback.task.callback);
        }
        if (callback.task.callback != null) {
            callback.task.callback.setMessage(message);
            callback.task.callback.callback(result, info);
        }
    }
}
