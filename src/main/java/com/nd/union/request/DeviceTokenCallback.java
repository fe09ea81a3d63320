/*
 * Connects the device-id lookup to the device-token upload during init. The first constructor
 * builds an instance that gets the device id in onResult. That instance then does one of three
 * things: it asks another module for a token through the configured action, uploads on the V3
 * path, or finishes at once by replaying the stored code, value and message to userCallback. The
 * second constructor builds an instance that gets the V3 init reply in callback and stores dsid
 * and the decrypted secret in UnionRequestV3. On failure it shows a retry dialog or reports -2.
 * Fields that belong to the other role are left null, false or zero.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.union.IGameSDK;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.util.EncryptTool;
import com.nd.union.view.RetryDialog;

import org.json.JSONObject;

/**
 * Serves two steps of init: as DeviceCallback (first constructor) it takes the device id, and as
 * UnionCallback (second constructor) it takes the V3 init answer.
 */
final class DeviceTokenCallback extends UnionCallback<String> implements DeviceCallback {

    /**
     * Init result waiting for delivery: code, voidValue and message below are handed to it once
     * the device-token work ends.
     */
    final UnionCallback<Void> userCallback;
    final Context context;
    final JSONObject config;
    final IGameSDK sdk;
    final int code;
    final Void voidValue;
    final String message;

    /**
     * Set only by the second constructor; it receives the dsid on success, or -2 with a message on
     * failure.
     */
    final UnionCallback callback;
    final boolean showRetry;
    final String deviceId, dfidToken;

    DeviceTokenCallback(JSONObject config, Context context, IGameSDK sdk, int code, Void voidValue, String message, UnionCallback<Void> userCallback) {
        this.config = config;
        this.context = context;
        this.sdk = sdk;
        this.code = code;
        this.voidValue = voidValue;
        this.message = message;
        this.userCallback = userCallback;
        this.callback = null; this.showRetry = false; this.deviceId = this.dfidToken = null;
    }

    DeviceTokenCallback(UnionCallback callback, Context context, boolean showRetry, String deviceId, String dfidToken) {
        this.callback = callback;
        this.context = context;
        this.showRetry = showRetry;
        this.deviceId = deviceId;
        this.dfidToken = dfidToken;
        this.userCallback = null; this.config = null; this.sdk = null; this.code = 0; this.voidValue = null; this.message = null;
    }

    @Override
    public void onResult(String deviceToken) {
        // A missing or empty deviceTokenAction chooses between the V3 upload and finishing at
        // once; a non-empty one first requests a token from the module that the action names.
        String action = config.optString("deviceTokenAction", "");
        if (!TextUtils.isEmpty(action)) {
            Bundle bundle = new Bundle();
            // The bundle is sent empty. DeviceTokenResultCallback gets this instance so it can
            // later read context, sdk and the stored result. The value passed as deviceToken is
            // the device id received here.
            UnionGameSDK.sendMessage(context, action, bundle, new DeviceTokenResultCallback(this, action, deviceToken));
        } else if (UnionRequest.isV3) {
            UnionRequest.doInitDeviceTokenV3(context, deviceToken, "", sdk, code, voidValue, message, userCallback);
        } else {
            // Non-V3 with no action means no upload happens, so the loading dialog is closed here
            // and the stored init result is delivered unchanged.
            DialogManager.hideLoadingDialog();
            if (userCallback != null) {
                userCallback.setMessage(message);
                userCallback.callback(code, voidValue);
            }
        }
    }

    @Override
    public void callback(int code, String data) {

        String message = getMessage();

        // Code 0 with empty data is not treated as success and falls through to the failure path
        // below.
        if (code == 0 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                UnionRequestV3.mDsid = json.getString("dsid");
                // The reply's secret is decrypted using the current mAccessSecret as the key, and
                // the plain text replaces it. mDsid is already assigned by this point, so a
                // missing or bad secret leaves the new dsid in place and the catch sets the common
                // error message.
                UnionRequestV3.mAccessSecret = new String(EncryptTool.AesDecryptWithKey(json.getString("secret"), UnionRequestV3.mAccessSecret));

                UnionRequestV3.initDeviceTokenSucess = true;
                callback.callback(0, UnionRequestV3.mDsid);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                message = context.getString(R.string.nd_union_error_common);
            }
        }

        // Covers a nonzero code with no message set on this callback.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.nd_union_net_error);
        }
        if (showRetry) {
            // Requires context to be an Activity whenever showRetry is true;
            // DeviceTokenRetryCallback gets this instance and the message it will show.
            new RetryDialog((Activity) context, 5, message, new DeviceTokenRetryCallback(this, message)).show();
        } else {
            callback.setMessage(message);
            callback.callback(-2, "");
        }
    }

}
