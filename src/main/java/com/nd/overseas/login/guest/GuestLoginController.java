/*
 * Runs a guest login outside the account picker, using the Activity passed to login for dialogs
 * and the loading spinner. login picks a path from network state and storage permission. With a
 * network, with permission already granted, or when no prompt should be shown, it logs in at once.
 * Otherwise it asks for storage permission first, in lite apps after an explanatory dialog, and
 * logs in whatever the answer. GuestLoginListener reports success to the caller's listener; on
 * failure it offers retries up to a third attempt, then opens FastLoginListDialog.
 */
package com.nd.overseas.login.guest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.contract.MvpView;
import com.nd.overseas.permission.PermissionHelper;
import com.nd.overseas.permission.PermissionItem;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.NetworkUtils;
import com.nd.overseas.util.ResUtil;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

public class GuestLoginController extends BasePresenter {
	LoginDialogView mDialog = new LoginDialogView();
	/**
	 * Minimal view over the activity given to login. Only the loading calls act, so closeDialog on
	 * success closes nothing.
	 */
	class LoginDialogView implements MvpView {
		private Activity activity;
		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void hideMainVIew() {
		}

		@Override
		public void hide() {
		}

		@Override
		public void closeDialog() {

		}

		@Override
		public Activity getActivityContext() {
			return activity;
		}

		@Override
		public void hideLoading() {
			DialogManager2.hideLoading();
		}

		@Override
		public void showLoading() {
			DialogManager2.showLoading(activity);
		}

	}

	private void showGuestPermissionPrompt(Context context, NdCallbackListener<NdUserInfo> listener) {
		// Posting defers the dialog until the current call returns. new Handler() binds to the
		// calling thread's Looper.
		Handler handler = new Handler();
		handler.post(new GuestPermissionPrompt(this, context, listener));
	}

	class GuestPermissionPrompt implements Runnable {
		final GuestLoginController controller;
		final Context context;
        final NdCallbackListener listener;

		GuestPermissionPrompt(GuestLoginController controller, Context context, NdCallbackListener listener) {
			this.controller = controller;
			this.context = context;
            this.listener = listener;
		}

		@Override
		public void run() {
			String appName = SdkUtil.getAppName(context);
            // appName fills three placeholders of the reminder text.
            String message = ResUtil.getString(context, Res.string.nd_guest_login_reminder, appName, appName, appName);
			String buttonText = ResUtil.getString(context, Res.string.nd_confirm);
            // The cast requires context to be an Activity.
            AlertDialogs.showMessageDialog((Activity) context, null, message, buttonText, new GuestPermissionConfirmAction(this));
		}

		class GuestPermissionConfirmAction implements ActionListener {
			final GuestPermissionPrompt owner;

			GuestPermissionConfirmAction(GuestPermissionPrompt owner) {
				this.owner = owner;
			}

			@Override
			public void onAction() {
                AnalyticsHelper.customEvent(owner.context, "ndsdk_guest_permission_confirm",
                        "游客登录申请权限提示确认", "", "游客登录权限申请");
                // Confirming the reminder leads into the real permission request, which then logs
                // in whatever the answer.
                controller.requestStoragePermission(owner.context, owner.listener);
			}

			@Override
			public boolean isEnabled() {
				return true;
			}
		}
	}

    public void login(Context context, NdCallbackListener<NdUserInfo> listener) {
		// The cast fails for a non-Activity context. The activity is stored first so the dialogs
		// and loading calls made during login have it.
		mDialog.setActivity((Activity) context);
		if(NetworkUtils.isNetworkAvailable(context)) {
            guestLogin(context, 0, listener);
		} else if (!PermissionHelper.hasStoragePermission(context)) {
			// Without a network and without storage permission, it asks only when
			// shouldShowPermissionPrompt allows. Otherwise it logs in directly.
			if(AppUtils.shouldShowPermissionPrompt(context)) {
				if(InternalSdk.getInstance().getAppInfo().isLite()) {
                    showGuestPermissionPrompt(context, listener);
                } else {
                    requestStoragePermission(context, listener);
                }

			} else {
                guestLogin(context, 0, listener);
			}
		} else {
            guestLogin(context, 0, listener);
		}
	}

    /**
     * attempt counts earlier failed tries, starting at 0, and bounds the retries in
     * GuestLoginListener.
     */
    public void guestLogin(Context context, int attempt, NdCallbackListener<NdUserInfo> listener) {
        GuestLoginListener callback = new GuestLoginListener(this, listener, attempt, context);
        runGuestLogin(mDialog, callback, false, true);
    }

	/**
	 * 弹出游客登录权限申请弹窗
	 */
	final void requestStoragePermission(final Context context, final NdCallbackListener<NdUserInfo> listener) {
		String message = ResUtil.getString(context, Res.string.nd_guest_store_permission_msg);
		PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {

			@Override
			public void onResult(List<PermissionItem> result) {
				if(PermissionHelper.hasStoragePermission(context)) {
					AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_allow", "允许游客登录申请权限", "", "游客登录权限申请");
				} else {
					AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_reject", "拒绝游客登录申请权限", "", "游客登录权限申请");
				}
				// Login goes ahead whether permission was granted or refused. Only the analytics
				// event differs.
				guestLogin(context, 0, listener);
			}
		};
		PermissionHelper.requestPermission(context, message, !InternalSdk.getInstance().getAppInfo().isLite(), callback);
		// Recorded as soon as the request starts, not when the answer arrives.
		AppUtils.setPermissionRequested(context, true);
	}

    class GuestLoginListener extends NdCallbackListener<NdUserInfo> {
        final GuestLoginController controller;
		final NdCallbackListener listener;
        final int attempt;
        final Context context;

        GuestLoginListener(GuestLoginController controller, NdCallbackListener listener, int attempt, Context context) {
			this.controller = controller;
            this.listener = listener;
            this.attempt = attempt;
            this.context = context;
        }

        @Override
        public void callback(int code, NdUserInfo info) {
			// Hands the result text to the caller's listener before it is called.
			listener.setResult(getResult());
			if(code == 0) {
				controller.mDialog.closeDialog();
				listener.callback(code, info);
			} else {
				NdToast.httpToast(controller.mDialog.getActivityContext(), this, Res.string.nd_error_login_failed);
				// Gives up at attempt 2 or on code -40. Failures at 0 and 1 offer a retry, so
				// there are at most three tries unless -40 ends them early.
				if (attempt >= 2 || code == -40) {
					AlertDialogs.showResDialog(controller.mDialog.getActivityContext(), 0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm, new GuestShowFastLoginAction(this));
				} else {
					AlertDialogs.showResDialog(controller.mDialog.getActivityContext(), 0, Res.string.nd_guest_login_fail_msg, Res.string.nd_confirm, new GuestRetryLoginAction(this));
				}
			}
        }

        class GuestShowFastLoginAction implements ActionListener {
			final GuestLoginListener owner;

			GuestShowFastLoginAction(GuestLoginListener owner) {
				this.owner = owner;
			}

            @Override
            public void onAction() {
                // Hands false and the caller's listener to FastLoginListDialog. The failure itself
                // is not reported to the listener here.
                DialogManager2.showDialog(FastLoginListDialog.class, (Activity) context
                        , new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{false, listener});
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }

        class GuestRetryLoginAction implements ActionListener {
			final GuestLoginListener owner;

			GuestRetryLoginAction(GuestLoginListener owner) {
				this.owner = owner;
			}

            @Override
            public void onAction() {
                // Starts a new guest login with the attempt raised by one and the same context and
                // listener.
                owner.controller.guestLogin(context, attempt + 1, listener);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }
    }
}
