/*
 * Connects the component message system to the AppsFlyer SDK. sendMessage maps each message type
 * to a handler and returns false for every type. init configures the SDK singleton from the
 * Bundle, manifest meta-data and an assets JSON file, registers a conversion listener, starts the
 * SDK, then sets isInit and calls doInitCallback. onComponentInit stores a callback and calls
 * doInitCallback too, so the callback is notified whichever of the two messages arrives second.
 * Conversion results, custom events and FCM tokens are reported back through ComponentManager as
 * "onLogEvent" messages that carry category, eventCode, eventName and an extra JSON string.
 */
package com.nd.union.component.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsflyerComponent implements IComponent {
    /**
     * Assets file read during init for the debug-log and TCF flags; if it is missing or malformed,
     * the defaults set in init stay.
     */
    private static final String CHANNEL_CONFIG_FILE = "ChannelConfig.json";

    /**
     * Set to true only at the end of init, after the SDK start call returns; doInitCallback
     * notifies only once this is true.
     */
    private boolean isInit;
    /**
     * Set by onComponentInit and kept after use; doInitCallback calls it with code 0 and null
     * data.
     */
    private UnionCallback<String> onInitCallback;

    /**
     * Unknown types fall through the switch and are ignored, and handled types also return false.
     */
    @Override
    public <T> boolean sendMessage(Context context, String type, Bundle data, UnionCallback<T> callback) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        switch (type) {
            case "initAppsflyer":
                init(context, data);
                break;
            case "setCustomerUserId":
                setCustomerUserId(context, data);
                break;
            case "trackEvent":
                trackEvent(context, data);
                break;
            case "onComponentInit":
                // The raw cast lets a callback of any generic type be stored in the String-typed
                // field; it only ever receives code 0 and null.
                onComponentInit((UnionCallback) callback);
                break;
            case "receiveTokenFromFcm":
                receiveTokenFromFcm(context, data);
                break;
        }
        return false;
    }

    /**
     * If init has already run, the callback fires here at once. Otherwise it is only stored, and
     * init fires it later through doInitCallback.
     */
    private void onComponentInit(UnionCallback callback) {
        onInitCallback = callback;
        doInitCallback();
    }

    private synchronized void doInitCallback() {
        if (isInit && onInitCallback != null) {
            this.onInitCallback.callback(0, null);
        }
    }

    /**
     * 设置用户UserID
     */
    private void setCustomerUserId(Context context, Bundle data) {
        try {
            // A missing key sends an empty string to the SDK. A null Bundle throws here, and the
            // catch below swallows it.
            String customerUserId = data.getString("customerUserId", "");
            LogUtils.d("setCustomerUserId->customerUserId=" + customerUserId);
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void init(Context context, Bundle data) {
        // The start call at the end of this method casts context to Application, so any other
        // context is rejected here before the SDK is touched.
        if (!(context instanceof Application)) {
            throw new RuntimeException("Appsflyer初始化上下文必须是Application");
        }
        String userId = data.getString("appsflyerUserId", "");
        // An empty appsflyerUserId leaves any customer user id already set on the SDK unchanged.
        if (!TextUtils.isEmpty(userId)) {
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }
        String appsflyerKey = data.getString("appsflyerKey", "");
        if (TextUtils.isEmpty(appsflyerKey)) {// 未传入时取meta-data中的key
            appsflyerKey = UnionTool.getStringMeta(context, "appsflyer_key");
        }
        // These defaults apply when the assets file cannot be read or parsed: debug logging off,
        // TCF data collection on.
        boolean appflyerDebugLog = false;
        boolean enableTCFDataCollection = true;
        try {
            String jsonString = UnionTool.readAssets(context, CHANNEL_CONFIG_FILE);
            JSONObject jsonObject = new JSONObject(jsonString);
            // optBoolean keeps the default for a missing key, so a file containing {} gives false
            // and true.
            appflyerDebugLog = jsonObject.optBoolean("appflyerDebugLog", false);
            enableTCFDataCollection = jsonObject.optBoolean("enableTCFDataCollection", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppsFlyerLib.getInstance().setDebugLog(appflyerDebugLog);
        // A non-empty dev key is logged only as *** so the key itself never reaches the log.
        LogUtils.d("userId:" + userId + ";appsflyerDevKey:" + (TextUtils.isEmpty(appsflyerKey) ? "" : "***") + ",appflyerDebugLog:" + appflyerDebugLog);
        // Conversion success and failure are forwarded to the business layer as onLogEvent
        // messages. The two attribution callbacks only write to the log.
        AppsFlyerConversionListener afConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                LogUtils.d("AppsflyerComponent onConversionDataSuccess...");
                Bundle bundle = new Bundle();
                bundle.putString("category", "Appsflyer");
                bundle.putString("eventCode", "af_init_success");
                bundle.putString("eventName", "AF初始化成功");
                bundle.putString("extra", "{}");
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", bundle);
                // Attributes are only logged; the forwarded message carries a fixed bundle with
                // extra "{}".
                for (String attrName : conversionData.keySet())
                    LogUtils.d("onConversionDataSuccess attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.d("AppsflyerComponent onConversionDataFail errorMessage>>" + errorMessage);
                Bundle bundle = new Bundle();
                bundle.putString("category", "Appsflyer");
                bundle.putString("eventCode", "af_init_fail");
                bundle.putString("eventName", "AF初始化失败");
                try {
                    // If building the JSON fails, the message is still sent, but without an extra
                    // entry.
                    JSONObject extraJSONObject = new JSONObject();
                    extraJSONObject.put("errorMsg", errorMessage);
                    bundle.putString("extra", extraJSONObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", bundle);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    LogUtils.d("onAppOpenAttribution attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d("AppsflyerComponent onAttributionFailure errorMessage>>" + errorMessage);
            }
        };
        // The order is: init with the key and listener, then the optional TCF flag, then start.
        AppsFlyerLib.getInstance().init(appsflyerKey, afConversionListener, context.getApplicationContext());
        // When the flag is false, enableTCFDataCollection is not called at all.
        if (enableTCFDataCollection) {
            LogUtils.d("AppsflyerComponent enableTCFDataCollection=" + enableTCFDataCollection);
            AppsFlyerLib.getInstance().enableTCFDataCollection(enableTCFDataCollection);
        }
        AppsFlyerLib.getInstance().start((Application) context);
        LogUtils.d("AppsflyerComponent init success...");
        LogUtils.d("AppsflyerComponent version:" + AppsFlyerLib.getInstance().getSdkVersion());
        // Set only after start, so a callback registered earlier is notified only once the SDK has
        // been started.
        isInit = true;
        doInitCallback();
    }

    /**
     * 登录事件
     */
    private void loginEvent(Context context, Bundle data) {
        // Each event helper sends a null parameter map when data is null. Otherwise it builds the
        // map from the Bundle, and absent string keys become null values.
        Map<String, Object> map = null;
        if (data != null) {
            map = new HashMap<String, Object>();
            map.put("uin", data.getString("uin"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_login", map);
    }

    /**
     * 支付开始
     */
    private void purchaseEvent(Context context, Bundle data) {
        Map<String, Object> map = null;
        if (data != null) {
            map = new HashMap<String, Object>();
            map.put("uin", data.getString("uin"));
            map.put("af_currency", data.getStringArrayList("currency"));
            // getFloat returns 0.0 when amount is absent; the currency is read as a string list
            // under key currency and sent as af_currency.
            map.put("amount", data.getFloat("amount"));
            map.put("orderId", data.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_start", map);
    }

    /**
     * 支付取消
     */
    private void purchaseCancelEvent(Context context, Bundle data) {
        Map<String, Object> map = null;
        if (data != null) {
            map = new HashMap<String, Object>();
            map.put("uin", data.getString("uin"));
            map.put("af_currency", data.getStringArrayList("currency"));
            map.put("amount", data.getFloat("amount"));
            map.put("orderId", data.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_cancel", map);
    }

    /**
     * 支付成功
     */
    private void purchaseSuccessEvent(Context context, Bundle data) {
        Map<String, Object> map = null;
        if (data != null) {
            map = new HashMap<String, Object>();
            map.put("uin", data.getString("uin"));
            map.put("af_currency", data.getStringArrayList("currency"));
            // Unlike the other purchase helpers, this one reports the amount under af_revenue,
            // with the event name af_purchase.
            map.put("af_revenue", data.getFloat("amount"));
            map.put("orderId", data.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", map);
    }

    /**
     * 支付失败
     */
    private void purchaseFailedEvent(Context context, Bundle data) {
        Map<String, Object> map = null;
        if (data != null) {
            map = new HashMap<String, Object>();
            map.put("uin", data.getString("uin"));
            map.put("af_currency", data.getStringArrayList("currency"));
            map.put("amount", data.getFloat("amount"));
            map.put("orderId", data.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_failed", map);
    }

    /**
     * 自定义事件
     */
    private void trackEvent(Context context, Bundle data) {
        // {
        // "eventType": "JY_LEVEL",
        // "eventParams": {
        // "trackEventScope":"All",
        // "level":3,
        // "detail": "game detail"
        // }
        // }
        if (context == null || data == null) {
            return;
        }
        // eventType is used both as the SDK event name and as the eventCode in the onLogEvent
        // message.
        String eventType = data.getString("eventType");
        if (TextUtils.isEmpty(eventType)) {
            LogUtils.d("AppsflyerCommponent eventType is null");
            return;
        }
        // An event without eventParams is sent with no parameters, to every backend.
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
        // An absent or empty scope means upload. A scope of just "," splits into an empty array,
        // so it is uploaded too.
        if (eventScopes != null && eventScopes.length > 0) {
            boolean isUpload = false;
            for (String eventScope : eventScopes) {
                if ("AppsFlyer".equals(eventScope) || "All".equals(eventScope)) {
                    isUpload = true;
                    break;
                }
            }
            if (!isUpload) {
                LogUtils.d("AppsflyerCommponent don't upload trackEvent:" + eventType);
                return;
            }
        }

        // The trackEventScope entry is not removed, so it goes out in both the SDK parameters and
        // the extra JSON.
        Map<String, Object> map = UnionTool.bundleToMap(eventParamsBundle);
        AppsFlyerLib.getInstance().logEvent(context, eventType, map);
        // 日志回调到业务层-自定义事件
        Bundle bundle = new Bundle();
        bundle.putString("category", "Appsflyer");
        bundle.putString("eventCode", eventType);
        bundle.putString("eventName", "AF自定义事件");
        bundle.putString("extra", UnionTool.bundleToJson(eventParamsBundle).toString());
        ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", bundle);
        LogUtils.d("AppsflyerCommponent upload success trackEvent:" + eventType);
    }

    /**
     * appsflyer
     * 接收来自fcm的token
     */
    private void receiveTokenFromFcm(Context context, Bundle data) {
        // Null data is ignored.
        if (data == null) {
            return;
        }
        String token = data.getString("token");
        LogUtils.d("AppsflyerComponent fcmToken:" + token);
        // A missing or empty token is logged but neither registered with the SDK nor reported.
        if (!TextUtils.isEmpty(token)) {
            // 上报token
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
            // 日志回调到业务层-fcm
            Bundle bundle = new Bundle();
            bundle.putString("category", "Appsflyer");
            bundle.putString("eventCode", "fcm_token");
            bundle.putString("eventName", "FCM推送Token");
            bundle.putString("extra", "{}");
            ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", bundle);
        }
    }
}
