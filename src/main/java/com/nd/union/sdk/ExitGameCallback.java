/*
 * Relays the channel's exit answer to the callback held in ExitGameTask. It copies its own message
 * first, so the game can read it inside that callback.
 */
package com.nd.union.sdk;

import com.nd.union.UnionCallback;

/**
 * Passes the exit result and its message on to the game's callback, if it gave one.
 */
class ExitGameCallback extends UnionCallback<Boolean> {
    final ExitGameTask task;

    ExitGameCallback(ExitGameTask task) {
        this.task = task;
    }

    @Override
    public void callback(int code, Boolean data) {
        if (task.callback != null) {
            task.callback.setMessage(getMessage());
            task.callback.callback(code, data);
        }
    }
}
