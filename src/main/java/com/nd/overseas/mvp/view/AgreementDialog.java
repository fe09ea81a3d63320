/*
 * Not cancelable, so the close button is the way out; closing dismisses it and then shows whatever
 * dialog is current afterwards.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.r.Res;

/**
 * The SDK's own user agreement, shown when the game gives no agreement URL. Closing shows the
 * dialog it was opened over again.
 */
public class AgreementDialog extends BaseDialog {

    public AgreementDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_agreement);
        findViewById(Res.id.nd_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // super.closeDialog dismisses this dialog and its onStop takes it out of the pool, so the
        // current dialog is now the one it was opened over.
        BaseDialog dialog = DialogManager2.getPreviousDialog();
        if (dialog != null) {
            dialog.show();
        }
    }
}
