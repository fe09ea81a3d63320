/*
 * Declares what a channel implementation must provide: the game's account, payment, exit, message
 * and tracking calls, getters for the channel's ids and current user, and the application and
 * activity lifecycle hooks. Results arrive through UnionCallback, typed per call: Void for init,
 * UnionUserInfo for login and switch, String for charge, Boolean for exit. UnionGameSDK's static
 * methods reach an implementation of this through GameSdkManager. Some UnionGameSDK calls, such as
 * logoutWithCallback and fetchDeviceId, have no counterpart here.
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

/**
 * What a channel implementation offers: the game's calls plus the activity and application hooks.
 */
public interface IGameSDK {

    void init(Context context, UnionCallback<Void> callback);

    void login(Context context, UnionCallback<UnionUserInfo> callback);

    void switchAccount(Context context, UnionCallback<UnionUserInfo> callback);

    /**
     * Takes no callback, so the caller gets no answer back from logout.
     */
    void logout(Context context);

    /**
     * payInfo carries the product, price and order fields; the callback receives a String result.
     */
    void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> callback);

    void exitGame(Context context, UnionCallback<Boolean> callback);

    <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback);

    <T> void sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback);

    /**
     * The same shape serves trackEventWithNd: an action name plus a Bundle of parameters, with no
     * result returned.
     */
    void trackEvent(Context context, String action, Bundle params);

    void trackEventWithNd(Context context, String action, Bundle params);

    /**
     * Takes the game's login callback and returns a callback of the same type; isSwitchAccount
     * tells whether it serves switchAccount or login.
     */
    UnionCallback<UnionUserInfo> packRiskyListener(Context context, boolean isSwitchAccount,
            UnionCallback<UnionUserInfo> callback);

    String getAppId();

    Context getContext();

    String getPlatformId();

    String getSdkVersion();

    String getSubChannel();

    String getUniAppId();

    UnionUserInfo getUserInfo();

    /**
     * The debug flag's getter and setter form a pair; UnionGameSDK forwards both.
     */
    boolean isDebug();

    void setDebug(boolean isDebug);

    /**
     * Application hooks take a Context rather than an Activity; the second onAppCreate also takes
     * the game's UnionConfig.
     */
    void onAppAttachBaseContext(Context context);

    void onAppCreate(Context context);

    void onAppCreate(Context context, UnionConfig unionConfig);

    void onAppTerminate(Context context);

    void onLowMemory();

    void onTrimMemory(int level);

    /**
     * Activity hooks take the activity whose callback fired, along with that callback's own
     * arguments.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onBackPressed(Activity activity);

    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults);
}
