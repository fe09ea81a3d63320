/*
 * Static facade the game calls. Every method looks up GameSdkManager.getInstance() on each call
 * and forwards its arguments unchanged, so this class holds no state and no instance. Results come
 * back asynchronously through the UnionCallback passed in, except for the getters, extraAction and
 * onKeyDown, which return straight away. Only the three-argument sendMessage adds logic of its
 * own: it supplies a logging callback.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.sdk.GameSdkManager;
import com.nd.union.util.LogUtils;

/**
 * The game's entry point: every call goes to GameSdkManager, which forwards it to the channel
 * implementation.
 */
public final class UnionGameSDK {

    /**
     * The private constructor stops instances from being made; all members are static.
     */
    private UnionGameSDK() {
    }

    /**
     * The callback's Void type means success or failure is carried only by code and the callback's
     * message.
     */
    public static void init(Context context, UnionCallback<Void> callback) {
        GameSdkManager.getInstance().init(context, callback);
    }

    public static void login(Context context, UnionCallback<UnionUserInfo> callback) {
        GameSdkManager.getInstance().login(context, callback);
    }

    public static void switchAccount(Context context, UnionCallback<UnionUserInfo> callback) {
        GameSdkManager.getInstance().switchAccount(context, callback);
    }

    public static void logout(Context context) {
        GameSdkManager.getInstance().logout(context);
    }

    /**
     * Unlike logout, this reports back through a String callback; IGameSDK declares no such
     * method, so GameSdkManager serves it itself.
     */
    public static void logoutWithCallback(Context context, UnionCallback<String> callback) {
        GameSdkManager.getInstance().logoutWithCallback(context, callback);
    }

    public static void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> callback) {
        GameSdkManager.getInstance().charge(context, payInfo, callback);
    }

    public static void exitGame(Context context, UnionCallback<Boolean> callback) {
        GameSdkManager.getInstance().exitGame(context, callback);
    }

    /**
     * The boolean comes straight from the manager and is returned to the caller without change.
     */
    public static <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        return GameSdkManager.getInstance().extraAction(context, intent, callback);
    }

    public static <T> void sendMessage(Context context, String action, Bundle params,
            UnionCallback<T> callback) {
        GameSdkManager.getInstance().sendMessage(context, action, params, callback);
    }

    public static void trackEvent(Context context, String action, Bundle params) {
        GameSdkManager.getInstance().trackEvent(context, action, params);
    }

    public static void trackEventWithNd(Context context, String action, Bundle params) {
        GameSdkManager.getInstance().trackEventWithNd(context, action, params);
    }

    /**
     * The device id arrives in the callback, not as a return value; IGameSDK has no matching
     * method.
     */
    public static void fetchDeviceId(Context context, UnionCallback<String> callback) {
        GameSdkManager.getInstance().fetchDeviceId(context, callback);
    }

    /**
     * isDebug reads the flag back from the same manager.
     */
    public static void setDebug(boolean isDebug) {
        GameSdkManager.getInstance().setDebug(isDebug);
    }

    public static boolean isDebug() {
        return GameSdkManager.getInstance().isDebug();
    }

    /**
     * Answered by GameSdkManager; IGameSDK has no V3 query, so the channel implementation is not
     * asked.
     */
    public static boolean isV3Api() {
        return GameSdkManager.getInstance().isV3Api();
    }

    public static String getAppId() {
        return GameSdkManager.getInstance().getAppId();
    }

    public static Context getContext() {
        return GameSdkManager.getInstance().getContext();
    }

    public static String getPlatformId() {
        return GameSdkManager.getInstance().getPlatformId();
    }

    public static String getSdkVersion() {
        return GameSdkManager.getInstance().getSdkVersion();
    }

    public static String getSubChannel() {
        return GameSdkManager.getInstance().getSubChannel();
    }

    public static String getUniAppId() {
        return GameSdkManager.getInstance().getUniAppId();
    }

    public static UnionUserInfo getUserInfo() {
        return GameSdkManager.getInstance().getUserInfo();
    }

    /**
     * The session id and login trans id come from GameSdkManager alone and have no IGameSDK
     * getter.
     */
    public static String getSessionId() {
        return GameSdkManager.getInstance().getSessionId();
    }

    public static String getLoginTransId() {
        return GameSdkManager.getInstance().getLoginTransId();
    }

    /**
     * For messages whose answer nobody waits for. The channel still gets a callback, because
     * post_async answers through it; the answer is only logged.
     */
    public static void sendMessage(Context context, final String action, Bundle params) {
        // action is final so that the anonymous callback can capture it for the log line.
        sendMessage(context, action, params, new UnionCallback<Object>() {
            @Override
            public void callback(int code, Object data) {
                // getMessage is the anonymous callback's own, holding whatever the answering side
                // set before calling back.
                LogUtils.d("sendMessage " + action + " -> code=" + code + ", msg=" + getMessage());
            }
        });
    }

    /**
     * The activity hooks are meant to be called from the game activity's matching Activity
     * callbacks, with the same arguments.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        GameSdkManager.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        GameSdkManager.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        GameSdkManager.getInstance().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        GameSdkManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        GameSdkManager.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        GameSdkManager.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        GameSdkManager.getInstance().onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        GameSdkManager.getInstance().onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GameSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        GameSdkManager.getInstance().onSaveInstanceState(activity, outState);
    }

    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        GameSdkManager.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GameSdkManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public static void onBackPressed(Activity activity) {
        GameSdkManager.getInstance().onBackPressed(activity);
    }

    /**
     * Returns the manager's answer for the key event as is.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return GameSdkManager.getInstance().onKeyDown(activity, keyCode, event);
    }

    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        GameSdkManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The application hooks are meant to be called from the game's Application at the matching
     * points.
     */
    public static void onAppAttachBaseContext(Context context) {
        GameSdkManager.getInstance().onAppAttachBaseContext(context);
    }

    public static void onAppCreate(Context context) {
        GameSdkManager.getInstance().onAppCreate(context);
    }

    /**
     * This overload also passes the game's analytics and attribution settings with the context.
     */
    public static void onAppCreate(Context context, UnionConfig unionConfig) {
        GameSdkManager.getInstance().onAppCreate(context, unionConfig);
    }

    public static void onAppTerminate(Context context) {
        GameSdkManager.getInstance().onAppTerminate(context);
    }

    public static void onLowMemory() {
        GameSdkManager.getInstance().onLowMemory();
    }

    public static void onTrimMemory(int level) {
        GameSdkManager.getInstance().onTrimMemory(level);
    }
}
