/*
 * Receives one result code and message, e.g. 0 with the id or -2 with "" from getGoogleAdId.
 */
package com.nd.union.util;

public interface IUnionCallback {
    void onResult(int code, String msg);
}
