/*
 * Gathers helpers that read InternalSdk's app info and config, the device and the package, and
 * that build the platform lists the login screens show. parsePlatformList merges the server's list
 * with the providers ThirdPlatformManager registered. thirdPlatformListToString serializes the
 * current user's bind lists with Gson.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * App, device and platform-list helpers of the SDK.
 */
public class SdkUtil {

    /**
     * The account server's address, from the app info (channel config key nd_sdk_api_host).
     */
    public static String getBaseUrl() {
        // Returns null while no app info is set, so callers must handle a missing host.
        return InternalSdk.getInstance().getAppInfo() != null ? InternalSdk.getInstance().getAppInfo().getApiHost() : null;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Screen size in pixels as measured at init.
     */
    public static int getScreenWidth(Context context) {
        return InternalSdk.getInstance().getConfig().screenWidth;
    }

    public static int getScreenHeight(Context context) {
        return InternalSdk.getInstance().getConfig().screenHeight;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app name the account server gave, else the app's label.
     */
    public static String getAppName(Context context) {
        String name = InternalSdk.getInstance().getConfig().appName;
        return TextUtils.isEmpty(name) ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : name;
    }

    public static boolean checkEmailFormat(String email) {
        // The pattern needs a name part, an @, a label, then at least one dot and label, so a
        // domain without a dot fails; null fails too.
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * VTC login needs the network: offline it is taken out of the list.
     */
    public static void filterVtcLogin(Context context, List<Platform> list) {
        if (list != null && !NetworkUtils.isNetworkAvailable(context)) {
            // remove(Object) drops only the first VTC entry; the list is left unchanged while
            // online.
            list.remove(Platform.VTC);
        }
    }

    /**
     * The entry of the platform, or with byName the entry called name; null when none.
     */
    public static ExtendPlatform findPlatform(Collection<ExtendPlatform> list, Platform platform, String name, boolean byName) {
        if (list != null) {
            for (ExtendPlatform ep : list) {
                // With byName the platform argument is ignored, and without it the name is
                // ignored; the first match wins, so byName false with LINE returns the registered
                // LINE entry.
                if (byName ? TextUtils.equals(name, ep.getName()) : ep.getPlatform() == platform) {
                    return ep;
                }
            }
        }
        return null;
    }

    /**
     * The platforms the account server lists (server order and names) that have a provider here;
     * with filterVtc, VTC is left out while offline.
     */
    public static List<ExtendPlatform> parsePlatformList(Collection<ExtendPlatform> registered, List<ExtendPlatform> serverList, boolean filterVtc) {
        List<ExtendPlatform> result = new ArrayList<>();
        if (serverList == null) {
            return result;
        }
        for (ExtendPlatform item : serverList) {
            // Server items without a registered provider for their platform are dropped.
            ExtendPlatform provider = findPlatform(registered, item.getPlatform(), null, false);
            // VTC is skipped only when filterVtc is set and there is no network, checked through
            // InternalSdk's context rather than a caller's.
            if (provider != null && !(filterVtc && item.getPlatform() == Platform.VTC
                    && !NetworkUtils.isNetworkAvailable(InternalSdk.getInstance().getContext()))) {
                // A fresh entry is built, so neither the server item nor the provider is changed;
                // the callback is not copied and enabled stays false.
                ExtendPlatform ep = new ExtendPlatform();
                ep.setPlatform(item.getPlatform());
                // Example: a GOOGLE server item with an empty name takes the provider's "Google",
                // while one named "G+" keeps "G+".
                ep.setName(TextUtils.isEmpty(item.getName()) ? provider.getName() : item.getName());
                ep.setIconRes(provider.getIconRes());
                result.add(ep);
            }
        }
        return result;
    }

    /**
     * The user's bound platforms (or, with hasBind false, the unbound ones) as a JSON array; "[]"
     * without a user.
     */
    public static String thirdPlatformListToString(boolean hasBind) {
        NdUserInfo user = InternalSdk.getInstance().getUserInfo();
        if (user == null) {
            return "[]";
        }
        // Gson uses the field names as keys, so each element looks like
        // {"thirdType":1,"thirdId":"x"}; by default a null activityReceipt is left out.
        return new Gson().toJson(hasBind ? user.getHasBindPlatformList() : user.getUnBindPlatformList());
    }
}
