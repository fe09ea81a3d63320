/*
 * Keeps the device's login history as one JSON array string under "accounts" in the "nd_accounts"
 * preferences. Every operation reloads and rewrites the whole array, and nothing is cached between
 * calls. The list order is the login order: saveAccount removes any entry with the same name and
 * inserts the fresh one at index 0, which makes loadLastAccount's first element the latest login.
 */
package com.nd.overseas.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.overseas.sdk.NdUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest login first, kept as JSON in the app's
 * private SharedPreferences.
 */
public class AccountStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("nd_accounts", Context.MODE_PRIVATE);
    }

    public static List<AccountItem> loadAccounts(Context context) {
        List<AccountItem> list = new ArrayList<>();
        try {
            // A missing key parses as an empty array; a corrupt value throws and returns the
            // entries read before the failure, possibly none.
            JSONArray array = new JSONArray(prefs(context).getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new AccountItem(o.optString("username"), o.optString("password"), o.optInt("type"), o.optLong("time")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The account that logged in last, null when none is stored.
     */
    public static AccountItem loadLastAccount(Context context) {
        List<AccountItem> list = loadAccounts(context);
        return list.isEmpty() ? null : list.get(0);
    }

    public static void removeAccount(Context context, String username) {
        List<AccountItem> list = loadAccounts(context);
        // Walks backwards so that removing index i does not shift entries not yet checked; every
        // entry with that name goes.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(username, list.get(i).getUsername())) {
                list.remove(i);
            }
        }
        save(context, list);
    }

    /**
     * Puts the user first as the latest login; an empty password keeps the stored one.
     */
    public static void saveAccount(Context context, NdUserInfo user, String password) {
        AccountItem old = null;
        for (AccountItem item : loadAccounts(context)) {
            if (TextUtils.equals(user.getUserName(), item.getUsername())) {
                old = item;
            }
        }
        // Example: a stored "bob" with password "x" and a call with an empty password re-saves
        // "bob" with "x"; with no stored "bob" the empty password is kept.
        if (TextUtils.isEmpty(password) && old != null) {
            password = old.getPassword();
        }
        // Removing before the reload makes the user appear exactly once, at the front.
        removeAccount(context, user.getUserName());
        List<AccountItem> list = loadAccounts(context);
        // Guest wins over third-party: a guest whose third-party type is above 0 is still stored
        // as type 0.
        int type = user.isGuest() ? 0 : user.getThirdPlatformType() > 0 ? 2 : 1;
        list.add(0, new AccountItem(user.getUserName(), password, type, System.currentTimeMillis()));
        save(context, list);
    }

    private static void save(Context context, List<AccountItem> list) {
        JSONArray array = new JSONArray();
        try {
            for (AccountItem item : list) {
                array.put(new JSONObject().put("username", item.getUsername()).put("password", item.getPassword())
                        .put("type", item.getType()).put("time", item.getLastLoginTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so an immediate loadAccounts already reads the new string.
        prefs(context).edit().putString("accounts", array.toString()).apply();
    }
}
