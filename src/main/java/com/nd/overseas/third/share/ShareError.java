/*
 * Formats the localized share error text, with the numeric code as its only format argument.
 */
package com.nd.overseas.third.share;

import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.overseas.util.ResUtil;

/**
 * Text shown for a share error code.
 */
public class ShareError {
    public static String getErrorDesc(Context context, int code) {
        return ResUtil.getString(context, Res.string.nd_share_error, code);
    }
}
