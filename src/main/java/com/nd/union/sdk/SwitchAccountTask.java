/*
 * Runs a switch-account request that GameSdkManager.switchAccount posts. It loads the channel and
 * calls the channel's switchAccount with a SwitchAccountCallback, wrapped by packRiskyListener
 * with isSwitchAccount set to true, then logs the attempt.
 */
package com.nd.union.sdk;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;

class SwitchAccountTask implements Runnable{

    final GameSdkManager manager;
    final Context context;
    final UnionCallback callback;

    SwitchAccountTask(GameSdkManager manager,
            Context context,
             UnionCallback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Unlike LoginTask, there is no init check here. When the channel is missing, the callback
        // gets -2, as in LoginTask.
        IGameSDK gameSdk = manager.loadSdk(context);
        if (gameSdk != null) {
            SwitchAccountCallback switchCallback =new SwitchAccountCallback(this);
            gameSdk.switchAccount(context, manager.packRiskyListener(context, true,switchCallback));
            // The attempt is logged right after the call is made, before any result arrives.
            AnalyHelper.logSwitchAccount(context, this.manager.gameSdk, "{}");
        } else if (callback != null) {
            callback.setMessage("sdk channel implementation not found");
            callback.callback(-2, null);
        }
    }
}
