/*
 * Gives the token web page a one-shot result: JavaScript results and the close button both go
 * through finishWith, which dismisses and calls the subclass's deliver at most once.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

/**
 * Token page that ends with a result: the page calls NdSdk.onResult(code, data) from JavaScript
 * once its job is done, which closes the dialog and delivers the result. Closing the page without
 * one delivers -12 (cancelled). A result is delivered once.
 */
public abstract class WebTokenResultDialog extends WebTokenDialog {

    private boolean delivered;

    public WebTokenResultDialog(Activity activity, String url, String accessToken) {
        super(activity, url, accessToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, which this line relies on to have set up mWebView.
        mWebView.addJavascriptInterface(this, "NdSdk");
    }

    @JavascriptInterface
    public void onResult(final int code, final String data) {
        // JavaScript interface calls arrive off the UI thread, so dismissing and delivering are
        // posted to it.
        getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWith(code, data);
            }
        });
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        finishWith(-12, null);
    }

    private void finishWith(int code, String data) {
        if (!delivered) {
            // Set before dismiss and deliver so a later close or second result, e.g. closing after
            // onResult(0, data), is ignored.
            delivered = true;
            dismiss();
            deliver(code, data);
        }
    }

    protected abstract void deliver(int code, String data);
}
