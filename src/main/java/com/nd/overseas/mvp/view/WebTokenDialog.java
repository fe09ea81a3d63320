/*
 * Shows a URL in a WebView dialog with back, forward and refresh buttons, and attaches an access
 * token as a cookie before every loadUrl call. The constructors put the token into a cookie map
 * under getCookieTokenKey(). The raw token is kept in mCookieAccessToken only when that key is
 * empty. initView builds the WebView with the cookie-writing loadUrl override. onCreate hides the
 * main view and shows the progress layout, and onPageFinish reveals the page and syncs the
 * navigation buttons with the WebView history. Closing re-shows the previous dialog.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.nd.overseas.r.Res;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.guest.WebViewPresenter;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * web交互
 */
public class WebTokenDialog extends BaseWebViewDialog implements View.OnClickListener {
    private View mainView;
    private View bottomView;
    private View webContent;
    private View pbView;
    private Button mUrlBack, mUrlForward;//上一页  下一页
    private Button mRefresh; //刷新

    /**
     * Holds the token only when getCookieTokenKey() returns empty, which a subclass can cause by
     * overriding it. loadUrl then writes it with WebViewUtils.addTokenCookie.
     */
    private String mCookieAccessToken;

    /**
     * By default the bottom bar shows and the web container keeps its layout background. Only the
     * five-argument constructor changes these.
     */
    private boolean isWithBottom = true;
    private boolean isWebTrans = false;

    private WebViewPresenter presenter;

    public WebTokenDialog(Activity activity, String url, String accessToken) {
        super(activity);
        LogDebug.d("WebTokenDialog", "url:" + url, activity);
        // Logs only whether a token exists and masks its value as ***.
        LogDebug.d("WebTokenDialog", "accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"), activity);
        if (!TextUtils.isEmpty(getCookieTokenKey())) {
            Map<String, String> cookies = new HashMap<>();
            cookies.put(getCookieTokenKey(), accessToken);
            setParams(url, cookies);
        } else {
            mCookieAccessToken = accessToken;
            setParams(url, null);
        }
    }

    /**
     * Token handling is the same as in the three-argument constructor. The two flags are read in
     * onCreate, so they take effect once the dialog is created.
     */
    public WebTokenDialog(Activity activity, String url, String accessToken, boolean isWithBottom, boolean isWebTrans) {
        super(activity);
        LogDebug.d("WebTokenDialog", "url:" + url, activity);
        LogDebug.d("WebTokenDialog", "accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"), activity);
        if (!TextUtils.isEmpty(getCookieTokenKey())) {
            Map<String, String> cookies = new HashMap<>();
            cookies.put(getCookieTokenKey(), accessToken);
            setParams(url, cookies);
        } else {
            mCookieAccessToken = accessToken;
            setParams(url, null);
        }
        this.isWithBottom = isWithBottom;
        this.isWebTrans = isWebTrans;
    }

    /**
     * Cookie name used for the access token. An empty return sends both constructors down the
     * mCookieAccessToken branch.
     */
    public String getCookieTokenKey() {
        return "ND91CommonPassportLogin"; //默认使用这个
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Runs after the base close, so the previous dialog comes back once this one is dismissed.
        BaseDialog dialog = DialogManager2.getPreviousDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return Res.layout.nd_dialog_web_large;
    }

    @Override
    protected WebViewPresenter getPresenter() {
        if (presenter == null) {
            presenter = new WebViewPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initView() {
        // An anonymous subclass makes every loadUrl call on this WebView write cookies for that
        // URL before the request. mCookies wins, and the raw token is used only when no map was
        // set. goBack, goForward and reload do not pass through this override.
        mWebView = new WebView(getActivityContext()) {
            @Override
            public void loadUrl(String url) {
                if (mCookies != null) {
                    WebViewUtils.addCookies(getActivityContext(), url, mCookies);
                } else if (!TextUtils.isEmpty(mCookieAccessToken)) {
                    WebViewUtils.addTokenCookie(getActivityContext(), url, mCookieAccessToken);
                }
                super.loadUrl(url);
            }
        };
        WebViewUtils.setWebView(mWebView);
        WebViewUtils.initCookies(mWebView);

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // setOverScrollMode exists only from API 9 (Gingerbread), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE every page is fetched from the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is created in code, not in the layout, and fills the layout's container.
        ViewGroup container = (ViewGroup) findViewById(Res.id.nd_webview_container);
        container.addView(mWebView, params);

        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mWebView.getWindowVisibleDisplayFrame(rect);
                mWebView.getRootView().getHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back and forward move through the WebView history and refresh reloads it. Clicks on any
        // other view are ignored.
        if (v.getId() == Res.id.nd_webview_back) {
            mWebView.goBack();
        } else if (v.getId() == Res.id.nd_webview_go) {
            mWebView.goForward();
        } else if (v.getId() == Res.id.nd_webview_refresh) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = findViewById(Res.id.nd_dialog_main);
        // The main view stays invisible until the first onPageFinish, while the progress layout is
        // shown.
        mainView.setVisibility(View.INVISIBLE);
        bottomView = findViewById(Res.id.nd_iv_webview_bottom);
        if (!isWithBottom) {
            bottomView.setVisibility(View.GONE);
        }
        webContent = findViewById(Res.id.nd_webview_container);
        if (isWebTrans) {
            webContent.setBackgroundColor(Color.TRANSPARENT);
        }

        mUrlBack = (Button) findViewById(Res.id.nd_webview_back);
        mUrlForward = (Button) findViewById(Res.id.nd_webview_go);
        mRefresh = (Button) findViewById(Res.id.nd_webview_refresh);
        // Both buttons start disabled. onPageFinish then enables each one from canGoBack or
        // canGoForward after every finished page.
        mUrlBack.setEnabled(false);
        mUrlForward.setEnabled(false);
        mUrlBack.setOnClickListener(this);
        mUrlForward.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

        showLoading();
    }

    @Override
    public void onPageFinish(WebView view) {
        hideLoading();
        // The main view is only ever made visible here, so later page loads leave it shown.
        if(mainView.getVisibility() != View.VISIBLE) {
            mainView.setVisibility(View.VISIBLE);
        }

        if (view.canGoBack()) {
            mUrlBack.setEnabled(true);
        } else {
            mUrlBack.setEnabled(false);
        }
        if (view.canGoForward()) {
            mUrlForward.setEnabled(true);
        } else {
            mUrlForward.setEnabled(false);
        }
    }

    @Override
    public void showLoading() {
        // Looked up on first use and cached, and shared by showLoading and hideLoading.
        if(pbView == null) {
            pbView = findViewById(Res.id.nd_pb_layout);
        }
        pbView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if(pbView == null) {
            pbView = findViewById(Res.id.nd_pb_layout);
        }
        pbView.setVisibility(View.GONE);
    }
}
