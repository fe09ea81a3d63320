/*
 * Web page view contract: it receives the URL and WebView clients, is told when a page finishes,
 * and can close itself.
 */
package com.nd.overseas.mvp.view.contract;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebPageView extends MvpView {

    void setPageUrl(String url);
    void setWebClient(WebViewClient client);
    void setWebChromeClient(WebChromeClient client);
    void onPageFinish(WebView view);
    void finish();
}
