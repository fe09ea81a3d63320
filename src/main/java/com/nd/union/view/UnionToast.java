/*
 * Shows short toasts from a resource id or a text; both forms call Toast.makeText and show at
 * once.
 */
package com.nd.union.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK's messages.
 */
public final class UnionToast {

    /**
     * The private constructor keeps the class static-only.
     */
    private UnionToast() {
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
