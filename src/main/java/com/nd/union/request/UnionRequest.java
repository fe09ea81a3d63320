/*
 * Static entry point for union server requests; it picks the V1 or V3 implementation from the
 * shared isV3 flag. getUniAppId or setServerHost reads the ChannelConfig.json asset into
 * initParams. requestUnionToken's non-V3 branch, loadConfig and doInitDeviceTokenV3 then read
 * initParams, so a loader must run first. loadConfig turns isV3 on when an app id is found, and
 * setServerHost fixes debug mode and may replace the production hosts. The device-token step of
 * init starts in initDeviceToken, passes through the DeviceTokenCallback classes, and comes back
 * to doInitDeviceTokenV3 on V3.
 */
package com.nd.union.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.device.NdDeviceUtils;
import com.nd.union.IGameSDK;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.config.ApiConfig;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.util.DesHelper;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.util.UnionTool;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联运请求处理类
 */
public class UnionRequest {
    private static final String INIT_KEY_UNION_API_HOST = "union_api_host";
    private static final String INIT_KEY_UNION_API_HOST_NEW = "union_api_host_new";
    private static final String INIT_KEY_UNION_API_HOST_V3 = "union_api_host_v3";
    private static final String INIT_KEY_DEBUG = "debug";

    /**
     * Keys read from initParams: the action that names where a device token is requested
     * (DeviceTokenCallback reads the same key by its literal), whether the V1 path fetches a union
     * token, and whether retry dialogs are shown. The last two default to true.
     */
    private static final String CONFIG_KEY_DEVICE_TOKEN_ACTION = "deviceTokenAction";
    private static final String CONFIG_KEY_GET_UNION_TOKEN = "isGetUnionToken";
    private static final String CONFIG_KEY_SHOW_RETRY_DIALOG = "isShowRetryDialog";

    /**
     * The production hosts are not final because setServerHost may overwrite them from the config;
     * the sandbox hosts are fixed and are returned whenever mDebug is true.
     */
    private static String PRODUCT_API_HOST = "https://api.example";// 正式域名地址
    private static String PRODUCT_API_HOST_NEW = "https://api2.example";// 正式域名地址
    private static String PRODUCT_API_HOST_V3 = "https://api2.example";// 正式域名地址
    private static final String SANDBOX_API_HOST = "https://sandbox.example";// 测试域名地址
    private static final String SANDBOX_API_HOST_NEW = "https://sandbox2.example";// 测试域名地址
    private static final String SANDBOX_API_HOST_V3 = "https://sandbox.example";// 测试域名地址
    private static final String GET_UNION_TOKEN_URL = "/Token/Verify.html";
    /**
     * The one action that getTokenSource and getTokenBusinessId map to a non-default value.
     */
    private static final String ACTION_GET_TD_DEVICE_TOKEN = "getTDDeviceToken";

    protected static final String CHANNEL_CONFIG_FILE = "ChannelConfig.json";

    /**
     * Parsed lazily by getUniAppId or setServerHost; it stays null if parsing throws
     * JSONException.
     */
    private static JSONObject initParams;
    private static boolean mDebug;

    /**
     * Set by loadConfig or setIsV3Api and read by the other classes in this package to choose V3
     * handling.
     */
    static boolean isV3 = false;// 是否使用联运V3接口
    private static boolean xMdShadow;

    private static Handler mHandler;

    /**
     * 创建订单
     *
     * @param context        应用上下文
     * @param url            下单地址
     * @param appId          支付应用ID
     * @param platformId     支付平台ID
     * @param payInfo        支付信息
     * @param userInfo       用户信息
     * @param extra          额外数据
     * @param platformSdkVersion  平台SDK版本
     * @param callback       异步结果回调
     */
    public static void createOrder(final Context context, final String url, final String appId, final int platformId,
                                   UnionPayInfo payInfo, UnionUserInfo userInfo, JSONObject extra, final String platformSdkVersion,
                                   final UnionCallback<UnionOrderInfo> callback) {
        // ApiConfig.isV3Enabled can send orders through V3 even when isV3 is false. url, appId,
        // platformId and platformSdkVersion are passed only on the V1 path.
        if (isV3 || ApiConfig.isV3Enabled()) {
            UnionRequestV3.createOrder(context, payInfo, userInfo, extra, callback);
        } else {
            UnionRequestV1.createOrder(context, url, appId, platformId, payInfo, userInfo, extra, platformSdkVersion, callback);
        }
    }

