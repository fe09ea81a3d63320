/*
 * Keeps a static stack of the SDK's open dialogs and one shared loading dialog. BaseDialog adds
 * itself on start and removes itself on stop, so the newest entry is the current dialog, and the
 * one below it becomes current again once it closes. The show methods build a dialog reflectively
 * from its class and argument types and can hide the current dialog first, which then stays
 * pooled. dismissAll and onActivityDestroyed close dialogs by activity, while the loading dialog
 * lives outside the pool: it is created on demand and dropped on hide.
 */
package com.nd.overseas.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.nd.overseas.mvp.view.BaseDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Pool of the account SDK's dialogs. A dialog joins it when shown and leaves it when dismissed; the
 * last one is the current dialog. The loading view is a separate plain dialog outside the pool.
 */
public class DialogManager2 {

    /**
     * Vector's methods are synchronized; the last element is the top of the stack.
     */
    private static final Vector<BaseDialog> mDialogPools = new Vector<>();
    /**
     * Built by the first showLoading and set back to null by hideLoading, so the next showLoading
     * builds a new one for its own activity.
     */
    private static Dialog mLoading;

    public static void add(BaseDialog dialog) {
        // Removing first keeps each dialog in the pool once and moves a re-added one to the top.
        mDialogPools.remove(dialog);
        mDialogPools.add(dialog);
    }

    public static void remove(BaseDialog dialog) {
        mDialogPools.remove(dialog);
    }

    public static BaseDialog getCurrentDialog() {
        return mDialogPools.isEmpty() ? null : mDialogPools.lastElement();
    }

    /**
     * Called by a dialog once it has closed itself: the dialog it was opened over, if any.
     */
    public static BaseDialog getPreviousDialog() {
        return getCurrentDialog();
    }

    public static boolean isDialogShowing() {
        BaseDialog dialog = getCurrentDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Builds clazz through its public constructor (Activity, parameters...) and shows it. With
     * hideCurrent the current dialog is hidden first; it stays in the pool. Returns null when the
     * constructor is missing or fails.
     */
    public static BaseDialog showDialog(Class<?> clazz, Activity activity, boolean hideCurrent, Class[] parameters, Object[] params) {
        BaseDialog current = getCurrentDialog();
        if (hideCurrent && current != null) {
            current.hide();
        }
        // Each array is one slot longer than the caller's so that the Activity leads: parameters
        // {String.class} and params {"x"} become types {Activity.class, String.class} and args
        // {activity, "x"}.
        Class[] types = new Class[parameters.length + 1];
        Object[] args = new Object[params.length + 1];
        types[0] = Activity.class;
        args[0] = activity;
        System.arraycopy(parameters, 0, types, 1, parameters.length);
        System.arraycopy(params, 0, args, 1, params.length);
        BaseDialog dialog;
        try {
            // getConstructor finds only a public constructor whose declared types match exactly; a
            // missing constructor, one that throws, or a class that isn't a BaseDialog all end in
            // the catch.
            Constructor<?> constructor = clazz.getConstructor(types);
            dialog = (BaseDialog) constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Showing runs onStart, which pushes the dialog onto the pool.
        dialog.show();
        return dialog;
    }

    public static BaseDialog showDialog(Class<?> clazz, Activity activity, Class[] parameters, Object[] params) {
        return showDialog(clazz, activity, false, parameters, params);
    }

    public static BaseDialog showDialogWithArgs(Class<?> clazz, Activity activity, Class[] parameters, Object[] params) {
        return showDialog(clazz, activity, false, parameters, params);
    }

    public static BaseDialog show(Class<?> clazz, Activity activity, Class[] parameters, Object[] params) {
        return showDialog(clazz, activity, false, parameters, params);
    }

    public static BaseDialog showSimpleDialog(Class<?> clazz, Activity activity) {
        return showDialog(clazz, activity, false, new Class[0], new Object[0]);
    }

    public static void dismissCurrent() {
        BaseDialog dialog = getCurrentDialog();
        if (dialog != null) {
            // Its onStop removes it, so the dialog below becomes current, but it is not shown
            // again here.
            dialog.dismiss();
        }
    }

    public static void dismissAll() {
        dismissAll(null);
    }

    /**
     * Dismisses the pooled dialogs of activity (all of them when activity is null), newest first.
     */
    public static void dismissAll(Activity activity) {
        // A copy is needed because every dismiss removes its dialog from the pool through onStop
        // while the loop runs.
        List<BaseDialog> dialogs = new ArrayList<>(mDialogPools);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (activity == null || dialogs.get(i).getActivityContext() == activity) {
                dialogs.get(i).dismiss();
            }
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        dismissAll(activity);
        // Only a loading dialog owned by this activity is dropped.
        if (mLoading != null && mLoading.getOwnerActivity() == activity) {
            hideLoading();
        }
    }

    public static void showLoading(Activity activity) {
        if (mLoading == null) {
            mLoading = new Dialog(activity);
            // The owner is what onActivityDestroyed compares against.
            mLoading.setOwnerActivity(activity);
            mLoading.setContentView(new ProgressBar(activity));
            // Back doesn't close it; hideLoading does.
            mLoading.setCancelable(false);
        }
        mLoading.show();
    }

    public static void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    public static void dismissLoading() {
        hideLoading();
    }
}
