/*
 * requestToken wraps ThirdPlatformManager.login: a successful sign-in becomes the platform code
 * and the params text for the listener, and a cancel runs the caller's Runnable.
 */
package com.nd.overseas.login.guest;

import android.app.Activity;

import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.thirdparty.signin.SignInClient;

import org.json.JSONObject;

/**
 * Gets the OAuth params of a third-party account by signing in at its provider. The params are
 * JSON text {"OpenId", "AccessToken", "NickName"}, sent to the account server as they are.
 */
public class WebTokenManager {

    public interface WebTokenListener {
        void onWebTokenResult(int platformType, String oauthParams);
    }

    /**
     * onCancel runs when the user cancels the sign-in; the listener is not called then.
     */
    static void requestToken(Activity activity, final Platform platform, final WebTokenListener listener, final Runnable onCancel) {
        ThirdPlatformManager.login(activity, platform, new SignInClient.Callback() {
            @Override
            public void onSuccess(String openId, String token, String name) {
                JSONObject params = new JSONObject();
                try {
                    // A null openId, token or name leaves its key out, since org.json's put drops
                    // null values.
                    params.put("OpenId", openId).put("AccessToken", token).put("NickName", name);
                } catch (Exception ignore) {
                }
                // The platform's code is what the listener, and later the server, see as the type.
                listener.onWebTokenResult(platform.getCode(), params.toString());
            }

            @Override
            public void onCancel() {
                onCancel.run();
            }
        });
    }
}
