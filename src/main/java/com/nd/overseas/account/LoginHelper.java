/*
 * True when any login is stored on the device; the whole list is read from AccountStore on each
 * call.
 */
package com.nd.overseas.account;

import android.content.Context;

/**
 * Login checks over the stored accounts.
 */
public class LoginHelper {

    public static boolean hasFastLoginAccounts(Context context) {
        return !AccountStore.loadAccounts(context).isEmpty();
    }
}
