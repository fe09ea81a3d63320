/*
 * Runnable that UnionRequestV3.checkSumIsValid posts to the main looper to show the
 * checksum-invalid alert. exitOnConfirm receives that method's isSdkInit flag, so in the shown
 * callers only a failed config-load check exits the app on confirm.
 */
package com.nd.union.request;

import android.content.Context;

import com.nd.union.R;
import com.nd.union.view.AlertDialog;

final class ChecksumAlertTask implements Runnable {

    final Context context;
    final boolean exitOnConfirm;

    ChecksumAlertTask(Context context, boolean exitOnConfirm) {
        this.context = context;
        this.exitOnConfirm = exitOnConfirm;
    }

    @Override
    public void run() {
        new AlertDialog(context, R.string.nd_union_load_config_checksum_invalid, new ChecksumAlertCallback(this)).show();
    }

}
