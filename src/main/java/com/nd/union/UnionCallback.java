/*
 * Base class of every result listener. The answering side stores a message and a result code with
 * the setters before it invokes callback, and the listener reads them inside callback.
 */
package com.nd.union;

/**
 * Result listener of every SDK call: callback(code, data), with the message and result code the
 * answering side set before calling back.
 */
public abstract class UnionCallback<T> {

    private String message;
    /**
     * Stays 0 unless the answering side sets it.
     */
    private int resultCode;

    public abstract void callback(int code, T data);

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
