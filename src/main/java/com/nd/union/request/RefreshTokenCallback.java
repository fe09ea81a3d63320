/*
 * Receives the reply to a scheduled token refresh. On success it stores the new token in the user
 * info, schedules the next refresh through refreshToken, and logs the success. On failure, an
 * empty token or an exception, it cancels the pending refresh and reports AUTH_TOKEN_INVALID with
 * a null body to the caller.
 */
package com.nd.union.request;

import android.text.TextUtils;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionStateCode;

class RefreshTokenCallback extends UnionCallback<String> {

    final RefreshTokenTask owner;

    RefreshTokenCallback(RefreshTokenTask owner) {
        this.owner = owner;
    }

    @Override
    public void callback(int code, String token) {
        String message = getMessage();
        // A code of 0 with an empty token is still treated as a failure.
        boolean isSuccess = (code == 0 && !TextUtils.isEmpty(token));
        if (isSuccess) {
            try {
                owner.userInfo.token = token;
                // doRefreshToken has already updated mExpireIn before this callback runs, so
                // refreshToken schedules the next refresh from the new expiry.
                UnionRequestV3.refreshToken(owner.context, owner.userInfo, owner.sdk, owner.callback);
                AnalyHelper.logGetUnionTokenSuccess(owner.context, owner.sdk, owner.userInfo.accountId, token);
            } catch (Exception e) {
                // An exception here, for example from refreshToken or from logging, turns a
                // successful refresh into the failure branch below.
                message = owner.context.getString(R.string.nd_union_error_common);
                isSuccess = false;
            }
        }

        if (!isSuccess) {
            // 请求联运token失败，停止刷新
            UnionRequestV3.mHandler.removeCallbacks(UnionRequestV3.refreshTokenTask);

            // The caller receives AUTH_TOKEN_INVALID whatever the server code was. The raw code
            // goes only to the analytics log.
            owner.callback.setMessage(message);
            owner.callback.callback(UnionStateCode.AUTH_TOKEN_INVALID, null);
            AnalyHelper.logGetUnionTokenFail(owner.context, owner.sdk, owner.userInfo.accountId, code, getMessage());
        }
    }

}
