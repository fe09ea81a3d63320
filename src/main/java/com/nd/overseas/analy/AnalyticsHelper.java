/*
 * Wraps the analytics component behind a static enabled flag. init sets the flag only when app
 * info exists and the server's analyFlag is on, and every upload call does nothing without it.
 * init must therefore run after device init has set analyFlag, or uploads stay off until init runs
 * again. customEvent differs from the other calls: it always forwards to SdkCleaner's analytics
 * listener, enabled or not.
 */
package com.nd.overseas.analy;

import android.content.Context;

import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.action.SdkCleaner;
import com.nd.overseas.sdk.NdAppInfo;

/**
 * SDK events for the analytics component. Events are uploaded only after init, and only when the
 * account server switched analytics on (AnalyFlag); custom events also reach the game's analytics
 * listener.
 */
public class AnalyticsHelper {
    /**
     * Set only by init; nothing here resets it.
     */
    private static boolean enabled;

    public static void init(Context context, boolean isDebug) {
        NdAppInfo appInfo = InternalSdk.getInstance().getAppInfo();
        if (appInfo == null || !InternalSdk.getInstance().getConfig().analyFlag) {
            return;
        }
        AnalyConfig config = new AnalyConfig();
        // Debug builds report to the sandbox environment, release builds to production.
        config.setEnv(isDebug ? Event.RunEnv.SANDBOX : Event.RunEnv.PRODUCT);
        config.setAppId(String.valueOf(appInfo.getAppId()));
        config.setAppKey(appInfo.getAppKey());
        config.setExternalSdkVersion(InternalSdk.getInstance().getSdkVersion());
        NdAnalytics.init(context, config);
        enabled = true;
    }

    public static void customEvent(Context context, String code, String name, String json, String category) {
        if (enabled) {
            NdAnalytics.customiseEvent(context, code, name, json, category);
        }
        // Forwarded even while uploads are off, so the game's listener sees every custom event,
        // share events included.
        SdkCleaner.onAnalyticsEvent(code, json);
    }

    public static void exceptionEvent(Context context, Exception e, int level, String category) {
        exceptionEvent(context, e, level, category, "");
    }

    public static void exceptionEvent(Context context, Exception e, int level, String category, String json) {
        if (enabled) {
            NdAnalytics.exceptionEvent(context, e, level, category, json);
        }
    }

    /**
     * Network failures, time-outs and cancels are level 3; every other failure is level 1.
     */
    public static int getExceptionLogLevel(int code) {
        // Example: code -408 gives level 3, while code -1 or 0 gives level 1.
        return code == -2 || code == -3 || code == -12 || code == -408 || code == -60005 ? 3 : 1;
    }

    public static void loginEvent(Context context, String uin, String extra) {
        if (enabled) {
            NdAnalytics.loginEvent(context, uin, Event.Category.NORMAL_LOGIN, extra);
        }
    }

    public static void registerEvent(Context context, String uin, int thirdPlatformType, String extra) {
        if (enabled) {
            NdAnalytics.registerEvent(context, uin, thirdPlatformType, Event.Category.FAST_REGISTER, extra);
        }
    }

    public static void logRegisterFailed(Context context, int code, String msg) {
        // The message joins code and text with '#', e.g. "register failed#-2#timeout", and code -2
        // puts it at level 3.
        exceptionEvent(context, new Exception("register failed#" + code + "#" + msg), getExceptionLogLevel(code), Event.Category.FAST_REGISTER);
    }

    /**
     * type is an Event.ShareEventType (-1 cancel or failure, 0 started, 1 success).
     */
    public static void uploadShareEvent(Context context, int type, int channel) {
        // The channel goes in as a bare JSON number, e.g. {"channel":2}.
        String json = "{\"channel\":" + channel + "}";
        if (type == Event.ShareEventType.SHARE_SUCCESS) {
            customEvent(context, Event.EventCode.EVENT_CODE_UNISDK_SHARE_SUCCESS, Event.EventName.EVENT_NAME_UNISDK_SHARE_SUCCESS, json, Event.Category.SHARE);
        } else if (type == Event.ShareEventType.SHARE_CANCEL) {
            customEvent(context, Event.EventCode.EVENT_CODE_UNISDK_SHARE_CANCEL, Event.EventName.EVENT_NAME_UNISDK_SHARE_CANCEL, json, Event.Category.SHARE);
        } else {
            customEvent(context, Event.EventCode.EVENT_CODE_UNISDK_SHARE, Event.EventName.EVENT_NAME_UNISDK_SHARE, json, Event.Category.SHARE);
        }
    }
}
