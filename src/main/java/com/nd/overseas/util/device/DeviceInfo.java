/*
 * Builds a JSON object from the device's build fields and returns it as text; the class keeps no
 * state.
 */
package com.nd.overseas.util.device;

import android.os.Build;

import org.json.JSONObject;

/**
 * Describes the device (maker, model, Android release and API level) as JSON text.
 */
public class DeviceInfo {

    public String getDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            // The puts are chained, so if one throws, the rest are skipped and the keys added so
            // far are still returned, down to "{}".
            json.put("brand", Build.BRAND).put("model", Build.MODEL).put("release", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception ignore) {
        }
        return json.toString();
    }
}
