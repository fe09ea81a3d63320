/*
 * Shows short Android toasts from plain text, a string resource or a request listener's result.
 * Every overload ends in the text overload, which ignores a null context and empty text.
 */
package com.nd.overseas.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * Short toasts of the account SDK. Empty text shows nothing.
 */
public class NdToast {

    public static void showToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        // The resource is resolved here, before the null check in the text overload, so this
        // overload needs a non-null context.
        showToast(context, context.getString(resId));
    }

    /**
     * Shows the server message a request left on listener, or the text of defaultResId without one.
     */
    public static void httpToast(Context context, NdCallbackListener<?> listener, int defaultResId) {
        String text = listener != null ? listener.getResult() : null;
        // A null listener or an empty result falls back to the default resource's text.
        showToast(context, TextUtils.isEmpty(text) ? context.getString(defaultResId) : text);
    }
}
