/*
 * Passes a share to ShareClient under the channel's enum name, so Share.WE_CHAT is sent as
 * "WE_CHAT", and maps each client outcome one-to-one onto ThirdShareCallback.
 */
package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.share.entity.Share;
import com.thirdparty.share.ShareClient;

/**
 * Hands shares to the share provider of the channel.
 */
public class ShareManager {

    public static void share(Activity activity, Share channel, String title, String text, String image, String link, final ThirdShareCallback callback) {
        // callback is captured by the anonymous class, hence final; it is not null-checked, so
        // every outcome calls it directly.
        ShareClient.share(activity, channel.name(), title, text, image, link, new ShareClient.Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                // The client's single message fills both msg and description, so listeners get the
                // same text twice.
                callback.onError(code, message, message);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onTerminate() {
                callback.onTerminate();
            }
        });
    }

    // The share provider takes no set-up or lifecycle calls.
    public static void init(Context context) {
    }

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
