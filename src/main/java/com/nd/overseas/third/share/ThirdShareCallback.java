/*
 * Declares four share outcomes; only onError carries a code and two texts.
 */
package com.nd.overseas.third.share;

/**
 * Outcome of a share.
 */
public interface ThirdShareCallback {
    void onSuccess();

    void onError(int code, String msg, String description);

    void onCancel();

    void onTerminate();
}
