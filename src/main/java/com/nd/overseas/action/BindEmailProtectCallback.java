package com.nd.overseas.action;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.model.PwdProtectResult;
import com.nd.overseas.mvp.view.BindEmailWebTokenDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.widget.NdToast;

/**
 * Handles the password protection page lookup for email binding. It carries the context and the
 * original listener for the callbacks that follow.
 */
class BindEmailProtectCallback extends NdCallbackListener<PwdProtectResult> {

    final Context context;
    final NdCallbackListener listener;

    BindEmailProtectCallback(IntentRouter intentRouter, Context context, NdCallbackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void callback(int code, PwdProtectResult result) {
        // Hides the loading view that fetchEmail showed and resolveEmail left up.
        DialogManager2.hideLoading();

        if (code == 0){ // 获取密保页面成功
            String url = "";
            String clientGuid = "";
            // A null result still opens the dialog, with an empty url and client guid.
            if (result != null){
                url = result.getUrl();
                clientGuid = result.getClientGuid();
            }

            // 打开获取密保地址
            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_email_pwd_protect_url_success", "获取绑定邮箱密保页面成功", "{\"url\":\"" + url + "\"}", "绑定邮箱");

            DialogManager2.showDialog(BindEmailWebTokenDialog.class
                    , (Activity)context
                    , new Class[]{String.class,String.class,NdCallbackListener.class}
                    , new Object[]{url,clientGuid,new ProtectUrlCallback(this)});
        }else { // 获取密保页面失败
            AnalyticsHelper.customEvent(context, "ndsdkget_bind_email_pwd_protect_url_fail", "获取绑定邮箱密保页面失败", "{\"msg\":\"" + getResult() + "\",\"code\":" + code + "}", "绑定邮箱");

            NdToast.showToast(context,getResult());

            if (listener != null){
                listener.setResult(getResult());
                // Failures reach the original listener with an empty payload and the server
                // message.
                listener.callback(code, "");
            }
        }
    }

}
