/*
 * Reacts to the checksum-invalid alert raised by ChecksumAlertTask. The dialog may always be
 * closed. Confirming it finishes the hosting Activity and ends the process, but only when the task
 * was built with exitOnConfirm set; otherwise confirming does nothing.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;

import com.nd.union.view.callback.AlertCallback;

class ChecksumAlertCallback implements AlertCallback {

    final ChecksumAlertTask owner;

    ChecksumAlertCallback(ChecksumAlertTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean closable() {
        return true;
    }

    @Override
    public void confirm() {
        if (owner.exitOnConfirm) {
            Context context = owner.context;
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            System.exit(0);
        }
    }

}
