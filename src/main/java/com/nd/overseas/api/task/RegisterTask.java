/*
 * Registration sends LoginTask's parameters and handles the answer as LoginTask does, and only the
 * action code differs.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * Registers an account and logs it in (service 2, action 100). It sends what LoginTask sends.
 */
public class RegisterTask extends LoginTask {

    public RegisterTask(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    @Override
    protected short getActionCode() {
        return 100;
    }
}
