/*
 * Subclasses supply the layout and the presenter and call setParams before the dialog is shown.
 * onCreate then builds a JavaScript-enabled WebView into the container, lets the presenter install
 * its clients and loads the url. finish and an exhausted back history both close through
 * closeDialog, so the dialog leaves the pool.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.login.guest.WebViewPresenter;
import com.nd.overseas.mvp.view.contract.WebPageView;
import com.nd.overseas.r.Res;

import java.util.Map;

/**
 * Dialog showing one web page in the view nd_webview_container of its layout. The presenter gives
 * the WebView its clients; back goes back in the page history, then closes the dialog.
 */
public abstract class BaseWebViewDialog extends BaseDialog implements WebPageView {

    protected WebView mWebView;
    protected Map<String, String> mCookies;
    /**
     * Set by setParams and read once in onCreate; null means no page is loaded.
     */
    private String mUrl;

    public BaseWebViewDialog(Activity activity) {
        super(activity);
    }

    protected void setParams(String url, Map<String, String> cookies) {
        mUrl = url;
        mCookies = cookies;
    }

    protected abstract int getLayoutId();

    protected abstract WebViewPresenter getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        // The return value is ignored: building the presenter installs the clients on mWebView,
        // which initView must have created first, and this must happen before the page loads.
        getPresenter();
        setPageUrl(mUrl);
    }

    protected void initView() {
        mWebView = new WebView(getActivityContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The layout given by getLayoutId must contain this container.
        ViewGroup container = (ViewGroup) findViewById(Res.id.nd_webview_container);
        container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeDialog();
        }
    }

    @Override
    public void setPageUrl(String url) {
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void setWebClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    @Override
    public void onPageFinish(WebView view) {
    }

    @Override
    public void finish() {
        closeDialog();
    }
}
