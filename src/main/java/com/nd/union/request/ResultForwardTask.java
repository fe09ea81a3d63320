/*
 * Delivers a postSync result on the UI thread. It copies the server result code and the message
 * onto the caller's callback, then calls it. Unlike JsonForwardTask, it needs a non-null caller
 * callback.
 */
package com.nd.union.request;

class ResultForwardTask implements Runnable {

    final ResultForwardCallback owner;
    final int code;
    final String body;

    ResultForwardTask(ResultForwardCallback owner, int code, String msg) {
        this.owner = owner;
        this.code = code;
        this.body = msg;
    }

    @Override
    public void run() {
        owner.callback.setResultCode(owner.getResultCode());
        owner.callback.setMessage(owner.getMessage());
        owner.callback.callback(code, body);
    }

}
