/*
 * Reports whether the active network is connected and names the mobile carrier, giving false or ""
 * when the system service or its data is missing. A connected network here says nothing about
 * whether the server can be reached.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state and the mobile carrier.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The carrier name, "" without a SIM.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both null checks keep the result non-null, so callers always get a string.
        return tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "";
    }
}
