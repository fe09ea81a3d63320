// Stands in for the third-party share services: nothing leaves the device; a share with content is
// recorded and succeeds, an empty one is refused, one from a finishing activity is cut off.
package com.thirdparty.share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareClient {
    public interface Callback {
        void onSuccess();

        void onError(int code, String message);

        void onCancel();

        void onTerminate();
    }

    public static final int ERROR_EMPTY = 1;
    /** Set by a test: the user cancels the next share. */
    public static boolean cancelNext;
    /** Each share as {platform, title, text, image, link}, oldest first. */
    public static final List<String[]> SHARED = Collections.synchronizedList(new ArrayList<String[]>());

    public static void share(Activity activity, String platform, String title, String text, String image, String link, Callback callback) {
        if (activity.isFinishing()) {
            callback.onTerminate();
            return;
        }
        if (cancelNext) {
            cancelNext = false;
            callback.onCancel();
            return;
        }
        if (isEmpty(title) && isEmpty(text) && isEmpty(image) && isEmpty(link)) {
            callback.onError(ERROR_EMPTY, "nothing to share");
            return;
        }
        SHARED.add(new String[]{platform, title, text, image, link});
        callback.onSuccess();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
