/*
 * Runs the exit-game request for GameSdkManager. It loads the channel implementation through the
 * manager and hands the request to it with an ExitGameCallback. When no implementation loads, it
 * reports -2 with a not-found message through that same callback instead.
 */
package com.nd.union.sdk;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;

class ExitGameTask implements Runnable {
    final GameSdkManager manager;
    final Context context;
    final UnionCallback<Boolean> callback;

    ExitGameTask(GameSdkManager manager, Context context, UnionCallback<Boolean> callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {

        IGameSDK gameSdk = manager.loadSdk(context);
        ExitGameCallback cb = new ExitGameCallback(this);
        if (null == gameSdk) {
            cb.setMessage("sdk channel implementation not found");
            cb.callback(-2, null);
        } else {
            gameSdk.exitGame(context, cb);
        }
    }
}
