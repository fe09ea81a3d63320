/*
 * Ends the login risk check by hiding the loading dialog that LoginLimitDeviceCallback showed,
 * then routing the server's answer. Code 0 passes the login user to the game's callback. A
 * risky-login code goes to showRiskDialog, which reports to the game after the user confirms. Any
 * other failure logs out unless keepLoggedIn is set, shows a network error toast, still hands the
 * user info to the game with the error code, and reports an onException message.
 */
package com.nd.union;

import android.os.Bundle;

import com.nd.union.model.UnionStateCode;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.view.UnionToast;

class LoginLimitResultCallback extends UnionCallback<String> {
    final LoginLimitDeviceCallback device;
    final String accountId;

    LoginLimitResultCallback(LoginLimitDeviceCallback device, String accountId) {
        this.device = device;
        this.accountId = accountId;
    }

    @Override
    public void callback(int code, String msg) {
        if (!device.risk.sdk.closeLoginLoading) {
            DialogManager.hideLoadingDialog();
        }
        if (code == 0) {
            device.risk.callback.setMessage(getMessage());
            device.risk.callback.callback(code, device.info);
        } else {
            if (code == UnionStateCode.LOGIN_FAILED_HAVE_RISKY) {
                device.risk.sdk.showRiskDialog(device.risk.context,
                    code,
                    getMessage(),
                    device.risk.keepLoggedIn,
                    device.risk.callback);
            } else {
                //登录请求失败，在游戏方没登出时，需要登出处理
                if (!device.risk.keepLoggedIn) {
                    device.risk.sdk.logout(device.risk.context);
                }
                UnionToast
                    .showToast(device.risk.context, R.string.nd_union_net_error);

                //返回给游戏的message
                device.risk.callback.setMessage(getMessage());
                device.risk.callback.callback(code, device.info);
                //上报异常信息
                Bundle back = new Bundle();
                back.putString("error",
                    "请求风控信息失败\n" + "code:" + code + "#msg:" + getMessage());
                back.putString("category", "");
                back.putString("userId", accountId);
                device.risk.sdk.sendMessage(device.risk.context, "onException", back, null);
            }
        }
    }
}
