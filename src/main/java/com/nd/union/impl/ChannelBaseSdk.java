/*
 * Provides the base for overseas channel SDKs, which supply the app id, the config key and the
 * platform init. init reads ChannelConfig.json from assets to set the debug flag, app ids and
 * request flags. It then chains the server config load, the device token init, the subclass's
 * initPlatformSdk, an optional shadow-link warning and finally analytics init. The config saved by
 * onAppCreate(Context, UnionConfig) is read later by initAnalytics, so analytics keys are sent
 * only if that overload ran first. extraAction adds a redeem-code exchange and a customer service
 * dialog on top of the superclass actions.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.NdDeviceUtils;
import com.nd.union.BaseSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.CustomerServiceDialog;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.callback.AlertCallback;

import org.json.JSONObject;

/**
 * 海外sdk
 */
public abstract class ChannelBaseSdk extends BaseSDK {
    /**
     * Derived in init from the config JSON and the resolved debug flag; null until init has read
     * the config.
     */
    protected String uniAppId;
    /**
     * Read from ChannelConfig.json under the key named by getChannelConfigKey; optString leaves it
     * "" when the key is absent.
     */
    protected String chargeAppId;
    /**
     * Set only by the two-argument onAppCreate; while null, initAnalytics sends none of the
     * analytics id keys.
     */
    private UnionConfig config;
    /**
     * Taken from "x-md-shadow" and also passed to UnionRequest; when true, the init result waits
     * until the warning dialog is confirmed.
     */
    private boolean mdShadowEnabled;

    /**
     * 当前平台接入的游戏ID
     */
    @Override
    public abstract String getAppId();

    /**
     * 当前sdk版本号
     */
    @Override
    public final String getPlatformSdkVersion(Context context) {
        // The same version string is also sent to analytics and returned by getSdkVersion, so keep
        // all three in step.
        return "2.7.3.240205.240227";
    }


    /**
     * 获取唯一id
     */
    @Override
    public String getUniAppId() {
        return uniAppId;
    }

    @Override
    public boolean isDebug() {
        return this.debug;
    }

    @Override
    public void setDebug(boolean value) {
        this.debug = value;
    }

    /**
     * Runs only after the caller's init callback has fired, either directly or after the shadow
     * warning is confirmed.
     */
    private void initAnalytics(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", this.debug);
        bundle.putBoolean("overseas", true);
        bundle.putString("sdkVersion", "2.7.3.240205.240227");
        // Each id is added only when non-empty, so an unset value leaves its key out of the bundle
        // rather than sending "".
        if (config != null) {
            if (!TextUtils.isEmpty(config.getNdAnaAppId())) {
                bundle.putString("ndAnaAppId", config.getNdAnaAppId());
            }
            if (!TextUtils.isEmpty(config.getNdAnaAppKey())) {
                bundle.putString("ndAnaAppKey", config.getNdAnaAppKey());
            }
            if (!TextUtils.isEmpty(config.getNdAnaChannel())) {
                bundle.putString("ndAnaChannel", config.getNdAnaChannel());
            }
            if (!TextUtils.isEmpty(config.getNdAnaAdChannel())) {
                bundle.putString("ndAnaAdChannel", config.getNdAnaAdChannel());
            }
        }
        // The extra value is a JSON string such as {"platformId":"<id>"} built by
        // buildExtraParams.
        bundle.putString("extra", buildExtraParams());
        sendMessage(context, "initNdAnalytics", bundle, null);
    }

