/*
 * Theme-replaceable resource ids, filled by Res.fill with the theme as suffix; calling init again
 * with another theme refills every field.
 */
package com.nd.overseas.r;

import android.content.Context;

/**
 * Resources that a theme may replace: init takes name_theme when the app has it, else name.
 */
public final class ThemeRes {

    public static final class drawable {
        public static int nd_icon_eye, nd_icon_eye_on;
    }

    public static final class layout {
        public static int nd_dialog_web_agreement;
    }

    public static void init(Context context, String theme) {
        Res.fill(context, ThemeRes.class, theme);
    }
}
