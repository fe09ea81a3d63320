/*
 * The constructor wires the view's WebView at once, so the view must already have its WebView when
 * the presenter is built.
 */
package com.nd.overseas.login.guest;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.mvp.view.contract.WebPageView;

/**
 * Gives a web page screen its WebView clients and tells it when a page has loaded.
 */
public class WebViewPresenter {
    protected final WebPageView view;

    public WebViewPresenter(final WebPageView view) {
        this.view = view;
        view.setWebClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The default handling runs before the view is told that the page finished.
                super.onPageFinished(webView, url);
                view.onPageFinish(webView);
            }
        });
        view.setWebChromeClient(new WebChromeClient());
    }
}
