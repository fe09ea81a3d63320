/*
 * Lets the dialog's owner act on the button and choose whether the dialog then dismisses.
 */
package com.nd.union.view.callback;

/**
 * Answer of an AlertDialog: confirm() on the button, and closable() tells whether the dialog closes
 * afterwards.
 */
public interface AlertCallback {

    void confirm();

    boolean closable();
}
