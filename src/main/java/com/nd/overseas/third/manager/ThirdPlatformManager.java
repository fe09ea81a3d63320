/*
 * Keeps a static set of ExtendPlatform entries, one for each Platform except NONE, which init
 * builds and the login screens read through getAllPlatforms. Sign-in, sign-out and the Facebook
 * friends action look up a SignInClient by the platform's display name. The share overloads turn
 * Uris into strings and pass everything to ShareManager. init must run before clearAll, which
 * walks the set.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.r.Res;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.ShareManager;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.thirdparty.signin.SignInClient;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The third-party sign-in providers the SDK carries, one per platform, and the calls that go to
 * them: sign-in, sign-out, extra actions and shares.
 */
public class ThirdPlatformManager {
    /**
     * Insertion order is kept, so iteration follows Platform declaration order; it is shared
     * static state, and getAllPlatforms hands out this same live set.
     */
    private static final Set<ExtendPlatform> platforms = new LinkedHashSet<>();

    /**
     * Registers a provider for every platform; Res must be initialised first (icons).
     */
    public static void init(Context context) {
        // Clearing first makes init repeatable: entries are new objects on every call, so without
        // this a second init would hold two entries per platform.
        platforms.clear();
        // Indexed by Platform.ordinal(): slot 0 fills the place of NONE, which is skipped, and
        // slot 7 is GOOGLE_GAME's icon; the array needs one slot per constant in declaration
        // order.
        int[] icons = {0, Res.drawable.nd_icon_login_googleplay, Res.drawable.nd_icon_login_facebook, Res.drawable.nd_icon_login_line,
                Res.drawable.nd_icon_login_wechat, Res.drawable.nd_icon_login_instagram, Res.drawable.nd_icon_login_vtc,
                Res.drawable.nd_icon_login_google_game, Res.drawable.nd_icon_login_vk};
        for (Platform p : Platform.values()) {
            if (p != Platform.NONE) {
                ExtendPlatform ep = new ExtendPlatform();
                ep.setPlatform(p);
                ep.setName(p.getName());
                // Example: FACEBOOK has ordinal 2 and gets nd_icon_login_facebook.
                ep.setIconRes(icons[p.ordinal()]);
                platforms.add(ep);
            }
        }
    }

    public static Set<ExtendPlatform> getAllPlatforms() {
        return platforms;
    }

    /**
     * Signs in at the platform's provider; the callback gets the open id and the access token.
     */
    public static void login(Activity activity, Platform platform, SignInClient.Callback callback) {
        // The provider is keyed by display name, so GOOGLE_GAME looks up "GooglePlayGames", not
        // its enum name or its code.
        SignInClient.get(platform.getName()).signIn(activity, callback);
    }

    /**
     * Signs out of every provider.
     */
    public static void clearAll() {
        for (ExtendPlatform ep : platforms) {
            // Every entry init adds has its platform set, and signOut is called on each provider
            // in set order.
            SignInClient.get(ep.getPlatform().getName()).signOut();
        }
    }

    /**
     * "THIRD_GET_THIRD_FACEBOOK_FRIENDS" (extra facebookOpenId) answers 0 with the friends as a JSON
     * array; any other action answers -1.
     */
    public static void handleExtraAction(Activity activity, Intent intent, ExtraCallback callback) {
        if ("THIRD_GET_THIRD_FACEBOOK_FRIENDS".equals(intent.getAction())) {
            // The friends result is sent back as its toString() text with code 0; if the intent
            // has no facebookOpenId extra, getFriends receives null.
            callback.onResult(0, SignInClient.get(Platform.FACEBOOK.getName()).getFriends(intent.getStringExtra("facebookOpenId")).toString());
        } else {
            callback.onResult(-1, null);
        }
    }

    public static void share(Activity activity, Share channel, String text, ThirdShareCallback callback) {
        // A text-only share: the title, image and link all go as null.
        ShareManager.share(activity, channel, null, text, null, null, callback);
    }

    /**
     * Shares a web page: its title, description, url and an image.
     */
    public static void share(Activity activity, Share channel, String title, String description, Uri url, String image, ThirdShareCallback callback) {
        // ShareManager.share takes the image before the link, so the image string goes fourth and
        // the url's text fifth; a null url becomes a null link.
        ShareManager.share(activity, channel, title, description, image, url != null ? url.toString() : null, callback);
    }

    public static void share(Activity activity, Share channel, Uri image, ThirdShareCallback callback) {
        // An image-only share; a null Uri becomes a null image string.
        ShareManager.share(activity, channel, null, null, image != null ? image.toString() : null, null, callback);
    }

    // The sign-in providers take no lifecycle calls.
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
