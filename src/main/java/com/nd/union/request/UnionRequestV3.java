/*
 * Client for the v3 union API. It builds JSON bodies for config load, device init, login, token
 * refresh, order creation and one-time codes, signs each with addCheckSum, posts them on a
 * background thread through postSync, and delivers results on the UI thread. loadConfig must
 * succeed first, because it fills mDsid and mAccessSecret, which every later request sends or
 * signs with. Session state is kept in static fields shared by every call and by the helper
 * callbacks in this package: device id, dsid, secret, refresh token, expiry and the refresh
 * Handler and task.
 */
package com.nd.union.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.BaseSDK;
import com.nd.union.IGameSDK;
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
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.util.SortUtils;
import com.nd.union.util.StringUtils;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.UnionTool;
import com.nd.union.util.advert.AdvertisingIdClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionRequestV3 {

    /**
     * postSync turns server code 1 into callback code 0, passes -7 (order locked) through
     * unchanged, and turns any other code into -2.
     */
    private static final int V3_SUCCESS_CODE = 1;
    private static final int V3_ORDER_LOCK_CODE = -7;

    /**
     * Set by initDeviceToken and then sent as unidid, uniqueIdentifier and userUniqueId in later
     * requests.
     */
    private static String mUnionDeviceId;
    /**
     * Written by ConfigLoadCallback, which is why these two fields are package-private. They stay
     * null until a config load has succeeded.
     */
    static String mDsid;
    static String mAccessSecret;

    /**
     * Refresh token from the latest login or refresh reply.
     */
    private static String mRefreshToken;
    /**
     * Token lifetime in seconds from the same replies. It is -1 when the value can't be parsed,
     * which makes refreshToken report a failure.
     */
    private static int mExpireIn;
    /**
     * Main-looper Handler, created lazily by refreshToken. It holds at most one pending refresh
     * task.
     */
    static Handler mHandler;
    /**
     * The refresh task most recently scheduled. refreshToken replaces it, and stopRefreshToken and
     * RefreshTokenCallback cancel it by this reference.
     */
    static Runnable refreshTokenTask;

    /**
     * When true and mDsid is non-empty, initDeviceToken answers at once with the cached dsid and
     * sends no request.
     */
    static boolean initDeviceTokenSucess = false;

    /**
     * Posts once, on its own background thread, to each non-empty entry, with no body and no
     * callback, so only the timing log sees the result. For example, ["a", " ", "b "] gives two
     * requests, to "a" and "b".
     */
    static void requestTestUrls(String[] urls) {
        if (urls != null && urls.length > 0) {
            for (int index = 0; index < urls.length; index++) {
                String url = urls[index].trim();
                if (!TextUtils.isEmpty(url)) {
                    ThreadUtils.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            UnionRequestV3.postHttpJSON(url, null, null, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs postSync on a background thread. postSync blocks until the response arrives or the
     * timeouts expire.
     */
    public static void postAsync(final String url, final JSONObject object, final UnionCallback<String> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                postSync(url, object, callback);
            }
        });
    }

    public static void postAsync(final String url, final JSONObject object, final Map<String, String> map, final UnionCallback<String> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                postSync(url, object, map, callback);
            }
        });
    }

    /**
     * Same as the four-argument form, with no extra headers.
     */
    public static void postSync(final String url, final JSONObject object, final UnionCallback<String> callback) {
        postSync(url, object, null, callback);
    }

    /**
     * Sends one JSON POST and unpacks the v3 envelope {code, message, data}. The caller is always
     * answered through ResultForwardCallback, and so on the UI thread, for HTTP success, HTTP
     * error and IOException alike. Every attempt also records its duration through AnalyHelper.
     */
    public static void postSync(final String url, final JSONObject object, final Map<String, String> map, final UnionCallback<String> callback) {
        final ResultForwardCallback resultCallback = new ResultForwardCallback(callback);
        long start = 0;
        long time = 0;
        try {
            URL serverUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setConnectTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);

            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Charset", "utf-8");

            // Sends the login transaction id, when one exists, so that server requests can be
            // correlated with the login.
            if (!TextUtils.isEmpty(GameSdkManager.getInstance().getLoginTransId())) {
                connection.setRequestProperty("x-req-trans-id", GameSdkManager.getInstance().getLoginTransId());
            }

            // Caller headers are set after the defaults, so a caller key such as Content-Type
            // replaces the default value.
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (UnionRequest.getMdShadow()) {
                connection.setRequestProperty("x-md-shadow", "1");
            }
            // The timer starts just before the body is written. Since getOutputStream opens the
            // connection, the cost includes connecting, uploading and waiting for the status.
            start = System.currentTimeMillis();
            connection.setReadTimeout(30000);

            OutputStream write = connection.getOutputStream();
            // The body is encoded with the platform's default charset, which is UTF-8 on Android.
            write.write(object.toString().getBytes());
            int responseCode = connection.getResponseCode();
            time = System.currentTimeMillis() - start;

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = DataUtils.parseResponse(connection.getInputStream());

                // An unparsable body leaves code at 0. That matches neither 1 nor -7, so it is
                // reported as -2 with an empty message.
                int code = 0;
                String message = "";
                JSONObject dataObject = null;
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optInt("code", 0);
                    message = json.optString("message");
                    dataObject = json.optJSONObject("data");
                } catch (Exception e) {
                }

                // The result code is stored before any branch, so callers such as createOrder can
                // read a server code like 4801 even when the call fails.
                resultCallback.setResultCode(code);

                if (code == V3_SUCCESS_CODE) {
                    // A success without a data object still gives "{}", so callers can parse it as
                    // JSON.
                    String data = "{}";
                    if (dataObject != null) {
                        data = dataObject.toString();
                    }
                    resultCallback.callback(0, data);
                } else if (code == V3_ORDER_LOCK_CODE) {
                    resultCallback.setMessage(message);
                    resultCallback.callback(V3_ORDER_LOCK_CODE, null);
                } else {
                    resultCallback.setMessage(message);
                    resultCallback.callback(-2, "");
                }
            } else {
                // A non-200 status is reported as a network error without reading the server's
                // body.
                resultCallback.setMessage(UnionGameSDK.getContext().getString(R.string.nd_union_net_error));
                resultCallback.callback(-2, "");
            }
        } catch (IOException e) {
            // The cost here runs only up to the failure. If the failure came before start was set,
            // start is still 0.
            time = System.currentTimeMillis() - start;
            e.printStackTrace();
            resultCallback.setMessage(UnionGameSDK.getContext().getString(R.string.nd_union_net_error));
            resultCallback.callback(-2, "");
        }

        // The duration is logged on the UI thread for every request, whether it succeeded or
        // failed.
        final long cost = time;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyHelper.logRequestTime(GameSdkManager.getInstance().getContext(), url, cost);
            }
        });
    }

    /**
     * Device init. It sends the device identifiers, the dfidToken and the current dsid, signed
     * with mAccessSecret, so a successful loadConfig must come first. DeviceTokenCallback receives
     * the reply along with context, showRetry, deviceId and dfidToken. DeviceTokenRetryCallback
     * and DeviceTokenReloadCallback read these to reload the config and repeat this call.
     */
    public static void initDeviceToken(final Context context, final String deviceId, final String dfidToken, final boolean showRetry, final UnionCallback<String> callback) {
        if (initDeviceTokenSucess && callback != null && !TextUtils.isEmpty(mDsid)) {
            callback.callback(0, mDsid);
            return;
        }

        // Stored before the request is sent, so it is set even if init later fails.
        mUnionDeviceId = deviceId;
        // Timestamps are whole Unix seconds, for example 1700000000123 ms becomes "1700000000".
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String imei = DeviceUtils.getImei(context);

        JSONObject object = new JSONObject();
        try {
            object.put("appId", UnionGameSDK.getUniAppId());
            object.put("channel", UnionGameSDK.getSubChannel());
            object.put("subChannelId", "");
            object.put("channelAppId", UnionGameSDK.getAppId());
            object.put("os", "android");
            object.put("unidid", mUnionDeviceId);
            object.put("oaid", "");

            String encryptedImei = "";
            if (!TextUtils.isEmpty(imei)) {
                // The IMEI is sent only in AES-encrypted form, and as an empty string when it
                // isn't available.
                encryptedImei = new String(EncryptTool.AesEncrypt(imei));
            }
            object.put("imei", encryptedImei);
            object.put("idfv", "");
            object.put("mac", "");

            object.put("sdkVersion", UnionGameSDK.getSdkVersion());
            object.put("appVersion", UnionTool.getAppVersion(context));
            object.put("dfidToken", dfidToken);
            object.put("dsid", mDsid);
            object.put("ts", ts);
            object.put("nonce", StringUtils.generateUUID(8));

            // Signing has to come last, after every field is put. Fields holding empty strings,
            // such as oaid, are still sent but are left out of the checksum. If an exception
            // occurs while filling the body, the remaining fields and the checksum are skipped,
            // and the partial body is still posted.
            addCheckSum(object, mAccessSecret);
        } catch (Exception e) {
        }

        Map<String, String> headers = new HashMap<>();
        // Every v3 call sends the Language header from getLanguage, which the server can use to
        // pick the language of its messages.
        headers.put("Language", getLanguage());
        postAsync(getV3DynamicUrl("init"), object, headers, new DeviceTokenCallback(callback, context, showRetry, deviceId, dfidToken));
    }

    /**
     * Loads the SDK config. Each call creates a new 16-character random key, which signs this
     * request and which ConfigLoadCallback later uses to decrypt the access secret and verify the
     * reply. Calling it again replaces the session secret and dsid once its reply arrives.
     */
    public static void loadConfig(final Context context, final boolean showRetry, final UnionCallback<String> callback) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        final String secret = StringUtils.generateUUID(16);

        JSONObject object = new JSONObject();
        try {
            object.put("appId", UnionGameSDK.getUniAppId());
            object.put("channel", UnionGameSDK.getSubChannel());
            object.put("platformId", UnionGameSDK.getPlatformId());
            object.put("subChannelId", "");
            object.put("channelAppId", UnionGameSDK.getAppId());
            object.put("os", "1");
            object.put("sdkVersion", UnionGameSDK.getSdkVersion());
            object.put("appVersion", UnionTool.getAppVersion(context));
            object.put("ts", ts);
            object.put("nonce", StringUtils.generateUUID(8));

            // The request is signed with the random key, because no access secret exists yet at
            // this point.
            addCheckSum(object, secret);
            // The encrypted key is added after signing, so the "secret" field is not part of the
            // checksum.
            object.put("secret", new String(EncryptTool.AesEncrypt(secret)));
        } catch (Exception e) {
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Language", getLanguage());
        postAsync(getV3DynamicUrl("config/load"), object, headers, new ConfigLoadCallback(secret, context, callback, showRetry));
    }

    /**
     * Creates a payment order. It picks the multi-product or single-product field set from
     * payInfo.productList, and the endpoint from productList or the amazon sub-channel. It signs
     * the body with mAccessSecret and authorizes with the user's token. The reply's checksum is
     * verified before a UnionOrderInfo is built. payInfo, userInfo and deviceData must be
     * non-null.
     */
    public static void createOrder(final Context context, final UnionPayInfo payInfo, final UnionUserInfo userInfo, final JSONObject deviceData, final UnionCallback<UnionOrderInfo> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", UnionGameSDK.getUniAppId());
            object.put("channelAppId", UnionGameSDK.getAppId());
            object.put("channel", UnionGameSDK.getSubChannel());
            object.put("subChannel", "");
            object.put("orderAmount", String.valueOf(payInfo.amount));
            object.put("serverCode", payInfo.serverId);
            object.put("roleId", payInfo.roleId);
            object.put("extraData", deviceData.toString());
            object.put("customData", payInfo.extra);
            object.put("gameOrderCode", payInfo.orderId);
            object.put("packageName", context.getPackageName());

            object.put("channelSdkVersion", UnionGameSDK.getSdkVersion());
            object.put("uniSdkVersion", UnionGameSDK.getSdkVersion());
            object.put("mobileModel", Build.MODEL);
            object.put("osVersion", Build.VERSION.RELEASE);

            object.put("jailBreak", 0);
            object.put("osType", 2);
            object.put("currency", payInfo.currency);
            object.put("realNameStatus", 0);

            object.put("uniqueIdentifier", mUnionDeviceId);
            object.put("uniqueVendorIdentifier", "");

            object.put("dsid", mDsid);
            object.put("unidid", mUnionDeviceId);
            object.put("userUniqueId", mUnionDeviceId);
            object.put("udId", DeviceUtils.getImei(context));
            object.put("openUdId", DeviceUtils.getAndroidId(context));
            object.put("idfa", "");

            object.put("aaId", AdvertisingIdClient.getInstance().getAdId(context));

            // A non-empty productList sends the list with the account id as uid3. Otherwise the
            // single product's id, name and count are sent with the account as thirdAccountId.
            final boolean isMulty = !TextUtils.isEmpty(payInfo.productList);
            if (isMulty) {
                object.put("productList", payInfo.productList);
                object.put("uid3", userInfo.accountId);
            } else {
                object.put("productId", payInfo.productId);
                object.put("productName", payInfo.productName);
                object.put("productCount", String.valueOf(payInfo.count));
                object.put("thirdAccountId", userInfo.accountId);
            }
            object.put("idFv", "");
            object.put("buildSerial", "");
            object.put("reYunDeviceId", "");
            object.put("adChannelId", "");
            object.put("oaId", "");
            object.put("areaCode", payInfo.zoneId);

            addCheckSum(object, mAccessSecret);
        } catch (Exception e) {
        }

        Map<String, String> headers = new HashMap<>();
        // The user's login token goes in the Authorization header rather than in the signed body.
        headers.put("Authorization", "Basic " + userInfo.token);
        headers.put("Language", getLanguage());

        String path = "";
        final boolean isSingle;
        // The productList test runs before the channel test, so a multi-product order on amazon
        // still uses multi/order/create.
        if (!TextUtils.isEmpty(payInfo.productList)) {
            isSingle = false;
            path = "multi/order/create";
        } else if ("amazon".equals(UnionGameSDK.getSubChannel())) {
            isSingle = false;
            path = "amazon/order/create";
        } else {
            isSingle = true;
            path = "order/create";
        }

        // isSingle is true only for plain order/create. Its negation becomes checkSumIsValid's
        // isEncodeUtf8, so the multi and amazon replies are verified with that flag set.
        postAsync(getV3DynamicUrl(path), object, headers, new UnionCallback<String>() {

            @Override
            public void callback(int code, String data) {
                String message = getMessage();
                if (code == 0) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String orderCode = obj.optString("orderCode");
                        // checkSumIsValid removes the checksum, which onGetOrderExtra checks again
                        String checksum = obj.optString("checksum");

                        // On a mismatch, checkSumIsValid also posts the alert dialog. isSdkInit is
                        // false here, so confirming the alert doesn't exit the app. The caller
                        // gets -2.
                        boolean isCheckSumValid = checkSumIsValid(context, obj, mAccessSecret, !isSingle, false);
                        if (!isCheckSumValid) {
                            callback.setMessage(context.getString(R.string.nd_union_load_config_checksum_invalid));
                            callback.callback(-2, null);
                            return;
                        }
                        // The checksum is put back, because checkSumIsValid removed it and
                        // onGetOrderExtra recomputes it with the encoding flag off.
                        obj.put("checksum", checksum);

                        // A verified reply with an empty orderCode falls through to the generic -2
                        // at the end.
                        if (!TextUtils.isEmpty(orderCode)) {
                            UnionOrderInfo orderInfo = new UnionOrderInfo();
                            orderInfo.orderId = orderCode;

                            onGetOrderExtra(obj, orderInfo);

                            callback.callback(code, orderInfo);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = context.getString(R.string.nd_union_error_create_order);
                    }
                } else if (code == V3_ORDER_LOCK_CODE) {
                    callback.setMessage(message);
                    callback.callback(V3_ORDER_LOCK_CODE, null);
                    return;
                } else {
                    // The server result code that postSync stored. These three codes trigger
                    // BaseSDK.notifyLogout before the failure is reported.
                    int resultCode = getResultCode();
                    if (resultCode == 4801 || resultCode == 4802 || resultCode == 4803) {
                        BaseSDK.notifyLogout(context);
                    }
                }
                callback.setMessage(message);
                callback.callback(-2, null);
            }
        });
    }

    /**
     * Requests a one-time access code for the given account and role. The code is not returned on
     * its own: it is wrapped in a new signed JSON of appId, channel, dsid and oneTimeToken, and
     * the caller receives that JSON as a string.
     */
    public static void getOneTimeToken(final Context context, final String asAccountId, final String accountSign, final String gameSign, final UnionUserInfo userInfo, final UnionRoleInfo roleInfo, final UnionCallback<String> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", UnionGameSDK.getUniAppId());
            object.put("channel", UnionGameSDK.getSubChannel());
            object.put("unidid", mUnionDeviceId);
            object.put("dsid", mDsid);
            object.put("uid3", userInfo.accountId);
            object.put("accountId", asAccountId);
            object.put("accountSign", accountSign);
            object.put("gameSign", gameSign);

            object.put("areaCode", roleInfo.zoneId);
            object.put("roleId", roleInfo.roleId);
            object.put("serverCode", roleInfo.serverId);

            object.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
            object.put("nonce", StringUtils.generateUUID(8));

            addCheckSum(object, mAccessSecret);
        } catch (Exception e) {
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + userInfo.token);
        headers.put("Language", getLanguage());
        postAsync(getV3DynamicUrl("user/token/getcode"), object, headers, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String message = getMessage();
                if (code == 0) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String accessCode = obj.optString("accessCode");

                        JSONObject result = new JSONObject();
                        result.put("appId", UnionGameSDK.getUniAppId());
                        result.put("channel", UnionGameSDK.getSubChannel());
                        result.put("dsid", mDsid);
                        result.put("oneTimeToken", accessCode);
                        // Signed with mAccessSecret, so whoever receives this string can check it
                        // against the same secret.
                        addCheckSum(result, mAccessSecret);

                        callback.callback(0, result.toString());
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = context.getString(R.string.nd_union_error_common);
                    }
                }
                callback.setMessage(message);
                callback.callback(-2, "");
            }
        });
    }

    public static String getUniSessionId() {
        return mDsid;
    }

    public static String getUnionDeviceId() {
        return mUnionDeviceId;
    }

    public static String getAccessSecret() {
        return mAccessSecret;
    }

    /**
     * Returns the language code, or "zh-Hant" for Chinese in TW, HK or MO. For example zh_TW gives
     * "zh-Hant", zh_CN gives "zh", en_US gives "en", and a locale without a language gives "".
     */
    private static String getLanguage() {
        Locale locale = Locale.getDefault();
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return "";
        }
        String language = locale.getLanguage();
        if (!"zh".equals(language)) {
            return language;
        }
        // 港澳台地区使用繁体
        String country = locale.getCountry();
        if (TextUtils.equals("TW", country) || TextUtils.equals("HK", country) || TextUtils.equals("MO", country)) {
            return "zh-Hant";
        }
        return language;
    }

    /**
     * Adds a "checksum" field to object, changing the caller's JSON in place. Non-empty strings
     * are URL-encoded and empty strings are dropped, while other values are kept as they are. The
     * result is sorted by SortUtils with encoding off, "&key=" and the secret are appended, and
     * the MD5 of that is stored. A null object returns without change.
     */
    public static void addCheckSum(JSONObject object, String key) {
        JSONObject encoded = new JSONObject();
        if (object == null) {
            return;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            try {
                // URLEncoder encodes a literal "+" as %2B, so the replacements below affect only
                // spaces, "*" and "~". For example "a b*~" becomes "a+b*%7E", which becomes
                // "a%20b%2A~".
                if (object.get(name) instanceof String) {
                    // 字符串参数按 URL 编码参与签名，空字符串不参与
                    if (!TextUtils.isEmpty(object.optString(name, ""))) {
                        encoded.put(name, URLEncoder.encode(object.optString(name), "UTF-8")
                                .replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
                    }
                    continue;
                }
                // Non-string values such as the int 0 for jailBreak join the checksum unencoded.
                encoded.put(name, object.get(name));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String paramsAsciiAsc = SortUtils.getParamsAsciiAsc(encoded, false);
        String content = paramsAsciiAsc + "&key=" + key;
        LogUtils.d("addCheckSum:" + paramsAsciiAsc);
        String checksum = Md5Utils.getMD5(content);
        try {
            // Runs after the checksum is computed, so the new field never takes part in its own
            // checksum.
            object.put("checksum", checksum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in to the union service with the channel token, built by getToken3. On success it
     * stores the refresh token and expiry that refreshToken uses, and passes the union token to
     * the caller. A missing expireIn throws, so the reply becomes a -2 failure, although
     * mRefreshToken has already been replaced by then.
     */
    public static void requestUnionToken(final Context context, final UnionUserInfo userInfo, final UnionCallback<String> callback) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject object = new JSONObject();
        try {
            object.put("appId", UnionGameSDK.getUniAppId());
            object.put("channel", UnionGameSDK.getSubChannel());
            object.put("unidid", mUnionDeviceId);
            object.put("token3", getToken3(userInfo));
            object.put("dsid", mDsid);
            object.put("ts", ts);
            object.put("nonce", StringUtils.generateUUID(8));
            addCheckSum(object, mAccessSecret);
        } catch (Exception e) {
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Language", getLanguage());
        postAsync(getV3DynamicUrl("user/login"), object, headers, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String message = getMessage();
                if (code == 0) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String token = obj.optString("token");
                        mRefreshToken = obj.optString("refreshToken");
                        String expireIn = obj.getString("expireIn");
                        try {
                            mExpireIn = Integer.parseInt(expireIn);
                        } catch (Exception e) {
                            // An expireIn that isn't a number becomes -1, so a later refreshToken
                            // reports a failure instead of scheduling.
                            mExpireIn = -1;
                        }
                        callback.callback(code, token);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = context.getString(R.string.nd_union_error_common);
                        code = -2;
                    }
                }
                callback.setMessage(message);
                // A server failure passes its original code (-2 or -7) through. An exception while
                // parsing sends -2.
                callback.callback(code, "");
            }
        });
    }

    /**
     * Schedules a token refresh one minute before expiry. Each call cancels and replaces the
     * pending task. The loop runs through RefreshTokenTask, doRefreshToken and
     * RefreshTokenCallback, which calls this method again. For example mExpireIn 7200 gives a
     * delay of (7200-60)*1000 = 7140000 ms, 45 runs it at once, and 0 or -1 reports -2 and
     * schedules nothing.
     */
    public static void refreshToken(final Context context, final UnionUserInfo userInfo, final IGameSDK sdk, final UnionCallback<UnionUserInfo> callback) {
        LogUtils.d("refreshToken");
        stopRefreshToken();

        // The Handler uses the main looper, so the refresh tasks and their callbacks start on the
        // UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        refreshTokenTask = new RefreshTokenTask(userInfo, callback, context, sdk);

        if (mExpireIn > 60) {
            //有效时间大于60s，在过期时间的前一分钟刷新
            LogUtils.d("refreshToken in " + mExpireIn + " ms");
            mHandler.postDelayed(refreshTokenTask, (mExpireIn - 60) * 1000);
        } else if (mExpireIn > 0) {
            //有效时间小于等于60s,立即刷新
            mHandler.post(refreshTokenTask);
        } else {
            //token过期时间<=0,刷新失败，回调-2
            LogUtils.d("refreshToken fail:expireTime<=0 ");
            callback.setMessage(context.getString(R.string.nd_union_error_common));
            callback.callback(-2, null);
        }
    }

    /**
     * Exchanges mRefreshToken for a new token, updating mRefreshToken and mExpireIn on success.
     * Its nonce is a full random UUID, where the other requests use 8 characters. A missing
     * expireIn gives "" and so -1, not a failure. A server failure passes its own code on. An
     * exception while parsing keeps the incoming code 0 with an empty token.
     */
    public static void doRefreshToken(final Context context, final UnionCallback<String> callback) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("appId", UnionGameSDK.getUniAppId());
            object.put("channel", UnionGameSDK.getSubChannel());
            object.put("refreshToken", mRefreshToken);
            object.put("ts", ts);
            object.put("nonce", nonce);
            object.put("dsid", mDsid);
            addCheckSum(object, mAccessSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Language", getLanguage());
        postAsync(getV3DynamicUrl("user/token/refresh_token"), object, headers, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String message = getMessage();
                if (code == 0) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String token = obj.optString("token");
                        mRefreshToken = obj.optString("refreshToken");
                        String expireIn = obj.optString("expireIn");
                        try {
                            mExpireIn = Integer.parseInt(expireIn);
                        } catch (Exception e) {
                            mExpireIn = -1;
                        }
                        callback.callback(0, token);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = context.getString(R.string.nd_union_error_common);
                    }
                }
                callback.setMessage(message);
                callback.callback(code, "");
            }
        });
    }

    /**
     * Removes only the pending instance. A task that is already running still finishes, and
     * RefreshTokenCallback may schedule the next one.
     */
    public static void stopRefreshToken() {
        if (mHandler != null && refreshTokenTask != null) {
            mHandler.removeCallbacks(refreshTokenTask);
        }
    }

    /**
     * Builds the endpoint from the configured host, sub-channel and union app id. For example host
     * H, sub-channel "c", app id 7 and "init" give "H/v3/c/app/7/init".
     */
    public static String getV3DynamicUrl(String serverType) {
        return UnionRequest.getApiHostV3() + "/v3/" + UnionGameSDK.getSubChannel() + "/app/" + UnionGameSDK.getUniAppId() + "/" + serverType;
    }

    /**
     * Removes "checksum" from json, changing the caller's object. It recomputes the MD5 over the
     * remaining fields, sorted by SortUtils with isEncodeUtf8, followed by "&key=" and the secret,
     * and compares the two. On a mismatch it logs both values and posts ChecksumAlertTask on the
     * context's main looper, and isSdkInit decides whether confirming the alert exits the app. A
     * null json returns false without an alert.
     */
    public static boolean checkSumIsValid(Context context, JSONObject json, String secret, boolean isEncodeUtf8, boolean isSdkInit) {
        boolean result = false;
        if (json != null) {
            // 比对 服务端下发的检验和 和 本地计算的检验和
            String serverCheckSum = json.optString("checksum", "");
            json.remove("checksum");

            String paramsAsciiAsc = SortUtils.getParamsAsciiAsc(json, isEncodeUtf8);
            String newStr = paramsAsciiAsc + "&key=" + secret;
            String clientCheckSum = Md5Utils.getMD5(newStr);
            if (!serverCheckSum.equals(clientCheckSum)) {
                Log.e("hwsdk", "loadConfg->serverChecksum=" + serverCheckSum + ",clientCheckSum=" + clientCheckSum);
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new ChecksumAlertTask(context, isSdkInit));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the token3 payload. If userInfo.token is already a JSON object with "uid" and either
     * "token" or "accessToken", it is sent as it is. Anything else is wrapped, so a token "abc"
     * becomes {uid: accountId, appId, channelId, token: "abc"}.
     */
    private static String getToken3(UnionUserInfo userInfo) {
        JSONObject object = null;
        try {
            object = new JSONObject(userInfo.token);
        } catch (Exception e) {
        }
        if (object == null || (!object.has("uid") || (!object.has("token") && !object.has("accessToken")))) {
            JSONObject param = new JSONObject();
            try {
                param.put("uid", userInfo.accountId);
                param.put("appId", UnionGameSDK.getAppId());
                param.put("channelId", UnionGameSDK.getSubChannel());
                param.put("token", userInfo.token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return param.toString();
        } else {
            return object.toString();
        }
    }

    /**
     * Runs postHttpJSON on a background thread.
     */
    public static void postJSON(final String url, final JSONObject object, final Map<String, String> headers, final UnionCallback<String> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                postHttpJSON(url, object, headers, callback);
            }
        });
    }

    /**
     * Raw POST without the v3 envelope. Any 200 body is forwarded unchanged as code 0, and any
     * other outcome as -2 with the network-error text. A null object sends no body. The timer
     * starts before the connection is opened, and the cost is logged on the UI thread.
     */
    public static void postHttpJSON(final String url, final JSONObject object, final Map<String, String> headers, final UnionCallback<String> callback) {
        final JsonForwardCallback jsonForwardCallback = new JsonForwardCallback(callback);
        long start = 0;
        try {
            start = System.currentTimeMillis();
            URL serverUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setConnectTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);

            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Charset", "utf-8");

            String transID = GameSdkManager.getInstance().getLoginTransId();
            if (!TextUtils.isEmpty(transID)) {
                connection.setRequestProperty("x-req-trans-id", transID);
            }

            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (UnionRequest.getMdShadow()) {
                connection.setRequestProperty("x-md-shadow", "1");
            }

            connection.setReadTimeout(30000);

            if (object != null) {
                OutputStream write = connection.getOutputStream();
                write.write(object.toString().getBytes());
            }

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = DataUtils.parseResponse(connection.getInputStream());

                jsonForwardCallback.callback(0, response);
            } else {
                jsonForwardCallback.setMessage(UnionGameSDK.getContext().getString(R.string.nd_union_net_error));
                jsonForwardCallback.callback(-2, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            jsonForwardCallback.setMessage(UnionGameSDK.getContext().getString(R.string.nd_union_net_error));
            jsonForwardCallback.callback(-2, "");
        }

        final long cost = System.currentTimeMillis() - start;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyHelper.logRequestTime(GameSdkManager.getInstance().getContext(), url, cost);
            }
        });
    }

    /**
     * Uses the server's productId as the order's productGear only when the reply carries a
     * checksum that matches one recomputed with the encoding flag off. A missing or mismatched
     * checksum leaves orderInfo unchanged with no error. It removes "checksum" from the reply
     * object again.
     */
    private static void onGetOrderExtra(JSONObject dataJSONObject, UnionOrderInfo orderInfo) {
        String serverCheckSum = dataJSONObject.optString("checksum");
        if (TextUtils.isEmpty(serverCheckSum)) {
            LogUtils.d("onGetOrderExtra： checksum is null,return");
            return;
        }
        dataJSONObject.remove("checksum");
        String paramsAsciiAsc = SortUtils.getParamsAsciiAsc(dataJSONObject, false);
        String newStr = paramsAsciiAsc + "&key=" + mAccessSecret;
        String clientCheckSum = Md5Utils.getMD5(newStr);
        if (TextUtils.equals(serverCheckSum, clientCheckSum)) {
            String productId = dataJSONObject.optString("productId");
            if (!TextUtils.isEmpty(productId)) {
                orderInfo.productGear = productId;
                LogUtils.d("使用服务端下发的的productGear");
            }
        }
    }
}
