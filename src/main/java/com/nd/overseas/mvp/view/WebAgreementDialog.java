/*
 * Shows a given URL in a web dialog with no cookie map, using the agreement layout and one lazily
 * created WebViewPresenter. Closing it re-shows the dialog from DialogManager2.getPreviousDialog,
 * if there is one.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.guest.WebViewPresenter;

/**
 * 用于显示web协议, 如 用户协议
 */
public class WebAgreementDialog extends BaseWebViewDialog {
    private WebViewPresenter presenter;

    public WebAgreementDialog(Activity activity, String url) {
        super(activity);
        setParams(url, null);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        BaseDialog dialog = DialogManager2.getPreviousDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return ThemeRes.layout.nd_dialog_web_agreement;
    }

    @Override
    protected WebViewPresenter getPresenter() {
        // Created on the first call and reused after that, so every caller gets the same presenter
        // bound to this dialog.
        if (presenter == null) {
            presenter = new WebViewPresenter(this);
        }
        return presenter;
    }
}
