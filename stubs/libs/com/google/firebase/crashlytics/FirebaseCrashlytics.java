// Stands in for Firebase Crashlytics: nothing is uploaded; keys, log lines and the user id are kept and logged.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    /**
     * Firebase Crashlytics has no public fields like these; it keeps keys, logs and the user id
     * only for its crash reports.
     */
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    public volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, value);
        Log.d("FirebaseCrashlytics", "key " + key + "=" + value);
    }

    public void log(String message) {
        logs.add(message);
        Log.d("FirebaseCrashlytics", message);
    }

    public void setUserId(String id) {
        userId = id;
        Log.d("FirebaseCrashlytics", "userId " + id);
    }
}
