// Stands in for the share library: nothing is shared; each lifecycle call is only logged.
package com.nd.tool.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class NdShare {
    private static final String TAG = "NdShare";

    public static void init(Activity activity) {
        Log.d(TAG, "init " + activity);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode);
    }
}
