/*
 * Both steps end by handing an NdUserInfo to the caller's listener. The guest login does this
 * after NdApiFacade.autoLogin answers, and the account dialog does it after its button is tapped.
 * The optional loading view is shown and hidden through the MvpView.
 */
package com.nd.overseas.login.guest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.mvp.view.contract.MvpView;
import com.nd.overseas.mvp.view.contract.RegisterView;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.ResUtil;

/**
 * Login steps the presenters share: the guest login and the dialog that shows a new account's
 * name and password.
 */
public class BasePresenter {

    /**
     * Guest login (autoLogin asks the server for a new guest). The listener gets the code and, on
     * success, the stored user.
     */
    public final void runGuestLogin(final MvpView view, final NdCallbackListener<NdUserInfo> listener, boolean autoLogin, final boolean showLoading) {
        if (showLoading) {
            view.showLoading();
        }
        NdApiFacade.autoLogin(view.getActivityContext(), autoLogin, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                // Hidden under the same flag that showed it.
                if (showLoading) {
                    view.hideLoading();
                }
                // The listener gets this callback's result before its own callback runs.
                listener.setResult(getResult());
                // Code 0 means success and brings the user InternalSdk now holds; any other code
                // brings null.
                listener.callback(code, code == 0 ? InternalSdk.getInstance().getUserInfo() : null);
            }
        });
    }

    /**
     * Shows the account and password under title; its button (buttonRes) first saves them as an
     * image to the photo album when saveImage is set. Then the listener gets 0 and the user.
     */
    public final void showSaveAccountDialog(RegisterView view, int buttonRes, final String title, final String userName, final String password,
                                     final boolean saveImage, final NdCallbackListener<NdUserInfo> listener) {
        final Activity activity = view.getActivityContext();
        AlertDialogs.showMessageDialog(activity, title, userName + "\n" + password, ResUtil.getString(activity, buttonRes), new ActionListener() {
            @Override
            public void onAction() {
                if (saveImage) {
                    // The image is 600 by 240 pixels: three rows of 36 px text at x 30, on
                    // baselines 60, 130 and 190, the last leaving 50 px to the bottom edge.
                    Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setTextSize(36);
                    canvas.drawText(title, 30, 60, paint);
                    canvas.drawText(userName, 30, 130, paint);
                    canvas.drawText(password, 30, 190, paint);
                    // Stored with title as the image title and the user name as its description;
                    // the returned value is not checked.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, userName);
                }
                // Reached whether or not an image was saved, always with code 0.
                listener.callback(0, InternalSdk.getInstance().getUserInfo());
            }

            @Override
            public boolean isEnabled() {
                // The button is always enabled.
                return true;
            }
        });
    }
}
