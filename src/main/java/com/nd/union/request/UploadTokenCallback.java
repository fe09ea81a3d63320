/*
 * Ends the non-V3 device-token flow. It closes the loading dialog and hands the init result stored
 * in the originating DeviceTokenCallback to its userCallback. It then logs how the upload went.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.mvp.manager.DialogManager;

class UploadTokenCallback extends UnionCallback<String> {
    private final DeviceTokenResultCallback resultCallback;

    UploadTokenCallback(DeviceTokenResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void callback(int code, String token) {
        DialogManager.hideLoadingDialog();
        DeviceTokenCallback tokenCallback = resultCallback.tokenCallback;
        UnionCallback<Void> userCallback = tokenCallback.userCallback;
        // The stored code and value are delivered even when the upload failed; the upload code
        // only decides which analytics event is logged.
        if (userCallback != null) {
            userCallback.setMessage(tokenCallback.message);
            tokenCallback.userCallback.callback(tokenCallback.code, tokenCallback.voidValue);
        }
        if (code == 0) {
            AnalyHelper.logUploadDeviceTokenSuccess(tokenCallback.context, tokenCallback.sdk, token);
        } else {
            AnalyHelper.logUploadDeviceTokenFail(tokenCallback.context, tokenCallback.sdk, code, getMessage());
        }
    }
}
