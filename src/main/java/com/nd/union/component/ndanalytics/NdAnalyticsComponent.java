/*
 * Maps action strings onto calls to the NdAnalytics SDK. initNdAnalytics builds the SDK
 * configuration from the ChannelConfig.json asset and the caller's bundle. The event actions read
 * their fields from the bundle and pass an "extra" JSON string built by getExtra. getExtra merges
 * cached role data held in mRoleJson, which onStandardEvent sets on role-related events and clears
 * on logout. Emulator detection runs on a worker thread and reports back on the UI thread.
 */
package com.nd.union.component.ndanalytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.util.LogUtils;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.UnionTool;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分析
 */
public class NdAnalyticsComponent implements IComponent {

    /**
     * Asset read by init for upload policy, API domain and batching settings.
     */
    private static final String CHANNEL_CONFIG_FILE = "ChannelConfig.json";
    /**
     * Role and server info from the last enter-game, create-role or upgrade-role standard event,
     * or null. getRoleExtra copies it into later events' extra data.
     */
    private JSONObject mRoleJson;

    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        // action must be non-null, because switching on a null String throws NullPointerException.
        // Unknown actions are ignored and every path returns false.
        switch (action) {
            case "initNdAnalytics":
                init(context, params);
                break;
            case "onLogin":
                onLogin(context, params);
                break;
            case "onRegister":
                onRegister(context, params);
                break;
            case "onEvent":
                onEvent(context, params, callback);
                break;
            case "onPageViewStart":
                onPageViewStart(context, params);
                break;
            case "onPageViewEnd":
                onPageViewEnd(context, params);
                break;
            case "onPurchase":
                onPurchase(context, params);
                break;
            case "onException":
                onException(context, params);
                break;
            case "checkEmulator":
                checkEmulator(context, (UnionCallback<Boolean>) callback);
                break;
            case "startHeart":
                startHeart(context);
                break;
            case "stopHeart":
                stopHeart(context);
                break;
            case "onStandarEvent":
                onStandardEvent(context, params);
                break;
            case "onLogEvent":
                onLogEvent(context, params);
                break;
        }
        return false;
    }

    private void init(Context context, Bundle bundle) {
        AnalyConfig mNdAnalyConfig = new AnalyConfig();

        String policy = "";
        String ndAnalyApiDomain = "";
        boolean ndAnalyAliYun = false;
        String ndAnalyApiVersion = "";
        int ndAnalyTimeInterval = 0;
        int ndAnalyUploadEventSize = 0;
        int ndAnalyMaxOfTriggerUpload = 0;
        int ndAnalyWaitTimeInBatch = 0;
        JSONObject channelConfigJson = null;
        // If the asset is missing or not a JSON object, the catch falls back to INTERVAL policy
        // and every optional setting keeps its empty or zero default.
        try {
            channelConfigJson = new JSONObject(UnionTool.readAssets(context, CHANNEL_CONFIG_FILE));
            policy = channelConfigJson.optString("ndAnalyPolicy", "");
            ndAnalyApiDomain = channelConfigJson.optString("ndAnalyApiDomain", "");
            ndAnalyAliYun = channelConfigJson.optBoolean("ndAnalyAliYun", false);
            ndAnalyApiVersion = channelConfigJson.optString("ndAnalyApiVersion", "");
            ndAnalyTimeInterval = channelConfigJson.optInt("ndAnalyTimeInterval", 0);
            ndAnalyUploadEventSize = channelConfigJson.optInt("ndAnalyUploadEventSize", 0);
            ndAnalyMaxOfTriggerUpload = channelConfigJson.optInt("ndAnalyMaxOfTriggerUpload", 0);
            ndAnalyWaitTimeInBatch = channelConfigJson.optInt("ndAnalyWaitTimeInBatch", 0);
            Log.d("NdAnalyticsComponent", "ndAnalyPolicy=" + policy + ",ndAnalyApiDomain=" + ndAnalyApiDomain);
            // An empty or unrecognized policy string also selects INTERVAL.
            switch (policy){
                case "Default":
                    mNdAnalyConfig.setPolicy(PostPolicy.DEFAULT);
                    break;
                case "Immediately":
                    mNdAnalyConfig.setPolicy(PostPolicy.IMMEDIATELY);
                    break;
                case "Resume":
                    mNdAnalyConfig.setPolicy(PostPolicy.RESUME);
                    break;
                case "Interval":
                default:
                    mNdAnalyConfig.setPolicy(PostPolicy.INTERVAL);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mNdAnalyConfig.setPolicy(PostPolicy.INTERVAL);
        }
        Log.d("NdAnalyticsComponent", "policy=" + mNdAnalyConfig.getPolicy());
        // bundle must be non-null here. debug takes precedence: debug=true with overseas=true
        // still selects env 2.
        if (bundle.getBoolean("debug")) {// 测试环境
            mNdAnalyConfig.setEnv(2);
        } else if (bundle.getBoolean("overseas")) {// 海外
            mNdAnalyConfig.setEnv(1);
        } else {// 正式环境
            mNdAnalyConfig.setEnv(0);
        }
        mNdAnalyConfig.setExternalSdkVersion(bundle.getString("sdkVersion"));
        //sdk配置数据分析信息
        String ndAppAppId = bundle.getString("ndAnaAppId", "");
        String ndAnaAppKey = bundle.getString("ndAnaAppKey", "");
        String ndAnaChannel = bundle.getString("ndAnaChannel", "");
        String ndAnaAdChannel = bundle.getString("ndAnaAdChannel", "");

        // The app key itself is never logged; only "***" shows that one is present.
        LogUtils.d("ndAppAppId:" + ndAppAppId + ";ndAnaAppKey:" + (TextUtils.isEmpty(ndAnaAppKey) ? "" : "***"));
        LogUtils.d("ndAnaChannel:" + ndAnaChannel + ";ndAnaAdChannel:" + ndAnaAdChannel);

        // Each setting is applied only when present, so empty strings and zero or negative numbers
        // leave the SDK's own defaults in place. Example: ndAnalyTimeInterval 0 never calls
        // setTimeInterval.
        if (!TextUtils.isEmpty(ndAppAppId))
            mNdAnalyConfig.setAppId(ndAppAppId);
        if (!TextUtils.isEmpty(ndAnaAppKey))
            mNdAnalyConfig.setAppKey(ndAnaAppKey);
        if (!TextUtils.isEmpty(ndAnaChannel))
            mNdAnalyConfig.setChannel(ndAnaChannel);
        if (!TextUtils.isEmpty(ndAnaAdChannel))
            mNdAnalyConfig.setAdChannel(ndAnaAdChannel);

        if (!TextUtils.isEmpty(ndAnalyApiDomain))
            mNdAnalyConfig.setApiDomain(ndAnalyApiDomain);

        if (ndAnalyAliYun)
            mNdAnalyConfig.setAliYun(1);

        if (!TextUtils.isEmpty(ndAnalyApiVersion)){
            mNdAnalyConfig.setApiVersion(ndAnalyApiVersion);
        }

        if (ndAnalyTimeInterval > 0){
            Log.d("NdAnalyticsComponent", "timeInterval=" + ndAnalyTimeInterval);
            mNdAnalyConfig.setTimeInterval(ndAnalyTimeInterval);
        }

        if (ndAnalyUploadEventSize > 0){
            Log.d("NdAnalyticsComponent", "uploadEventSize=" + ndAnalyUploadEventSize);
            mNdAnalyConfig.setUploadEventSize(ndAnalyUploadEventSize);
        }

        if (ndAnalyMaxOfTriggerUpload > 0){
            Log.d("NdAnalyticsComponent", "maxOfTriggerUpload=" + ndAnalyMaxOfTriggerUpload);
            mNdAnalyConfig.setMaxOfTriggerUpload(ndAnalyMaxOfTriggerUpload);
        }

        if (ndAnalyWaitTimeInBatch > 0){
            Log.d("NdAnalyticsComponent", "waitTimeInBatch=" + ndAnalyWaitTimeInBatch);
            mNdAnalyConfig.setWaitTimeInBatch(ndAnalyWaitTimeInBatch);
        }

        NdAnalytics.init(context, mNdAnalyConfig);
    }

    private void onLogin(Context context, Bundle bundle) {
        String userId = bundle.getString("userId");
        String category = bundle.getString("category");
        String source = bundle.getString("source");
        // String.valueOf turns a missing source into the text "null", so the payload becomes
        // {"source":"null"}.
        NdAnalytics.loginEvent(context, userId, category, "{\"source\":" + JSONObject.quote(String.valueOf(source)) + "}");
    }

    private void onRegister(Context context, Bundle bundle) {
        String source = bundle.getString("source");
        String userId = bundle.getString("userId");
        String category = bundle.getString("category");
        // The map is reused: registerEvent gets only source, and userId is added afterwards for
        // the channel_register custom event alone.
        Map<String, String> datas = new HashMap<>();
        if (source != null)
            datas.put("source", source);
        NdAnalytics.registerEvent(context, userId, 0, category, new JSONObject(datas).toString());

        if (userId != null)
            datas.put("userId", userId);
        NdAnalytics.customiseEvent(context, "channel_register", "渠道注册", new JSONObject(datas).toString(), category);
    }

    private void onPageViewStart(Context context, Bundle bundle) {
        String pageName = bundle.getString("page");
        String category = bundle.getString("category");
        String extra = getExtra(bundle);
        NdAnalytics.pageViewStart(context, pageName, category, extra);
    }

    private void onPageViewEnd(Context context, Bundle bundle) {
        String pageName = bundle.getString("page");
        String category = bundle.getString("category");
        String extra = getExtra(bundle);
        NdAnalytics.pageViewEnd(context, pageName, category, extra);
    }

    private void onPurchase(Context context, Bundle bundle) {
        String orderId = bundle.getString("orderId");
        String userId = bundle.getString("userId");
        String amount = bundle.getString("amount");
        String purchaseType = bundle.getString("purchaseType");
        String category = bundle.getString("category");
        String extra = getExtra(bundle);
        NdAnalytics.purchaseEvent(context, orderId, userId, amount, purchaseType, category, extra);
    }

    private <T> void onEvent(Context context, Bundle bundle, UnionCallback<T> callback) {
        String category = bundle.getString("category");
        String eventCode = bundle.getString("eventCode");
        String eventName = bundle.getString("eventName");
        boolean immediately = bundle.getBoolean("immediately", false);
        String extra = getExtra(bundle);
        LogUtils.d("NdAnalyticsComponent onEvent->eventCode=" + eventCode);
        // The callback, if given, fires with 0 right after the event is handed to the SDK.
        NdAnalytics.customiseEvent(context, eventCode, eventName, extra, category, immediately);
        if (callback != null) {
            callback.callback(0, null);
        }
    }

    private void onException(Context context, Bundle bundle) {
        String error = bundle.getString("error");
        String category = bundle.getString("category");
        String extra = getExtra(bundle);
        // The error text is wrapped in a new Exception, so no real stack trace from the caller is
        // reported.
        NdAnalytics.exceptionEvent(context, new Exception(error), 2, category, extra);
    }

    /**
     * Builds the extra JSON for an event. A role-merged extra that parses as a JSON object is used
     * directly; otherwise it is stored under the key "extra", and a null extra leaves no "extra"
     * key. userId and userName are added last and override same-named keys. Example: extra "abc",
     * no cached role, userId "u1" gives {"extra":"abc","userId":"u1"}.
     */
    private String getExtra(Bundle bundle) {
        String extra = bundle.getString("extra");
        String userId = bundle.getString("userId");
        String userName = bundle.getString("userName");

        JSONObject json;
        try {
            json = new JSONObject(getRoleExtra(extra));
        } catch (Exception e) {
            json = new JSONObject();
            try {
                json.put("extra", getRoleExtra(extra));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        try {
            if (!TextUtils.isEmpty(userId)) {
                json.put("userId", userId);
            }

            if (!TextUtils.isEmpty(userName)) {
                json.put("userName", userName);
            }
        } catch (JSONException e) {
        }
        return json.toString();
    }

    private void buildRoleJson(Bundle bundle) {
        // A missing or non-object extra clears the cache, so later events carry no role fields.
        try {
            mRoleJson = new JSONObject(bundle.getString("extra"));
        } catch (Exception e) {
            mRoleJson = null;
        }
    }

    /**
     * With no cached role the extra passes through unchanged. Otherwise the extra is parsed as an
     * object, or replaced by an empty one if it is not one. Only keys it lacks are filled from the
     * cache, and cached keys that are absent are skipped because opt returns null. Example: extra
     * {"roleId":"7"}, cache roleId 3 and roleName "A" gives roleId "7" and roleName "A".
     */
    private String getRoleExtra(String extra) {
        if (mRoleJson == null) {
            return extra;
        }
        JSONObject json;
        try {
            json = new JSONObject(extra);
        } catch (Exception e) {
            json = new JSONObject();
        }

        try {
            if (!json.has("roleId")) {
                json.put("roleId", mRoleJson.opt("roleId"));
            }
            if (!json.has("roleName")) {
                json.put("roleName", mRoleJson.opt("roleName"));
            }
            if (!json.has("roleLevel")) {
                json.put("roleLevel", mRoleJson.opt("roleLevel"));
            }
            if (!json.has("serverId")) {
                json.put("serverId", mRoleJson.opt("serverId"));
            }
            if (!json.has("serverName")) {
                json.put("serverName", mRoleJson.opt("serverName"));
            }
            if (!json.has("zoneId")) {
                json.put("zoneId", mRoleJson.opt("zoneId"));
            }
            if (!json.has("zoneName")) {
                json.put("zoneName", mRoleJson.opt("zoneName"));
            }
            if (!json.has("roleVipLevel")) {
                json.put("roleVipLevel", mRoleJson.opt("roleVipLevel"));
            }
        } catch (Exception e) {
        }
        return json.toString();
    }

    private void checkEmulator(final Context context, final UnionCallback<Boolean> callback) {
        // Detection runs off the UI thread, and the result is posted back to the UI thread with
        // code 0.
        ThreadUtils.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                final boolean isEmu = EmulatorDetectUtil.isEmulator(context);
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.callback(0, isEmu);
                        }
                    });
                }
            }
        });
    }

    private void startHeart(Context context) {
        Log.d("NdAnalyticsComponent", "startHeart");
        NdAnalytics.startHeart(context);
    }

    private void stopHeart(Context context) {
        Log.d("NdAnalyticsComponent", "stopHeart");
        NdAnalytics.stopHeart(context);
    }

    private void onStandardEvent(Context context, Bundle bundle) {
        String category = bundle.getString("category");
        String eventCode = bundle.getString("eventCode");
        String eventName = bundle.getString("eventName");
        // codeId comes from the "extraSid" key and defaults to an empty string.
        String codeId = bundle.getString("extraSid", "");
        boolean immediately = bundle.getBoolean("immediately", false);
        Log.d("NdAnalyticsComponent", "onStandardEvent->eventCode=" + eventCode);
        // The cache is rebuilt before getExtra so this event already carries the new role fields.
        if ("sdk_enter_game".equals(eventCode) || "sdk_upgrade_role".equals(eventCode)
                || "sdk_create_role".equals(eventCode)) {
            buildRoleJson(bundle);
        }
        String extra = getExtra(bundle);
        NdAnalytics.standardEvent(context, eventCode, eventName, codeId, extra, category, immediately);
        // Cleared only after the event is sent, so the logout event still carries the role fields.
        if ("sdk_logout".equals(eventCode)) {
            mRoleJson = null;
        }
    }

    /**
     * Same fields as onStandardEvent, but it never changes the cached role data.
     */
    private void onLogEvent(Context context, Bundle bundle) {
        String category = bundle.getString("category");
        String eventCode = bundle.getString("eventCode");
        String eventName = bundle.getString("eventName");
        String codeId = bundle.getString("extraSid", "");
        boolean immediately = bundle.getBoolean("immediately", false);
        String extra = getExtra(bundle);
        Log.d("NdAnalyticsComponent", "onLogEvent->eventCode=" + eventCode);
        NdAnalytics.logEvent(context, eventCode, eventName, codeId, extra, category, immediately);
    }

}
