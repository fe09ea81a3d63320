/*
 * Builds, encrypts and sends the SDK's HTTP requests that create orders, fetch a one-time token,
 * register the device session and verify the union token. Each request method puts its fields into
 * a map, turns the map into JSON, encrypts it with a DES helper and passes a one-field form map to
 * postAsync. postAsync form-encodes that map and runs postSync on a worker thread. postSync does a
 * blocking POST, hands (code, body) to the caller on the UI thread and then logs how long the
 * request took. mUniSessionId is shared between the methods: initDeviceToken stores it on success
 * and requestUnionToken sends it as Dsid, so until initialization succeeds an empty Dsid is sent.
 */
package com.nd.union.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.sdk.GameSdkManager;
import com.nd.union.util.DataUtils;
import com.nd.union.util.DesHelper;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Holds only static members, so callers use the methods directly and all of them share the one
 * session id.
 */
public class UnionRequestV1 {
    /**
     * Relative paths. The first two are appended to UnionRequest.getApiHost() and the third to
     * getNewApiHost(). createOrder takes its full URL from the caller instead.
     */
    private static final String GET_ONETIME_TOKEN = "/Oauth/GetCode.html";
    private static final String GET_UNION_TOKEN_URL = "/Token/Verify.html";
    private static final String INIT_DEVICE_TOKEN_URL = "/jsdk/unisdk/init";
    /**
     * Starts empty and is written only by a successful initDeviceToken response, which runs on the
     * UI thread.
     */
    private static String mUniSessionId = "";

    /**
     * Reports (0, orderInfo) only when ResultCode is "K" and Data is non-empty, and (-7, null)
     * when ResultCode is "L". Every other case reports (-2, null): an HTTP or IO failure, an
     * unparseable body, or "K" with an empty Data.
     */
    public static void createOrder(final Context context, final String url, String appId, int platformId,
                                   UnionPayInfo payInfo, UnionUserInfo userInfo, JSONObject payDataExt,
                                   String platformSdkVersion, final UnionCallback<UnionOrderInfo> callback) {
        Map<String, Object> kv = new HashMap<>();
        // Same Android OS code, "2", that initDeviceToken sends and signs.
        kv.put("osType", "2");
        kv.put("appId", appId);
        kv.put("platformId", String.valueOf(platformId));
        // With no user the thirdAccountId key is left out entirely, not sent as empty.
        if (null != userInfo) {
            kv.put("thirdAccountId", userInfo.accountId);
        }
        kv.put("serverId", payInfo.serverId);
        kv.put("roleId", payInfo.roleId);
        kv.put("goodsCount", String.valueOf(payInfo.count));
        kv.put("goodsInfo", payInfo.description);
        kv.put("orderAmount", String.valueOf(payInfo.amount));
        kv.put("productPrice", String.valueOf(payInfo.price));
        kv.put("productId", payInfo.productId);
        kv.put("productName", payInfo.productName);
        kv.put("packageName", context.getPackageName());
        kv.put("platformSdkVersion", platformSdkVersion);
        kv.put("osVersion", Build.VERSION.RELEASE);
        kv.put("mobileModel", Build.MODEL);
        kv.put("customData", payInfo.extra);
        // payDataExt is dereferenced here, so callers must pass a JSONObject, even an empty one.
        kv.put("payDataExt", payDataExt.toString());
        kv.put("currency", payInfo.currency);
        kv.put("outOrderCode", payInfo.orderId);
        kv.put("productList", payInfo.productList);
        Map<String, String> params = new HashMap<>();
        try {
            // The encrypted bytes become a String in the platform default charset and are then
            // URL-encoded. If any step throws, OrderInfo is missing and the POST still goes out
            // with no fields.
            byte[] utfEncrypt = EncryptTool.DesEncrypt(new JSONObject(kv).toString());
            String info = new String(utfEncrypt);
            info = URLEncoder.encode(info, "UTF-8");
            params.put("OrderInfo", info);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        postAsync(url, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String msg = "";
                // A non-zero code from postSync skips parsing, so msg stays empty and the result
                // is (-2, null).
                if (code == 0) {
                    try {
                        final JSONObject result = new JSONObject(data);
                        final String resultCode = result.optString("ResultCode");
                        // The raw body is the fallback message, so a reply without Msg still shows
                        // the server text.
                        msg = result.optString("Msg", data);
                        if ("K".equals(resultCode)) {
                            String oid = result.optString("Data");//游戏订单号
                            String notifyUrl = result.optString("PayNotifyUrl");
                            JSONObject product = result.optJSONObject("Product");
                            if (!TextUtils.isEmpty(oid)) {
                                UnionOrderInfo orderInfo = new UnionOrderInfo();
                                orderInfo.orderId = oid;
                                orderInfo.payNotifyUrl = notifyUrl;
                                if (product != null){
                                    // A Product without ItemType gives 1. Without a Product,
                                    // itemType keeps the default of UnionOrderInfo.
                                    orderInfo.itemType = product.optInt("ItemType", 1);
                                }
                                callback.callback(code, orderInfo);
                                return;
                            }
                        } else if ("L".equals(resultCode)) {
                            // An "L" reply is the only case with -7, which lets callers tell a
                            // server refusal apart from other failures.
                            callback.setMessage(context.getString(R.string.nd_union_error_create_order) + ":" + msg);
                            callback.callback(-7, null);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = context.getString(R.string.nd_union_error_common);
                    }
                }
                // Example: a body of {"ResultCode":"X","Msg":"busy"} gives the create-order error
                // text, then ":busy", with code -2.
                callback.setMessage(context.getString(R.string.nd_union_error_create_order) + ":" + msg);
                callback.callback(-2, null);
            }
        });

    }