    @Override
    public final void init(final Context context, final UnionCallback<Void> callback) {
        mContext = context;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(UnionTool.readAssets(context, "ChannelConfig.json"));
            // The config can only switch debug on: after setDebug(true), a config "debug": false
            // still leaves debug true.
            if (!this.debug) {
                setDebug(jsonObject.optBoolean("debug", false));
            }
            // Must follow the debug resolution above, because the id chosen depends on this.debug.
            this.uniAppId = UnionTool.getUniAppId(jsonObject, this.debug);
            this.chargeAppId = jsonObject.optString(this.getChannelConfigKey());
            jsonObject.optBoolean("depNdSdk", false);
            // Picks the server host by the debug flag, so it must run before loadConfig at the end
            // of init.
            UnionRequest.setServerHost(context, this.debug);
            this.isLoginAccessEnable = jsonObject.optBoolean("loginAccessEnable", true);
            this.closeLoginLoading = jsonObject.optBoolean("closeLoginLoading", false);
            this.mdShadowEnabled = jsonObject.optBoolean("x-md-shadow", false);
            UnionRequest.setMdShadow(this.mdShadowEnabled);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            if (jsonObject == null) {
                errorMsg = "ChannelConfig.json is not configured or has a format problem, please check!";
            }
            LogUtils.w(errorMsg);
            callback.setMessage(errorMsg);
            callback.callback(-3, null);
            return;
        }

        final JSONObject finalConfig = jsonObject;
        // The last stage of init, reached whether loadConfig or platform init succeeded or failed;
        // it copies its own message to the caller before reporting.
        final UnionCallback<Void> deviceTokenCallback = new UnionCallback<Void>() {
            @Override
            public void callback(final int code, final Void data) {
                if (callback != null) {
                    callback.setMessage(getMessage());
                }

                // With the shadow flag on, the result and analytics init are deferred until the
                // warning dialog is confirmed.
                if (ChannelBaseSdk.this.mdShadowEnabled) {
                    ChannelBaseSdk.this.showWarningThenContinue(context, callback, code, data);
                } else {
                    if (callback != null) {
                        callback.callback(code, data);
                    }
                    initAnalytics(context);
                }
            }
        };

