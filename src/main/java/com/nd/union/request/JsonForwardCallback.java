/*
 * Wraps the caller's callback for postHttpJSON. Each result is reposted to the UI thread as a
 * JsonForwardTask, which hands the code, the raw body and this wrapper's message to the caller.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

final class JsonForwardCallback extends UnionCallback<String> {

    final UnionCallback callback;

    JsonForwardCallback(UnionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg) {
        ThreadUtils.runOnUiThread(new JsonForwardTask(this, code, msg));
    }

}
