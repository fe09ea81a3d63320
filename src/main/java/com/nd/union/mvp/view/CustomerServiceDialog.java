/*
 * Dialog that fills the screen with a WebView opened at the given URL. JavaScript is enabled, and
 * the page is built in onCreate, so nothing loads until the dialog is first shown.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen web page of the customer service center.
 */
public class CustomerServiceDialog extends BaseDialog {

    private final String url;

    /**
     * The third argument is passed empty by ChannelBaseSdk, and the page is opened without it.
     */
    public CustomerServiceDialog(Activity activity, String url, String extra) {
        super(activity);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the dialog's context inside onCreate, so each dialog gets a fresh WebView.
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the dialog instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
        // Without this the window keeps its default dialog size; MATCH_PARENT in both directions
        // makes it full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
