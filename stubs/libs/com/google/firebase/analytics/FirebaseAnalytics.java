// Stands in for Firebase Analytics: nothing is uploaded; each event is recorded and logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    /** Each logged event as (name, params), oldest first. */
    public static final List<Pair<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    /**
     * The context is ignored here, whereas Firebase Analytics uses it to set up the instance on
     * the first call.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(Pair.create(name, params));
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
