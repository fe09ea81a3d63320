package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.DeviceIdUtil;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

/**
 * Login request.
 * Sends username and password, plus UUIDs for auto or guest login.
 */
public class LoginTask extends GuestRequest<Void> {
    private String uuid;
    private String userName;
    private String password;
    private boolean autoLogin;
    private boolean guestLogin;
    private String r2uuid;

    public LoginTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Send login request.
     *
     * @param uuid       UUID sent for auto or guest login
     * @param userName   Account name
     * @param password   Password
     * @param autoLogin  Auto-login mode
     * @param guestLogin Guest login mode
     * @return status code
     */
    public int login(String uuid, String userName, String password, boolean autoLogin, boolean guestLogin) {

        this.userName = userName;
        this.password = password;
        this.autoLogin = autoLogin;
        // Guest mode is also switched on when AppUtils.isAutoLoginAllowed allows it, whatever was
        // passed in.
        this.guestLogin = guestLogin || AppUtils.isAutoLoginAllowed(context);
        // The UUID fields are filled only for auto or guest login. Otherwise they stay null and
        // are not sent.
        if (this.autoLogin || this.guestLogin) {
            this.uuid = uuid;
            r2uuid = DeviceIdUtil.getR2Uuid(context);
        }

        return sendRequest();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("UserName", userName);
        map.put("Password", password);
        map.put("AutoLogin", autoLogin ? "1" : "0");
        // Booleans are sent as "1" or "0", the same as AutoLogin.
        map.put("IsDebug", InternalSdk.getInstance().getAppInfo().isDebug() ? "1" : "0");
        map.put("VerifyCode", "");
        if (autoLogin || guestLogin) {
            LogDebug.d("LoginAct", "guest autologin,uuid=" + uuid + ",r2uuid=" + r2uuid, context);
            map.put("UUID", uuid);
            map.put("R2UUID", r2uuid);
        }
        return map;
    }

    @Override
    protected short getActionCode() {
        // Fixed at 65. BaseTask reads this during construction, before this class's fields are
        // set.
        return 65;
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

}
