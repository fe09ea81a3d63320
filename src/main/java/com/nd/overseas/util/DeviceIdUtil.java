/*
 * Creates a random UUID on the first call and keeps it in its own preferences file, so it is
 * independent of ConfigLoader's UUID and lasts until the app's data is cleared.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's second UUID (R2UUID), made on first use and kept apart from the login config.
 */
public class DeviceIdUtil {

    public static String getR2Uuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("nd_device_r2", Context.MODE_PRIVATE);
        String id = sp.getString("r2uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("r2uuid", id).apply();
        }
        return id;
    }
}
