/*
 * Ties each SDK dialog to its Activity and to DialogManager2. onStart and onStop keep the pool in
 * step with what is open, and the MvpView methods map to hide, dismiss and the shared loading
 * dialog. setContentView applies the game's text overrides and the notch setting from the app
 * info.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.contract.MvpView;
import com.nd.overseas.sdk.NdAppInfo;

/**
 * Dialog of an activity that sits in DialogManager2's pool from the moment it is shown until it is
 * dismissed, however that happens (closeDialog, dismiss or back).
 */
public class BaseDialog extends Dialog implements MvpView {

    /**
     * The activity this dialog was built with; it also owns any loading dialog this dialog opens.
     */
    private final Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The game's texts for this layout (ChannelConfig customerText: view id name and text) replace the layout's own;
     * with setShowNotch on, the screen lays out into the display cutout (API 28 on).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        NdAppInfo info = InternalSdk.getInstance().getAppInfo();
        if (info != null && info.showNotch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
        }
        // Looked up by the layout's resource entry name: setContentView(nd_dialog_agreement) reads
        // the rows stored under "nd_dialog_agreement". With no app info or no map, nothing
        // changes.
        String[][] texts = info == null || info.getCustomerTextMap() == null ? null
                : info.getCustomerTextMap().get(activity.getResources().getResourceEntryName(layoutResID));
        for (int i = 0; texts != null && i < texts.length; i++) {
            // The id is resolved by name in the activity's package; a view that isn't found or
            // isn't a TextView is skipped.
            View view = findViewById(activity.getResources().getIdentifier(texts[i][0], "id", activity.getPackageName()));
            if (view instanceof TextView) {
                ((TextView) view).setText(texts[i][1]);
            }
        }
    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

    @Override
    public void hideMainVIew() {
        // hide keeps the dialog pooled, since onStop does not run.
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
        // Runs on every dismiss, including back and closeDialog, so a closed dialog leaves the
        // pool.
        DialogManager2.remove(this);
    }
}
