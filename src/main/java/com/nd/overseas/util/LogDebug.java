/*
 * Debug lines are written only once InternalSdk has app info with debug on, so nothing is logged
 * before that info exists. Both methods prefix the tag, so tag "Pay" logs as "NdOverseasPay".
 */
package com.nd.overseas.util;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.action.InternalSdk;

/**
 * SDK logs: debug lines only while the app info is in debug mode, errors always.
 */
public class LogDebug {

    public static void d(String tag, String msg, Context context) {
        if (InternalSdk.getInstance().getAppInfo() != null && InternalSdk.getInstance().getAppInfo().isDebug()) {
            Log.d("NdOverseas" + tag, msg);
        }
    }

    public static void e(String tag, String msg, Context context) {
        Log.e("NdOverseas" + tag, msg);
    }
}
