/*
 * Runs on the UI thread to deliver a raw postHttpJSON result. The message is copied onto the
 * caller's callback before it is called. A null caller callback, as requestTestUrls passes, makes
 * the task do nothing.
 */
package com.nd.union.request;

class JsonForwardTask implements Runnable {

    final JsonForwardCallback owner;
    final int code;
    final String body;

    JsonForwardTask(JsonForwardCallback owner, int code, String msg) {
        this.owner = owner;
        this.code = code;
        this.body = msg;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.setMessage(owner.getMessage());
            owner.callback.callback(code, body);
        }
    }

}
