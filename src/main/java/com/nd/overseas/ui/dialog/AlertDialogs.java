package com.nd.overseas.ui.dialog;

/**
 * The same alerts as login.dialog.AlertDialogs, under the package some callers import.
 */
public class AlertDialogs extends com.nd.overseas.login.dialog.AlertDialogs {
}
