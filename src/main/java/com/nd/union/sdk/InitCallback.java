/*
 * Hands the channel's init answer to the UI thread. Whatever thread callback runs on, it only
 * posts an InitResultTask holding this object, the code and the data, and the result handling runs
 * there.
 */
package com.nd.union.sdk;

import android.content.Context;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

/**
 * Receives the channel's init result and hands it to InitResultTask on the UI thread, with the
 * message kept here.
 */
class InitCallback extends UnionCallback<Void> {
    final GameSdkManager manager;
    final Context context;
    final UnionCallback<Void> callback;

    InitCallback(GameSdkManager manager, Context context, UnionCallback<Void> callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void callback(int code, Void data) {
        ThreadUtils.runOnUiThread(new InitResultTask(this, code, data));
    }
}
