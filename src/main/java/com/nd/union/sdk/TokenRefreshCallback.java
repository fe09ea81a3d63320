/*
 * Finishes a login once the union-token request that LoginCallback made answers. Only status 0
 * with a non-empty token counts as success. In that case the token is stored on info, the game
 * gets the channel's original result and message, and token refresh starts after that report.
 */
package com.nd.union.sdk;

import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;

class TokenRefreshCallback extends UnionCallback<String>{
    final LoginCallback loginCallback;
    final boolean isSilentToken;
    final UnionUserInfo info;
    final String message;
    final int result;

    TokenRefreshCallback(LoginCallback loginCallback, boolean isSilentToken, UnionUserInfo info, String message, int result) {
        this.loginCallback = loginCallback;
        this.isSilentToken = isSilentToken;
        this.info = info;
        this.message = message;
        this.result = result;
    }

    @Override
    public void callback(int status, final String token) {
        // The dialog is hidden only when LoginCallback showed it, that is, when isSilentToken is
        // false.
        if (!isSilentToken) {
            DialogManager.hideLoadingDialog();
        }
        if (!TextUtils.isEmpty(token) && status == 0) {
            info.token = token;
            if (null != loginCallback.task.callback) {
                loginCallback.task.callback.setMessage(message);
                loginCallback.task.callback.callback(result, info);
                // Refresh starts only after the game has heard of the success, and it reports to
                // the same game callback.
                UnionRequest.refreshToken(loginCallback.task.context, this.info, loginCallback.task.manager.gameSdk,
                        loginCallback.task.callback);
                return;
            }
        }
        // Any other outcome, including a null game callback, logs the channel out. It then reports
        // the token status instead of the original login result, -2 when status 0 came without a token.
        loginCallback.sdk.logout(loginCallback.task.context);
        if (null != loginCallback.task.callback) {
            loginCallback.task.callback.setMessage(getMessage());
            loginCallback.task.callback.callback(status == 0 ? -2 : status, info);
        }
    }
}
