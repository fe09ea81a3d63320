// Stands in for the third-party sign-in services (one client per platform name): nothing goes over the
// network; the account is this device's account at that platform (an id kept in SharedPreferences), and
// each sign-in issues a fresh token. Friends and profile photos come from what tests add.
package com.thirdparty.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SignInClient {
    public interface Callback {
        void onSuccess(String openId, String token, String name);

        void onCancel();
    }

    private static final Map<String, SignInClient> CLIENTS = new HashMap<>();
    /** Friends (open ids) of an open id; tests add to it. */
    public static final Map<String, List<String>> FRIENDS = new HashMap<>();
    /** Set by a test: the next sign-in is cancelled by the user. */
    public static boolean cancelNext;

    private final String platform;
    private String token;

    private SignInClient(String platform) {
        this.platform = platform;
    }

    public static synchronized SignInClient get(String platform) {
        SignInClient client = CLIENTS.get(platform);
        if (client == null) {
            client = new SignInClient(platform);
            CLIENTS.put(platform, client);
        }
        return client;
    }

    public void signIn(Activity activity, Callback callback) {
        if (cancelNext) {
            cancelNext = false;
            callback.onCancel();
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("signin_" + platform, Context.MODE_PRIVATE);
        String openId = sp.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openId", openId).commit();
        }
        token = UUID.randomUUID().toString();
        callback.onSuccess(openId, token, platform + " user " + openId.substring(0, 6));
    }

    public boolean isSignedIn() {
        return token != null;
    }

    public void signOut() {
        token = null;
    }

    public JSONArray getFriends(String openId) {
        List<String> friends = FRIENDS.get(openId);
        return new JSONArray(friends != null ? friends : new ArrayList<String>());
    }

    /** The profile photo of an open id: one solid colour taken from the id. */
    public Bitmap loadPhoto(String openId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(openId.hashCode() & 0xFF, (openId.hashCode() >> 8) & 0xFF, (openId.hashCode() >> 16) & 0xFF));
        return bitmap;
    }
}
