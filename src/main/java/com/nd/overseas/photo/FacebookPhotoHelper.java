/*
 * Fetches a Facebook profile photo through SignInClient on a new thread, writes it as PNG to a
 * cache file keyed by open id and size, and reports the path on the main thread.
 */
package com.nd.overseas.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.thirdparty.signin.SignInClient;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the profile photo of a Facebook account as a PNG in the app's cache. The listener, if any,
 * gets 0 and the file path, or -1.
 */
public class FacebookPhotoHelper {

    /**
     * A saved photo of the same size is reused unless update is true.
     */
    public static void downloadPhoto(Context context, boolean update, final String openId, final int width, final int height,
                                     final NdCallbackListener<String> listener) {
        // One file per account and size: openId 123 at 100x100 gives nd_fb_123_100x100.png, so
        // other sizes are fetched separately.
        final File file = new File(context.getCacheDir(), "nd_fb_" + openId + "_" + width + "x" + height + ".png");
        if (!update && file.exists()) {
            if (listener != null) {
                // A cached hit calls back at once on the caller's thread, not posted to the main
                // thread.
                listener.callback(0, file.getAbsolutePath());
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality 100 has no effect; compress returns false if
                    // the bitmap can't be written.
                    saved = SignInClient.get(Platform.FACEBOOK.getName()).loadPhoto(openId, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // Any exception, including one from a null photo, ends as -1.
                    saved = false;
                }
                final boolean ok = saved;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.callback(ok ? 0 : -1, ok ? file.getAbsolutePath() : null);
                        }
                    }
                });
            }
        }).start();
    }
}
