/*
 * Builds and shows the platform's AlertDialogs and opens the account dialogs. The many public show
 * methods all lead to two builders: showMessageDialog for one button and showConfirmCancelDialog
 * for two. The resource-id variants first turn ids into strings through text, so both builders see
 * null for any missing text. The dialog openers give DialogManager2 the dialog class with parallel
 * arrays of types and values, which must stay in the same order and length.
 */
package com.nd.overseas.login.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.login.ui.ViewActionAdapter;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.Map;

/**
 * Alerts with one button (ActionListener.onAction; isEnabled tells whether back may dismiss it) or
 * two (the first button calls ViewActionAdapter.onNegativeClick, the second onPositiveClick), and the openers of the
 * account dialogs. Text comes as strings or as string resource ids, 0 meaning none; a button
 * without text says Cancel or OK, so it can still be pressed.
 */
public class AlertDialogs {

    /**
     * Maps 0 to null so the builders can apply their default text. Any other id is looked up
     * through the activity, whose getString throws if the id does not exist.
     */
    private static String text(Activity activity, int resId) {
        return resId == 0 ? null : activity.getString(resId);
    }

    /**
     * The dialog is shown before it is returned. Back may dismiss it only when there is no
     * listener or isEnabled is true, and a dismissal by back never calls onAction. Pressing the
     * button calls onAction when a listener exists, and the dialog closes.
     */
    public static AlertDialog showMessageDialog(Activity activity, String title, String message, String buttonText, final ActionListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(listener == null || listener.isEnabled())
                .setPositiveButton(buttonText != null ? buttonText : activity.getString(Res.string.nd_alert_default_confirm_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                }).show();
    }

    public static AlertDialog showConfirmCancelDialog(Activity activity, String title, String message, String firstText, String secondText, final ViewActionAdapter adapter) {
        // One listener serves both buttons and tells them apart by the which argument.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null adapter, either button only closes the dialog.
                if (adapter == null) {
                    return;
                }
                // The negative slot holds the first text and the positive slot the second. Any
                // value other than BUTTON_NEGATIVE counts as positive.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    adapter.onNegativeClick();
                } else {
                    adapter.onPositiveClick();
                }
            }
        };
        // The dialog is not cancelable, so only one of its two buttons can close it, and back
        // never bypasses the adapter.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(firstText != null ? firstText : activity.getString(Res.string.nd_alert_default_cancel_tip), click)
                .setPositiveButton(secondText != null ? secondText : activity.getString(Res.string.nd_alert_default_confirm_tip), click).show();
    }

    /**
     * Same as showMessageDialog, and the String overload of showConfirmDialog below is identical
     * too.
     */
    public static AlertDialog showMessage(Activity activity, String title, String message, String buttonText, ActionListener listener) {
        return showMessageDialog(activity, title, message, buttonText, listener);
    }

    public static AlertDialog showConfirmDialog(Activity activity, String title, String message, String buttonText, ActionListener listener) {
        return showMessageDialog(activity, title, message, buttonText, listener);
    }

    /**
     * Each id goes through text first. For example, titleId 0 gives no title, while buttonId 0
     * gives the default OK text.
     */
    public static AlertDialog showResDialog(Activity activity, int titleId, int messageId, int buttonId, ActionListener listener) {
        return showMessageDialog(activity, text(activity, titleId), text(activity, messageId), text(activity, buttonId), listener);
    }

    /**
     * Same as showResDialog.
     */
    public static AlertDialog showConfirmAlert(Activity activity, int titleId, int messageId, int buttonId, ActionListener listener) {
        return showResDialog(activity, titleId, messageId, buttonId, listener);
    }

    /**
     * Same as showConfirmCancelDialog, with the texts given as strings.
     */
    public static AlertDialog showConfirm(Activity activity, String title, String message, String firstText, String secondText, ViewActionAdapter adapter) {
        return showConfirmCancelDialog(activity, title, message, firstText, secondText, adapter);
    }

    /**
     * Resource form of the two-button alert. An id of 0 for firstId or secondId yields the default
     * Cancel or OK text.
     */
    public static AlertDialog showTwoButtonAlert(Activity activity, int titleId, int messageId, int firstId, int secondId, ViewActionAdapter adapter) {
        return showConfirmCancelDialog(activity, text(activity, titleId), text(activity, messageId), text(activity, firstId), text(activity, secondId), adapter);
    }

    /**
     * Alias of showTwoButtonAlert, as is the int overload of showConfirmDialog below.
     */
    public static AlertDialog showResAlert(Activity activity, int titleId, int messageId, int firstId, int secondId, ViewActionAdapter adapter) {
        return showTwoButtonAlert(activity, titleId, messageId, firstId, secondId, adapter);
    }

    /**
     * Chosen by int arguments and an adapter. The String overload above shows a one-button dialog
     * instead.
     */
    public static AlertDialog showConfirmDialog(Activity activity, int titleId, int messageId, int firstId, int secondId, ViewActionAdapter adapter) {
        return showTwoButtonAlert(activity, titleId, messageId, firstId, secondId, adapter);
    }

    /**
     * Opens LoginDialog with the user name and listener, and hideCurrent is handed to
     * DialogManager2 unchanged.
     */
    public static void showAccountDialog(Activity activity, String userName, boolean hideCurrent, NdCallbackListener listener) {
        DialogManager2.showDialog(LoginDialog.class, activity, hideCurrent,
                new Class[]{String.class, NdCallbackListener.class}, new Object[]{userName, listener});
    }

    /**
     * Opens ThirdLoginDialog with the listener as its only argument.
     */
    public static void showThirdLoginDialog(Activity activity, boolean hideCurrent, NdCallbackListener listener) {
        DialogManager2.showDialog(ThirdLoginDialog.class, activity, hideCurrent,
                new Class[]{NdCallbackListener.class}, new Object[]{listener});
    }

    /**
     * Opens the user center of the logged-in user; extras may carry "url" and "gameParam".
     */
    public static void showUserCenterDialog(Activity activity, boolean hideCurrent, Map<String, String> extras, NdCallbackListener listener) {
        // The Map type and then the listener type line up with the two values, and the order must
        // stay the same in both arrays.
        DialogManager2.showDialog(UserCenterDialog.class, activity, hideCurrent,
                new Class[]{Map.class, NdCallbackListener.class}, new Object[]{extras, listener});
    }

    /**
     * url is the password-protect page's result when the account has one, else null.
     */
    public static void showBindEmailDialog(Activity activity, String url, NdCallbackListener listener) {
        // Unlike the other openers, this call passes no hideCurrent flag and uses the
        // DialogManager2 overload without it.
        DialogManager2.showDialog(BindEmailDialog.class, activity,
                new Class[]{String.class, NdCallbackListener.class}, new Object[]{url, listener});
    }
}
