/*
 * Handles the exchange response. Code 0 gives the caller 0. Any other code sends an "onException"
 * message with the account id, then gives the caller -2 and the server message. Either way a toast
 * shows the message and the loading dialog is dismissed.
 */
package com.nd.union.impl;

import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;

class RedeemResultCallback extends UnionCallback<String>{
    final RedeemDeviceCallback owner;
    final LoadingDialog dialog;

    RedeemResultCallback(RedeemDeviceCallback callback, LoadingDialog dialog) {
        this.owner = callback;
        this.dialog = dialog;
    }

    @Override
    public void callback(int code, String data) {
        if (code == 0) {
            this.owner.callback.callback(0, null);
        } else {
            Bundle info = new Bundle();
            // For example, code 5 with message "x" gives an error text ending in "code:5#msg:x".
            info.putString("error", "兑换码验证发奖失败\ncode:" + code + "#msg:" + this.getMessage());
            info.putString("category", "");
            info.putString("userId", this.owner.accountId);
            this.owner.channel.sendMessage(this.owner.context, "onException", info, null);
            this.owner.callback.callback(-2, this.getMessage());
        }
        UnionToast.showToast(this.owner.context, this.getMessage());
        this.dialog.dismiss();
    }

}
