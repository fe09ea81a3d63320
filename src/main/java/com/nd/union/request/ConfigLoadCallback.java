/*
 * Handles the config/load reply. It decrypts the access secret with the per-request random key,
 * verifies the reply checksum with that same key, applies the "config" block, and reports the dsid
 * to the caller. Any exception, or an empty dsid or secret, ends in one failure path: either a
 * retry dialog that reruns loadConfig through ConfigRetryCallback, or a -2 sent to the caller.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.config.UnionConfig;
import com.nd.union.util.EncryptTool;
import com.nd.union.view.RetryDialog;

import org.json.JSONObject;

final class ConfigLoadCallback extends UnionCallback<String> {

    /**
     * The 16-character random key that loadConfig made for this request. loadConfig signed the
     * request with it, and here it decrypts "secret" and checks the reply's checksum.
     */
    final String secret;
    final Context context;
    final UnionCallback callback;
    final boolean showRetry;

    ConfigLoadCallback(String secret, Context context, UnionCallback callback, boolean showRetry) {
        this.secret = secret;
        this.context = context;
        this.callback = callback;
        this.showRetry = showRetry;
    }

    @Override
    public void callback(int code, String data) {
        // Read before parsing, so a message set on this callback before it was called survives to
        // the failure path. Only an exception below replaces it.
        String message = getMessage();

        Log.d("hwsdk", "loadConfg->code=" + code + ",msg=" + getMessage());

        if (code == 0 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                // Both shared statics are written before the checksum is verified, so they keep
                // the reply's values even when verification fails and the method returns early.
                UnionRequestV3.mDsid = object.getString("dsid");
                UnionRequestV3.mAccessSecret = new String(EncryptTool.AesDecryptWithKey(object.getString("secret"), secret));

                // Checked with the random key rather than mAccessSecret, and with isSdkInit true.
                // On a mismatch checkSumIsValid has already posted the exit alert, so this returns
                // without ever calling the caller.
                boolean checkSumIsValid = UnionRequestV3.checkSumIsValid(context, object, secret, true, true);
                if (!checkSumIsValid) {
                    return;
                }

                // A reply without "config" still counts as success as long as dsid and secret are
                // present.
                JSONObject configObj = object.optJSONObject("config");
                if (configObj != null) {
                    UnionConfig.getInstance().parseConfig(configObj.toString());
                    UnionRequest.setIsV3Api(UnionConfig.isV3Api());

                    String requestTestUrls = configObj.optString("requestTestUrls");
                    if (!TextUtils.isEmpty(requestTestUrls)) {
                        // A list such as "a, b" gives two entries, which requestTestUrls trims
                        // before posting.
                        String[] urls = requestTestUrls.split(",");
                        UnionRequestV3.requestTestUrls(urls);
                    }
                }

                // Success needs both the dsid and the decrypted secret to be non-empty. Otherwise
                // control falls through to the failure handling below.
                if (!TextUtils.isEmpty(UnionRequestV3.mDsid)
                        && !TextUtils.isEmpty(UnionRequestV3.mAccessSecret)) {
                    callback.callback(0, UnionRequestV3.mDsid);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = context.getString(R.string.nd_union_error_common);
            }
        }

        // Falls back to the generic network-error text when neither the server nor an exception
        // supplied one.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.nd_union_net_error);
        }
        // A retry dialog needs context to be an Activity, because it is cast here. The caller's
        // callback is not called on this path until a retry finally succeeds or fails without a
        // dialog.
        if (showRetry) {
            new RetryDialog((Activity) context, 5, message, new ConfigRetryCallback(this)).show();
        } else {
            callback.setMessage(message);
            callback.callback(-2, "");
        }
    }

}
