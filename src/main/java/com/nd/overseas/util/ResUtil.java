/*
 * Formats only when arguments are given, so a string containing % called with no arguments is
 * returned as is.
 */
package com.nd.overseas.util;

import android.content.Context;

/**
 * Strings by resource id, formatted with the given arguments.
 */
public class ResUtil {

    public static String getString(Context context, int resId, Object... args) {
        return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }
}
