/*
 * Reads device identifiers and build facts, each returned as a plain string. IMEI and IMSI share
 * one TelephonyManager lookup, and the MAC comes from the wlan0 network interface. The advertising
 * id is read through AdvertisingIdClient in two ways. getIdfa reads it directly, which on the UI
 * thread returns the last id read. getGoogleAdId reads it on a pool thread and posts the answer
 * back to the UI thread. Failures become "" rather than exceptions, except in getAndroidId, which
 * calls Settings directly.
 */
package com.nd.union.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.union.UnionGameSDK;
import com.nd.union.util.advert.AdvertisingIdClient;

import java.net.NetworkInterface;

/** Device ids; one the system keeps from the app (permission, Android version) comes back as "". */
public class DeviceUtils {

    public static String getImei(Context context) {
        return phoneId(context, false);
    }

    public static String getImsi() {
        return phoneId(UnionGameSDK.getContext(), true);
    }

    /**
     * Any exception from the service lookup or the id call ends in "", such as a SecurityException
     * without the phone-state permission. A null id also gives "".
     */
    private static String phoneId(Context context, boolean imsi) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = imsi ? tm.getSubscriberId() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMac(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            // With no wlan0 interface or no hardware address the builder stays empty, so the
            // result is "". Each byte becomes two upper-case hex digits joined by colons, e.g.
            // bytes 0x0A, 0xBC give "0A:BC".
            for (int i = 0; mac != null && i < mac.length; i++) {
                sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getSerail(Context context) {
        try {
            // From API 26 the serial comes from Build.getSerial(), which throws SecurityException
            // without the required permission. Older versions read the Build.SERIAL field.
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Android's advertising id stands where iOS sends its idfa. */
    public static String getIdfa() {
        return AdvertisingIdClient.getInstance().getAdId(UnionGameSDK.getContext());
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Answers on the UI thread: 0 and the advertising id, or -2 and "" when there is none. */
    public static void getGoogleAdId(final Context context, final IUnionCallback callback) {
        // Running getAdId on a pool thread makes it take its binding path instead of returning the
        // cached id.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final String adId = AdvertisingIdClient.getInstance().getAdId(context);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(TextUtils.isEmpty(adId) ? -2 : 0, adId);
                    }
                });
            }
        });
    }
}
