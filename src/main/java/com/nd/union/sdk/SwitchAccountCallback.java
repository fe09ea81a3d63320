/*
 * Receives the channel's switch-account result for SwitchAccountTask and follows the same pattern
 * as LoginCallback. A success that carries user info requests a union token, which
 * SwitchTokenCallback answers to the game. Anything else goes directly to the game's callback.
 */
package com.nd.union.sdk;

import android.app.Activity;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;

class SwitchAccountCallback extends UnionCallback<UnionUserInfo> {

    final SwitchAccountTask task;

    SwitchAccountCallback(SwitchAccountTask task) {
        this.task = task;
    }

    @Override
    public void callback(int result, final UnionUserInfo info) {
        final String message = getMessage();
        if (result == 0 && info != null) {
            // Unlike login, this reads no config, so the loading dialog always shows here;
            // SwitchTokenCallback hides it.
            DialogManager.showLoadingDialog((Activity) task.context);
            UnionRequest.requestUnionToken(task.context, info, task.manager.gameSdk,
                    new SwitchTokenCallback(this, info, message, result));
        } else if (task.callback != null) {
            task.callback.setMessage(message);
            task.callback.callback(result, info);
        }
        // Logged with the same login events as a first login, keyed on the result alone.
        if (result == 0) {
            AnalyHelper.logOnLoginSuccess(task.context, task.manager.gameSdk, info);
        } else if (result == -1) {
            AnalyHelper.logOnLoginCancel(task.context, task.manager.gameSdk, "{}");
        } else {
            AnalyHelper.logOnLoginFail(task.context, task.manager.gameSdk, result, getMessage());
        }
    }

}