        // Only code 0 continues to device token init; any other code jumps straight to the last
        // stage, so platform init is skipped.
        UnionCallback<String> configCallback = new UnionCallback<String>() {
            @Override
            public void callback(int code, String message) {
                Log.d("hwsdk", "loadConfig->code=" + code + ", data=" + message);
                if (code == 0) {
                    initDeviceToken(context, finalConfig, deviceTokenCallback);
                } else {
                    deviceTokenCallback.setMessage(getMessage());
                    deviceTokenCallback.callback(code, null);
                }
            }
        };
        UnionRequest.loadConfig(context, configCallback);
    }

    /**
     * The device token callback moves on to initPlatformSdk whatever code it receives.
     */
    private void initDeviceToken(final Context context, final JSONObject finalConfig, final UnionCallback<Void> callback) {
        DeviceTokenCallback deviceInitCallback = new DeviceTokenCallback(this, context, finalConfig, callback);
        UnionRequest.initDeviceToken(context, this, deviceInitCallback, 0, null, "success");
    }

    /**
     * 获取渠道配置的APPID key信息
     */
    public abstract String getChannelConfigKey();

    /**
     * 渠道支付方式id
     */
    @Override
    protected int getChargePlatform() {
        return ND_PLATFORM;
    }

    /**
     * 实名认证状态
     */
    @Override
    protected int getRealNameStatus() {
        return 0;
    }

    /**
     * 渠道参数初始化，由子类实现
     * @param context
     * @param config
     * @param callback
     */
    protected abstract void initPlatformSdk(Context context, JSONObject config, UnionCallback<String> callback);

    /**
     * 配置了影子链路标识时先弹出警告，确认后再回调初始化结果
     */
    private void showWarningThenContinue(Context context, UnionCallback<Void> callback, int code, Void data) {
        // The default getPlatformId returns this same string, so the message-based dialog is used
        // unless a subclass overrides getPlatformId; otherwise a local AlertDialog is shown.
        if (String.valueOf(ND_PLATFORM).equals(getPlatformId())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "警告");
            bundle.putString("content", "该包配置了影子链路标识，只能用作内部测试使用！");
            bundle.putString("confirmText", "确认");
            UnionGameSDK.sendMessage(context, "show_alert_dialog", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String result) {
                    if (callback != null) {
                        callback.callback(code, data);
                    }
                    initAnalytics(context);
                }
            });
        } else {
            new AlertDialog(context, "警告", "该包配置了影子链路标识，只能用作内部测试使用！", "确认", new AlertCallback() {
                @Override
                public void confirm() {
                    if (callback != null) {
                        callback.callback(code, data);
                    }
                    initAnalytics(context);
                }

                @Override
                public boolean closable() {
                    // The dialog may be dismissed.
                    return true;
                }
            }).show();
        }

    }

    @Override
    protected void platformPostRoleInfo(Context context, String eventType, UnionRoleInfo roleInfo) {

    }

    /**
     * Sends the plugin init messages with an empty bundle and leaves config as it was.
     */
    @Override
    public void onAppCreate(Context context) {
        Bundle bundle = new Bundle();
        this.initPlugins(context, bundle);
    }

    @Override
    public void onAppCreate(Context context, UnionConfig config) {
        this.config = config;

        Bundle bundle = new Bundle();
        // With a null config the plugins receive an empty bundle.
        if (this.config != null) {
            bundle.putString("appsflyerKey", this.config.getAppsflyerKey());
            bundle.putString("appsflyerUserId", this.config.getAppsflyerUserId());
            bundle.putString("adjustAppToken", this.config.getAdjustAppToken());
        }

        this.initPlugins(context, bundle);
    }

    /**
     * Sends the three plugin init messages in this order, all with the same bundle.
     */
    private void initPlugins(Context context, Bundle bundle) {
        this.sendMessage(context, "initAppsflyer", bundle, null);
        this.sendMessage(context, "initAdjust", bundle, null);
        this.sendMessage(context, "initBugly", bundle, null);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * On an exception the stack trace is printed and the JSON built so far is returned.
     */
    protected String buildExtraParams() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("platformId", getPlatformId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra.toString();
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> callback) {
        // Always reports code 0 with false.
        callback.callback(0, false);
    }

    @Override
    public <T> boolean extraAction(final Context context, Intent intent, final UnionCallback<T> callback) {
        // The superclass gets the first chance; this returns false only when neither it nor the
        // two actions below handle the intent.
        if (!super.extraAction(context, intent, callback)) {
            if ("REDEEN_EXCHANGE".equals(intent.getAction())) {
                // The callback is cast without a check, so callers of this action must pass a
                // UnionCallback<String>.
                redeemExchange(context, intent, (UnionCallback<String>) callback);
                return true;
            } else if ("OPEN_CUSTOMER_SERVICE_CENTER".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                String gameParam = intent.getStringExtra("gameParam");
                // A missing gameParam adds nothing. For example, url "u" with gameParam "a=1" gives
                // "u?a=1", and url "u?b=2" gives "u?b=2&a=1".
                url += TextUtils.isEmpty(gameParam) ? "" : (url.contains("?") ? "&" : "?") + gameParam;
                // context must be an Activity because of this cast; the second dialog argument is
                // always "".
                DialogManager.showDialog(CustomerServiceDialog.class, (Activity) context, new Class[]{String.class, String.class}, new Object[]{url, ""});
                if (callback != null) {
                    callback.callback(0, null);
                }
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * accountId stays "" when no user info is set; the request itself is built only once the
     * device id arrives asynchronously.
     */
    private void redeemExchange(Context context, Intent intent, UnionCallback<String> callback) {
        String accountId = "";
        if (this.userInfo != null) {
            accountId = this.userInfo.accountId;
        }
        NdDeviceUtils.getUnionDeviceId(context, new RedeemDeviceCallback(this, intent, accountId, context, callback));
    }

    @Override
    public String getPlatformId() {
        return String.valueOf(ND_PLATFORM);
    }

    /**
     * These hosts come from UnionRequest, which init configures via setServerHost.
     */
    @Override
    protected String getApiHost() {
        return UnionRequest.getApiHost();
    }

    @Override
    protected String getNewApiHost() {
        return UnionRequest.getNewApiHost();
    }

    @Override
    protected String getApiHostV3() {
        return UnionRequest.getApiHostV3();
    }

    @Override
    public String getSdkVersion() {
        return "2.7.3.240205.240227";
    }

    @Override
    protected String getChargeAppId() {
        return this.chargeAppId;
    }
}
