/*
 * Configures WebViews and sets cookies in the process-wide CookieManager, so a cookie set for a
 * url applies to every WebView in the app. Both cookie methods flush after setting so the store is
 * written to disk. initCookies turns on third-party cookies for the given WebView and should run
 * before pages that need them load.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.Map;

/**
 * WebView set-up and the cookies that carry the account token to web pages.
 */
public class WebViewUtils {

    public static void addCookies(Context context, String url, Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            // Each entry becomes one bare name=value cookie with no extra attributes, set for the
            // given url.
            cookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
        }
        cookieManager.flush();
    }

    public static void addTokenCookie(Context context, String url, String token) {
        CookieManager.getInstance().setCookie(url, "AccessToken=" + token);
        CookieManager.getInstance().flush();
    }

    public static void setWebView(WebView webView) {
        // JavaScript is switched on for every WebView passed here, and zoom is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
    }

    public static void initCookies(WebView webView) {
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
}