    /**
     * userInfo and roleInfo are dereferenced without checks, so both must be non-null. The result
     * is a small JSON string on success or (-2, "") with a message on failure.
     */
    public static void getOneTimeToken(final Context context, String asAccountId, String accountSign, String gameSign,
                                       UnionUserInfo userInfo, UnionRoleInfo roleInfo, final UnionCallback<String> callback) {
        JSONObject info = new JSONObject();
        try {
            info.put("appId", UnionGameSDK.getAppId());
            info.put("platformId", UnionGameSDK.getPlatformId());
            info.put("accountId", userInfo.accountId);
            info.put("asAccountId", asAccountId);
            info.put("uniTokenId", userInfo.token);
            info.put("roleId", roleInfo.roleId);
            info.put("roleName", roleInfo.roleName);
            info.put("serverName", roleInfo.serverName);
            info.put("serverId", roleInfo.serverId);
            info.put("accountSign", accountSign);
            info.put("gameSign", gameSign);
        } catch (Exception e) {
        }
        //加密
        Map<String, String> params = new HashMap<>();
        try {
            byte[] utfEncrypt = EncryptTool.DesEncrypt(info.toString());
            String oInfo = new String(utfEncrypt);
            oInfo = URLEncoder.encode(oInfo, "UTF-8");
            params.put("Info", oInfo);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // This callback ignores code. After a network failure data is "" or a network error text,
        // which fails JSON parsing and gives the common error message.
        postAsync(UnionRequest.getApiHost() + GET_ONETIME_TOKEN, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String msg = "";
                try {
                    final JSONObject result = new JSONObject(data);
                    // A missing code counts as 0, so only an explicit 1 together with a non-empty
                    // data token is success.
                    int resultCode = result.optInt("code", 0);
                    String token = result.optString("data");
                    msg = result.optString("msg", "");
                    if (resultCode == 1 && !TextUtils.isEmpty(token)) {
                        // Example: data "abc" gives {"oneTimeToken":"abc"} with code 0.
                        callback.callback(0, "{\"oneTimeToken\":\"" + token + "\"}");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = context.getString(R.string.nd_union_error_common);
                }
                callback.setMessage(msg);
                callback.callback(-2, "");
            }
        });
    }

