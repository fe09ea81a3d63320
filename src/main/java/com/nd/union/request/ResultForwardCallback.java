/*
 * Wraps the caller's callback for postSync. Each result is reposted to the UI thread as a
 * ResultForwardTask. That task reads this wrapper's result code and message when it runs.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

final class ResultForwardCallback extends UnionCallback<String> {

    final UnionCallback callback;

    ResultForwardCallback(UnionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg) {
        ThreadUtils.runOnUiThread(new ResultForwardTask(this, code, msg));
    }

}