    /**
     * 请求uni union服务器
     *
     * @param url              域名
     * @param data             请求数据
     * @param userCallback     回调函数
     */
    public static void postSync(String url, String data, UnionCallback<String> userCallback) {
        // For all four post methods, the overload decides the version and isV3 does not: String or
        // Map data goes to UnionRequestV1, and JSONObject params go to UnionRequestV3.
        UnionRequestV1.postSync(url, data, userCallback);
    }

    /**
     * 请求uni union服务器
     *
     * @param url              域名
     * @param params           请求参数
     * @param userCallback     回调函数
     */
    public static void postSync(String url, JSONObject params, UnionCallback<String> userCallback) {
        UnionRequestV3.postSync(url, params, userCallback);
    }

    /**
     * 请求uni union服务器
     *
     * @param url              域名
     * @param data             请求数据
     * @param userCallback     回调函数
     */
    public static void postAsync(String url, Map<String, String> data, UnionCallback<String> userCallback) {
        UnionRequestV1.postAsync(url, data, userCallback);
    }

    /**
     * 请求uni union服务器
     *
     * @param url              域名
     * @param params           请求参数
     * @param userCallback     回调函数
     */
    public static void postAsync(String url, JSONObject params, UnionCallback<String> userCallback) {
        UnionRequestV3.postAsync(url, params, userCallback);
    }

    /**
     * 查询是否允许登陆
     *
     * @param url               域名
     * @param platformId        平台ID
     * @param appId             appId
     * @param accountId  accountId
     * @param uid               uid
     * @param callback          回调函数
     */
    public static void loginLimit(String url, String platformId, String appId, String accountId,
                                  String uid, final UnionCallback<String> callback) {
        // osType is fixed to "2" and isRemote to "false"; uid is sent as uniqueIdentifier.
        Map<String, String> params = new HashMap<>();
        params.put("platformId", platformId);
        params.put("appId", appId);
        params.put("osType", "2");
        params.put("uniqueIdentifier", uid);
        params.put("accountId", accountId);
        params.put("isRemote", "false");
        // The sign string is built from the map as it stands, hashed with MD5 and RSA-enciphered,
        // so any field added after this line would not be covered by sign.
        String sign = Md5Utils.getMD5(StringUtils.getSignParam(params, true));
        params.put("sign", RSAHelper.encipher(sign));

        // Every field, sign included, is serialized to JSON and the map is emptied, so the request
        // carries only the DES-encrypted info field. If encryption throws, the emptied map is
        // posted with no fields.
        String info = new JSONObject(params).toString();
        params.clear();
        try {
            info = DesHelper.encrypt(info, new String(DesHelper.des_key));
            params.put("info", info);
        } catch (Exception e) {
            // 加密失败时不带info参数
        }

        // Transport code 0 and JSON code 1 lead to a check of data.riskyResult. Any other JSON
        // code gives -2 with msg, unparsable JSON gives -2 with the generic network error, and a
        // nonzero transport code gives -2 with the raw data as the message.
        postAsync(url, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String msg = "";
                if (code == 0) {
                    try {
                        JSONObject json = new JSONObject(data);
                        int status = json.optInt("code");
                        // When the reply has no msg field, the whole response body is used as the
                        // message.
                        msg = json.optString("msg", data);
                        // Example: {"code":1,"data":{"riskyResult":0}} gives callback(0, ""),
                        // while a riskyResult of 1 gives LOGIN_FAILED_HAVE_RISKY.
                        if (1 == status) {
                            // getJSONObject throws if data is missing, which reaches the catch and
                            // reports the network error.
                            json = json.getJSONObject("data");
                            status = json.optInt("riskyResult");
                            boolean risky = 0 != status;
                            if (risky) {
                                callback.callback(UnionStateCode.LOGIN_FAILED_HAVE_RISKY, "");
                            } else {
                                callback.callback(0, "");
                            }
                        } else {
                            callback.setMessage(msg);
                            callback.callback(-2, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.setMessage(UnionGameSDK.getContext().getString(R.string.nd_union_net_error));
                        // msg may still be empty here if parsing failed before it was assigned.
                        callback.callback(-2, msg);
                    }
                } else {
                    callback.setMessage(data);
                    callback.callback(-2, data);
                }
            }
        });
    }

