/*
 * Acts as the single entry point the game calls, forwarding IGameSDK calls to one channel
 * implementation that loadSdk creates reflectively and caches in gameSdk. Account, payment,
 * message and event calls are wrapped in Runnables posted through ThreadUtils.runOnUiThread,
 * partly as the separate task classes (LoginTask, SwitchAccountTask, SendMessageTask,
 * ExitGameTask), which call back into loadSdk and read gameSdk directly. Getters and most
 * lifecycle callbacks forward only when gameSdk is already set, so they do nothing or return null
 * or false until a loading call such as onAppAttachBaseContext, onAppCreate or init has run. Under
 * the V3 API, login needs a successful init first, because LoginTask checks the static initialized
 * flag that InitResultTask sets.
 */
package com.nd.union.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.request.UnionRequest;
import com.nd.union.request.UnionRequestV3;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.TransactionId;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkManager implements IGameSDK {

    /**
     * The channel implementation, null until loadSdk succeeds. It is package-private so the task
     * and callback classes can read it directly, and nothing in this class clears it once it is
     * set.
     */
    IGameSDK gameSdk;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile GameSdkManager instance;

    /**
     * Written by InitResultTask after the channel's init reports: true on result 0, false on
     * anything else. LoginTask refuses V3 logins with -2 while it is false. It is static, so it is
     * shared state rather than a property of one manager.
     */
    static boolean initialized;

    /**
     * Makes the channel's init run at most once. Every later init call reports 0 at once without
     * calling the channel, whatever the first init reported; for example, a second init after a
     * failed first one still gets 0.
     */
    private boolean initCalled;

    /**
     * Kept here so that a channel loaded after setDebug still receives the flag, which init
     * applies before it calls the channel's init.
     */
    private boolean debugMode;

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing first calls from each creating a manager.
     */
    public static GameSdkManager getInstance() {
        if (instance == null) {
            synchronized (GameSdkManager.class) {
                if (instance == null) {
                    instance = new GameSdkManager();
                }
            }
        }
        return instance;
    }

    private GameSdkManager() {
    }

    /**
     * Outside the V3 API this returns an empty string rather than asking the request layer.
     */
    public String getSessionId() {
        if(isV3Api()){
            return UnionRequestV3.getUniSessionId();
        }
        return "";
    }

    @Override
    public void charge(final Context context, final UnionPayInfo payInfo,
            final UnionCallback<String> callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The user info and account id read here are computed before the channel is known
                // to be loaded; when gameSdk is still null, getUserInfo gives null and accountId
                // stays empty.
                UnionUserInfo userInfo = getUserInfo();
                String accountId = "";
                if (userInfo != null) {
                    accountId = userInfo.accountId;
                }
                IGameSDK gameSdk = loadSdk(context);
                // A channel that cannot load gives the shared reply of -2 with a not-found
                // message; with a null game callback that reply is simply dropped.
                if (gameSdk == null) {
                    if (callback != null) {
                        callback.setMessage("sdk channel implementation not found");
                        callback.callback(-2, null);
                    }
                    return;
                }

                // The wrapper copies the message the channel set on it onto the game's callback
                // before forwarding the result, because UnionCallback carries its message
                // separately from the result code.
                gameSdk.charge(context, payInfo, new UnionCallback<String>() {
                    @Override
                    public void callback(int result, String message) {
                        if (callback != null) {
                            callback.setMessage(getMessage());
                            callback.callback(result, message);
                        }
                    }
                });
            }
        });
    }


    /**
     * Returns an empty string, never null from this branch, when no user info is available, for
     * example before any channel has loaded.
     */
    public String getLoginTransId() {
        UnionUserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.loginTransId;
        }else{
            return "";
        }
    }

    public boolean isV3Api(){
       return  UnionRequest.isV3Api();
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> callback) {
        // All exit work, including loading the channel, happens inside ExitGameTask.
        ThreadUtils.runOnUiThread(new ExitGameTask(this, context, callback));
    }

    @Override
    public <T> boolean extraAction(final Context context, final Intent intent,
            final UnionCallback<T> callback) {
        // The real outcome arrives later on the callback; the boolean returned below is fixed and
        // says nothing about the action.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The intent's action is captured only so the callback can recognise a guest
                // login; a null intent gives a null action, which never matches.
                final String action = intent != null ? intent.getAction() : null;
                // cb is built before the channel is loaded so that the not-found path below also
                // reports through it. With a null game callback, cb drops every result.
                UnionCallback<T> cb = new UnionCallback<T>() {
                    @Override
                    public void callback(final int result, final T message) {
                        if (callback != null) {
                            // A user center switch (2), a switch in the SDK's own screens (1002)
                            // and a guest login leave the channel's user with the channel's
                            // session: as at login, it is exchanged for a union token, kept
                            // refreshed, and then the game hears.
                            if (result == UnionStateCode.SUCCESS_ON_SWITCH || result == UnionCallBackCode.SWITCH_USER_CODE
                                    || (result == 0 && "GUEST_LOGIN".equals(action))) {
                                // info is the channel's current user object. Its token field is
                                // overwritten in place with the union token, so later getUserInfo
                                // calls see the new token.
                                final UnionUserInfo info = getUserInfo();
                                try {
                                    // 2 and 1002 carry the account as a JSON string whose token
                                    // is replaced. A message that is not a JSON string ends in
                                    // the catch below with -2.
                                    final JSONObject json = result == 0 ? null
                                            : new JSONObject((String) message);
                                    // The gameSdk passed here is the manager's field, not the
                                    // local below, because that local is declared after cb.
                                    UnionRequest.requestUnionToken(context, info, gameSdk,
                                            new UnionCallback<String>() {
                                                @Override
                                                public void callback(int status, String token) {
                                                    // As after a switch, the game hears the
                                                    // result whatever status came back.
                                                    if (!TextUtils.isEmpty(token)) {
                                                        info.token = token;
                                                        // Refresh reports to the same game callback, passed
                                                        // as a raw type because its element type is T, not
                                                        // String.
                                                        UnionRequest.refreshToken(context, info,
                                                                gameSdk, (UnionCallback) callback);
                                                    }
                                                    callback.setMessage(getMessage());
                                                    try {
                                                        // For a switch, the JSON gets its token key set to
                                                        // info.token, which keeps the channel's token when
                                                        // no union token came back. For example, a message
                                                        // of {"uid":"7","token":"a"} with union token "b"
                                                        // becomes {"uid":"7","token":"b"}. A guest login
                                                        // forwards the original message unchanged.
                                                        callback.callback(result, json == null ? message
                                                                : (T) json.put("token", info.token).toString());
                                                    } catch (JSONException e) {
                                                        // A JSONException from adding the token reports -2
                                                        // with no message.
                                                        callback.callback(-2, null);
                                                    }
                                                }
                                            }
                                    );
                                } catch (Exception e) {
                                    // This catches failures raised while the request is being
                                    // started: a message that is not a String or is not valid
                                    // JSON, and anything requestUnionToken throws before it
                                    // returns.
                                    e.printStackTrace();
                                    if(callback != null) {
                                        callback.setMessage(getMessage());
                                        callback.callback(-2, null);
                                    }
                                }
                            } else {
                                // Every other result, such as a failed switch or any other action,
                                // is forwarded unchanged with the channel's message.
                                callback.setMessage(getMessage());
                                callback.callback(result, message);
                            }
                        }
                    }
                };
                // This local is declared after cb, so cb reads the field, which loadSdk sets at
                // the same time as it returns this value.
                IGameSDK gameSdk = loadSdk(context);
                if (gameSdk == null) {
                    cb.setMessage("sdk channel implementation not found");
                    cb.callback(-2, null);
                } else {
                    gameSdk.extraAction(context, intent, cb);
                }

            }
        });
        // The return value is fixed, because the work is only posted at this point.
        return false;
    }

    @Override
    public String getAppId() {
        return null != gameSdk ? gameSdk.getAppId() : null;
    }

    @Override
    public Context getContext() {
        return null != gameSdk ? gameSdk.getContext() : null;
    }

    @Override
    public String getPlatformId() {
        return null != gameSdk ? gameSdk.getPlatformId() : null;
    }

    @Override
    public String getSdkVersion() {
        return null != gameSdk ? gameSdk.getSdkVersion() : null;
    }

    @Override
    public String getSubChannel() {
        return null != gameSdk ? gameSdk.getSubChannel() : null;
    }

    @Override
    public String getUniAppId() {
        return null != gameSdk ? gameSdk.getUniAppId() : null;
    }

    @Override
    public UnionUserInfo getUserInfo() {
        // charge, getLoginTransId and extraAction read the current user through this method, so
        // all of them see null until a channel has loaded.
        return null != gameSdk ? gameSdk.getUserInfo() : null;
    }

    @Override
    public void init(final Context context, UnionCallback<Void> cb) {
        // A null callback fails fast, before the loading dialog is shown or the channel is loaded.
        if (cb == null) {
            throw new RuntimeException("init callback should not be null");
        }
        final InitCallback callback = new InitCallback(this, context, cb);
        // The context must be an Activity, or the cast throws. InitResultTask hides this dialog
        // once a channel init result is delivered.
        DialogManager.showLoadingDialog((Activity) context);
        IGameSDK gameSdk = loadSdk(context);
        if (gameSdk == null) {
            callback.setMessage("sdk channel implementation not found");
            callback.callback(-2, null);
        } else {
            // The stored debug flag is applied on every init, even a repeated one, before the
            // channel's init could run.
            gameSdk.setDebug(debugMode);
            if (initCalled) {
                callback.callback(0, null);
            } else {
                gameSdk.init(context, callback);
                // The flag is set just after the call returns, whatever the channel later reports.
                initCalled = true;
            }
        }
        // Logged on every init call, even when loading failed; the field is then null.
        AnalyHelper.logInit(context, this.gameSdk, "{}");
    }


    @Override
    public boolean isDebug() {
        return null != gameSdk ? gameSdk.isDebug() : false;
    }

    @Override
    public void login(final Context context, final UnionCallback<UnionUserInfo> callback) {
        // Platform id "1090" keeps its current login transaction id. Every other value, including
        // the null returned before any channel has loaded, gets a fresh id before the task runs.
        String platformId = getPlatformId();
        if (!"1090".equals(platformId)) {
            TransactionId.generateLoginTransId(context);
        }
        ThreadUtils.runOnUiThread(new LoginTask(this, callback, context));
    }

    @Override
    public void logout(Context context) {
        logoutWithCallback(context, null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null != gameSdk) {
            gameSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
        // The current SDK dialog also receives the result, after the channel, so the SDK's own
        // screens can react to activities they started.
        final BaseDialog current = DialogManager.getCurrent();
        if (current != null) {
            current.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
        // This is one of the few callbacks that loads the channel itself, so the lifecycle
        // forwards below find gameSdk set when the app starts through it.
        loadSdk(context);
        if (null != gameSdk) {
            gameSdk.onAppAttachBaseContext(context);
        }
    }

    @Override
    public void onAppCreate(Context context) {
        IGameSDK gameSdk = loadSdk(context);
        if (null != gameSdk) {
            gameSdk.onAppCreate(context);
        }
    }

    @Override
    public void onAppCreate(Context context, UnionConfig unionConfig) {
        IGameSDK gameSdk = loadSdk(context);
        if (null != gameSdk) {
            gameSdk.onAppCreate(context, unionConfig);
        }
    }

    @Override
    public void onAppTerminate(Context context) {
        if (null != gameSdk) {
            gameSdk.onAppTerminate(context);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (null != gameSdk) {
            gameSdk.onBackPressed(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (null != gameSdk) {
            gameSdk.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (null != gameSdk) {
            gameSdk.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != gameSdk) {
            gameSdk.onDestroy(activity);
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Reports the key as not handled when no channel is loaded.
        return null != gameSdk ? gameSdk.onKeyDown(activity, keyCode, event) : false;
    }

    @Override
    public void onLowMemory() {
        if (null != gameSdk) {
            gameSdk.onLowMemory();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (null != gameSdk) {
            gameSdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != gameSdk) {
            gameSdk.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        if (null != gameSdk) {
            gameSdk.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (null != gameSdk) {
            gameSdk.onRestart(activity);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (null != gameSdk) {
            gameSdk.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != gameSdk) {
            gameSdk.onResume(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (null != gameSdk) {
            gameSdk.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != gameSdk) {
            gameSdk.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (null != gameSdk) {
            gameSdk.onStop(activity);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (null != gameSdk) {
            gameSdk.onTrimMemory(level);
        }
    }


    @Override
    public UnionCallback<UnionUserInfo> packRiskyListener(Context context,
            final boolean isSwitchAccount,
            final UnionCallback<UnionUserInfo> callback) {
        // This loads the channel itself. Without one, it returns null, which LoginTask and
        // SwitchAccountTask would pass straight to the channel, although they only call this after
        // loading succeeded.
        IGameSDK gameSdk = loadSdk(context);
        if (null != gameSdk) {
            return gameSdk
                    .packRiskyListener(context, isSwitchAccount, callback);
        }
        return null;
    }

    @Override
    public <T> void sendMessage(final Context context, final String action, final Bundle params,
            final UnionCallback<T> callback) {
        // Loading, forwarding and logging all happen in SendMessageTask.
        ThreadUtils
                .runOnUiThread(new SendMessageTask(this, callback, context, action, params));

    }

    @Override
    public void setDebug(boolean isDebug) {
        // The flag is stored even with no channel, so init can apply it later.
        debugMode = isDebug;
        if (null != gameSdk) {
            gameSdk.setDebug(isDebug);
        }
    }


    @Override
    public void switchAccount(Context context, UnionCallback<UnionUserInfo> callback) {
        // This follows the same rule as login: every platform other than "1090" gets a fresh login
        // transaction id before the task runs.
        String platformId = getPlatformId();
        if (!"1090".equals(platformId)) {
            TransactionId.generateLoginTransId(context);
        }
        ThreadUtils.runOnUiThread(new SwitchAccountTask(this, context, callback));
    }

    @Override
    public void trackEvent(final Context context, final String action, final Bundle params) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is forwarded or logged when no channel loads. Otherwise the event goes
                // to the channel first, then to analytics with the current account id, or an empty
                // one when there is no user.
                IGameSDK gameSdk = loadSdk(context);
                if (gameSdk != null) {
                    gameSdk.trackEvent(context, action, params);
                    String accountId = "";
                    if (getUserInfo() != null) {
                        accountId = getUserInfo().accountId;
                    }
                    AnalyHelper.logTrackEvent(context, GameSdkManager.this.gameSdk, accountId, action,
                            params);
                }
            }
        });

    }

    @Override
    public void trackEventWithNd(final Context context, final String action, final Bundle params) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike trackEvent, this adds no analytics log.
                IGameSDK gameSdk = loadSdk(context);
                if (gameSdk != null) {
                    gameSdk.trackEventWithNd(context, action, params);
                }
            }
        });
    }

    public void logoutWithCallback(final Context context,
            final UnionCallback<String> callback) {
        ThreadUtils.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The callback hears only the fixed result 0 after the channel's logout.
                        // When no channel loads, it is never called at all.
                        IGameSDK gameSdk = loadSdk(context);
                        if (gameSdk != null) {
                            gameSdk.logout(context);
                            AnalyHelper.logLogout(context, GameSdkManager.this.gameSdk, "{}");
                            if (callback != null) {
                                callback.callback(0, null);
                            }
                        }
                    }
                }
        );
    }

    // the channel implementation is loaded reflectively on first use
    final IGameSDK loadSdk(Context context) {
        // Double-checked under this instance's lock so that concurrent first calls create one
        // implementation. Any failure, such as a missing class, no usable no-argument constructor
        // or the wrong type, prints the stack trace and leaves gameSdk null. The next call then
        // tries again, and callers report -2.
        if (null == gameSdk) {
            synchronized (this) {
                if (null == gameSdk) {
                    try {
                        ClassLoader loader = context.getClassLoader();
                        Class gameSdkImpl = loader.loadClass("com.nd.union.impl.overseas.OverseasUnionImpl");
                        gameSdk = (IGameSDK) gameSdkImpl.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return gameSdk;
    }

    public void fetchDeviceId(final Context context, final UnionCallback<String> callback){
        // Always reports result 0 with whatever device id NdDeviceUtils supplies; a null callback
        // discards it.
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {


            @Override
            public void onResult(String deviceId) {
                if(callback != null){
                    callback.callback(0,deviceId);
                }
            }
        });
    }
}
