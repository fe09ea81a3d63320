/*
 * Calls any presenter may make on its screen, whatever kind of dialog implements them.
 */
package com.nd.overseas.mvp.view.contract;

import android.app.Activity;

/**
 * What every screen offers its presenter: hiding, closing, the activity and the loading view.
 */
public interface MvpView {
    void hideMainVIew();

    void hide();

    void closeDialog();

    Activity getActivityContext();

    void hideLoading();

    void showLoading();
}
