/*
 * Keeps one static login id, empty until init is called; each init replaces it with a new UUID
 * whose dashes are removed, leaving 32 hex characters.
 */
package com.nd.overseas.util;

import android.content.Context;

import java.util.UUID;

/**
 * Id of the current login attempt: a new one for every login.
 */
public class LoginTransUtil {
    private static String loginTransId = "";

    public static void init(Context context) {
        loginTransId = UUID.randomUUID().toString().replace("-", "");
    }

    public static String getLoginTransId() {
        return loginTransId;
    }
}
