/*
 * Ends the protected email-binding chain by reporting to the listener held two owners up, through
 * ProtectUrlCallback to BindEmailProtectCallback. The email comes from the SDK's current account
 * info rather than the dialog's userInfo and is "" when there is none; failures also carry the
 * dialog's message.
 */
package com.nd.overseas.action;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class ProtectUserInfoCallback extends NdCallbackListener<NdUserInfo> {

    private final ProtectUrlCallback owner;

    ProtectUserInfoCallback(ProtectUrlCallback owner) {
        this.owner = owner;
    }

    @Override
    public void callback(int code, NdUserInfo userInfo) {
        String email = "";
        if (InternalSdk.getInstance().getAccountInfo() != null){
            email = InternalSdk.getInstance().getAccountInfo().getEmail();
        }

        if (code == 0){ // 绑定邮箱成功
            if (owner.owner.listener != null){
                owner.owner.listener.callback(code, email);
            }
        }else {
            if (owner.owner.listener != null){
                owner.owner.listener.setResult(getResult());
                owner.owner.listener.callback(code, email);
            }
        }
    }

}
