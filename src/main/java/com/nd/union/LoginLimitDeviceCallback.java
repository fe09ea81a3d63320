/*
 * Runs the second step of the login risk check. Once the device id is known, or replaced by the
 * IMEI helper when empty, it shows a loading dialog unless closeLoginLoading is set, and asks the
 * server whether this account may log in on this device. The answer goes to
 * LoginLimitResultCallback. Context, sdk and the game callback all come from the LoginRiskCallback
 * that created it, and that context must be an Activity whenever the dialog is shown.
 */
package com.nd.union;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DeviceUtils;

class LoginLimitDeviceCallback implements DeviceCallback {
    final LoginRiskCallback risk;
    final UnionUserInfo info;

    LoginLimitDeviceCallback(LoginRiskCallback risk, UnionUserInfo info) {
        this.risk = risk;
        this.info = info;
    }

    @Override
    public void onResult(String deviceId) {
        deviceId = TextUtils.isEmpty(deviceId) ? DeviceUtils.getImei(risk.context) : deviceId;

        String accountId = info.accountId;
        String url = risk.sdk.getNewApiHost() + BaseSDK.CHECK_LOGIN_ACCESS;
        //风控请求时，需要显示loading界面
        if (!risk.sdk.closeLoginLoading) {
            DialogManager.showLoadingDialog((Activity) risk.context);
        }
        UnionRequest
            .loginLimit(url, risk.sdk.getPlatformId(), risk.sdk.getAppId(),
                accountId, deviceId, new LoginLimitResultCallback(this, accountId));
    }
}
