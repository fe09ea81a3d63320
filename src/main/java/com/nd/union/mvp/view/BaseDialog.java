/*
 * Dialog base class that records itself in DialogManager while it is visible: onStart adds it and
 * onStop removes it. It keeps the Activity it was built with, which subclasses read through
 * getActivityContext.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.nd.union.mvp.manager.DialogManager;

/**
 * Dialog of an activity that sits in DialogManager's pool from the moment it is shown until it is
 * dismissed, however that happens (closeDialog, dismiss or back).
 */
public class BaseDialog extends Dialog {

    /**
     * Kept because Dialog.getContext returns a themed wrapper, not the Activity itself.
     */
    private final Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public Activity getActivityContext() {
        return activity;
    }

    /**
     * Only dismisses; the removal from the pool follows through onStop.
     */
    public void closeDialog() {
        dismiss();
    }

    /**
     * Called by GameSdkManager for the current dialog; does nothing unless a dialog needs it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Subclasses that override onStart or onStop must call super, or the pool falls out of step
     * with what is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DialogManager.add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DialogManager.remove(this);
    }
}
