/*
 * Holds the game's listeners in static fields and invokes them from the SDK's login, bind,
 * analytics and init code. Init-finish listeners are one-shot: fireInitFinish does nothing until
 * the config's initialized flag is true, then clears each waiting listener before calling it. A
 * listener therefore fires exactly once, whether it was set before or after init. clean() handles
 * the session-invalid path first and then retries the waiting init-finish listeners.
 */
package com.nd.overseas.action;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.OnSwitchListener;

/**
 * Keeps the game's SDK listeners and fires them: register on a new user's login, switch when the
 * user changed through a bind, session-invalid when clean() clears a session, analytics for each
 * event, and init-finish once the device is initialised with the account server.
 */
public class SdkCleaner {
    /**
     * Each setter replaces the earlier listener; passing null turns that event off.
     */
    private static OnSessionInvalidListener sessionInvalidListener;
    private static OnRegisterListener registerListener;
    private static OnSwitchListener switchListener;
    private static OnAnalyticsEventListener analyticsListener;
    private static OnInitFinishListener initFinishListener;
    private static NdCallbackListener<Void> initFinishCallback;

    public static void setSessionInvalidListener(OnSessionInvalidListener listener) {
        sessionInvalidListener = listener;
    }

    public static void setRegisterListener(OnRegisterListener listener) {
        registerListener = listener;
    }

    public static void setSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    public static void setAnalyticsListener(OnAnalyticsEventListener listener) {
        analyticsListener = listener;
    }

    /**
     * Fires at once when the device is already initialised, else at the next clean().
     */
    public static void setInitFinishListener(OnInitFinishListener listener) {
        initFinishListener = listener;
        // Example: set before init, initialized is false so the listener waits until the clean()
        // after init fires and clears it; set after init, it fires here and is not kept.
        fireInitFinish();
    }

    public static void setInitFinishListener(NdCallbackListener<Void> callback) {
        initFinishCallback = callback;
        // The callback form receives code 0 and a null value; it waits and fires independently of
        // the listener form.
        fireInitFinish();
    }

    public static void onNewUserLogin() {
        if (registerListener != null) {
            registerListener.onRegister();
        }
    }

    public static void onUserBound(NdUserInfo userInfo) {
        if (switchListener != null) {
            switchListener.onSwitch(userInfo);
        }
    }

    public static void onAnalyticsEvent(String eventType, String json) {
        if (analyticsListener != null) {
            analyticsListener.onAnalyticsEvent(eventType, json);
        }
    }

    /**
     * Runs after the device (re)initialised: a user session still held is cleared and reported as
     * invalid; waiting init-finish listeners fire.
     */
    public static void clean() {
        // Only a logged-in session is reported; with no user, clean() goes straight to the
        // init-finish step.
        if (InternalSdk.getInstance().isLoggedIn()) {
            // The user info is cleared before the game is notified, so onSessionInvalid already
            // finds no user in the SDK.
            InternalSdk.getInstance().setUserInfo(null);
            if (sessionInvalidListener != null) {
                sessionInvalidListener.onSessionInvalid();
            }
        }
        fireInitFinish();
    }

    private static void fireInitFinish() {
        if (!InternalSdk.getInstance().getConfig().initialized) {
            return;
        }
        if (initFinishListener != null) {
            OnInitFinishListener listener = initFinishListener;
            // Cleared before the call, so a listener that re-enters fireInitFinish or sets a new
            // listener never has the old one fired twice.
            initFinishListener = null;
            listener.onInitFinish();
        }
        if (initFinishCallback != null) {
            NdCallbackListener<Void> callback = initFinishCallback;
            initFinishCallback = null;
            callback.callback(0, null);
        }
    }
}
