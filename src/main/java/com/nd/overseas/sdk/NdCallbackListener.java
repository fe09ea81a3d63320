/*
 * Subclasses implement callback; the message lives in one unsynchronized field per listener, so
 * reusing a listener across calls lets a later setResult overwrite an earlier message.
 */
package com.nd.overseas.sdk;

/**
 * Result callback of the SDK calls. The message that goes with a result code is set with
 * setResult before callback runs, and read back with getResult.
 *
 * @param <T> result data type
 */
public abstract class NdCallbackListener<T> {

    private String result;

    public abstract void callback(int code, T data);

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    /**
     * Nothing marks a listener destroyed, so every result is delivered.
     */
    public boolean isDestroy() {
        return false;
    }
}
