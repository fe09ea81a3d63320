/*
 * Implements the shared flow of a game SDK on top of abstract platform hooks that subclasses
 * supply. login delegates to platformLogin and then registers a pay-success listener through
 * extraAction. charge checks login, role and pay info, creates an order on the server, and only
 * then hands over to platformPay, wrapping the caller's callback so every outcome is also logged
 * through AnalyHelper. Role info is collected from trackEvent bundles and kept in roleInfo, which
 * charge requires, so a role event must be tracked before charge. Messages go through sendMessage,
 * where interceptMessages handles post_async and create_order before the rest reach
 * ComponentManager, and server calls go through postAsync, which unwraps two response formats into
 * a code and payload.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DesHelper;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.IUnionCallback;
import com.nd.union.util.LogUtils;
import com.nd.union.util.TransactionId;
import com.nd.union.util.UnionTool;
import com.nd.union.util.advert.AdvertisingIdClient;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.callback.AlertCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSDK implements IGameSDK {

    /**
     * When true, the login risk check neither shows nor hides the loading dialog; read by
     * LoginLimitDeviceCallback and LoginLimitResultCallback.
     */
    protected boolean closeLoginLoading;

    /**
     * Order creation paths appended to getApiHost(); the multiple variant is used when
     * payInfo.productList is non-empty.
     */
    private static final String CREATE_ORDER_SUFFIX = "/Order/Create.html";
    private static final String CREATE_ORDER_MULTI_SUFFIX = "/OrderMultiple/Create.html";

    /**
     * Compared as a string with getPlatformId() in showRiskDialog to choose between sending the
     * show_alert_dialog message and showing the local AlertDialog.
     */
    protected static final int ND_PLATFORM = 1090;
    protected boolean debug;
    protected Context mContext;

    /**
     * Static, so one listener is shared by all instances; it is replaced on each
     * SET_UNION_CALLBACK_LISTENER extra action and is the only receiver of notifyLogout.
     */
    private static UnionCallback<String> mUnionCallbackListener = null;

    protected UnionUserInfo userInfo;
    protected UnionRoleInfo roleInfo;

    /**
     * Appended to getNewApiHost() to build the login risk check URL in LoginLimitDeviceCallback.
     */
    static final String CHECK_LOGIN_ACCESS = "/jsdk/orderRisk/checkLoginAccess";

    /**
     * Only when true does LoginRiskCallback run the device lookup and server risk check after a
     * successful login; otherwise the login result passes straight through.
     */
    protected boolean isLoginAccessEnable = false;

    /**
     * 支付成功的额外callback
     */
    protected UnionCallback<String> mPaySuccessExtraListener = null;

    /**
     * Reports ON_LOGOUT with an empty payload to the listener set through
     * SET_UNION_CALLBACK_LISTENER, and does nothing if none was set.
     */
    public static void notifyLogout(final Context context) {
        if (mUnionCallbackListener != null) {
            mUnionCallbackListener.setMessage("账号已登出");
            mUnionCallbackListener.callback(UnionCallBackCode.ON_LOGOUT, "");
        }
    }

    /**
     * Creates roleInfo on first use and then overwrites every field from the bundle, so a key
     * missing from the bundle sets that field to null instead of keeping the earlier value.
     */
    private void buildRoleInfo(UnionRoleInfo info, Bundle bundle) {
        if (roleInfo == null) {
            roleInfo = new UnionRoleInfo();
        }

        roleInfo.roleId = bundle.getString("roleId");
        roleInfo.roleName = bundle.getString("roleName");
        roleInfo.roleLevel = bundle.getString("roleLevel");
        roleInfo.serverId = bundle.getString("serverId");
        roleInfo.serverName = bundle.getString("serverName");
        roleInfo.zoneId = bundle.getString("zoneId");
        roleInfo.zoneName = bundle.getString("zoneName");
        roleInfo.roleCreateTime = bundle.getString("roleCreateTime");
        roleInfo.roleVipLevel = bundle.getString("roleVipLevel");
    }

    /**
     * Reports its outcome only through chargeCallback, which forwards to the caller's callback,
     * fires the pay-success extra listener on code 0, and logs the result. The checks run in
     * order: user logged in, role info reported, then checkPayInfo. The first check that fails
     * reports its error code with a null payload, and no order is created.
     */
    @Override
    public final void charge(final Context context, final UnionPayInfo payInfo,
            final UnionCallback<String> callback) {

        // Captured once so that every analytics call in this charge uses the same account id; it
        // is empty when no user is logged in.
        final String logAccountId;
        if (getUserInfo() != null) {
            logAccountId = getUserInfo().accountId;
        } else {
            logAccountId = "";
        }

        final UnionCallback<String> chargeCallback = new UnionCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                if (callback != null) {
                    callback.setMessage(getMessage());
                    callback.callback(code, msg);
                }
                // notify pay success extra callback
                if (code == 0 && mPaySuccessExtraListener != null) {
                    notifyPaySuccessExtraCallback(payInfo);
                }
                // -1 is treated as a user cancel; every other nonzero code, including the -2 used
                // for order failures below, is logged as a failure.
                if (code == 0) {
                    AnalyHelper
                            .logOnChargeSuccess(context, BaseSDK.this, logAccountId, msg);
                } else if (code == -1) {
                    AnalyHelper
                            .logOnChargeCancel(context, BaseSDK.this, logAccountId);
                } else {
                    AnalyHelper
                            .logOnChargeFail(context, BaseSDK.this, logAccountId, code, getMessage());
                }
            }
        };

        if (getUserInfo() == null) {
            String errorMsg = "未登录，无法呼起充值";
            LogUtils.e(errorMsg);
            chargeCallback.setMessage(errorMsg);
            chargeCallback.callback(UnionStateCode.PayError.UNLOGIN, null);
        } else if (getRoleInfo() == null) {
            String errorMsg = "未上报角色信息，无法呼起充值";
            LogUtils.e(errorMsg);
            chargeCallback.setMessage(errorMsg);
            chargeCallback.callback(UnionStateCode.PayError.WITHOUT_ROLE_INFO, null);
        } else if (checkPayInfo(payInfo)) {

            // Fills a missing serverId or roleId from the reported role, so the order is created
            // for the current role; this changes the caller's payInfo. A value already set wins,
            // e.g. serverId "s2" in payInfo is kept over "s1" in roleInfo.
            UnionRoleInfo roleInfo = getRoleInfo();
            if (roleInfo != null) {
                //check serverId before create order, if payInfo's serverId is null, get the value in role info
                if (TextUtils.isEmpty(payInfo.serverId)) {
                    payInfo.serverId = roleInfo.serverId;
                }

                //check roleId before create order, if payInfo's roleId is null, get the value in role info
                if (TextUtils.isEmpty(payInfo.roleId)) {
                    payInfo.roleId = roleInfo.roleId;
                }
            }

            // Shown while the order request runs and dismissed in the order callback whatever the
            // result.
            final LoadingDialog dialog = new LoadingDialog.Builder(context)
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();
            dialog.show();

            // 创建订单
            createOrder(context, payInfo, new UnionCallback<UnionOrderInfo>() {
                @Override
                public void callback(int code, UnionOrderInfo orderInfo) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // On success the platform payment starts with the server order. An invalid
                    // auth token is passed on with its own code, and every other failure is mapped
                    // to -2. Both failure paths also show the server message as a toast.
                    if (code == 0) {
                        platformPay(context, payInfo, orderInfo, chargeCallback);

                        AnalyHelper
                                .logCreateOrderSuccess(context, BaseSDK.this,
                                        getUserInfo().accountId, orderInfo.orderId,
                                        payInfo.serverId, payInfo.roleId, payInfo.productId);
                    } else if (code == UnionStateCode.AUTH_TOKEN_INVALID) {
                        chargeCallback.callback(UnionStateCode.AUTH_TOKEN_INVALID, getMessage());
                        Toast.makeText(context, getMessage(), Toast.LENGTH_LONG).show();
                        LogUtils.e("集成SDK下单失败：" + getMessage());

                        AnalyHelper
                                .logCreateOrderFail(context, BaseSDK.this,
                                        getUserInfo().accountId, code, getMessage());
                    } else {
                        chargeCallback.callback(-2, getMessage());
                        Toast.makeText(context, getMessage(), Toast.LENGTH_LONG).show();
                        LogUtils.e("集成SDK下单失败：" + getMessage());

                        AnalyHelper
                                .logCreateOrderFail(context, BaseSDK.this,
                                        getUserInfo().accountId, code, getMessage());
                    }
                }
            });
        } else {
            // Reached when checkPayInfo rejects the pay info.
            String errorMsg = "支付参数有误，无法呼起充值，请检查商品id、商品金额、商品数量参数";
            LogUtils.e(errorMsg);
            chargeCallback.setMessage(errorMsg);
            chargeCallback.callback(UnionStateCode.PARAM_INVALID, null);
        }

        // Logs the charge attempt on every path, including those where a check above failed.
        AnalyHelper.logCharge(context, this, logAccountId, payInfo);
    }

    /**
     * Calls platformLogin and, without waiting for its result, registers a pay-success listener
     * through SET_PAY_SUCCESS_LISTENER. That listener's callback is empty, so it only makes
     * mPaySuccessExtraListener non-null. A listener the game set earlier is kept, because the
     * block runs only when none exists.
     */
    @Override
    public final void login(Context context, final UnionCallback<UnionUserInfo> callback) {
        LogUtils.d("BaseSDK login");
        platformLogin(context, callback);
        LogUtils.d("platformLogin end");
        //登录时若尚未设置支付成功回调监听，则设置一次
        if (mPaySuccessExtraListener == null) {
            LogUtils.d("platformLogin mPaySuccessExtraListener success");
            Intent intent = new Intent();
            intent.setAction("SET_PAY_SUCCESS_LISTENER");
            extraAction(context, intent, new UnionCallback<String>() {
                @Override
                public void callback(int code, String msg) {
                }
            });
        }
        LogUtils.d("BaseSDK login end");
    }

    /**
     * After this, charge fails with WITHOUT_ROLE_INFO until a role event is tracked again.
     */
    public void clearRoleInfo() {
        roleInfo = null;
    }

    /**
     * Passes a null url, so the four-argument createOrder picks the default order path.
     */
    public void createOrder(final Context context, final UnionPayInfo payInfo,
            final UnionCallback<UnionOrderInfo> callback) {
        createOrder(context, null, payInfo, callback);
    }

    /**
     * Dispatches on the intent action string. A null callback throws, and a null intent reports
     * PARAM_INVALID. The return value is true for a null intent, GET_ONETIME_TOKEN and
     * GET_GOOGLE_ADID, and false for the two listener-setting actions and for any other action,
     * which does nothing.
     */
    @Override
    public <T> boolean extraAction(Context ctx, Intent intent, final UnionCallback<T> callback) {

        if (callback == null) {
            throw new RuntimeException("extra action callback is null");
        }
        if (intent == null) {
            callback.callback(UnionStateCode.PARAM_INVALID, null);
            return true;
        }

        if ("SET_PAY_SUCCESS_LISTENER".equals(intent.getAction())) {
            // Each call replaces the previous listener, so only the last registered callback
            // receives pay-success results.
            mPaySuccessExtraListener = new UnionCallback<String>() {
                @Override
                public void callback(int code, String msg) {
                    if (callback != null) {
                        callback.setMessage(getMessage());
                        ((UnionCallback) callback).callback(code, msg);
                    }
                }
            };
            return false;
        }

        if ("GET_ONETIME_TOKEN".equals(intent.getAction())) {
            // Passes the current userInfo field to the token request.
            UnionRequest.getOneTimeToken(ctx, intent, userInfo, (UnionCallback) callback);
            return true;
        }

        if ("GET_GOOGLE_ADID".equals(intent.getAction())) {
            DeviceUtils.getGoogleAdId(ctx, new IUnionCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (callback != null) {
                        ((UnionCallback) callback).callback(code, msg);
                    }
                }
            });
            return true;
        }

        if ("SET_UNION_CALLBACK_LISTENER".equals(intent.getAction())) {
            mUnionCallbackListener = new UnionCallback<String>() {
                @Override
                public void callback(int code, String msg) {
                    if (callback != null) {
                        callback.setMessage(getMessage());
                        ((UnionCallback) callback).callback(code, msg);
                    }
                }
            };
        }
        return false;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Returning false stops charge with PARAM_INVALID before any order is created.
     */
    protected abstract boolean checkPayInfo(UnionPayInfo payInfo);

    /**
     * getApiHost prefixes order creation and old-format postAsync paths; getNewApiHost prefixes
     * new-format postAsync paths and the login risk check.
     */
    protected abstract String getApiHost();

    protected abstract String getApiHostV3();

    protected abstract String getNewApiHost();

    protected abstract int getChargePlatform();

    protected abstract String getChargeAppId();

    public abstract String getPlatformSdkVersion(Context ctx);

    protected String getLoginTransId() {
        return TransactionId.getLoginTransId();
    }

    /**
     * Sent as a string under realNameStatus in the order extra data.
     */
    protected abstract int getRealNameStatus();

    /**
     * Subclasses may return a JSON object with platform fields. getPlatformPayExtraData adds its
     * own keys to it, overwriting any with the same names, and uses a new object when this returns
     * null.
     */
    protected JSONObject onPlatformPayExtra() {
        return null;
    }

    public UnionRoleInfo getRoleInfo() {
        return roleInfo;
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The lifecycle hooks below do nothing here; a subclass can override the ones its platform
     * needs.
     */
    @Override
    public void onAppAttachBaseContext(Context context) {

    }

    @Override
    public void onAppCreate(Context context) {
    }

    @Override
    public void onAppCreate(Context context, UnionConfig config) {

    }

    @Override
    public void onAppTerminate(Context context) {

    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Returns false, so the key event is not reported as consumed.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    public abstract void platformLogin(Context context, UnionCallback<UnionUserInfo> callback);

    public abstract void platformPay(Context context, UnionPayInfo payInfo, UnionOrderInfo orderInfo,
            UnionCallback<String> callback);

    protected abstract void platformPostRoleInfo(Context context, String eventType,
            UnionRoleInfo roleInfo);

    /**
     * Returns true when the action was handled here, so that sendMessage stops. post_async posts
     * the param bundle as a map to the given path, and an empty path gives PARAM_INVALID.
     * create_order creates an order from the serialized payInfo with the default URL. data must be
     * non-null for these two actions.
     */
    protected <T> boolean interceptMessages(Context context, String action, Bundle data,
            UnionCallback<T> callback) {
        if ("post_async".equals(action)) {
            String path = data.getString("path");
            boolean isNewApi = data.getBoolean("isNewApi");
            Bundle param = data.getBundle("param");
            if (TextUtils.isEmpty(path)) {
                callback.callback(UnionStateCode.PARAM_INVALID, null);
                return true;
            }
            postAsync(context, path, isNewApi, (Map) UnionTool.bundleToMap(param), callback);
            return true;
        }

        if ("create_order".equals(action)) {
            createOrder(context, (UnionPayInfo) data.getSerializable("payInfo"), (UnionCallback) callback);
            return true;
        }

        return false;
    }

    /**
     * Builds a JSON summary of payInfo and sends it with PAY_SUCCESS_CODE; if building fails, the
     * listener is still called, with a null text.
     */
    protected void notifyPaySuccessExtraCallback(UnionPayInfo payInfo) {
        if (mPaySuccessExtraListener != null) {
            String rspText = null;

            try {
                JSONObject object = new JSONObject();
                object.put("roleId", payInfo.roleId);
                object.put("amount", payInfo.amount);
                object.put("count", payInfo.count);
                object.put("price", payInfo.price);
                object.put("currency", payInfo.currency);
                object.put("description", payInfo.description);
                object.put("extra", payInfo.extra);
                object.put("orderId", payInfo.orderId);
                object.put("productId", payInfo.productId);
                object.put("description", payInfo.description);
                object.put("region", payInfo.region);
                object.put("serverId", payInfo.serverId);

                rspText = object.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mPaySuccessExtraListener.callback(UnionCallBackCode.PAY_SUCCESS_CODE, rspText);
        }
    }

    /**
     * Wraps the game's login callback in a LoginRiskCallback, which may run the server risk check
     * before the game sees the login result; keepLoggedIn decides whether a failed check logs the
     * user out.
     */
    @Override
    public UnionCallback<UnionUserInfo> packRiskyListener(
            final Context context,
            final boolean keepLoggedIn,
            final UnionCallback<UnionUserInfo> callback
    ) {
        return new LoginRiskCallback(this, context, callback, keepLoggedIn);
    }

    /**
     * Shows the risky-login notice. Once the user confirms, it logs out unless keepLoggedIn is
     * set, then reports errorCode with the given message and a null user. When getPlatformId()
     * matches ND_PLATFORM, the dialog is requested through the show_alert_dialog message and only
     * a code 0 reply continues; otherwise a local AlertDialog is shown.
     */
    final void showRiskDialog(final Context context,
            final int errorCode,
            final String message,
            final boolean keepLoggedIn,
            final UnionCallback<UnionUserInfo> callback
    ) {

        String title = context.getString(R.string.nd_union_login_with_risky_title);
        String content = context.getString(R.string.nd_union_login_with_risky_content);
        String confirmText = context.getString(R.string.nd_union_login_with_risky_confirm_btn);
        if (String.valueOf(ND_PLATFORM).equals(getPlatformId())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("confirmText", confirmText);
            UnionGameSDK.sendMessage(context, "show_alert_dialog", bundle,
                    new UnionCallback<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            if (code == 0) {
                                if (!keepLoggedIn) {
                                    logout(context);
                                }
                                callback.setMessage(message);
                                callback.callback(errorCode, null);
                            }
                        }
                    });
        } else {
            new AlertDialog(
                    context,
                    title,
                    content,
                    confirmText,
                    new AlertCallback() {
                        @Override
                        public void confirm() {
                            //执行登出操作
                            if (!keepLoggedIn) {
                                logout(context);
                            }
                            callback.setMessage(message);
                            callback.callback(errorCode, null);
                        }

                        @Override
                        public boolean closable() {
                            return true;
                        }
                    }
            ).show();
        }
    }

    /**
     * Resolves the URL against the new or old host and unwraps the reply. New API: a code field of
     * 1 passes code 0 with data as a JSON string (an array first, then an object, else null). Old
     * API: a Result of "0" passes code 0 with a null payload. Anything else, including a parse
     * failure or a network error, reports -2 with the server msg/Msg text or a generic error
     * string. E.g. {"code":1,"data":[1]} gives 0 and "[1]", while {"code":2,"msg":"x"} gives -2
     * with message x.
     */
    public <T> void postAsync(final Context context, final String url,
            final boolean isNewApi, final Map<String, String> data,
            final UnionCallback callback) {
        String finalUrl = isNewApi ? getNewApiHost() + url : getApiHost() + url;
        UnionRequest.postAsync(finalUrl, data, new UnionCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                String message;
                if (code == 0) {
                    if (isNewApi) {
                        try {
                            JSONObject orgJson = new JSONObject(msg);
                            message = orgJson.optString("msg", msg);
                            int resCode = orgJson.optInt("code");
                            if (resCode == 1) {
                                msg = null;
                                JSONArray arrayData = orgJson.optJSONArray("data");
                                JSONObject objectData =
                                        arrayData == null ? orgJson.optJSONObject("data") : null;
                                if (arrayData != null) {
                                    msg = arrayData.toString();
                                } else if (objectData != null) {
                                    msg = objectData.toString();
                                }

                                callback.setMessage(message);
                                callback.callback(code, msg);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = context.getString(R.string.nd_union_error_common);
                        }
                    } else {
                        try {
                            JSONObject orgJson = new JSONObject(msg);
                            message = orgJson.optString("Msg", msg);
                            String resCode = orgJson.optString("Result");
                            if ("0".equals(resCode)) {
                                callback.setMessage(message);
                                callback.callback(code, null);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = context.getString(R.string.nd_union_error_common);
                        }
                    }
                } else {
                    message = context.getString(R.string.nd_union_net_error);
                }

                callback.setMessage(message);
                callback.callback(-2, null);
            }

        });
    }

    /**
     * Serializes data to JSON, then empties the caller's map and puts the DES-encrypted text, with
     * a key chosen by the debug flag, under the single key info. If encryption throws, the request
     * still goes out with the emptied map.
     */
    public <T> void postAsyncInfo(final Context context, final String url,
            final boolean isNewApi, final Map<String, String> data,
            final UnionCallback callback) {
        String dataStr = new JSONObject(data).toString();
        data.clear();
        try {
            data.put("info", DesHelper.encrypt(dataStr, DesHelper.getDesKey(debug)));
        } catch (Exception e) {
        }
        postAsync(context, url, isNewApi, data, callback);
    }

    /**
     * An empty action reports PARAM_INVALID. post_async and create_order are handled by
     * interceptMessages, and everything else goes to ComponentManager. For onEvent, a missing or
     * empty userId is filled with the logged-in account id, or with an empty string.
     */
    @Override
    public <T> void sendMessage(Context context, String action, Bundle params,
            UnionCallback<T> callback) {
        if (TextUtils.isEmpty(action)) {
            if (callback != null) {
                callback.callback(UnionStateCode.PARAM_INVALID, null);
            }
            return;
        }
        if (interceptMessages(context, action, params, callback)) {
            return;
        }
        if ("onEvent".equals(action) && params != null) {
            if (!params.containsKey("userId") || TextUtils.isEmpty(params.getString("userId"))) {
                params.putString("userId", getUserInfo() != null ? getUserInfo().accountId : "");
            }
        }
        ComponentManager.getInstance().sendComponentMessage(context, action, params, callback);
    }

    /**
     * For create_role, enter_game and upgrade_level, the bundle replaces the stored role info,
     * which is posted to the platform with the event type. Every non-null event is then forwarded
     * as a trackEvent message holding eventType and eventParams. These role events are what let
     * charge pass its role check.
     */
    @Override
    public void trackEvent(Context context, String eventId, Bundle data) {
        if (eventId != null) {
            switch (eventId) {
                case "create_role":
                case "enter_game":
                case "upgrade_level":
                    buildRoleInfo(roleInfo, data);
                    platformPostRoleInfo(context, eventId, roleInfo);
                    break;
                default:
                    break;
            }
            // send actionId & bundle
            Bundle bundle = new Bundle();
            bundle.putString("eventType", eventId);
            bundle.putBundle("eventParams", data);
            sendMessage(context, "trackEvent", bundle, null);

        } else {
            LogUtils.w("trackEvent eventType is null");
        }


    }

    /**
     * Runs trackEvent first, then sends the same bundle as onEvent, with eventCode defaulting to
     * the event id. The caller's bundle is modified, and through sendMessage it may also gain a
     * userId. data must be non-null.
     */
    @Deprecated
    @Override
    public void trackEventWithNd(Context context, String eventId, Bundle data) {
        trackEvent(context, eventId, data);
        if (TextUtils.isEmpty(data.getString("eventCode"))) {
            data.putString("eventCode", eventId);
        }
        UnionGameSDK.sendMessage(context, "onEvent", data, null);
    }

    /**
     * Builds the extra data first, then waits for the device id asynchronously. An empty id falls
     * back to the IMEI helper, and the result is stored as uniqueIdentifier. With no url, the path
     * on getApiHost() is chosen by productList. The result reaches the callback only through
     * UnionRequest.createOrder.
     */
    public void createOrder(final Context context, final String url, final UnionPayInfo payInfo,
            final UnionCallback<UnionOrderInfo> callback) {
        final JSONObject extraData = getPlatformPayExtraData(context);
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String deviceId) {
                deviceId = TextUtils.isEmpty(deviceId) ? DeviceUtils.getImei(context) : deviceId;

                try {
                    extraData.put("uniqueIdentifier", deviceId);
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(url)) {
                    String orderUrl;
                    if (TextUtils.isEmpty(payInfo.productList)) {
                        orderUrl = getApiHost() + CREATE_ORDER_SUFFIX;
                    } else {
                        orderUrl = getApiHost() + CREATE_ORDER_MULTI_SUFFIX;
                    }

                    UnionRequest.createOrder(context, orderUrl, getChargeAppId(),
                            getChargePlatform(), payInfo, getUserInfo(), extraData,
                            getPlatformSdkVersion(context), callback);
                } else {
                    UnionRequest.createOrder(context, url, getChargeAppId(), getChargePlatform(),
                            payInfo, getUserInfo(), extraData, getPlatformSdkVersion(context),
                            callback);
                }
            }
        });
    }

    /**
     * Adds the package signature, the real-name status, an empty uniqueVendorIdentifier, the
     * advertising id and, when set, subChannel to the subclass extra data. A JSONException stops
     * the remaining keys, but the partly filled object is still returned.
     */
    private JSONObject getPlatformPayExtraData(Context context) {

        JSONObject extraData = onPlatformPayExtra();
        if (extraData == null) {
            extraData = new JSONObject();
        }

        try {
            extraData.put("packageSign", UnionTool.getSign(context, context.getPackageName()));
            extraData.put("realNameStatus", String.valueOf(getRealNameStatus()));
            extraData.put("uniqueVendorIdentifier", "");
            //获取广告ID
            extraData.put("aaId", AdvertisingIdClient.getInstance().getAdId(context));
            String subChannel = getSubChannel();
            if (!TextUtils.isEmpty(subChannel))
                extraData.put("subChannel", subChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extraData;
    }
}
