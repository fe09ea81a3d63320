/*
 * Relays a message's answer to the callback held in SendMessageTask. It copies the message first,
 * and code and data pass through unchanged.
 */
package com.nd.union.sdk;

import com.nd.union.UnionCallback;

/**
 * Passes a message's answer and its message on to the caller's callback, if it gave one.
 */
class SendMessageCallback extends UnionCallback<Object> {
    final SendMessageTask task;

    SendMessageCallback(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public void callback(int code, Object data) {
        if (task.callback != null) {
            task.callback.setMessage(getMessage());
            task.callback.callback(code, data);
        }
    }
}
