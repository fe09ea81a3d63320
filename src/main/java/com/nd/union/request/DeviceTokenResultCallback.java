/*
 * Receives the token that another module returns for a deviceTokenAction, logs whether it was
 * obtained, and then uploads the device id with it. A failed or empty answer still continues, with
 * the token set to empty. On V3 the upload goes through UnionRequest.doInitDeviceTokenV3 with the
 * stored init result. Otherwise UnionRequestV1.initDeviceToken is called and UploadTokenCallback
 * ends the flow.
 */
package com.nd.union.request;

import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;

class DeviceTokenResultCallback extends UnionCallback<String> {
    final DeviceTokenCallback tokenCallback;
    private final String action;
    /**
     * Holds the value that DeviceTokenCallback.onResult received; both upload paths send it as the
     * device id.
     */
    private final String deviceId;

    DeviceTokenResultCallback(DeviceTokenCallback deviceTokenCallback, String action, String deviceId) {
        this.tokenCallback = deviceTokenCallback;
        this.action = action;
        this.deviceId = deviceId;
    }

    @Override
    public void callback(int code, String unionToken) {
        if (code == 0 && !TextUtils.isEmpty(unionToken)) {
            AnalyHelper.logGetDeviceTokenSuccess(tokenCallback.context, tokenCallback.sdk, "{}");
        } else {
            AnalyHelper.logGetDeviceTokenFail(tokenCallback.context, tokenCallback.sdk, code, getMessage());
            unionToken = "";
        }

        // Both lookups give 0 and an empty string for any action other than getTDDeviceToken.
        int tokenSource = UnionRequest.getTokenSource(action);
        String businessId = UnionRequest.getTokenBusinessId(tokenCallback.context, action);
        AnalyHelper.logUploadDeviceToken(tokenCallback.context, tokenCallback.sdk, "{}");
        if (UnionRequest.isV3) {
            UnionRequest.doInitDeviceTokenV3(tokenCallback.context, deviceId, unionToken, tokenCallback.sdk, tokenCallback.code, tokenCallback.voidValue, tokenCallback.message, tokenCallback.userCallback);
        } else {
            UnionRequestV1.initDeviceToken(tokenCallback.context, businessId, deviceId, "{}", unionToken, tokenSource, new UploadTokenCallback(this));
        }
    }
}
