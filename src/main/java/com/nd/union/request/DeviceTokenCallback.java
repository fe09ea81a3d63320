package com.nd.union.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.mvp.manager.DialogManager;

import org.json.JSONObject;

final class DeviceTokenCallback implements DeviceCallback {

    final UnionCallback<Void> userCallback;
    final Context context;
    final JSONObject config;
    final IGameSDK sdk;
    final int code;
    final Void voidValue;
    final String message;

    DeviceTokenCallback(JSONObject config, Context context, IGameSDK sdk, int code, Void voidValue, String message, UnionCallback<Void> userCallback) {
        this.config = config;
        this.context = context;
        this.sdk = sdk;
        this.code = code;
        this.voidValue = voidValue;
        this.message = message;
        this.userCallback = userCallback;
    }

    @Override
    public void onResult(String deviceToken) {
        String action = config.optString("deviceTokenAction", "");
        if (!TextUtils.isEmpty(action)) {
            Bundle bundle = new Bundle();
            UnionGameSDK.sendMessage(context, action, bundle, new DeviceTokenResultCallback(this, action, deviceToken));
        } else if (UnionRequest.isV3) {
            UnionRequest.doInitDeviceTokenV3(context, deviceToken, "", sdk, code, voidValue, message, userCallback);
        } else {
            DialogManager.hideLoadingDialog();
            if (userCallback != null) {
                userCallback.setMessage(message);
                userCallback.callback(code, voidValue);
            }
        }
    }
}
