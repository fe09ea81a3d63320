/*
 * Runs a sendMessage request that GameSdkManager posts. It forwards the action and params to the
 * channel with a SendMessageCallback, or reports -2 through that callback when no channel loads.
 * After either path it logs the action and the params.
 */
package com.nd.union.sdk;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.util.UnionTool;

class SendMessageTask implements Runnable {
    final GameSdkManager manager;
    final UnionCallback callback;
    final Context context;
    final String action;
    final Bundle params;

    SendMessageTask(GameSdkManager manager, UnionCallback callback, Context context, String action, Bundle params) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.action = action;
        this.params = params;
    }

    @Override
    public void run() {

        SendMessageCallback cb = new SendMessageCallback(this);
        IGameSDK gameSdk = manager.loadSdk(context);
        if (gameSdk != null) {
            gameSdk.sendMessage(context, action, params, cb);
        } else {
            cb.setMessage("sdk channel implementation not found");
            cb.callback(-2, null);
        }

        // The log is written whether or not a channel loaded, as "action=<action>,data=<params>";
        // the logged gameSdk is then null.
        String bundleData = UnionTool.bundleToParamsStr(params);
        StringBuilder logText = new StringBuilder();
        logText.append("action=");
        logText.append(action);
        logText.append(",");
        logText.append("data=");
        logText.append(bundleData);
        AnalyHelper.logSendMessage(context, manager.gameSdk, logText.toString());
    }
}
