/*
 * Turns each step of the SDK's init, login, token, charge, message and tracking jobs into one
 * analytics event. Every public method fixes an event code and name, picks the userId (an
 * accountId or ""), and passes its own fields as name-value pairs to log. log builds the extra
 * JSON, wraps it with the other fields in a Bundle, and sends it to ComponentManager as an
 * "onLogEvent" message without a callback.
 */
package com.nd.union.analy;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.IGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.UnionTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records each step of the SDK's jobs as an "onLogEvent" with category "UnionSDK", the way the
 * components report theirs. extra carries the channel's platform id and sdk version, then the
 * step's own fields. Tokens are never recorded.
 */
public final class AnalyHelper {

    /**
     * The private constructor stops instances from being made; all members are static.
     */
    private AnalyHelper() {
    }

    public static void logInit(Context context, IGameSDK sdk, String data) {
        // Steps before login have no user, so userId is the empty string here.
        log(context, sdk, "union_init", "Init", "", "data", data);
    }

    public static void logOnInitSuccess(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_init_success", "Init succeeded", "", "data", data);
    }

    public static void logOnInitFail(Context context, IGameSDK sdk, int code, String msg) {
        // code is boxed to an Integer and stored as a JSON number in extra.
        log(context, sdk, "union_init_fail", "Init failed", "", "code", code, "msg", msg);
    }

    public static void logLogin(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_login", "Login", "", "data", data);
    }

    public static void logSwitchAccount(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_switch_account", "Switch account", "", "data", data);
    }

    public static void logOnLoginSuccess(Context context, IGameSDK sdk, UnionUserInfo info) {
        // The account id becomes the userId; with null info it is "", and no extra fields are
        // added.
        log(context, sdk, "union_login_success", "Login succeeded", info != null ? info.accountId : "");
    }

    public static void logOnLoginCancel(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_login_cancel", "Login cancelled", "", "data", data);
    }

    public static void logOnLoginFail(Context context, IGameSDK sdk, int code, String msg) {
        log(context, sdk, "union_login_fail", "Login failed", "", "code", code, "msg", msg);
    }

    public static void logLogout(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_logout", "Logout", "", "data", data);
    }

    public static void logGetUnionToken(Context context, IGameSDK sdk, String accountId) {
        log(context, sdk, "union_get_token", "Get union token", accountId);
    }

    /**
     * token is not passed to log, so only accountId identifies the event.
     */
    public static void logGetUnionTokenSuccess(Context context, IGameSDK sdk, String accountId, String token) {
        log(context, sdk, "union_get_token_success", "Got union token", accountId);
    }

    public static void logGetUnionTokenFail(Context context, IGameSDK sdk, String accountId, int code, String msg) {
        log(context, sdk, "union_get_token_fail", "Get union token failed", accountId, "code", code, "msg", msg);
    }

    public static void logGetDeviceTokenSuccess(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_get_device_token_success", "Got device token", "", "data", data);
    }

    public static void logGetDeviceTokenFail(Context context, IGameSDK sdk, int code, String msg) {
        log(context, sdk, "union_get_device_token_fail", "Get device token failed", "", "code", code, "msg", msg);
    }

    public static void logUploadDeviceToken(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_upload_device_token", "Upload device token", "", "data", data);
    }

    public static void logUploadDeviceTokenSuccess(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_upload_device_token_success", "Uploaded device token", "", "data", data);
    }

    public static void logUploadDeviceTokenFail(Context context, IGameSDK sdk, int code, String msg) {
        log(context, sdk, "union_upload_device_token_fail", "Upload device token failed", "", "code", code, "msg", msg);
    }

    public static void logCharge(Context context, IGameSDK sdk, String accountId, UnionPayInfo payInfo) {
        // payInfo is null when charge refused it as bad pay info.
        if (payInfo == null) {
            log(context, sdk, "union_charge", "Charge", accountId);
            return;
        }
        // price and count are longs and land in extra as JSON numbers; a null productList or
        // productId leaves that key out.
        log(context, sdk, "union_charge", "Charge", accountId, "productId", payInfo.productId,
                "productList", payInfo.productList, "price", payInfo.price, "count", payInfo.count);
    }

    public static void logCreateOrderSuccess(Context context, IGameSDK sdk, String accountId, String orderId,
            String serverId, String roleId, String productId) {
        log(context, sdk, "union_create_order_success", "Order created", accountId, "orderId", orderId,
                "serverId", serverId, "roleId", roleId, "productId", productId);
    }

    public static void logCreateOrderFail(Context context, IGameSDK sdk, String accountId, int code, String msg) {
        log(context, sdk, "union_create_order_fail", "Create order failed", accountId, "code", code, "msg", msg);
    }

    public static void logOnChargeSuccess(Context context, IGameSDK sdk, String accountId, String orderId) {
        log(context, sdk, "union_charge_success", "Charge succeeded", accountId, "orderId", orderId);
    }

    public static void logOnChargeCancel(Context context, IGameSDK sdk, String accountId) {
        log(context, sdk, "union_charge_cancel", "Charge cancelled", accountId);
    }

    public static void logOnChargeFail(Context context, IGameSDK sdk, String accountId, int code, String msg) {
        log(context, sdk, "union_charge_fail", "Charge failed", accountId, "code", code, "msg", msg);
    }

    public static void logPayNotifySuccess(Context context, IGameSDK sdk, String accountId, String data) {
        log(context, sdk, "union_pay_notify_success", "Pay notify succeeded", accountId, "data", data);
    }

    public static void logPayNotifyFail(Context context, IGameSDK sdk, String accountId, String data) {
        log(context, sdk, "union_pay_notify_fail", "Pay notify failed", accountId, "data", data);
    }

    public static void logSendMessage(Context context, IGameSDK sdk, String data) {
        log(context, sdk, "union_send_message", "Send message", "", "data", data);
    }

    public static void logTrackEvent(Context context, IGameSDK sdk, String accountId, String action, Bundle params) {
        // The Bundle is flattened to text by UnionTool.bundleToParamsStr before it goes into
        // extra.
        log(context, sdk, "union_track_event", "Track event", accountId, "eventType", action,
                "eventParams", UnionTool.bundleToParamsStr(params));
    }

    public static void logRequestTime(Context context, String url, long cost) {
        // The null sdk means extra has no platformId or sdkVersion, only url and cost.
        log(context, null, "union_request_time", "Request time", "", "url", url, "cost", cost);
    }

    /**
     * fields are name, value pairs added to extra in order.
     */
    private static void log(Context context, IGameSDK sdk, String eventCode, String eventName, String userId,
            Object... fields) {
        // extra is filled in order: the channel fields when sdk is given, then the pairs.
        JSONObject extra = new JSONObject();
        try {
            if (sdk != null) {
                extra.put("platformId", sdk.getPlatformId());
                extra.put("sdkVersion", sdk.getSdkVersion());
            }
            // A trailing unpaired value is dropped. With 5 items, pairs start at 0 and 2, and
            // since 5 < 5 fails, item 4 is skipped.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                // Names must be Strings or the cast throws. A null value makes JSONObject.put
                // remove the name, so a null msg leaves no msg key.
                extra.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            // After a JSONException the remaining pairs are skipped, but the event is still sent
            // with what extra already holds.
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("category", "UnionSDK");
        bundle.putString("eventCode", eventCode);
        bundle.putString("eventName", eventName);
        bundle.putString("userId", userId);
        bundle.putString("extra", extra.toString());
        // With no callback, the event goes through the components in order until one consumes it,
        // and nothing comes back.
        ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", bundle);
    }
}
