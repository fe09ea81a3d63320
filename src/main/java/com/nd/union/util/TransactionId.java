/*
 * Holds one process-wide login transaction id, "" until generateLoginTransId is first called. Each
 * call replaces it with 32 random hex characters.
 */
package com.nd.union.util;

import android.content.Context;

import java.util.UUID;

/** The id of the current login transaction, sent as x-req-trans-id. */
public class TransactionId {
    private static String loginTransId = "";

    public static String getLoginTransId() {
        return loginTransId;
    }

    public static void generateLoginTransId(Context context) {
        loginTransId = UUID.randomUUID().toString().replace("-", "");
    }
}