    /**
     * 向联运发送充值订单验证（已废弃）
     *
     * @param context        应用上下文
     * @param domain         订单查询地址
     * @param appId          游戏ID
     * @param purchaseData   订单数据
     * @param dataSignature  订单数据签名
     * @param callback       异步结果回调
     */
    @Deprecated
    public static void pushOrder(final Context context, String domain, String appId, String purchaseData, String dataSignature,
                                 final UnionCallback<String> callback) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("PurchaseData", purchaseData);
        infoMap.put("DataSignature", dataSignature);
        infoMap.put("AppId", appId);

        JSONObject json;
        byte[] info;
        // Info is the DES-encrypted JSON of the three fields, turned into a String and URL-encoded
        // as UTF-8.
        Map<String, String> req = new HashMap<>();
        try {
            // json字符串转换为byte[]后进行des加密,加密后byte[]转换为string进行url编码
            json = new JSONObject(infoMap);
            info = EncryptTool.DesEncrypt(json.toString());
            req.put("Info", URLEncoder.encode(new String(info), "UTF-8"));
        } catch (Throwable e) {
            // If encryption or encoding throws, req stays empty and is still posted.
            e.printStackTrace();
        }

        postAsync(domain, req, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                LogUtils.d("pushOrder->data=" + data);
                if (code == 0) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String result = json.optString("Result");
                        // A Result of "0" means success, and ItemType (default 0) is returned as
                        // text. For example, ItemType 3 gives callback(0, "3").
                        if ("0".equals(result)) {
                            int itemType = json.optInt("ItemType", 0);
                            callback.callback(code, String.valueOf(itemType));
                            return;
                        } else {
                            data = json.optString("Msg", data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = e.getMessage();
                    }
                }
                // Every other path ends here with code -2 and the pay-fail message. The data is
                // replaced by Msg or by the exception message when one is available.
                callback.setMessage(context.getString(R.string.nd_union_error_pay_fail));
                callback.callback(-2, data);
            }
        });
    }

    /**
     * 刷新用户Token（V3专有）
     *
     * @param context         应用上下文
     * @param userInfo        用户登录信息
     * @param sdkInstance     SDK实例
     * @param userCallback    异步结果回调
     */
    public static void refreshToken(final Context context, final UnionUserInfo userInfo,
                                    final IGameSDK sdkInstance, UnionCallback<UnionUserInfo> userCallback) {
        // When isV3 is false nothing happens, and userCallback is not called.
        if (isV3) {
            UnionRequestV3.refreshToken(context, userInfo, sdkInstance, userCallback);
        }
    }

    /**
     * 获取联运用户登录Token
     *
     * @param context       应用上下文
     * @param userInfo      用户登录信息
     * @param sdkInstance   IGameSDK实例
     * @param userCallback  请求结果回调
     */
    public static void requestUnionToken(final Context context, final UnionUserInfo userInfo,
                                         final IGameSDK sdkInstance, final UnionCallback<String> userCallback) {
        // Both branches log the attempt and then forward the code, data and message unchanged.
        // Non-empty data is logged as success even with a nonzero code, and empty data is logged
        // as failure. userInfo must be non-null because accountId is read before any request.
        if (isV3) {
            AnalyHelper.logGetUnionToken(context, sdkInstance, userInfo.accountId);
            UnionRequestV3.requestUnionToken(context, userInfo, new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    if (!TextUtils.isEmpty(data)) {
                        AnalyHelper.logGetUnionTokenSuccess(context, sdkInstance, userInfo.accountId, data);
                    } else {
                        AnalyHelper.logGetUnionTokenFail(context, sdkInstance, userInfo.accountId, code, getMessage());
                    }
                    userCallback.setMessage(getMessage());
                    userCallback.callback(code, data);
                }
            });
        } else {
            // Needs initParams loaded. With isGetUnionToken false no request is made, and the
            // login token itself is returned as the union token with code 0.
            if (initParams.optBoolean(CONFIG_KEY_GET_UNION_TOKEN, true)) {
                AnalyHelper.logGetUnionToken(context, sdkInstance, userInfo.accountId);
                UnionRequestV1.requestUnionToken(context, userInfo, new UnionCallback<String>() {
                    @Override
                    public void callback(int code, String data) {
                        if (!TextUtils.isEmpty(data)) {
                            AnalyHelper.logGetUnionTokenSuccess(context, sdkInstance, userInfo.accountId, data);
                        } else {
                            AnalyHelper.logGetUnionTokenFail(context, sdkInstance, userInfo.accountId, code, getMessage());
                        }
                        userCallback.setMessage(getMessage());
                        userCallback.callback(code, data);
                    }
                });
            } else {
                userCallback.setMessage("");
                userCallback.callback(0, userInfo.token);
            }
        }
    }

    /**
     * Maps an action to a token source: getTDDeviceToken gives 2 and any other action gives 0. A
     * null action throws, because a switch on a String calls its hashCode.
     */
    static int getTokenSource(String action) {
        int source = 0;
        switch (action) {
            case ACTION_GET_TD_DEVICE_TOKEN:
                source = 2;
                break;
        }
        return source;
    }

    /**
     * getTDDeviceToken reads the PARTNER_CODE meta value through UnionTool; other actions give an
     * empty id.
     */
    static String getTokenBusinessId(Context context, String action) {
        String businessId = "";
        switch (action) {
            case ACTION_GET_TD_DEVICE_TOKEN:
                businessId = UnionTool.getStringMeta(context, "PARTNER_CODE");
                break;
        }
        return businessId;
    }

    public static void loadConfig(Context context, UnionCallback<String> userCallback) {
        // getUniAppId also loads initParams, which the next line reads.
        String appId = getUniAppId(context);
        boolean isShowRetryDialog = initParams.optBoolean(CONFIG_KEY_SHOW_RETRY_DIALOG, true);
        // A non-empty app id switches isV3 on; an empty one leaves any earlier setIsV3Api value in
        // place.
        if (!TextUtils.isEmpty(appId)) {
            isV3 = true;
        }
        if (isV3) {
            UnionRequestV3.loadConfig(context, isShowRetryDialog, userCallback);
        } else {
            // The non-V3 path has no remote config to load, so success with null data is reported
            // at once.
            userCallback.setMessage("");
            userCallback.callback(0, null);
        }
    }

    public static void setIsV3Api(boolean bV3) {
        isV3 = bV3;
    }

    public static boolean isV3Api() {
        return isV3;
    }

    public static void setMdShadow(boolean shadow) {
        xMdShadow = shadow;
    }

    public static boolean getMdShadow() {
        return xMdShadow;
    }

    public static void getOneTimeToken(final Context context, Intent intent, UnionUserInfo userInfo,
                                       UnionCallback<String> userCallback) {
        // The account and game signatures, extra and the role fields come from the intent extras;
        // zoneId is read only for V3.
        String asAccountId = intent.getStringExtra("asAccountId");
        String accountSign = intent.getStringExtra("accountSign");
        String gameSign = intent.getStringExtra("gameSign");
        String extra = intent.getStringExtra("extra");

        UnionRoleInfo roleInfo = new UnionRoleInfo();
        roleInfo.roleId = intent.getStringExtra("roleId");
        roleInfo.roleName = intent.getStringExtra("roleName");
        roleInfo.serverId = intent.getStringExtra("serverId");
        roleInfo.serverName = intent.getStringExtra("serverName");
        // Wraps the result. data is parsed as JSON, or replaced by an empty object if that fails,
        // and then extra and isApiV3 ("1" or "0") are added before the same code is passed on. For
        // example, V3 data {"token":"t"} becomes {"token":"t","extra":...,"isApiV3":"1"}.
        UnionCallback<String> callback = new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (userCallback != null) {
                    userCallback.setMessage(getMessage());
                }
                JSONObject jData = null;
                try {
                    jData = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == jData) {
                    jData = new JSONObject();
                }
                try {
                    jData.put("extra", extra);
                    jData.put("isApiV3", UnionRequest.isV3Api() ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userCallback != null) {
                    userCallback.callback(code, jData.toString());
                }
            }
        };
        // Without a logged-in user the wrapper gets NO_LOGIN and empty data, so userCallback still
        // receives a JSON object that holds extra and isApiV3.
        if (null == userInfo) {
            callback.setMessage("");
            callback.callback(UnionStateCode.NO_LOGIN, "");
        } else if (isV3Api()) {
            roleInfo.zoneId = intent.getStringExtra("zoneId");
            UnionRequestV3.getOneTimeToken(context, asAccountId, accountSign, gameSign, userInfo, roleInfo, callback);
        } else {
            UnionRequestV1.getOneTimeToken(context, asAccountId, accountSign, gameSign, userInfo, roleInfo, callback);
        }
    }

    /**
     * Loads initParams from the asset on first use, then asks UnionTool for the app id under the
     * current mDebug, so a call made before setServerHost uses mDebug false.
     */
    public static String getUniAppId(Context context) {
        if (null == initParams) {
            try {
                initParams = new JSONObject(UnionTool.readAssets(context, CHANNEL_CONFIG_FILE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UnionTool.getUniAppId(initParams, mDebug);
    }

    public static String getUniSessionId() {
        // The session id comes from whichever version isV3 selects at the moment of the call.
        return isV3 ? UnionRequestV3.getUniSessionId() : UnionRequestV1.getUniSessionId();
    }

    public static void setServerHost(Context context, boolean debug) {
        if (null == initParams) {
            try {
                initParams = new JSONObject(UnionTool.readAssets(context, CHANNEL_CONFIG_FILE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // mDebug is set after the config load and before the hosts are read; getApiHost,
        // getNewApiHost and getApiHostV3 return sandbox hosts whenever it is true.
        mDebug = debug;
        String apiHost = initParams.optString(INIT_KEY_UNION_API_HOST, "");
        String apiHostNew = initParams.optString(INIT_KEY_UNION_API_HOST_NEW, "");
        String apiHostV3 = initParams.optString(INIT_KEY_UNION_API_HOST_V3, "");
        if (!TextUtils.isEmpty(apiHost)) {
            if (!apiHost.startsWith("http://") && !apiHost.startsWith("https://")) {
                apiHost = "https://" + apiHost;
            }
            PRODUCT_API_HOST = apiHost;
        }
        if (!TextUtils.isEmpty(apiHostNew)) {
            if (!apiHostNew.startsWith("http://") && !apiHostNew.startsWith("https://")) {
                apiHostNew = "https://" + apiHostNew;
            }
            PRODUCT_API_HOST_NEW = apiHostNew;
        }
        if (!TextUtils.isEmpty(apiHostV3)) {
            if (!apiHostV3.startsWith("http://") && !apiHostV3.startsWith("https://")) {
                apiHostV3 = "https://" + apiHostV3;
            }
            PRODUCT_API_HOST_V3 = apiHostV3;
        }
    }

    public static String getApiHost() {
        if (mDebug) {
            return SANDBOX_API_HOST;
        }
        return PRODUCT_API_HOST;
    }

    public static String getNewApiHost() {
        if (mDebug) {
            return SANDBOX_API_HOST_NEW;
        }
        return PRODUCT_API_HOST_NEW;
    }

    public static String getApiHostV3() {
        if (mDebug) {
            return SANDBOX_API_HOST_V3;
        }
        return PRODUCT_API_HOST_V3;
    }

    /**
     * Returns the production host even in debug mode, unlike getApiHost.
     */
    public static String getProductApiHost() {
        return PRODUCT_API_HOST;
    }

    public static void initDeviceToken(final Context context, final IGameSDK sdkInstance, UnionCallback<Void> userCallback,
                                       final int code, final Void resultData, final String msg) {
        try {
            // The config is read again from the asset here instead of being taken from initParams.
            // Any exception from reading, parsing or starting the lookup is printed, and
            // userCallback is then not called.
            JSONObject jObject = new JSONObject(UnionTool.readAssets(context, CHANNEL_CONFIG_FILE));
            // NdDeviceUtils delivers the device id to DeviceTokenCallback.onResult, which picks
            // the action, V3 or direct path.
            NdDeviceUtils.getUnionDeviceId(context, new DeviceTokenCallback(jObject, context, sdkInstance, code, resultData, msg, userCallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void doInitDeviceTokenV3(Context context, String deviceToken, String unionToken,
                                    IGameSDK sdkInstance, int code, Void resultData,
                                    String msg, UnionCallback<Void> userCallback) {
        // isShowRetryDialog (default true) controls the upload's own retry dialog; initParams must
        // be loaded before this runs.
        UnionRequestV3.initDeviceToken(context, deviceToken, unionToken,
                initParams.optBoolean(CONFIG_KEY_SHOW_RETRY_DIALOG, true),
                new UnionCallback<String>() {
                    @Override
                    public void callback(int uploadCode, String data) {
                        DialogManager.hideLoadingDialog();
                        // On a successful upload the init result passed in is delivered unchanged.
                        // On failure the upload code and its message replace the original code and
                        // message, while resultData is kept.
                        if (0 == uploadCode) {
                            AnalyHelper.logUploadDeviceTokenSuccess(context, sdkInstance, data);
                            if (userCallback != null) {
                                userCallback.setMessage(msg);
                                userCallback.callback(code, resultData);
                            }
                        } else {
                            AnalyHelper.logUploadDeviceTokenFail(context, sdkInstance, uploadCode, getMessage());
                            if (userCallback != null) {
                                userCallback.setMessage(getMessage());
                                userCallback.callback(uploadCode, resultData);
                            }
                        }
                    }
                });
    }
}
