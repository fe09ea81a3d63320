/*
 * Shows a string resource as a toast through NdToast, so callers pass a resource id rather than
 * text.
 */
package com.nd.overseas.api.tip;

import android.content.Context;

import com.nd.overseas.widget.NdToast;

/**
 * Shows a form hint (a string resource) to the user.
 */
public class TipHelper {

    public static void showTip(Context context, int resId) {
        NdToast.showToast(context, resId);
    }
}
