/*
 * Shows a single-button message dialog whose click is handed to an AlertCallback, which also
 * decides whether the dialog closes.
 */
package com.nd.union.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.view.callback.AlertCallback;

/**
 * A message with one confirm button. Back does not close it, so the answer always comes through
 * the button.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    private final String content;
    private final String confirm;
    private final AlertCallback callback;

    public AlertDialog(Context context, String title, String content, String confirm, AlertCallback callback) {
        super(context);
        setTitle(title);
        this.content = content;
        this.confirm = confirm;
        this.callback = callback;
    }

    public AlertDialog(Context context, int resId, AlertCallback callback) {
        // This form has no title, takes the message from a string resource and labels the button
        // with the platform's OK text.
        this(context, null, context.getString(resId), context.getString(android.R.string.ok), callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_union_dialog_alert);
        // Not cancelable also means a touch outside the dialog does not close it.
        setCancelable(false);
        Button confirmBtn = (Button) findViewById(R.id.nd_union_tv_confirm_btn_confirm);
        confirmBtn.setText(confirm);
        confirmBtn.setOnClickListener(this);
        ((TextView) findViewById(R.id.nd_union_tv_confirm_content)).setText(content);
    }

    @Override
    public void onClick(View v) {
        // confirm runs before the dialog may close. When closable returns false the dialog stays
        // up, and further clicks call confirm again.
        callback.confirm();
        if (callback.closable()) {
            dismiss();
        }
    }
}
