/*
 * Routes component messages to Firebase Analytics and Crashlytics. Every handler returns early
 * until an "aysInit" message sets isFirebaseInit, and nothing in this class resets it. trackEvent
 * filters on a comma-separated trackEventScope, accepting "Firebase" or "All". It then logs the
 * event with its parameter Bundle and reports it back through ComponentManager as an onLogEvent
 * message. sendMessage returns false for every type.
 */
package com.nd.union.component.fbanalytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

public class FirebaseAnalyticsComponent implements IComponent {
    /**
     * The flag only records that aysInit arrived; this class makes no Firebase initialisation call
     * itself.
     */
    private boolean isFirebaseInit = false;

    @Override
    public <T> boolean sendMessage(Context context, String type, Bundle data, UnionCallback<T> callback) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        switch (type) {
            case "aysInit":
                // Messages of other types that arrive before this one are dropped, not queued.
                isFirebaseInit = true;
                break;
            case "trackEvent":
                trackEvent(context, data);
                break;
            case "setCrashlyticsCustomValue":
                setCrashlyticsCustomValue(data);
                break;
            case "setCrashlyticsLog":
                setCrashlyticsLog(data);
                break;
            case "setCrashlyticsUserID":
                setCrashlyticsUserID(data);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * setCrashlyticsCustomValue
     *
     * @Description: 设置Crashlytics自定义键值
     */
    private void setCrashlyticsCustomValue(Bundle data) {
        if (!isFirebaseInit) {
            return;
        }
        if (data != null) {
            try {
                // Every Bundle entry becomes a custom key, and getString reads non-String values
                // as null. An exception ends the loop, so keys after the failing one are not set.
                for (String key : data.keySet()) {
                    FirebaseCrashlytics.getInstance().setCustomKey(key, data.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setCrashlyticsLog
     *
     * @Description: 设置log
     */
    private void setCrashlyticsLog(Bundle data) {
        if (!isFirebaseInit) {
            return;
        }
        if (data != null) {
            try {
                // Only a non-empty "log" entry is written; other keys in the Bundle are ignored.
                String logMsg = data.getString("log");
                if (!TextUtils.isEmpty(logMsg)) {
                    FirebaseCrashlytics.getInstance().log(logMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setCrashlyticsUserID
     *
     * @Description: 设置用户userID
     */
    private void setCrashlyticsUserID(Bundle data) {
        if (!isFirebaseInit) {
            return;
        }
        if (data != null) {
            try {
                String userId = data.getString("userId");
                if (!TextUtils.isEmpty(userId)) {
                    FirebaseCrashlytics.getInstance().setUserId(userId);
                    // This goes straight to Logcat under tag FirebaseCrash, not through LogUtils.
                    Log.d("FirebaseCrash", "userI=" + userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自定义事件
     */
    private void trackEvent(Context context, Bundle data) {
        if (!isFirebaseInit) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (firebaseAnalytics == null) {
            return;
        }
        if (context == null || data == null) {
            return;
        }
        String eventType = data.getString("eventType");
        if (TextUtils.isEmpty(eventType)) {
            LogUtils.d("FirebaseAnalyticsComponent eventType is null");
            return;
        }
        // A missing eventParams is replaced by an empty Bundle, so the event is still logged with
        // no parameters.
        Bundle eventParamsBundle = data.getBundle("eventParams");
        if (eventParamsBundle == null) {
            eventParamsBundle = new Bundle();
        }
        // trackEventScope
        String trackEventScope = eventParamsBundle.getString("trackEventScope", "");
        String[] eventScopes = null;
        if (!TextUtils.isEmpty(trackEventScope)) {
            eventScopes = trackEventScope.split(",");
        }
        if (eventScopes != null && eventScopes.length > 0) {
            boolean isUpload = false;
            for (String eventScope : eventScopes) {
                if ("Firebase".equals(eventScope) || "All".equals(eventScope)) {
                    isUpload = true;
                    break;
                }
            }
            if (!isUpload) {
                LogUtils.d("FirebaseAnalyticsComponent don't upload trackEvent:" + eventType);
                return;
            }
        }

        // The whole Bundle is passed, including the trackEventScope entry.
        firebaseAnalytics.logEvent(eventType, eventParamsBundle);
        Bundle bundle = new Bundle();
        bundle.putString("category", "Firebase");
        bundle.putString("eventCode", eventType);
        bundle.putString("eventName", "GA自定义事件");
        bundle.putString("extra", UnionTool.bundleToJson(eventParamsBundle).toString());
        // The business layer receives category Firebase, eventCode equal to the eventType, and the
        // parameters as JSON in extra.
        ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", bundle);
        LogUtils.d("FirebaseAnalyticsComponent upload successt rackEvent:" + eventType);
    }
}
