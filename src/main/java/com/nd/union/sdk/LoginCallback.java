/*
 * Receives the channel's login result for LoginTask. A success that carries user info starts a
 * union-token request, and TokenRefreshCallback later reports that login to the game. Any other
 * result goes straight to the game's callback. Each outcome is also logged to analytics as
 * success, cancel or failure.
 */
package com.nd.union.sdk;

import android.app.Activity;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.UnionTool;

import org.json.JSONObject;

class LoginCallback extends
        UnionCallback<UnionUserInfo> {

    final LoginTask task;
    /**
     * The channel that performed the login; TokenRefreshCallback logs the user out through it when
     * the token exchange fails.
     */
    final IGameSDK sdk;

    LoginCallback(LoginTask loginTask, IGameSDK sdk) {
        this.task = loginTask;
        this.sdk = sdk;
    }

    @Override
    public void callback(int result, final UnionUserInfo info) {
        final String message = getMessage();
        if (result == 0 && info != null) {
            // The closeLoginLoading key in ChannelConfig.json, false by default, turns off the
            // loading dialog during the token request. TokenRefreshCallback then skips hiding the
            // dialog.
            boolean isSilentToken = false;
            try {
                String configStr = UnionTool.readAssets(task.context, "ChannelConfig.json");
                JSONObject jsonObj = new JSONObject(configStr);
                isSilentToken = jsonObj.optBoolean("closeLoginLoading", false);
            } catch (Exception e) {
                // an unreadable config keeps the loading dialog
            }
            if (!isSilentToken) {
                DialogManager.showLoadingDialog((Activity) task.context);
            }
            UnionRequest.requestUnionToken(task.context, info, task.manager.gameSdk,
                    new TokenRefreshCallback(this, isSilentToken, info, message, result));

        } else if (task.callback != null) {
            task.callback.setMessage(message);
            task.callback.callback(result, info);
        }
        // Logging depends on the result alone: 0 logs success, even with null info, -1 logs a
        // cancel, and any other value logs a failure.
        if (result == 0) {
            AnalyHelper.logOnLoginSuccess(task.context, task.manager.gameSdk, info);
        } else if (result == -1) {
            AnalyHelper.logOnLoginCancel(task.context, task.manager.gameSdk, "{}");
        } else {
            AnalyHelper.logOnLoginFail(task.context, task.manager.gameSdk, result, getMessage());
        }
    }

}