    public static String getUniSessionId() {
        return mUniSessionId;
    }

    public static void initDeviceToken(final Context context, String businessId, String deviceId,
                                       String extraData, String deviceToken, int deviceTokenSource, final UnionCallback<String> callback) {
        // The MD5 input joins appId, businessId, deviceId, deviceToken, source, extraData, "2",
        // platformId and the sign key in that fixed order. This order differs from the map order
        // below, so the server must join the values the same way. A null argument joins as the
        // text "null".
        String sign = Md5Utils.getMD5(UnionGameSDK.getAppId() + businessId + deviceId +
                deviceToken + String.valueOf(deviceTokenSource) + extraData
                + String.valueOf(2) + UnionGameSDK.getPlatformId() //os 默认android = 2
                + new String(DesHelper.sign_key));
        Map<String, Object> kv = new HashMap<>();
        kv.put("appId", UnionGameSDK.getAppId());
        kv.put("businessId", businessId);
        kv.put("deviceId", deviceId);
        kv.put("extraData", extraData);
        kv.put("osType", String.valueOf(2));  //os 默认android = 2
        kv.put("platformId", UnionGameSDK.getPlatformId());
        kv.put("deviceToken", deviceToken);
        kv.put("deviceTokenSource", String.valueOf(deviceTokenSource));
        kv.put("sign", sign);

        Map<String, String> params = new HashMap<>();

        try {
            // Uses DesHelper with des_key instead of EncryptTool. The cipher text goes in as-is,
            // without the URLEncoder step the other requests apply.
            String info = DesHelper.encrypt(new JSONObject(kv).toString(), new String(DesHelper.des_key));
            params.put("info", info);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        postAsync(UnionRequest.getNewApiHost() + INIT_DEVICE_TOKEN_URL, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                LogUtils.d("initDeviceToken->code=" + code + "," + "msg=" + getMessage());
                String srcMsg = null;
                try {
                    final JSONObject result = new JSONObject(data);
                    srcMsg = result.optString("msg", data);
                    // Only code 1 counts as success. If the data object is missing, mUniSessionId
                    // keeps its earlier value and that value is still reported with 0.
                    if (result.optInt("code") == 1) {
                        JSONObject dataObject = result.optJSONObject("data");
                        if (dataObject != null) {
                            mUniSessionId = dataObject.optString("dsid", "");
                        }
                        // callback may be null here, so device initialization can be fired without
                        // listening for the result.
                        if (callback != null) {
                            callback.setMessage(srcMsg);
                            callback.callback(0, mUniSessionId);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    srcMsg = context.getString(R.string.nd_union_error_common);
                }
                if(callback != null){
                    callback.setMessage(srcMsg);
                    // A failure still passes the current session id, which is empty or left from
                    // an earlier success.
                    callback.callback(-2, mUniSessionId);
                }
            }
        });
    }

    /**
     * Form encoding runs on the caller's thread and the network work runs on the sub-thread, so
     * params must not change after this call.
     */
    public static void postAsync(final String url, final Map<String, String> params, final UnionCallback<String> callback) {
        final String postParams = DataUtils.parseRequestForm(params);
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                postSync(url, postParams, callback);
            }
        });
    }

    /**
     * Blocks on network IO, so it must not be called on the UI thread. Through the wrapper, the
     * caller's callback always runs on the UI thread with one of three results: (0, body) for HTTP
     * 200, (-2, "") for other statuses, or (-2, network error text) on IOException.
     */
    public static void postSync(final String url, final String postParams, final UnionCallback<String> callback) {
        // Content-Length is taken from these bytes, not from the string length, so the header
        // matches what is written even for multi-byte characters.
        final byte[] params = postParams.getBytes();
        final UnionCallback<String> wrapper = new UnionCallback<String>() {
            @Override
            public void callback(final int code, final String data) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(code, data);
                    }
                });
            }
        };
        long start = 0L;
        long useTime = 0L;
        try {
            start = System.currentTimeMillis();
            URL serverUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
            // A connect time over 15 s or a read time over 30 s raises IOException and ends in the
            // network error result.
            conn.setConnectTimeout(15 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(params.length));
            if (UnionRequest.getMdShadow()) {
                conn.setRequestProperty("x-md-shadow", "1");
            }
            conn.setReadTimeout(30 * 1000);
            conn.getOutputStream().write(params);
            int respCode = conn.getResponseCode();
            // The time measured runs until the status code arrives and leaves out reading the
            // body.
            useTime = System.currentTimeMillis() - start;
            if (respCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String data = DataUtils.parseResponse(is);
                wrapper.callback(0, data);
            } else {
                wrapper.callback(-2, "");
            }
        } catch (IOException e) {
            useTime = System.currentTimeMillis() - start;
            e.printStackTrace();
            // The localized error text is passed as data. The response parsers cannot read it as
            // JSON and fall back to their common error message.
            wrapper.callback(-2, UnionGameSDK.getContext().getString(R.string.nd_union_net_error));
        }
        final long finalUseTime = useTime;
        // The timing is logged after every outcome, on the UI thread, after the result callback
        // has been posted.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyHelper.logRequestTime(GameSdkManager.getInstance().getContext(), url, finalUseTime);
            }
        });
    }

    /**
     * Signs the request fields before encrypting them: getSignParam over the map, then MD5, then
     * RSAHelper.encipher. Sign is added after signing, so it is not part of its own input.
     */
    public static void requestUnionToken(final Context context, UnionUserInfo userInfo, final UnionCallback<String> callback) {
        // Seconds, not milliseconds. Example: 12345678 ms gives "12345".
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        // Writes "" back into the caller's userInfo so SessionSecret is never null in the map or
        // in the signed string.
        if (TextUtils.isEmpty(userInfo.extra)) {
            userInfo.extra = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("PlatformId", UnionGameSDK.getPlatformId());
        params.put("AccountId", userInfo.accountId);
        params.put("AppId", UnionGameSDK.getAppId());
        params.put("SessionId", userInfo.token);
        params.put("SessionSecret", userInfo.extra/*sessionSecret*/);
        params.put("TimeSpan", timeSpan);
        params.put("Nonce", nonce);
        // Stays empty unless initDeviceToken has succeeded earlier.
        params.put("Dsid", getUniSessionId());


        String waitSignParam = StringUtils.getSignParam(params, true);
        String md5Sign = Md5Utils.getMD5(waitSignParam);
        String sign = RSAHelper.encipher(md5Sign);
        params.put("Sign", sign);

        Map<String, String> postParams = new HashMap<>();
        try {
            byte[] info = EncryptTool.DesEncrypt(new JSONObject(params).toString());
            String oInfo = new String(info);
            oInfo = URLEncoder.encode(oInfo, "UTF-8");
            postParams.put("Info", oInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postAsync(UnionRequest.getApiHost() + GET_UNION_TOKEN_URL, postParams, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String token = "";
                String msg = "";
                try {
                    JSONObject result = new JSONObject(data);
                    // This reply uses the keys code, token and message, unlike the reply handled
                    // by getOneTimeToken.
                    int resultCode = result.optInt("code", 0);
                    token = result.optString("token", "");
                    msg = result.optString("message", "");
                    if (resultCode == 1 && !TextUtils.isEmpty(token)) {
                        callback.callback(0, token);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = context.getString(R.string.nd_union_error_common);
                }
                callback.setMessage(msg);
                // On failure the token parsed so far is still passed, so it can be non-empty when
                // code is not 1.
                callback.callback(-2, token);
            }
        });
    }
}
