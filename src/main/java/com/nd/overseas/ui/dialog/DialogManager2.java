package com.nd.overseas.ui.dialog;

/**
 * The same dialog pool as login.dialog.DialogManager2, under the package some callers import.
 */
public class DialogManager2 extends com.nd.overseas.login.dialog.DialogManager2 {
}
