/*
 * Adapts the NdOverseasSdk login, payment and account tools to the union channel contract
 * inherited from ChannelBaseSdk. initPlatformSdk reads the channel JSON config, registers
 * register, switch and session listeners, and calls initSdk, which builds an NdAppInfo and records
 * whether init succeeded in sdkInitialized. Login, pay and switch calls then forward to the SDK
 * and turn its status codes into union codes, with updateUserInfo copying each returned NdUserInfo
 * into the inherited userInfo. Extra actions arrive as Intents through extraAction; unlisted ones
 * go to forwardExtraAction, which can chain fetchActivityDetail and createActivityOrder to post
 * signed activity-order requests after a third-party verify or bind. SDK events reach the game
 * through the shared unionCallback field once SET_UNION_CALLBACK_LISTENER has stored it.
 */
package com.nd.union.impl.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.Md5Utils;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.OnSwitchListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.gamesdk.impl.R;
import com.nd.union.impl.ChannelBaseSdk;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.view.LoadingDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-process channel state in fields; the SDK itself is used only through static
 * NdOverseasSdk calls, so every instance drives the same SDK.
 */
public class OverseasUnionImpl extends ChannelBaseSdk {
    /**
     * Account id captured when the session becomes invalid; checkAccountSwitch compares the
     * re-login result with it. initPlatformSdk resets it to "", and the session listener stores ""
     * when no user is cached.
     */
    private String lastAccountId;
    /**
     * Result of NdOverseasSdk.init from initSdk; platformLogin refuses with NO_INIT while this is
     * false.
     */
    private boolean sdkInitialized;
    /**
     * Raw "ndAppId" string from the config as read by initSdk; getAppId returns it for users on
     * ND_PLATFORM.
     */
    private String ndAppId;
    /**
     * Context saved by initPlatformSdk; checkAccountSwitch casts it to Activity and also passes it
     * to UnionGameSDK.logout.
     */
    private Context appContext;
    /**
     * Game-level event listener stored by setUnionCallback; it stays null until then, and every
     * use checks for null first, so events raised earlier are dropped.
     */
    private UnionCallback<String> unionCallback;

    @Override
    protected boolean checkPayInfo(UnionPayInfo payInfo) {
        if (payInfo == null) {
            return false;
        }
        if (!TextUtils.isEmpty(payInfo.productList)) {
            return true;
        }
        return !TextUtils.isEmpty(payInfo.productId) && (payInfo.price < Integer.MAX_VALUE && payInfo.count < Integer.MAX_VALUE);
    }

    /**
     * Dispatches named Intent actions to the helpers below and forwards any other action to the
     * SDK; once the base class declines the action, this method returns true in every case, so the
     * caller treats every action as handled here.
     */
    @Override
    public <T> boolean extraAction(final Context context, final Intent intent, final UnionCallback<T> callback) {
        // The base class gets the first chance; if it handles the action nothing below runs.
        if (super.extraAction(context, intent, callback)) {
            return true;
        }
        // A ClassCastException raised while dispatching is reported to the caller as
        // SDK_INTERFACE_PARAM_INVALID instead of escaping.
        try {
            final String action = intent.getAction();
            // Unlisted actions, such as OPEN_BIND_THIRD_PLATFORM_DIALOG or SHOW_ALERT_DIALOG, go
            // unchanged to forwardExtraAction, which applies the shared status mapping.
            switch (action) {
                case "OPEN_THIRD_PLATFORM_INFO":
                    // activityExtra and thirdExtra are null here because only the
                    // OPEN_BIND_THIRD_PLATFORM_DIALOG branch of openThirdPlatformInfo reads them;
                    // a direct verify request first fetches the activity detail and then forwards
                    // to the SDK.
                    openThirdPlatformInfo(context, intent, null, null, (UnionCallback<String>) callback);
                    break;
                case "GUEST_LOGIN":
                    guestLogin(context, (UnionCallback<UnionUserInfo>) callback);
                    break;
                case "GET_THIRD_PLATFORM_OPEN_ID":
                    getThirdPlatformOpenId((UnionCallback<String>) callback);
                    break;
                case "GET_THIRD_PLATFORM_TYPE":
                    getThirdPlatformType((UnionCallback<String>) callback);
                    break;
                case "SET_UNION_CALLBACK_LISTENER":
                    setUnionCallback(context, (UnionCallback<String>) callback);
                    break;
                case "OPEN_USER_CENTER":
                    openUserCenter(context, intent, (UnionCallback<String>) callback);
                    break;
                case "OPEN_WEB_TOKEN_DIALOG":
                    openWebTokenDialog(context, intent, (UnionCallback<String>) callback);
                    break;
                case "SET_PAY_SUCCESS_LISTENER":
                    handlePayNotify(context, intent, callback);
                    break;
                case "SHOW_CONFIRM_DIALOG":
                    showConfirmDialog(context, intent, (UnionCallback<String>) callback);
                    break;
                case "GET_PRODUCT_DETAILS":
                    getProductDetails(context, intent, (UnionCallback<String>) callback);
                    break;
                default:
                    forwardExtraAction(context, intent, callback);
                    break;
            }
        }
        catch (ClassCastException e) {
            callback.callback(UnionStateCode.SDK_INTERFACE_PARAM_INVALID, null);
        }
        return true;
    }

    /**
     * Users logged in through ND_PLATFORM get ndAppId from initSdk; anyone else, including no user
     * at all, gets chargeAppId, which initPlatformSdk fills from the same "ndAppId" key. The
     * activity requests put this value into their signed maps.
     */
    @Override
    public String getAppId() {
        UnionUserInfo userInfo = getUserInfo();
        if (userInfo != null && userInfo.platform == ND_PLATFORM) {
            return ndAppId;
        }
        return chargeAppId;
    }

    /**
     * Read by updateUserInfo so each refreshed userInfo carries the SDK's current login
     * transaction id.
     */
    @Override
    protected String getLoginTransId() {
        return NdOverseasSdk.getLoginTransId();
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return super.getUserInfo();
    }

