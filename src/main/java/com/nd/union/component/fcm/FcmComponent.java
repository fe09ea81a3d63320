/*
 * Keeps a Firebase Cloud Messaging push token and registers it with the union SDK's push-notify
 * endpoint, along with device identifiers and game context. Actions arrive through sendMessage.
 * Some fill state (token, appId/platformId, serverId/language/extInfo), and the token can also
 * come from Firebase after a Google service check. Every path that changes this state calls
 * sendTokenToServer, which uploads only once the token, appId and a nonzero platformId are all
 * known. So init, setFcmToken and setFcmParam may arrive in any order. New tokens are also
 * forwarded to other components through ComponentManager.
 */
package com.nd.union.component.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.util.CheckGsCallback;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * fcm服务组件
 *
 */
public class FcmComponent implements IComponent {
    /**
     * Endpoint path handed to the "post_async" message in doSendTokenToServer.
     */
    private static final String PUSH_NOTIFY_TOKEN = "/jsdk/notifypush/pushNotifyToken";


    /**
     * Latest push token, from Firebase (init, updateFcmTokenAgain) or from the caller
     * (setFcmToken). It is null until one of these runs, and getFcmToken returns it as is.
     */
    private String refreshedToken;
    /**
     * serverId, language and extInfo are sent with every upload, so "0", "0" and "" go out until
     * uploadFcmParam replaces them.
     */
    private String serverId = "0";
    private String language = "0";
    private String extInfo = "";

    /**
     * appId and platformId stay null and 0 until setFcmParam runs, and sendTokenToServer refuses
     * to upload while either is unset.
     */
    private String appId;
    private int platformId;

    /**
     * Returns false for every action, and an empty or unknown action does nothing.
     */
    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle bundle, UnionCallback<T> callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        switch (action) {
            case "aysInit":
                init(context, bundle);
                break;
            case "getFcmToken":
                getFcmToken(context, bundle, callback);
                break;
            case "setFcmToken":
                setFcmToken(context, bundle);
                break;
            case "setFcmParam":
                setFcmParam(context, bundle);
                break;
            case "uploadFcmParam":
                uploadFcmParam(context, bundle, callback);
                break;
            case "updateFcmTokenAgain":
                // Reads the token straight from Firebase without init's Google service check or
                // try/catch. It then notifies components before the server, the reverse of
                // setFcmToken.
                refreshedToken = FirebaseInstanceId.getInstance().getToken();
                sendTokenToAf(context);
                sendTokenToServer(context);
                break;
        }
        return false;
    }

    /**
     * 接收外部提供的进行上传
     */
    private void setFcmToken(Context context, Bundle bundle) {
        if (bundle != null) {
            // A missing "token" key sets the token to null, which blocks uploads until a new token
            // arrives.
            refreshedToken = bundle.getString("token");
            sendTokenToServer(context);
            sendTokenToAf(context);
        }
    }

    /**
     * 接收外部提供的token参数
     */
    private void setFcmParam(Context context, Bundle bundle) {
        if (bundle != null) {
            appId = bundle.getString("appId");
            platformId = bundle.getInt("platformId");
            // Triggers the upload that may have been skipped earlier because the token arrived
            // before appId/platformId.
            sendTokenToServer(context);
        }
    }

    private <T> void uploadFcmParam(Context context, Bundle bundle, UnionCallback<T> callback) {
        if (bundle != null) {
            // Missing keys overwrite the defaults with null.
            serverId = bundle.getString("serverId");
            language = bundle.getString("language");
            extInfo = bundle.getString("extInfo");
            sendTokenToServer(context);
            // The callback reports 0 whether or not sendTokenToServer actually uploaded.
            if (callback != null) {
                callback.callback(0, null);
            }
        }
    }

    private void init(Context context, Bundle bundle) {
        LogUtils.d("FcmComponent init");
        // The check runs asynchronously, and the token is fetched only when Google services are
        // available. Otherwise the token stays unset and nothing is sent.
        UnionTool.checkGoogleService(context, new CheckGsCallback() {
            @Override
            public void onResult(boolean isGsAvailable) {
                LogUtils.d("FcmComponent checkGoogleService onResult:" + isGsAvailable);
                if(isGsAvailable){
                    try {
                        refreshedToken = FirebaseInstanceId.getInstance().getToken();
                        LogUtils.d("FcmComponent refreshedToken=" + refreshedToken);
                        sendTokenToAf(context);
                        sendTokenToServer(context);
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.e("FcmComponent refreshedToken exception");
                    }
                }
            }
        },"fcm init");
    }

    private <T> void getFcmToken(Context context, Bundle bundle, UnionCallback<T> callback) {
        if (callback != null) {
            // May deliver null if no token has been obtained or set yet.
            callback.callback(0, (T) refreshedToken);
        }
    }

    /**
     * 上传token到服务器
     */
    private synchronized void sendTokenToServer(Context context) {
        if (TextUtils.isEmpty(refreshedToken) || TextUtils.isEmpty(appId) || platformId == 0) {
            return;
        } else {
            String oaid = "";
            doSendTokenToServer(context, oaid);
        }
    }

    /**
     * 进行上传服务器操作
     */
    private void doSendTokenToServer(Context context, String oaid) {
        // All fields are collected into one map, serialized to JSON and RSA-enciphered into the
        // single "Info" value.
        Map<String, String> params = new HashMap<>();
        params.put("deviceToken", refreshedToken); //pushToken
        params.put("imei", DeviceUtils.getImei(context));
        params.put("imsi", DeviceUtils.getImsi());
        params.put("platformId", String.valueOf(platformId));
        params.put("appId", appId);
        params.put("packageName", DeviceUtils.getPackageName(context));
        params.put("androidid", DeviceUtils.getAndroidId(context));
        params.put("idfa", DeviceUtils.getIdfa());
        params.put("oaid", oaid);
        params.put("serail", DeviceUtils.getSerail(context));
        params.put("mac", DeviceUtils.getMac(context));
        params.put("idfv", "");
        params.put("uin", "");
        params.put("osType", "android");
        params.put("serverId", serverId);
        params.put("language", language);
        params.put("extInfo", extInfo);
        Bundle param = new Bundle();
        // If encryption throws, the post still goes out, but its param bundle has no "Info".
        try {
            param.putString("Info", RSAHelper.encipher(new JSONObject(params).toString()));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        Bundle post = new Bundle();
        post.putString("path", PUSH_NOTIFY_TOKEN);
        post.putBoolean("isNewApi", true);
        post.putBundle("param", param);
        UnionGameSDK.sendMessage(context, "post_async", post);
    }

    //发送token给appsflyer组件
    private void sendTokenToAf(Context context) {
        // Sent even when the token is null, so receivers must handle a missing value.
        Bundle bundle = new Bundle();
        bundle.putString("token", refreshedToken);
        ComponentManager.getInstance().sendComponentMessage(context, "receiveTokenFromFcm", bundle);
    }

}
