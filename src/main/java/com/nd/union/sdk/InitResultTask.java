/*
 * Delivers a channel init result that InitCallback captured. It hides the loading dialog that
 * GameSdkManager.init showed and records success or failure in the static initialized flag that
 * gates V3 login. It then logs the outcome and passes the result and InitCallback's message on to
 * the game's callback.
 */
package com.nd.union.sdk;

import com.nd.union.analy.AnalyHelper;
import com.nd.union.mvp.manager.DialogManager;

class InitResultTask implements Runnable{
    final InitCallback callback;
    final int result;
    final Void message;

    InitResultTask(InitCallback callback, int result, Void message) {
        this.callback = callback;
        this.result = result;
        this.message = message;
    }

    @Override
    public void run() {
        DialogManager.hideLoadingDialog();
        if (result == 0) {
            GameSdkManager.initialized = true;
            AnalyHelper.logOnInitSuccess(callback.context, callback.manager.gameSdk, "{}");
        } else {
            GameSdkManager.initialized = false;
            AnalyHelper.logOnInitFail(callback.context, callback.manager.gameSdk, result,
                    callback.getMessage());
        }
        callback.callback.setMessage(callback.getMessage());
        callback.callback.callback(result, message);
    }
}