    /**
     * Turns two dialog messages into Intents and re-enters extraAction. "show_confirm_dialog"
     * reaches showConfirmDialog; "show_alert_dialog" has no case of its own, so it ends in
     * forwardExtraAction. data must be non-null for both, because its strings are read unguarded.
     */
    @Override
    protected <T> boolean interceptMessages(final Context context, final String action, final Bundle data, final UnionCallback<T> callback) {
        if ("show_confirm_dialog".equals(action)) {
            Intent intent = new Intent("SHOW_CONFIRM_DIALOG");
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("cancelText", data.getString("cancelText"));
            intent.putExtra("confirmText", data.getString("confirmText"));
            extraAction(context, intent, callback);
            return true;
        }
        else if ("show_alert_dialog".equals(action)) {
            Intent intent = new Intent("SHOW_ALERT_DIALOG");
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("confirmText", data.getString("confirmText"));
            extraAction(context, intent, callback);
            return true;
        }
        return super.interceptMessages(context, action, data, callback);
    }

    /**
     * Local user and role state is cleared before the SDK logout, so getUserInfo returns null from
     * here on; the context must be an Activity because of the cast.
     */
    @Override
    public void logout(Context context) {
        this.userInfo = null;
        clearRoleInfo();
        NdOverseasSdk.logout((Activity) context);
    }

