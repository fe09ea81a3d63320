/*
 * Gathers small helpers: reading asset text, and turning a Bundle into a Map, JSON or log string.
 * Others read facts about installed packages through PackageManager: Play services presence, the
 * app version, a signing certificate's MD5 and manifest meta-data. A missing package or unreadable
 * data gives "" instead of an exception.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionTool {

    /** The asset's text, or "" when it cannot be read. */
    public static String readAssets(Context context, String fileName) {
        try {
            // Only IOException, such as a missing asset, is caught; it is logged as a warning with
            // the file name.
            return DataUtils.parseResponse(context.getAssets().open(fileName));
        } catch (IOException e) {
            LogUtils.w("readAssets " + fileName + ": " + e.getMessage());
            return "";
        }
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        // A null bundle yields an empty map, so the JSON and string forms become {} and "".
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        return new JSONObject(bundleToMap(bundle));
    }

    /** "k1=v1&k2=v2..." for logs. */
    public static String bundleToParamsStr(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // HashMap order is unspecified, so the pairs may come out in any order. Values print via
        // toString, null as "null".
        for (Map.Entry<String, Object> entry : bundleToMap(bundle).entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /** Google services count as available when their package (com.google.android.gms) is installed. */
    public static void checkGoogleService(Context context, CheckGsCallback callback, String from) {
        boolean available;
        try {
            // Only a NameNotFoundException means unavailable. The callback runs on the caller's
            // thread before this method returns.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            available = true;
        } catch (PackageManager.NameNotFoundException e) {
            available = false;
        }
        LogUtils.d("checkGoogleService(" + from + "):" + available);
        callback.onResult(available);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** MD5 (hex) of the package's first signing certificate, "" when there is none. */
    public static String getSign(Context context, String packageName) {
        try {
            // Any failure gives "", including an empty or null signature list where index 0 fails.
            return DesHelper.toHex(MessageDigest.getInstance("MD5").digest(context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringMeta(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Meta-data values may be numbers or booleans, and toString renders them, so 123 reads
            // as "123". No meta-data block, or no such key, gives "".
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** ChannelConfig.json names the union app id "uniAppId", and the sandbox one "uniAppIdDebug". */
    public static String getUniAppId(JSONObject config, boolean debug) {
        return config.optString(debug ? "uniAppIdDebug" : "uniAppId", "");
    }
}
