/*
 * Checks and asks for WRITE_EXTERNAL_STORAGE and reports the answer as a list of PermissionItem.
 * requestPermission may show a message first, then request either answers at once when the
 * permission is held or adds a RequestFragment. That fragment asks the system and calls back once
 * the user answers.
 */
package com.nd.overseas.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage permission for offline guest login. The system request goes through a headless
 * fragment, which receives the answer.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(List<PermissionItem> result);
    }

    public static boolean hasStoragePermission(Context context) {
        // Before Android 6.0 (API 23) permissions are granted at install, so the check passes
        // without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With showMessage, message is shown first and the request follows its confirm button.
     */
    public static void requestPermission(final Context context, String message, boolean showMessage, final PermissionCallback callback) {
        if (showMessage) {
            // context must be an Activity; the casts here and in request throw ClassCastException
            // otherwise.
            AlertDialogs.showMessageDialog((Activity) context, null, message, ResUtil.getString(context, Res.string.nd_confirm), new ActionListener() {
                @Override
                public void onAction() {
                    request((Activity) context, callback);
                }

                @Override
                public boolean isEnabled() {
                    return true;
                }
            });
        } else {
            request((Activity) context, callback);
        }
    }

    private static void request(Activity activity, PermissionCallback callback) {
        // When already granted, the callback runs at once on the calling thread with one granted
        // item, and no fragment is added.
        if (hasStoragePermission(activity)) {
            List<PermissionItem> result = new ArrayList<>();
            result.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, true));
            callback.onResult(result);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "nd_permission").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asked as soon as the fragment is created; the request code 1 is not checked in the
            // result.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<PermissionItem> result = new ArrayList<>();
            // An interrupted request gives empty arrays, so the callback then gets an empty list.
            for (int i = 0; i < permissions.length; i++) {
                result.add(new PermissionItem(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            // The fragment removes itself before calling back, so each new request adds a fresh
            // one.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
