/*
 * Builds a blocking loading dialog: the nested Builder gathers message, visibility and cancel
 * options through chained setters, then create() inflates the loading layout, shows or hides its
 * text view and applies the cancel flags to a new dialog.
 */
package com.nd.union.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.mvp.view.BaseDialog;

public class LoadingDialog extends BaseDialog {

    /**
     * Sets the loading layout at construction; create() then replaces it with its own inflated
     * copy, so the text view it configures is the one displayed.
     */
    public LoadingDialog(Activity context) {
        super(context);
        setContentView(R.layout.nd_union_dialog_loading);
    }

    /**
     * Sets no content view, so the caller has to supply one before showing.
     */
    public LoadingDialog(Activity context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private String  message;
        /**
         * Defaults: the message is shown when given, and the dialog cannot be closed by the back
         * key or by a touch outside.
         */
        private boolean isShowMessage = true;
        private boolean isCancelable  = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            LayoutInflater      inflater    = LayoutInflater.from(context);
            View                layout      = inflater.inflate(R.layout.nd_union_dialog_loading, null);
            // The Builder's context must be an Activity, otherwise this cast throws
            // ClassCastException.
            LoadingDialog       dialog      = new LoadingDialog((Activity) context );
            TextView            tvLoading   = (TextView) layout.findViewById(R.id.nd_union_text);
            // 设置提示文字
            if (isShowMessage && !TextUtils.isEmpty(message)) {
                tvLoading.setText(message);
            } else {
                // Reached when messages are turned off or the message is null or empty, so no
                // blank text line takes up space.
                tvLoading.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }

        public Builder setCancelOutside(boolean outside) {
            isCancelOutside = outside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }
    }
}
