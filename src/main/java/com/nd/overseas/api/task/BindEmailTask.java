/*
 * Extends the email-code request to bind the address. bind stores code, password and url on the
 * task before sending, and buildParams adds them to the parent's parameters. On the answer, the
 * returned email is written to the current user, if any, and a new AccountInfo replaces the SDK's
 * before the parent's parsing decides the result.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.model.AccountInfo;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

import java.util.HashMap;

/**
 * Binds an email to the logged-in user with the code sent to it (service 2, action 122). The
 * answer's email and protect state replace the stored ones.
 */
public class BindEmailTask extends SendEmailCodeTask {

    private String code;
    private String password;
    private String url;

    public BindEmailTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * The fields are set first so that buildParams, which reads them, sees this call's values.
     */
    public int bind(String email, String code, String password, String url) {
        this.code = code;
        this.password = password;
        this.url = url;
        return send(email);
    }

    @Override
    protected short getActionCode() {
        return 122;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = super.buildParams();
        params.put("Code", code);
        params.put("Password", password);
        params.put("Url", url);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        String email = parser.getString("Email");
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.setEmail(email);
        }
        // ProtectState defaults to 0 when the answer lacks it, and the email is stored as
        // received, even when null.
        InternalSdk.getInstance().setAccountInfo(new AccountInfo(email, parser.getInt("ProtectState", 0)));
        return super.parseResponse(parser);
    }
}
