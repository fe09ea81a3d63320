package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.contract.MvpView;

/**
 * Dialog of an activity that sits in DialogManager2's pool from the moment it is shown until it is
 * dismissed, however that happens (closeDialog, dismiss or back).
 */
public class BaseDialog extends Dialog implements MvpView {

    private final Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

    @Override
    public void hideMainVIew() {
        hide();
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void showLoading() {
        DialogManager2.showLoading(activity);
    }

    @Override
    public void hideLoading() {
        DialogManager2.hideLoading();
    }

    /**
     * Called by InternalSdk for the current dialog; does nothing unless a dialog needs it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogManager2.add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DialogManager2.remove(this);
    }
}