    /**
     * The lifecycle callbacks that follow hand each event straight to the SDK, except onCreate,
     * which runs only the base behaviour.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NdOverseasSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        NdOverseasSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy(Activity activity) {
        NdOverseasSdk.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        NdOverseasSdk.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        NdOverseasSdk.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        NdOverseasSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        NdOverseasSdk.onStop(activity);
    }

    /**
     * Refuses with NO_INIT when initSdk did not succeed. Otherwise the SDK result maps as follows:
     * code 0 with a user refreshes userInfo and returns it with 0; -12 becomes -1; anything else,
     * including 0 with a null user, becomes -2.
     */
    @Override
    public void platformLogin(final Context context, final UnionCallback<UnionUserInfo> callback) {
        LogUtils.d("SDKImpl platformLogin start");
        if (!sdkInitialized) {
            callback.callback(UnionStateCode.NO_INIT, null);
            return;
        }
        NdOverseasSdk.login((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo ndUserInfo) {
                // The message is set before the code is delivered so the receiver can read
                // getResult from the callback.
                callback.setMessage(getResult());
                LogUtils.d("SDKImpl NdOverseasSdk.login callback:" + code);
                if (code == 0 && ndUserInfo != null) {
                    LogUtils.d("SDKImpl NdOverseasSdk.login callback ndUserInfo:" + ndUserInfo.toString());
                    updateUserInfo(context, ndUserInfo);
                    callback.callback(0, OverseasUnionImpl.this.userInfo);
                    return;
                }
                else if (code == -12) {
                    callback.callback(-1, null);
                    return;
                }
                callback.callback(-2, null);
            }
        });
    }

    /**
     * Copies the union pay fields into NdPayInfo and starts the SDK purchase. The original price
     * is set to the same value as price. Price, amount and count are longs narrowed with intValue;
     * checkPayInfo bounds price and count from above only when no productList is given.
     */
    @Override
    public void platformPay(Context context, UnionPayInfo payInfo, UnionOrderInfo orderInfo, final UnionCallback<String> callback) {
        NdPayInfo ndPayInfo = new NdPayInfo();
        ndPayInfo.setProductId(payInfo.productId);
        ndPayInfo.setCurrency(payInfo.currency);
        ndPayInfo.setProductPrice(Long.valueOf(payInfo.price).intValue());
        ndPayInfo.setProductAmount(Long.valueOf(payInfo.amount).intValue());
        ndPayInfo.setProductOrginalPrice(Long.valueOf(payInfo.price).intValue());
        ndPayInfo.setProductCount(Long.valueOf(payInfo.count).intValue());
        ndPayInfo.setCooOrderSerial(orderInfo.orderId);
        ndPayInfo.setPayDescription(payInfo.description);
        ndPayInfo.setRegion(payInfo.region);
        ndPayInfo.setProductName(payInfo.productName);
        ndPayInfo.setServerId(payInfo.serverId);
        ndPayInfo.setRoleId(payInfo.roleId);
        ndPayInfo.setNotifyUrl(orderInfo.payNotifyUrl);
        ndPayInfo.setCustomData(payInfo.extra);
        ndPayInfo.setProductList(payInfo.productList);
        // Payment is abandoned with a toast when the union layer holds an account id that differs
        // from the SDK's current uin, or when the SDK has no user. For example, union "1001"
        // against SDK "1002" stops here, and no callback is made on this path. A null union
        // accountId skips the check.
        UnionUserInfo unionUserInfo = getUserInfo();
        NdUserInfo ndUserInfo = NdOverseasSdk.getUserInfo();
        String accountId = null;
        if (ndUserInfo != null) {
            accountId = ndUserInfo.getUin();
        }
        if (unionUserInfo != null && unionUserInfo.accountId != null && !unionUserInfo.accountId.equals(accountId)) {
            NdToast.showToast(context, R.string.nd_union_error_account_id_incorrect);
            return;
        }
        NdOverseasSdk.pay((Activity) context, ndPayInfo, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg) {
                // Success returns 0 and Cancel returns -1, both with the order id; every other
                // state returns -2 with the SDK message instead of the order id.
                callback.setMessage(msg);
                switch (payState) {
                    case Success:
                        callback.callback(0, orderInfo.orderId);
                        break;
                    case Cancel:
                        callback.callback(-1, orderInfo.orderId);
                        break;
                    default:
                        callback.callback(-2, msg);
                        break;
                }
            }
        });
    }

    @Override
    public <T> void sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        super.sendMessage(context, action, params, callback);
    }

    /**
     * Uses the same code mapping as platformLogin, but there is no sdkInitialized check and no
     * message is set.
     */
    @Override
    public void switchAccount(Context context, final UnionCallback<UnionUserInfo> callback) {
        NdOverseasSdk.switchAccount((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int errorCode, NdUserInfo ndUserInfo) {
                if (errorCode == 0 && ndUserInfo != null) {
                    updateUserInfo(context, ndUserInfo);
                    callback.callback(0, OverseasUnionImpl.this.userInfo);
                }
                else if (errorCode == -12) {
                    callback.callback(-1, null);
                }
                else {
                    callback.callback(-2, null);
                }
            }
        });
    }

    /**
     * Runs from the session-invalid listener and starts a union-level switchAccount through
     * appContext. On success, a different non-empty lastAccountId triggers logout and ON_LOGOUT; a
     * matching or empty one sends ON_LOGIN with data.toString(). Code -1 also logs out with
     * ON_LOGOUT, and any other code is ignored. Example: lastAccountId "A", new account "B", then
     * logout.
     */
    private void checkAccountSwitch() {
        UnionGameSDK.switchAccount((Activity) appContext, new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int code, UnionUserInfo data) {
                if (code == 0 && data != null) {
                    if (data.accountId != null && !TextUtils.isEmpty(lastAccountId) && !data.accountId.equals(lastAccountId)) {
                        // 切换了账号
                        UnionGameSDK.logout(appContext);
                        if (unionCallback != null) {
                            unionCallback.callback(UnionCallBackCode.ON_LOGOUT, null);
                        }
                    }
                    else {
                        if (unionCallback != null) {
                            unionCallback.callback(UnionCallBackCode.ON_LOGIN, data.toString());
                        }
                    }
                }
                else if (code == -1) {
                    UnionGameSDK.logout(appContext);
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.ON_LOGOUT, null);
                    }
                }
            }
        });
    }

    /**
     * Only non-empty url and gameParam extras go into the map. Statuses 101, 102 and 107 refresh
     * userInfo and return user JSON under SUCCESS_ON_SWITCH, USER_INFO_CHANGE and 15; 100
     * refreshes and returns bind JSON under BIND_PLATFORM_SUCCESS. A null user or any other status
     * gives -2, and a non-Activity context gives -2 with a message.
     */
    private void openUserCenter(final Context context, Intent intent, final UnionCallback<String> callback) {
        if (context instanceof Activity) {
            String url = intent.getStringExtra("url");
            String gameParam = intent.getStringExtra("gameParam");
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(url)) {
                map.put("url", url);
            }
            if (!TextUtils.isEmpty(gameParam)) {
                map.put("gameParam", gameParam);
            }
            final Activity activity = (Activity) context;
            NdOverseasSdk.openUserCenter(activity, map, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int status, NdUserInfo ndUserInfo) {
                    if (ndUserInfo != null) {
                        if (status == 101) {
                            updateUserInfo(context, ndUserInfo);
                            callback.callback(UnionStateCode.SUCCESS_ON_SWITCH, buildUserInfoJson(ndUserInfo));
                        }
                        else if (status == 102) {
                            updateUserInfo(context, ndUserInfo);
                            callback.callback(UnionStateCode.USER_INFO_CHANGE, buildUserInfoJson(ndUserInfo));
                        }
                        else if (status == 100) {
                            updateUserInfo(context, ndUserInfo);
                            callback.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, buildBindThirdPlatformJson(ndUserInfo));
                        }
                        else if (status == 107) {
                            updateUserInfo(context, ndUserInfo);
                            callback.callback(15, buildUserInfoJson(ndUserInfo));
                        }
                        else {
                            // 未知
                            callback.callback(-2, null);
                        }
                    }
                    else {
                        callback.callback(-2, null);
                    }
                }
            });
        }
        else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * Passes url and gameParam extras as given, null included; status 0 returns the data with 0,
     * and any other status returns the same data with -2.
     */
    private void openWebTokenDialog(final Context context, Intent intent, final UnionCallback<String> callback) {
        if (context instanceof Activity) {
            String url = intent.getStringExtra("url");
            String gameParam = intent.getStringExtra("gameParam");
            final Activity activity = (Activity) context;
            NdOverseasSdk.openWebTokenDialog(activity, url, gameParam, new NdCallbackListener<String>() {
                @Override
                public void callback(int status, String data) {
                    if (status == 0) {
                        callback.callback(0, data);
                    }
                    else {
                        callback.callback(-2, data);
                    }
                }
            });
        }
        else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * Wraps the caller's callback around forwardExtraAction. The forwarded 0 becomes
     * PAY_SUCCESS_CODE and any other code becomes PAY_FAIL_CODE; the caller is told first, then
     * the result is logged to analytics as a String with the current account id, or "" when no
     * user is cached. Nothing happens when callback is null.
     */
    private <T> void handlePayNotify(final Context context, Intent intent, final UnionCallback<T> callback) {
        Log.d("Pay", "doNdExtraAction");
        forwardExtraAction(context, intent, new UnionCallback<T>() {
            @Override
            public void callback(int code, T result) {
                Log.d("Pay", "doNdExtraAction->callback:code=" + code);
                if (callback != null) {
                    String accountId = "";
                    if (getUserInfo() != null) {
                        accountId = getUserInfo().accountId;
                    }
                    if (code == 0) {
                        callback.callback(UnionCallBackCode.PAY_SUCCESS_CODE, result);
                        AnalyHelper.logPayNotifySuccess(context, OverseasUnionImpl.this, accountId, (String) result);
                    }
                    else {
                        callback.callback(UnionCallBackCode.PAY_FAIL_CODE, result);
                        AnalyHelper.logPayNotifyFail(context, OverseasUnionImpl.this, accountId, (String) result);
                    }

                }
            }
        });
    }

    /**
     * Sends the Intent to the SDK directly instead of through forwardExtraAction, so the only
     * mapping is status 0 to 0 and anything else to -1, both with null data. A non-Activity
     * context gives -2, and that path does not check callback for null.
     */
    private void showConfirmDialog(Context context, Intent intent, final UnionCallback<String> callback) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            NdOverseasSdk.extraAction(activity, intent, new NdCallbackListener<String>() {
                @Override
                public void callback(int status, String data) {
                    if (status == 0) {
                        if (callback != null) {
                            callback.callback(0, null);
                        }
                    }
                    else {
                        if (callback != null) {
                            callback.callback(-1, null);
                        }
                    }
                }
            });
        }
        else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * Returns a JSON object keyed by product id, each entry holding four localized fields; for
     * example product "gem_1" gives {"gem_1":{"localizedTitle":...}}. The code is 0 whatever
     * resultCode the SDK sent, and a null or empty list yields "{}". A product whose put throws is
     * skipped, and a repeated id overwrites the earlier entry.
     */
    private void getProductDetails(Context context, Intent intent, final UnionCallback<String> callback) {
        forwardExtraAction(context, intent, new UnionCallback<List<NdProductDetail>>() {
            @Override
            public void callback(int resultCode, List<NdProductDetail> ndProductDetailList) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    if (ndProductDetailList != null && !ndProductDetailList.isEmpty()) {
                        for (NdProductDetail ndProductDetail : ndProductDetailList) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("localizedTitle", ndProductDetail.getTitle());
                                obj.put("localizedDescription", ndProductDetail.getDescription());
                                obj.put("localizedPrice", ndProductDetail.getPrice());
                                obj.put("localizedCurrencyCode", ndProductDetail.getPriceCurrencyCode());
                                jsonObject.put(ndProductDetail.getProductId(), obj);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    callback.callback(0, jsonObject.toString());
                }
            }
        });
    }

    /**
     * A non-Activity context is refused with -2; otherwise the listener replaces any earlier one
     * and nothing is called back.
     */
    private void setUnionCallback(Context context, UnionCallback<String> callback) {
        if (context instanceof Activity) {
            this.unionCallback = callback;
        }
        else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * The base hook is overridden with no action, so nothing extra runs here on pay success.
     */
    @Override
    protected void notifyPaySuccessExtraCallback(UnionPayInfo payInfo) {
    }

    /**
     * Order matters: the context and lastAccountId are reset first, chargeAppId is read, listeners
     * are registered, the uni app id is pushed, and only then is initSdk called. A missing
     * "ndAppId" makes getString throw, which the catch reports as -3; an initSdk failure reports
     * -2.
     */
    @Override
    protected void initPlatformSdk(final Context context, JSONObject channelConfig, final UnionCallback<String> callback) {
        try {
            appContext = context;
            lastAccountId = "";
            chargeAppId = channelConfig.getString("ndAppId");
            NdOverseasSdk.setRegisterListener(new OnRegisterListener() {
                @Override
                public void onRegister() {
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.REGISTER_CODE, null);
                    }
                }
            });
            NdOverseasSdk.setOnSwitchListener(new OnSwitchListener() {
                @Override
                public void onSwitch(NdUserInfo ndUserInfo) {
                    if (unionCallback != null) {
                        updateUserInfo(context, ndUserInfo);
                        unionCallback.callback(UnionCallBackCode.SWITCH_USER_CODE, buildUserInfoJson(ndUserInfo));
                    }
                }
            });
            NdOverseasSdk.setSessionInvalidListener(new OnSessionInvalidListener() {
                @Override
                public void onSessionInvalid() {
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.ON_SESSION_INVALID, null);
                    }
                    // The account id is saved before checkAccountSwitch runs, because that method
                    // compares the re-login result with it.
                    lastAccountId = userInfo != null ? userInfo.accountId : "";
                    checkAccountSwitch();
                }
            });
            // Sends the uni app id to the SDK through extraAction with no callback, before
            // NdOverseasSdk.init runs in initSdk.
            setUniAppId(context);
            if (initSdk(context, channelConfig)) {
                callback.callback(0, null);
            }
            else {
                callback.callback(-2, null);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            callback.callback(-3, null);
        }
    }

    /**
     * Builds NdAppInfo from the config, with optional keys falling back to the defaults shown,
     * then runs NdOverseasSdk.init. Any exception, such as a non-numeric ndAppId failing
     * Integer.parseInt, is caught and turns the result into false; otherwise the stored init
     * result is returned.
     */
    private boolean initSdk(Context context, JSONObject channelConfig) {
        try {
            NdAppInfo appInfo = new NdAppInfo();
            ndAppId = channelConfig.getString("ndAppId");
            appInfo.setAppId(Integer.parseInt(ndAppId));
            appInfo.setAppKey(channelConfig.getString("ndAppKey"));
            appInfo.setDebug(debug);
            appInfo.setShowThirdLogin(channelConfig.optBoolean("showThirdLogin", true));
            appInfo.setShowBindEmailAlert(channelConfig.optBoolean("showBindAlert", false));
            appInfo.setShowGuestLogin(channelConfig.optBoolean("showGuestLogin", false));
            appInfo.setDefaultGuestLogin(channelConfig.optBoolean("defaultGuestLogin", false));
            appInfo.setShowFastLoginList(channelConfig.optBoolean("showFastLoginList", false));
            // The configured number is used as an index into MainLoginType.values(): 0 picks the
            // first constant, and an index outside the enum throws, which makes initSdk return
            // false.
            int mainLoginType = channelConfig.optInt("mainLoginType", 0);
            appInfo.setMainLoginType(MainLoginType.values()[mainLoginType]);
            appInfo.setShowOfficialLogo(channelConfig.optBoolean("showOfficialLogo", true));
            appInfo.setShowPrivacyAgree(channelConfig.optBoolean("showPrivacyAgree", true));
            appInfo.setShowLoginCloseIcon(channelConfig.optBoolean("showLoginCloseIcon", false));
            String theme = channelConfig.optString("theme", "");
            if (!TextUtils.isEmpty(theme)) {
                appInfo.setTheme(theme);
            }
            appInfo.setLite(channelConfig.optBoolean("lite", false));
            appInfo.setShowConfirmBeforeBind(channelConfig.optBoolean("showConfirmBeforeBind", true));
            appInfo.setShowNonGuestBindDialog(channelConfig.optBoolean("showNonGuestBindDialog", true));
            appInfo.setShowScreenshot(channelConfig.optBoolean("showScreenshot", false));
            appInfo.setShowGuestPayConfirmDialog(channelConfig.optBoolean("showGuestPayConfirmDialog", true));
            appInfo.setShowLoginInfoInUserCenter(channelConfig.optBoolean("showLoginInfoInUserCenter", true));
            if (!TextUtils.isEmpty(channelConfig.optString("forget_pwd_url", ""))) {
                appInfo.setForgetPwdUrl(channelConfig.optString("forget_pwd_url", ""));
            }
            appInfo.setShowPaymentChannel(channelConfig.optBoolean("showPaymentChannel", false));
            appInfo.setPaymentChannels(channelConfig.optJSONArray("paymentChannels"));
            appInfo.setUserNewGuestLogin(channelConfig.optBoolean("userNewGuestLogin", false));
            appInfo.setShouldSaveFBPhotoPic(channelConfig.optBoolean("shouldSaveFBPhotoPic", false));
            appInfo.setPreGetPlatformInfo(channelConfig.optBoolean("preGetPlatformInfo", true));
            appInfo.setShowThirdLoginItems(channelConfig.optBoolean("showThirdLoginItems", false));
            appInfo.setShowGamePrivacyPolicy(channelConfig.optBoolean("showGamePrivacyPolicy", false));
            appInfo.setShowGameEndUserAgree(channelConfig.optBoolean("showGameEndUserAgree", false));
            appInfo.setShow99AccountAgree(channelConfig.optBoolean("show99AccountAgree", true));
            appInfo.setGamePrivacyPolicyUrl(channelConfig.optString("gamePrivacyPolicyUrl", ""));
            appInfo.setGameEndUserAgreeUrl(channelConfig.optString("gameEndUserAgreeUrl", ""));
            appInfo.setUseNewEmailBind(channelConfig.optBoolean("useNewEmailBind", false));

            // A zero or negative width or height falls back to 50; for example -1 becomes 50,
            // while a missing key already gives 50.
            int fbPhotoWidth = channelConfig.optInt("thirdFbPhotoWidth", 50);
            if (fbPhotoWidth <= 0) {
                fbPhotoWidth = 50;
            }
            int fbPhotoHeight = channelConfig.optInt("thirdFbPhotoHeight", 50);
            if (fbPhotoHeight <= 0) {
                fbPhotoHeight = 50;
            }
            appInfo.setThirdFbPhotoWidth(fbPhotoWidth);
            appInfo.setThirdFbPhotoHeight(fbPhotoHeight);
            //绑定第三方平台礼包
            if (channelConfig.optBoolean("showBindThirdGift", false)) {
                // With showBindThirdGift on, the drawable must exist in the app package; a missing
                // resource throws, and the catch below turns that into a false result.
                int resId = context.getResources().getIdentifier("nd_bind_third_item_gift", "drawable", context.getPackageName());
                if (resId <= 0) {
                    throw new RuntimeException("drawable-xxxhdpi目录中缺少nd_bind_third_item_gift.png图片，请检查。");
                }
                appInfo.setBindPlatformGiftRes(resId);
            }
            // A null map from buildCustomerTextMap, meaning malformed entries, leaves the SDK's
            // own text in place; a missing array gives an empty map, which is still set.
            JSONArray customerTextJsonArray = channelConfig.optJSONArray("customerText");
            Map<String, String[][]> customerTextMap = buildCustomerTextMap(customerTextJsonArray);
            if (customerTextMap != null) {
                appInfo.setCustomerTextMap(customerTextMap);
            }
            String apiHost = channelConfig.optString("nd_sdk_api_host", "");
            if (!TextUtils.isEmpty(apiHost)) {
                appInfo.setApiHost(apiHost);
            }
            // The default third-party login list is set up after init. isAllDefaultThird adds
            // every platform; otherwise each integer above -1 in default_third_list that
            // Platform.getPlatform recognises is added, unknown codes are skipped, and non-integer
            // entries are logged and skipped.
            sdkInitialized = NdOverseasSdk.init(context, appInfo);
            boolean isAllDefaultThird = channelConfig.optBoolean("isAllDefaultThird", false);
            if (isAllDefaultThird) {
                NdOverseasSdk.setAllDefaultThirdLoginList(context);
            }
            else {
                JSONArray defaultThirdList = channelConfig.optJSONArray("default_third_list");
                if (defaultThirdList != null && defaultThirdList.length() > 0) {
                    for (int i = 0; i < defaultThirdList.length(); i++) {
                        try {
                            int platCode = defaultThirdList.getInt(i);
                            if (platCode > -1) {
                                Platform platform = Platform.getPlatform(platCode);
                                if (platform != null) {
                                    NdOverseasSdk.addDefaultThirdLoginList(context, platform);
                                }
                            }
                        }
                        catch (Exception e) {
                            LogUtils.w("default_third_list" + " Format is error");
                        }
                    }
                }
            }
            String fbPermissions = channelConfig.optString("fbLoginWithPermissions", "");
            appInfo.setFbLoginWithPermissions(fbPermissions);
            appInfo.setShowCancellationInUs(channelConfig.optBoolean("showCancellationInUs", false));
            appInfo.setShowUnBindInUs(channelConfig.optBoolean("showUnBindInUs",false));
            appInfo.setCloseLoginLoading(channelConfig.optBoolean("closeLoginLoading",false));
            return sdkInitialized;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the same user JSON shape sent to the game on switch events, with the platform fixed
     * to ND_PLATFORM; any exception yields "".
     */
    private String buildUserInfoJson(NdUserInfo ndUserInfo) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("accountId", ndUserInfo.getUin());
            obj.put("token", ndUserInfo.getSessionId());
            obj.put("platform", ND_PLATFORM);
            return obj.toString();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * The key matches the one initPlatformSdk and initSdk read from the channel config.
     */
    @Override
    public String getChannelConfigKey() {
        return "ndAppId";
    }

    @Override
    public String getSubChannel() {
        return "hwndsdk";
    }

    private void setUniAppId(Context context) {
        Intent intent = new Intent();
        intent.setAction("SET_UNIAPPID");
        intent.putExtra("uniAppId", getUniAppId());
        NdOverseasSdk.extraAction(context, intent, null);
    }

    /**
     * The platform code is returned as a string, or "-1" when the SDK reports no third platform.
     */
    private void getThirdPlatformType(UnionCallback<String> callback) {
        Platform platform = NdOverseasSdk.getThirdPlatform();
        callback.callback(0, String.valueOf(platform != null ? platform.getCode() : -1));
    }

    /**
     * Applies the shared status mapping for SDK extra actions. A successful verify
     * (OPEN_THIRD_PLATFORM_INFO with 103) or bind (OPEN_BIND_THIRD_PLATFORM_DIALOG with 105) first
     * checks for an activity receipt: a verify with a receipt goes on to createActivityOrder, and
     * every bind re-enters openThirdPlatformInfo. Other results fall through to the plain code
     * mapping.
     */
    private <T> void forwardExtraAction(final Context context, final Intent intent, final UnionCallback<T> callback) {
        final String action = intent.getAction();
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener<T>() {
            @Override
            public void callback(int status, T data) {
                if (("OPEN_THIRD_PLATFORM_INFO".equals(action) && status == 103)
                        || ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) && status == 105)) {
                    //验证和绑定成功后，是否存在可提交的活动订单
                    String activityExtra = "";
                    // If data cannot be parsed, or its activityReceipt is not JSON, the parse
                    // stops early and the remaining defaults stand, so activityExtra stays "" and
                    // a verify falls through to the plain 103 handling.
                    int thirdPlatformType = 0;
                    try {
                        JSONObject thirdjsonObject = new JSONObject(data.toString());
                        thirdPlatformType = thirdjsonObject.optInt("thirdType", 0);
                        String activityReceipt = thirdjsonObject.optString("activityReceipt");
                        JSONObject activityjsonObject = new JSONObject(activityReceipt);
                        activityExtra = activityjsonObject.optString("ReceiptContent");
                    }
                    catch (Exception ignored) {
                    }
                    //处理活动信息
                    if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        //验证成功后，提交订单
                        if (!TextUtils.isEmpty(activityExtra)) {
                            createActivityOrder(context, intent, activityExtra, (UnionCallback<String>) callback);
                            return;
                        }
                    }
                    else {
                        intent.putExtra("thirdPlatformType", thirdPlatformType);
                        // The detected third-party type is put on the Intent so
                        // fetchActivityDetail can send it as businessRule; the raw SDK data is
                        // kept as thirdExtra for the no-order outcome.
                        openThirdPlatformInfo(context, intent, activityExtra, data.toString(), (UnionCallback<String>) callback);
                        return;
                    }
                }
                // Plain mapping with data passed through: 0 to 0, -12 to -1, 106 to 14, 103 to
                // PLATFORM_THIRD_PLATFORM_CHECK, 104 to 6 and 105 to BIND_PLATFORM_SUCCESS, the
                // last three with a toast; any other status gives -2.
                if (status == 0) {
                    callback.callback(0, data);
                }
                else if (status == -12) {
                    callback.callback(-1, data);
                }
                else if (status == 106) {
                    callback.callback(14, data);
                }
                else if (status == 103) {
                    //验证成功
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    callback.callback(UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK, data);
                }
                else if (status == 104) {
                    //解绑成功
                    NdToast.showToast(context, R.string.nd_uin_un_bind_success);
                    callback.callback(6, data);
                }
                else if (status == 105) {
                    //绑定成功
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    callback.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, data);
                }
                else {
                    callback.callback(-2, data);
                }
            }
        });
    }

    /**
     * Fetches the activity detail first; on failure both actions get a toast and
     * GET_ACTIVITY_DETAIL_FAILED with "". For a verify, the detail is attached to the Intent and
     * the request goes on to the SDK. For a bind, an order is created only when a receipt exists
     * and isActivityValid passes; otherwise the bind is reported as BIND_PLATFORM_SUCCESS with the
     * raw SDK data. Any other action gets no callback.
     */
    private void openThirdPlatformInfo(final Context context, final Intent intent, final String activityExtra,
            final String thirdExtra, final UnionCallback<String> callback) {
        fetchActivityDetail(context, intent, new ActivityDetailCallback() {
            @Override
            public void onSuccess(String activityDetail) {
                final String action = intent.getAction();
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    //记录详情页信息
                    intent.putExtra("activityDetail", activityDetail);
                    forwardExtraAction(context, intent, callback);
                }
                else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    //绑定成功后，是否存在可提交的活动订单
                    boolean isValid = !TextUtils.isEmpty(activityExtra) && isActivityValid(activityDetail);
                    if (isValid) {
                        createActivityOrder(context, intent, activityExtra, callback);
                    }
                    else {
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        callback.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, thirdExtra);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                NdToast.showToast(context, R.string.nd_uin_get_activity_detail_faild);
                callback.callback(UnionStateCode.GET_ACTIVITY_DETAIL_FAILED, "");
            }
        });
    }

    /**
     * Posts a signed request for the activity detail. actCode comes from the ActCode field of the
     * Intent's activityExtra and is "" when that is absent or not JSON; businessRule is the
     * thirdPlatformType extra, or "0" when unset. Only a transport code of 0 with body code 1
     * counts as success.
     */
    private void fetchActivityDetail(final Context context, final Intent intent, final ActivityDetailCallback callback) {
        String accountId;
        UnionUserInfo userInfo = this.userInfo;
        if (userInfo != null) {
            accountId = userInfo.accountId;
        }
        else {
            accountId = "";
        }
        String businessRule = String.valueOf(intent.getIntExtra("thirdPlatformType", 0));
        String activityExtra = intent.getStringExtra("activityExtra");
        String actCode = "";
        try {
            JSONObject jsonObject = new JSONObject(activityExtra);
            actCode = jsonObject.optString("ActCode");
        }
        catch (Exception ignored) {
        }

        //获取活动详情
        String url = getNewApiHost() + "/jsdk/act/detial";
        Map<String, String> requsetMap = new HashMap<>();
        requsetMap.put("accountId", accountId);
        requsetMap.put("appId", getAppId());
        requsetMap.put("platformId", String.valueOf(getChargePlatform()));
        requsetMap.put("actCode", actCode);
        requsetMap.put("businessRule", businessRule);
        // The signature is the RSA-enciphered MD5 of the sign string built from the map before
        // "sign" is added, so the sign field is not part of the signed content.
        String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(requsetMap, true)));
        requsetMap.put("sign", sign);
        final LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        loadingDialog.show();
        UnionRequest.postAsync(url, requsetMap, new UnionCallback<String>() {
            @Override
            public void callback(int responseCode, String data) {
                // The loading dialog is dismissed first, whatever the outcome, because it was
                // shown before the asynchronous post.
                loadingDialog.dismiss();
                LogUtils.d("code=" + responseCode + ";data=" + data);
                int resultCode = 0;
                String msg = data;
                // Example: transport 0 with body {"code":2,"msg":"x"} leaves resultCode 2 and msg
                // "x" and takes the failure path. A body with code 1 but no "data" object throws
                // at getJSONObject and also fails, with resultCode 1.
                if (responseCode == 0) {
                    try {
                        JSONObject object = new JSONObject(data);
                        resultCode = object.optInt("code", 0);
                        msg = object.optString("msg", "");
                        if (resultCode == 1) {
                            JSONObject dataJson = object.getJSONObject("data");
                            String activityDetail = dataJson != null ? dataJson.toString() : "";
                            callback.onSuccess(activityDetail);
                            return;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Failures are reported through sendMessage as an "onException" bundle carrying
                // the transport code, body code and message, plus userId when a user is cached,
                // before onFailure is called.
                Bundle bundle = new Bundle();
                bundle.putString("error", "获取活动详情\ncode:" + responseCode + "#resultCode:" + resultCode + "#msg:" + msg);
                bundle.putString("category", "");
                UnionUserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.accountId);
                }
                sendMessage(context, "onException", bundle, null);
                callback.onFailure(UnionStateCode.GET_ACTIVITY_DETAIL_FAILED, "");
            }
        });
    }

    /**
     * Posts a signed order request for an activity reward. The thirdExtra argument is sent as
     * activityCredential, while serverId, roleId, product and amount fields come from the Intent's
     * own activityExtra JSON and stay "" when it is missing or unparseable. customData and
     * payDataExt extras also default to "".
     */
    private void createActivityOrder(final Context context, final Intent intent, String thirdExtra,
            final UnionCallback<String> callback) {
        //       OPEN_THIRD_PLATFORM_INFO=活动验证
        //       OPEN_BIND_THIRD_PLATFORM_DIALOG=活动绑定
        String accountId;
        UnionUserInfo userInfo = this.userInfo;
        if (userInfo != null) {
            accountId = userInfo.accountId;
        }
        else {
            accountId = "";
        }
        // The timestamp is in whole seconds and the nonce is a random UUID, so two calls never
        // share the same signed content.
        String curTimeStr = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        String customData = intent.getStringExtra("customData");
        if (TextUtils.isEmpty(customData)) {
            customData = "";
        }
        String payDataExt = intent.getStringExtra("payDataExt");
        if (TextUtils.isEmpty(payDataExt)) {
            payDataExt = "";
        }
        String activityExtra = intent.getStringExtra("activityExtra");
        if (TextUtils.isEmpty(activityExtra)) {
            activityExtra = "";
        }
        String actCode = "";
        String serverId = "";
        String roleId = "";
        String itemId = "";
        String itemName = "";
        String amount = "";
        String packageName = "";

        try {
            JSONObject jsonObject = new JSONObject(activityExtra);

            actCode = jsonObject.optString("ActCode");
            serverId = jsonObject.optString("ServerId");
            roleId = jsonObject.optString("RoleId");
            itemId = jsonObject.optString("ItemId");
            itemName = jsonObject.optString("ProductName");
            amount = jsonObject.optString("Amount");//价格
            packageName = jsonObject.optString("PackageName");//包名信息
        }
        catch (Exception ignored) {
        }
        // When activityExtra carries no package name, the app's own package is sent.
        if (TextUtils.isEmpty(packageName)) {
            packageName = DeviceUtils.getPackageName(context);
        }
        String url = getNewApiHost() + "/jsdk/act/createOrder";
        Map<String, String> requsetMap = new HashMap<>();
        requsetMap.put("osType", "2");
        requsetMap.put("appId", getAppId());
        requsetMap.put("platformId", String.valueOf(getChargePlatform()));
        requsetMap.put("serverId", serverId);
        requsetMap.put("roleId", roleId);
        requsetMap.put("productId", itemId);
        requsetMap.put("productName", itemName);
        requsetMap.put("customData", customData);
        requsetMap.put("timeSpan", curTimeStr);
        requsetMap.put("amount", amount);
        requsetMap.put("accountId", accountId);
        requsetMap.put("actCode", actCode);
        requsetMap.put("nonce", nonce);
        requsetMap.put("activityCredential", thirdExtra);
        requsetMap.put("packageName", packageName);
        requsetMap.put("platformSdkVersion", getPlatformSdkVersion(context));
        requsetMap.put("osVersion", DeviceUtils.getFirmwareVersion());
        requsetMap.put("mobileModel", DeviceUtils.getDeviceMode());
        requsetMap.put("payDataExt", payDataExt);
        // The signature is computed over the raw product name; the value sent afterwards is its
        // GBK URL-encoded form. If encoding fails, the raw name stays in the map.
        String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(requsetMap, true)));
        requsetMap.put("sign", sign);
        //签名后对商品名中的非英文字符编码
        try {
            itemName = URLEncoder.encode(itemName, "GBK");
            requsetMap.put("productName", itemName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        UnionRequest.postAsync(url, requsetMap, new UnionCallback<String>() {
            @Override
            public void callback(int responseCode, String data) {
                Log.d("ND_SDKImpl", "code=" + responseCode + ";data=" + data);
                final String action = intent.getAction();
                int resultCode = 0;
                String msg = data;
                // On success (transport 0, body code 1) a verify returns 8 and a bind returns 7,
                // each with a reward toast; any other action returns 0. Data is "" in every case.
                if (responseCode == 0) {
                    try {
                        JSONObject object = new JSONObject(data);
                        resultCode = object.optInt("code", 0);
                        msg = object.optString("msg", "");
                        if (resultCode == 1) {
                            int code = 0;
                            //处理活动信息
                            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                                code = 8;
                                NdToast.showToast(context, R.string.nd_uin_verify_success_with_reward);
                            }
                            else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                                code = 7;
                                NdToast.showToast(context, R.string.nd_uin_bind_success_with_reward);
                            }
                            callback.callback(code, "");
                            return;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("error", "创建活动订单失败\ncode:" + responseCode + "#resultCode:" + resultCode + "#msg:" + msg);
                bundle.putString("category", "");
                UnionUserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.accountId);
                }
                sendMessage(context, "onException", bundle, null);
                // After the onException report, a verify still returns 5 and a bind returns 4 with
                // the plain success toast, since the platform step itself had succeeded; any other
                // action returns 0.
                int code = 0;
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    code = 5;
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                }
                else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    code = 4;
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                }
                callback.callback(code, "");
            }
        });
    }

    /**
     * The SDK's third-platform open id is passed on with code 0, null included.
     */
    private void getThirdPlatformOpenId(UnionCallback<String> callback) {
        callback.callback(0, NdOverseasSdk.getThirdPlatformOpenId());
    }

    /**
     * A status of 0 with a user refreshes userInfo and returns it with 0; every other result
     * returns -2, and unlike login there is no separate -12 case. The context must be an Activity.
     */
    private void guestLogin(final Context context, final UnionCallback<UnionUserInfo> callback) {
        final Activity activity = (Activity) context;
        NdOverseasSdk.guestLogin(activity, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int status, NdUserInfo ndUserInfo) {
                if (status == 0 && ndUserInfo != null) {
                    updateUserInfo(context, ndUserInfo);
                    callback.callback(0, OverseasUnionImpl.this.userInfo);
                }
                else {
                    callback.callback(-2, null);
                }
            }
        });
    }

    /**
     * Turns each array entry into layoutName mapped to [id, text] pairs; for example
     * [{"layoutName":"login","values":[{"id":"a","text":"Hi"}]}] gives {"login":[["a","Hi"]]}. A
     * null array gives an empty map. An entry without "values" throws, so the method returns null,
     * and a repeated layoutName keeps the last entry.
     */
    private Map<String, String[][]> buildCustomerTextMap(JSONArray customerTextJsonArray) {
        try {
            Map<String, String[][]> map = new HashMap<>();
            if (customerTextJsonArray != null) {
                for (int i = 0; i < customerTextJsonArray.length(); i++) {
                    JSONObject jsonObject = customerTextJsonArray.getJSONObject(i);
                    String layoutName = jsonObject.optString("layoutName");
                    JSONArray jsonArray = jsonObject.optJSONArray("values");
                    String[][] customerText = new String[jsonArray.length()][2];
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        JSONObject customerTextJson = jsonArray.optJSONObject(ii);
                        customerText[ii][0] = customerTextJson.optString("id");
                        customerText[ii][1] = customerTextJson.optString("text");
                    }
                    map.put(layoutName, customerText);
                }
            }
            return map;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports which third platform was bound, as {"thirdPlatformType":...}; any exception yields
     * "".
     */
    private String buildBindThirdPlatformJson(NdUserInfo info) {
        try {
            JSONObject object = new JSONObject();
            object.put("thirdPlatformType", info.getBindThirdPlatformType());
            return object.toString();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * With a non-null ndUserInfo, an existing userInfo is updated in place, so references already
     * handed to callers see the new values; a new object is made only when none exists. A null
     * ndUserInfo replaces userInfo with an empty UnionUserInfo.
     */
    private void updateUserInfo(Context context, NdUserInfo ndUserInfo) {
        if (userInfo == null || ndUserInfo == null) {
            userInfo = new UnionUserInfo();
        }
        if (ndUserInfo != null) {
            userInfo.accountId = ndUserInfo.getUin();
            userInfo.token = ndUserInfo.getSessionId();
            userInfo.platform = ND_PLATFORM;
            userInfo.moreUserInfo = ndUserInfo.toJson().toString();
            userInfo.loginTransId = getLoginTransId();
        }
    }

    /**
     * True only when activitystatus and userActivityStatus are both 1 and startTime < now <
     * endTime, with both comparisons strict; the server's systemCurrentTime is used as now unless
     * it is 0, when the device clock in milliseconds is used. Example: start 1000, end 2000, now
     * 1500 gives true, and now 2000 gives false.
     */
    private boolean isActivityValid(String activityDetail) {
        try {
            JSONObject json = new JSONObject(activityDetail);
            int activitystatus = json.optInt("activitystatus", 0);
            long startTime = json.optLong("startTime", 0);
            long endTime = json.optLong("endTime", 0);
            int userActivityStatus = json.optInt("userActivityStatus", 0);
            long systemCurrentTime = json.optLong("systemCurrentTime", 0);
            // A missing endTime defaults to 0, so no positive time can fall before it, and a
            // missing or zero status fails straight away; unparseable detail also returns false.
            if (activitystatus == 1) {
                if (systemCurrentTime == 0) {
                    systemCurrentTime = System.currentTimeMillis();
                }
                //当前时间大于开始时间
                if (systemCurrentTime > startTime
                        //当前时间小于结束时间
                        && systemCurrentTime < endTime
                        && userActivityStatus == 1) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
