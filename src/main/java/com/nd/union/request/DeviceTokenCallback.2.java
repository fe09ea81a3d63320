package com.nd.union.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.util.EncryptTool;
import com.nd.union.view.RetryDialog;

import org.json.JSONObject;

final class DeviceTokenCallback extends UnionCallback<String> {

    final UnionCallback callback;
    final Context context;
    final boolean showRetry;
    final String deviceId, dfidToken;

    DeviceTokenCallback(UnionCallback callback, Context context, boolean showRetry, String deviceId, String dfidToken) {
        this.callback = callback;
        this.context = context;
        this.showRetry = showRetry;
        this.deviceId = deviceId;
        this.dfidToken = dfidToken;
    }

    @Override
    public void callback(int code, String data) {

        String message = getMessage();

        if (code == 0 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                UnionRequestV3.mDsid = json.getString("dsid");
                UnionRequestV3.mAccessSecret = new String(EncryptTool.AesDecryptWithKey(json.getString("secret"), UnionRequestV3.mAccessSecret));

                UnionRequestV3.initDeviceTokenSucess = true;
                callback.callback(0, UnionRequestV3.mDsid);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                message = context.getString(R.string.nd_union_error_common);
            }
        }

        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.nd_union_net_error);
        }
        if (showRetry) {
            new RetryDialog((Activity) context, 5, message, new DeviceTokenRetryCallback(this, message)).show();
        } else {
            callback.setMessage(message);
            callback.callback(-2, "");
        }
    }

}
