// Stands in for the emulator-detection library: decides from the Build fields.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {
    public static boolean isEmulator(Context context) {
        String all = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.HARDWARE + " " + Build.MANUFACTURER).toLowerCase();
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || all.contains("emulator") || all.contains("goldfish") || all.contains("ranchu")
                || all.contains("genymotion") || all.contains("sdk_gphone") || all.contains("google_sdk")
                || all.contains("android sdk built for") || all.contains("vbox86");
    }
}
