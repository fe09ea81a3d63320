// Stands in for the device-id library: a random id, made on first use and kept in SharedPreferences.
package com.nd.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class NdDeviceUtils {
    /** Answers at once, on the caller's thread, with the same id on every call. */
    public static void getUnionDeviceId(Context context, DeviceCallback callback) {
        String id;
        synchronized (NdDeviceUtils.class) {
            SharedPreferences sp = context.getSharedPreferences("nd_device", Context.MODE_PRIVATE);
            id = sp.getString("unionDeviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("unionDeviceId", id).commit();
            }
        }
        callback.onResult(id);
    }
}
