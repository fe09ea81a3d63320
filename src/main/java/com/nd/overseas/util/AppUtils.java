/*
 * Reads and writes a few flags and the chosen language in one private SharedPreferences file, and
 * derives the guest id from the stored accounts rather than from preferences. Every write uses
 * apply(), which returns at once and persists in the background. The defaults are "" for the
 * language, false for the flags, and a permission prompt still to be offered.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.overseas.account.AccountItem;
import com.nd.overseas.account.AccountStore;

/**
 * Small settings the SDK keeps on the device (SharedPreferences "nd_overseas").
 */
public class AppUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
    }

    /**
     * The NdLanguage name the user chose, "" when none is saved.
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString("language", "");
    }

    public static void saveLanguage(Context context, String language) {
        prefs(context).edit().putString("language", language).apply();
    }

    /**
     * User name of the guest account stored on this device, "" when there is none.
     */
    public static String getGuestId(Context context) {
        // The first stored account of type 0 wins, and any later ones are ignored; an empty store
        // gives "".
        for (AccountItem item : AccountStore.loadAccounts(context)) {
            if (item.getType() == 0) {
                return item.getUsername();
            }
        }
        return "";
    }

    /**
     * True while this device holds a guest account, so logins carry the device's UUIDs.
     */
    public static boolean isAutoLoginAllowed(Context context) {
        // Depends only on the guest id being non-empty, so a guest account whose user name is
        // empty counts as no guest.
        return !TextUtils.isEmpty(getGuestId(context));
    }

    public static boolean isNewGuestFlag(Context context) {
        return prefs(context).getBoolean("newGuest", false);
    }

    public static void setNewGuestFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean("newGuest", flag).apply();
    }

    /**
     * The storage permission prompt is offered until it has been shown once.
     */
    public static boolean shouldShowPermissionPrompt(Context context) {
        // The stored key records that the prompt was requested; a missing key reads as false, so
        // the prompt is shown.
        return !prefs(context).getBoolean("permissionRequested", false);
    }

    public static void setPermissionRequested(Context context, boolean requested) {
        prefs(context).edit().putBoolean("permissionRequested", requested).apply();
    }
}
