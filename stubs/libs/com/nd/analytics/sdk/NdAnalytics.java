// Stands in for the analytics library: nothing is uploaded; each event is recorded and logged.
package com.nd.analytics.sdk;

import android.content.Context;
import android.util.Log;

import com.nd.analytics.sdk.config.AnalyConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NdAnalytics {
    /** Each call as {kind, arguments after the Context...}, oldest first. */
    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<Object[]>());
    /** The settings given to init, null before it. */
    public static AnalyConfig config;

    private static void record(Object... event) {
        EVENTS.add(event);
        Log.d("NdAnalytics", Arrays.toString(event));
    }

    public static void init(Context context, AnalyConfig analyConfig) {
        config = analyConfig;
        record("init", analyConfig.getPolicy());
    }

    public static void loginEvent(Context context, String userId, String category, String extra) {
        record("loginEvent", userId, category, extra);
    }

    public static void registerEvent(Context context, String userId, int type, String category, String extra) {
        record("registerEvent", userId, type, category, extra);
    }

    public static void customiseEvent(Context context, String code, String name, String extra, String category) {
        customiseEvent(context, code, name, extra, category, false);
    }

    public static void customiseEvent(Context context, String code, String name, String extra, String category, boolean immediately) {
        record("customiseEvent", code, name, extra, category, immediately);
    }

    public static void pageViewStart(Context context, String page, String category, String extra) {
        record("pageViewStart", page, category, extra);
    }

    public static void pageViewEnd(Context context, String page, String category, String extra) {
        record("pageViewEnd", page, category, extra);
    }

    public static void purchaseEvent(Context context, String orderId, String userId, String amount, String purchaseType, String category, String extra) {
        record("purchaseEvent", orderId, userId, amount, purchaseType, category, extra);
    }

    public static void exceptionEvent(Context context, Exception e, int level, String category, String extra) {
        record("exceptionEvent", e.getMessage(), level, category, extra);
    }

    public static void standardEvent(Context context, String code, String name, String codeId, String extra, String category, boolean immediately) {
        record("standardEvent", code, name, codeId, extra, category, immediately);
    }

    public static void logEvent(Context context, String code, String name, String codeId, String extra, String category, boolean immediately) {
        record("logEvent", code, name, codeId, extra, category, immediately);
    }

    public static void startHeart(Context context) {
        record("startHeart");
    }

    public static void stopHeart(Context context) {
        record("stopHeart");
    }
}
