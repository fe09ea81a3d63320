/*
 * Creates a random UUID once per installation in the "nd_overseas" preferences and from then on
 * hands back the stored one through the callback, synchronously on the caller's thread.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Loads the login config: the UUID of this installation, made on first use and kept.
 */
public class ConfigLoader {

    public interface ConfigCallback {
        void onConfigLoaded(String uuid);
    }

    public static void loadConfig(Context context, ConfigCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background, but the in-memory preferences hold the value at
            // once, so a call right after still reads this UUID; clearing the app's data yields a
            // new one.
            sp.edit().putString("uuid", uuid).apply();
        }
        callback.onConfigLoaded(uuid);
    }
}
