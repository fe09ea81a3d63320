/*
 * Provides one shared SDK object that game code calls for login, payment, sharing, language
 * switching and forwarding of Activity lifecycle events. The UI-thread runnable started by init
 * must run before any login: it stores the app info, resets the session state and sets up
 * resources, platforms, sharing and analytics. Every login path shows a dialog, wraps the caller's
 * listener and on success goes through onLoginSuccess. That step applies the email-binding policy,
 * records analytics, starts the pay SDK after a delay and can prefetch platform bindings. The
 * shared userInfo field decides what counts as logged in, and it gates payment, binding prompts
 * and the web-token dialog.
 */
package com.nd.overseas.action;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.analy.Event;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.config.AppIdConfig;
import com.nd.overseas.api.model.AccountInfo;
import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.guest.GuestLoginController;
import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.login.ui.ViewActionAdapter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.mvp.view.lite.GuestLoginWithAccountLiteDialog;
import com.nd.overseas.mvp.view.lite.ThirdLoginLiteDialog;
import com.nd.overseas.photo.FacebookPhotoHelper;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguage;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.OnSwitchListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ShareManager;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.NetworkUtils;
import com.nd.overseas.util.ResUtil;
import com.nd.overseas.util.SdkUtil;
import com.nd.union.util.ThreadUtils;
import com.nd.overseas.util.device.DeviceInfo;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InternalSdk {
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static InternalSdk instance;
	/**
	 * Stays null until the runnable queued by init assigns it. The setters that modify it do
	 * nothing while it is null, and login reports -41.
	 */
	private NdAppInfo appInfo;
	/**
	 * Created lazily by getConfig. initModules fills in the screen size and device info during
	 * initialisation.
	 */
	private GameInfo settings;
	/**
	 * Assigned synchronously in init. setLanguage and setPayNotifyListener read it, so they need
	 * init to have been called first.
	 */
	private Context context;
	/**
	 * A non-null value is the only test isLoggedIn uses. It is cleared by logout and initSdk, and
	 * replacing it through setUserInfo also discards accountInfo.
	 */
	NdUserInfo userInfo;
	/**
	 * Fallback session for getSessionId when no user is logged in. logout leaves it untouched.
	 */
	private String sessionId;
	private String unionDeviceId;
	/**
	 * Reset to null whenever userInfo is replaced, on logout and during initSdk. Its last value is
	 * passed to the email-related actions in dispatchAction.
	 */
	private AccountInfo accountInfo;

	/**
	 * Null until the first addExtendPlatform call. Entries are kept in call order and duplicates
	 * are not filtered out.
	 */
	private List<ExtendPlatform> extendPlatforms;
	/**
	 * The same callback object is reused on every init, so it can be unregistered before it is
	 * registered again and repeated initialisation never adds a second copy.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

	private InternalSdk() {
	}

	/**
	 * Double-checked locking on the class object means concurrent first calls still end up with a
	 * single instance.
	 */
	public static InternalSdk getInstance() {
		if (instance == null) {
			synchronized (InternalSdk.class) {
				if (instance == null) {
					instance = new InternalSdk();
				}
			}
		}
		return instance;
	}

	/**
	 * Like the other appInfo setters, this has no effect if called before init's runnable has
	 * stored the app info.
	 */
	public void setLoginCloseIconShown(boolean isShow) {
		if (appInfo != null) {
			appInfo.setShowLoginCloseIcon(isShow);
		}
	}

	public void setNotchShown(boolean isShow) {
		if (appInfo != null) {
			appInfo.setShowNotch(isShow);
		}
	}

	public void setThirdLoginShown(boolean isShow) {
		if (appInfo != null) {
			appInfo.setShowThirdLogin(isShow);
		}
	}

	/**
	 * Never returns null. The second null check inside the lock stops two threads from each
	 * creating a GameInfo.
	 */
	public GameInfo getConfig() {
		if (settings == null) {
			synchronized (InternalSdk.class) {
				if (settings == null) {
					settings = new GameInfo();
				}
			}
		}
		return settings;
	}

	/**
	 * Prefers the logged-in user's session. Otherwise it returns the stored sessionId, and login
	 * uses an empty result to decide whether the device must be registered first.
	 */
	public String getSessionId() {
		if (userInfo != null) {
			return userInfo.getSessionId();
		}
		return sessionId;
	}

	/**
	 * Returns null both when nobody is logged in and when the user object is missing.
	 */
	public Platform getPlatform(){
		if(isLoggedIn()){
			NdUserInfo userInfo = getUserInfo();
			if (userInfo != null) {
				return userInfo.getPlatform();
			}
		}
		return null;
	}

	public String getThirdPlatformOpenId(){
		if(isLoggedIn()){
			NdUserInfo userInfo = getUserInfo();
			if (userInfo != null) {
				return userInfo.getThirdPlatformOpenId();
			}
		}
		return null;
	}

	public String getUnionDeviceId(){
		return unionDeviceId;
	}

	public NdUserInfo getUserInfo(){
		return userInfo;
	}

	/**
	 * True only for a guest whose email is null or empty. Payment and enforceEmailBind both use
	 * this to decide whether binding is required.
	 */
	public boolean isGuestWithoutEmail() {
		return userInfo != null && userInfo.isGuest() && TextUtils.isEmpty(userInfo.getEmail());
	}

	public boolean isLoggedIn() {
		return userInfo != null;
	}

	/**
	 * True only when the user has exactly one third-party binding, that binding is VTC, and there
	 * is no email. For example, a map holding only VTC with an empty email gives true; a map
	 * holding VTC and FACEBOOK gives false.
	 */
	public boolean isVtcOnlyAccount() {
		if (userInfo != null) {
			HashMap<Platform, String> thirdAccountList = userInfo.getThirdAccountList();
			return (thirdAccountList.size() == 1 && thirdAccountList.containsKey(Platform.VTC) && TextUtils.isEmpty(userInfo.getEmail()));
		}
		return false;
	}

	/**
	 * Returns false while settings has not been created yet, rather than creating it the way
	 * getConfig does.
	 */
	public boolean isConfigFlagEnabled() {
		return settings != null && settings.configFlagEnabled;
	}

	public void setGuestLoginShown(boolean isShow) {
		if (appInfo != null) {
			appInfo.setShowGuestLogin(isShow);
		}
	}

	/**
	 * Restores the full default list and then runs it through SdkUtil.filterVtcLogin.
	 * setDefaultThirdLoginList and addDefaultThirdLogin apply the same final step.
	 */
	public void resetDefaultThirdLoginList(Context context){
		if (appInfo != null) {
			appInfo.setAllDefaultThirdLoginList();
			SdkUtil.filterVtcLogin(context,appInfo.getDefaultThirdLoginList());
		}
	}

	/**
	 * Builds the list from the platforms registered with ThirdPlatformManager and sorts it by
	 * ascending code. For example, codes 3 and 1 come back as 1, 3. It returns null, not an empty
	 * list, when nothing is registered.
	 */
	public List<Platform> getAvailableThirdPlatforms(Context context) {
		Set<ExtendPlatform> registeredPlatforms = ThirdPlatformManager.getAllPlatforms();
		if (registeredPlatforms != null && !registeredPlatforms.isEmpty()) {
			List<Platform> platformList = new ArrayList<>();
			for (ExtendPlatform ep : registeredPlatforms) {
				// Equivalent to "not VTC, or the network is available", so VTC is offered only
				// while the device is online. Null entries are skipped.
				if (ep != null && (Platform.VTC != ep.getPlatform() || Platform.VTC == ep.getPlatform() && NetworkUtils.isNetworkAvailable(context))) {
					platformList.add(ep.getPlatform());
				}
			}
			Collections.sort(platformList, new Comparator<Platform>() {
				@Override
				public int compare(Platform lhs, Platform rhs) {
					return lhs.getCode() - rhs.getCode();
				}
			});
			return platformList;
		}
		return null;
	}

	/**
	 * Reports -41 when init has not finished, and returns without any callback while a
	 * login-related dialog is already showing. Past those guards the listener is used without a
	 * null check, so it must not be null.
	 */
	public void login(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
		if (getAppInfo() == null) {
			if (listener != null) {
				listener.callback(-41, null);
			}
			return;
		}
		if (DialogManager2.getCurrentDialog() != null) {
			if (DialogManager2.getCurrentDialog() instanceof FastLoginListDialog
					|| DialogManager2.getCurrentDialog() instanceof GuestLoginWithAccountDialog
					|| DialogManager2.getCurrentDialog() instanceof LoginDialog
					|| DialogManager2.getCurrentDialog() instanceof RegisterDialog
					|| DialogManager2.getCurrentDialog() instanceof ThirdLoginDialog
					|| DialogManager2.getCurrentDialog() instanceof GuestLoginWithAccountLiteDialog
					|| DialogManager2.getCurrentDialog() instanceof ThirdLoginLiteDialog) {
				return;
			}
		}
		// With no session yet, the device is registered first. The registration callback ignores
		// its code, so the login dialog opens even if registration fails.
		if (TextUtils.isEmpty(getSessionId())) {
			NdApiFacade.registerDeviceId(activity, new NdCallbackListener<Void>() {
				@Override
				public void callback(int code, Void obj) {
					showFastLoginDialog(activity, listener);
				}
			});
		} else {
			// Copies the wrapper's result into the caller's listener before dispatching. Code 0
			// goes through onLoginSuccess, where enforceEmailBind delivers the final callback; any
			// other code goes straight to the listener.
			NdCallbackListener<NdUserInfo> callbackListener = new NdCallbackListener<NdUserInfo>() {
				@Override
				public void callback(int code, NdUserInfo info) {
					listener.setResult(getResult());
					if (code == 0) {
						onLoginSuccess(activity, listener, info);
					} else {
						listener.callback(code, info);
					}
				}
			};

			// Passes false as the dialog's first constructor argument, whereas the
			// device-registration branch and showFastLoginDialog pass true.
			DialogManager2.showDialog(FastLoginListDialog.class, activity,
					new Class[]{boolean.class, NdCallbackListener.class},
					new Object[]{false, callbackListener});
		}
	}

	/**
	 * Skips the app-info check and the open-dialog guard that login applies. It hands the same
	 * success/failure wrapper to GuestLoginController.
	 */
	public void loginByPlatform(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
		NdCallbackListener<NdUserInfo> loginListener = new NdCallbackListener<NdUserInfo>() {
			@Override
			public void callback(int code, NdUserInfo info) {
				listener.setResult(getResult());
				if (code == 0) {
					onLoginSuccess(activity, listener, info);
				} else {
					listener.callback(code, info);
				}
			}
		};
		new GuestLoginController().login(activity,loginListener);
	}

	/**
	 * Applies the same -41 and open-dialog guards as login, but both branches end in
	 * showFastLoginDialog, which passes true. It does not test isLoggedIn itself; ensureLoggedIn
	 * calls it only when nobody is logged in.
	 */
	public void loginIfNotLoggedIn(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
		if (getAppInfo() == null) {
			if (listener != null) {
				listener.callback(-41, null);
			}
			return;
		}

		if (DialogManager2.getCurrentDialog() != null) {
			if (DialogManager2.getCurrentDialog() instanceof FastLoginListDialog
					|| DialogManager2.getCurrentDialog() instanceof GuestLoginWithAccountDialog
					|| DialogManager2.getCurrentDialog() instanceof LoginDialog
					|| DialogManager2.getCurrentDialog() instanceof RegisterDialog
					|| DialogManager2.getCurrentDialog() instanceof ThirdLoginDialog
					|| DialogManager2.getCurrentDialog() instanceof GuestLoginWithAccountLiteDialog
					|| DialogManager2.getCurrentDialog() instanceof ThirdLoginLiteDialog) {
				return;
			}
		}
		if (TextUtils.isEmpty(getSessionId())) {
			NdApiFacade.registerDeviceId(activity, new NdCallbackListener<Void>() {
				@Override
				public void callback(int code, Void obj) {
					showFastLoginDialog(activity, listener);
				}
			});
		} else {
			showFastLoginDialog(activity, listener);
		}
	}

	/**
	 * Returns true as soon as the work is queued; it does not report success. The real setup runs
	 * later on the UI thread, and an invalid app info throws there, not to the caller. Until that
	 * runnable runs, getAppInfo() returns null and login calls fail with -41.
	 */
	public boolean init(final Context context,  final NdAppInfo info, final NdCallbackListener<Void> callback) {
		// Stored before the runnable is queued, so methods that read context work as soon as init
		// returns.
		this.context = context;
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The exception is thrown inside the UI-thread runnable, after init has already
				// returned true.
				if (info.invalid()) {
					throw new RuntimeException("init app info invalid,please check!");
				}
				// Assigned before initSdk runs, because ThemeRes.init and the analytics setup read
				// appInfo.
				appInfo = info;
				InternalSdk.this.initSdk(context, callback);
			}
		});
		return true;
	}

	/**
	 * Shown after a guest payment succeeds. Declining does nothing. Accepting runs ensureLoggedIn,
	 * and only code 101, which ensureLoggedIn produces for a fresh login, triggers
	 * SdkCleaner.onUserBound.
	 */
	private void showPayBindAlert(Activity activity) {
		AlertDialogs.showTwoButtonAlert(activity, 0, Res.string.nd_alert_pay_content, Res.string.nd_pay_later_bind, Res.string.nd_pay_bind, new ViewActionAdapter() {
			@Override
			public void onNegativeClick() {
			}
			@Override
			public void onPositiveClick() {
				InternalSdk.getInstance().ensureLoggedIn(activity, null, new NdCallbackListener<NdUserInfo>() {
					@Override
					public void callback(int code, NdUserInfo info) {
						if (code == 101) {
							SdkCleaner.onUserBound(info);
						}
					}
				});
			}
		});
	}

	public void setBindEmailAlertShown(boolean isShow) {
		if (appInfo != null) {
			appInfo.setShowBindEmailAlert(isShow);
		}
	}

	/**
	 * Stores the caller's list and then filters it in place through SdkUtil.filterVtcLogin, the
	 * same as the reset and add variants.
	 */
	public void setDefaultThirdLoginList(Context context,List<Platform> defaultThirdLoginList) {
		if (appInfo != null) {
			appInfo.setDefaultThirdLoginList(defaultThirdLoginList);
			SdkUtil.filterVtcLogin(context,appInfo.getDefaultThirdLoginList());
		}
	}

	/**
	 * onStart, onStop, onResume and onDestroy each forward to ThirdPlatformManager and then
	 * ShareManager. onPause also calls ProductHelper first.
	 */
	public void onStart(final Activity activity) {
		ThirdPlatformManager.onStart(activity);
		ShareManager.onStart(activity);
	}

	public void onStop(final Activity activity) {
		ThirdPlatformManager.onStop(activity);
		ShareManager.onStop(activity);
	}

	public void addDefaultThirdLogin(Context context,Platform... platform) {
		if (appInfo != null) {
			appInfo.addDefaultThirdLoginList(platform);
			SdkUtil.filterVtcLogin(context,appInfo.getDefaultThirdLoginList());
		}
	}

	public void onPause(final Activity activity) {
		ProductHelper.pause(activity);
		ThirdPlatformManager.onPause(activity);
		ShareManager.onPause(activity);
	}

	/**
	 * The policy comes from appInfo only for a guest without email (key null) or a VTC-only
	 * account (key VTC); every other user gets NONE and is called back immediately with 0. For
	 * example, a guest with no email under ALERT who taps "later" receives 0 and the current
	 * userInfo.
	 */
	public void enforceEmailBind(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
		BindPolicy bindPolicy = BindPolicy.NONE;
		if (isGuestWithoutEmail()) {
			bindPolicy = appInfo.getPlatformBindPolicy(null);
		} else if (isVtcOnlyAccount()) {
			bindPolicy = appInfo.getPlatformBindPolicy(Platform.VTC);
		}

		switch (bindPolicy) {
			case FORCE:
				// The single-button confirm alert leaves no way to skip binding; its one action
				// always starts ensureLoggedIn.
				AlertDialogs.showConfirmAlert(activity, 0, Res.string.nd_alert_bind_mail_content, Res.string.nd_alert_bind_mail_confirm_tip, new ActionListener() {
					@Override
					public void onAction() {
						InternalSdk.getInstance().ensureLoggedIn(activity, null, new NdCallbackListener<NdUserInfo>() {
							@Override
							public void callback(int code, NdUserInfo obj) {
								if (listener != null) {
									if (code == 100) {
										listener.callback(100, userInfo);
									} else if (code == 107) {
										listener.callback(107, userInfo);
									} else {
										listener.callback(0, userInfo);
									}
								}
							}
						});
						// Guest status is read right after ensureLoggedIn starts, not after its
						// flow completes.
						if (InternalSdk.getInstance().isGuestWithoutEmail()) {
							AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
						}
					}
					@Override
					public boolean isEnabled() {
						return false;
					}
				});
				break;
			// Offers a choice: the negative button reports 0 without binding, and the positive
			// button runs the same binding flow and code mapping as the FORCE case.
			case ALERT:
				AlertDialogs.showTwoButtonAlert(activity, 0, Res.string.nd_alert_bind_mail_content, Res.string.nd_alert_bind_mail_cancel_tip, Res.string.nd_alert_bind_mail_confirm_tip, new ViewActionAdapter() {
					@Override
					public void onNegativeClick() {
						if (listener != null) {
							listener.callback(0, userInfo);
						}
						if (InternalSdk.getInstance().isGuestWithoutEmail()) {
							AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_cancel", "绑定第三方，点击以后绑定", "", "游客登录");
						}
					}
					@Override
					public void onPositiveClick() {
						InternalSdk.getInstance().ensureLoggedIn(activity, null, new NdCallbackListener<NdUserInfo>() {
							@Override
							public void callback(int code, NdUserInfo obj) {
								if (listener != null) {
									if (code == 100) {
										listener.callback(100, userInfo);
									} else if (code == 107) {
										listener.callback(107, userInfo);
									} else {
										listener.callback(0, userInfo);
									}
								}
							}
						});
						if (InternalSdk.getInstance().isGuestWithoutEmail()) {
							AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
						}
					}
				});
				break;
			default:
				if (listener != null) {
					listener.callback(0, userInfo);
				}
				break;
		}
	}

	/**
	 * A null callback throws straight away, while the other arguments are stored as given. Each
	 * call appends a new entry, even if the same name or id was added before.
	 */
	public void addExtendPlatform(String platformName,int platformId,boolean showLoginBtn, ExtendLoginCallback loginCallback){
		if(loginCallback == null){
			throw new RuntimeException("addExtendPlatform loginCallback cannot be null ,please check!");
		}
		ExtendPlatform extendPlatform = new ExtendPlatform();
		extendPlatform.setName(platformName);
		extendPlatform.setType(platformId);
		extendPlatform.setEnabled(showLoginBtn);
		extendPlatform.setCallback(loginCallback);
		if(extendPlatforms == null){
			extendPlatforms = new ArrayList<>();
		}
		extendPlatforms.add(extendPlatform);
	}

	/**
	 * Null until init's UI-thread runnable has run; login and loginIfNotLoggedIn treat null as
	 * "not initialised" and report -41.
	 */
	public NdAppInfo getAppInfo() {
		return appInfo;
	}


	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Resolves the Application from an Activity, an Application or the application context. The
	 * single registered hook forwards onActivityDestroyed to DialogManager2 so it can react when
	 * an Activity goes away.
	 */
	private void registerLifecycleCallbacks(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Application application;
			if (context instanceof Activity) {
				application = ((Activity) context).getApplication();
			} else if (context instanceof Application) {
				application = (Application) context;
			} else {
				application = (Application) context.getApplicationContext();
			}
			if (lifecycleCallbacks == null) {
				lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}
					@Override
					public void onActivityStarted(Activity activity) {
					}
					@Override
					public void onActivityResumed(Activity activity) {
					}
					@Override
					public void onActivityPaused(Activity activity) {
					}
					@Override
					public void onActivityStopped(Activity activity) {
					}
					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}
					@Override
					public void onActivityDestroyed(Activity activity) {
						DialogManager2.onActivityDestroyed(activity);
					}
				};
			}
			// Unregistering first keeps exactly one registration of the reused callback when
			// initSdk runs more than once.
			application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	/**
	 * Uses the context stored by init, so it must be called after init.
	 */
	public void setLanguage(String language){
		ProductHelper.setLanguageCode(context, language);
	}

	public String getUniAppId(){
		return AppIdConfig.getAppId();
	}

	public void setSessionInvalidListener(OnSessionInvalidListener listener) {
		SdkCleaner.setSessionInvalidListener(listener);
	}

	/**
	 * The wrapper notifies the caller first and then records analytics for every non-success
	 * state. Fail is logged with level 1, Cancel and Unpay with level 3, and Success produces no
	 * exception event.
	 */
	public void pay(final Activity activity, final NdPayInfo payInfo, final PayCallBack callBack) {
		final PayCallBack payCallback = new PayCallBack() {
			@Override
			public void onComplete(ChargeInfo chargeInfo, PayState payState, int errorCode, String errorMsg) {
				if(callBack != null){
					callBack.onComplete(chargeInfo, payState, errorCode, errorMsg);
				}
				Map<String ,String > map = new HashMap<>();
				map.put("cooOrderId",payInfo.getCooOrderSerial());
				map.put("productId",payInfo.getProductId());
				map.put("productName",payInfo.getProductName());
				// Stores String.valueOf of unit price times count, so for example a price of 2
				// with a count of 3 is recorded as the product 6.
				map.put("amount",String.valueOf(payInfo.getProductPrice()*payInfo.getProductCount()));
				if(chargeInfo != null){
					map.put("orderId",chargeInfo.getOrderNo());
				}
				if (payState == PayState.Fail) {
					AnalyticsHelper.exceptionEvent(activity,new Exception("支付失败\n" + errorCode + "#" + errorMsg), 1, "支付",new JSONObject(map).toString());
				} else if (payState == PayState.Cancel) {
					AnalyticsHelper.exceptionEvent(activity,new Exception("支付取消\n" + errorCode + "#" + errorMsg), 3, "支付",new JSONObject(map).toString());
				} else if (payState == PayState.Unpay) {
					AnalyticsHelper.exceptionEvent(activity,new Exception("未支付\n" + errorCode + "#" + errorMsg), 3, "支付",new JSONObject(map).toString());
				}
			}
		};

		// Checks in order: not logged in → Fail; a user who is not an email-less guest → pay
		// directly; an email-less guest when guest pay is off → Fail; otherwise the bind prompt or
		// payAfterBind, depending on the confirm-dialog setting. The Fail results also pass
		// through payCallback, so they are logged too.
		if (isLoggedIn()) {
			if(isGuestWithoutEmail()){
				if(InternalSdk.getInstance().getAppInfo().isGuestPay()){
					if(InternalSdk.getInstance().getAppInfo().isShowGuestPayConfirmDialog()){
						showGuestPayBindDialog(activity, payInfo, payCallback);
					}else{
						payAfterBind(activity, payInfo, payCallback);
					}
				}else{
					payCallback.onComplete(null, PayState.Fail, 0, ResUtil.getString(activity, Res.string.nd_error_pay_with_guest));
				}
			}else{
				ProductHelper.startPay(activity, payInfo, payCallback);
			}
		} else {
			payCallback.onComplete(null, PayState.Fail, 0, ResUtil.getString(activity, Res.string.nd_error_pay_without_login));
		}
	}


	public void setRegisterListener(OnRegisterListener listener) {
		SdkCleaner.setRegisterListener(listener);
	}

	public void setSwitchListener(OnSwitchListener listener) {
		SdkCleaner.setSwitchListener(listener);
	}

	public void setAnalyticsListener(OnAnalyticsEventListener listener) {
		SdkCleaner.setAnalyticsListener(listener);
	}

	public void setPayNotifyListener(OnPayNotifyListener listener) {
		ProductHelper.setPayNotifyListener(context,listener);
	}

	/**
	 * enforceEmailBind runs first and is what eventually calls the listener. The uin, name and
	 * platform type are read from the stored userInfo field, and the new-user flag from the info
	 * argument. If info is null, login analytics still fire with an empty uin.
	 */
	private void onLoginSuccess(final Activity activity, final NdCallbackListener<NdUserInfo> listener, NdUserInfo info) {
		enforceEmailBind(activity, listener);
		int thirdPlatformType = 0;
		String uin = "";
		String username = "";
		if(info != null){
			if(InternalSdk.getInstance().getUserInfo()!=null){
				uin = InternalSdk.getInstance().getUserInfo().getUin();
				username = InternalSdk.getInstance().getUserInfo().getUserName();
				thirdPlatformType = InternalSdk.getInstance().getUserInfo().getThirdPlatformType();
			}
			int newUser = info.getIsNewUser();
			// Only a value of exactly 1 counts as a new user, which triggers
			// SdkCleaner.onNewUserLogin and a register event before the login event.
			if(newUser == 1){
				SdkCleaner.onNewUserLogin();
				AnalyticsHelper.registerEvent(activity,uin,thirdPlatformType,"");
			}
		}
		AnalyticsHelper.loginEvent(activity,uin,"");
		// Starts the pay SDK 3000 ms later on the Activity's main looper. appInfo is read when the
		// runnable runs, not when it is posted.
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isDebug=false;
				if(appInfo!=null){
					isDebug=appInfo.isDebug();
				}
				Log.d("pay","init paysdk");
				ProductHelper.initPaySdk(activity,isDebug);
				ProductHelper.startPaySdk(activity);
			}
		},3000);

		// The username is passed to fetchBindPlatformList. On success, only the first Facebook binding in
		// the list gets its photo downloaded.
		if (InternalSdk.getInstance().getAppInfo().isPreGetPlatformInfo()) {
			NdApiFacade.fetchBindPlatformList(activity, new NdCallbackListener<Void>() {
				@Override
				public void callback(int code, Void data) {
					if (code == 0) {
						if (InternalSdk.getInstance().getAppInfo().isShouldSaveFBPhotoPic() && InternalSdk.getInstance().getUserInfo() != null) {
							List<PlatformBindInfo> platformBindInfos = userInfo.getHasBindPlatformList();
							if (platformBindInfos != null && !platformBindInfos.isEmpty()) {
								for (PlatformBindInfo info : platformBindInfos) {
									if (info.getThirdType() == Platform.FACEBOOK.getCode()) {
										FacebookPhotoHelper.downloadPhoto(activity,
												false, info.getThirdId(),
												appInfo.getThirdFbPhotoWidth(),
												appInfo.getThirdFbPhotoHeight(), null);
										break;
									}
								}
							}
						}
					} else {
						// When fetching the bind list fails, both cached lists (bound and unbound
						// platforms) on the current user are cleared.
						if (InternalSdk.getInstance().getUserInfo() != null) {
							InternalSdk.getInstance().getUserInfo().cleanHasBindPlatform();
							InternalSdk.getInstance().getUserInfo().cleanUnBindPlatform();
						}
					}
				}
			}, username);
		}
	}

	public void onDestroy(final Activity activity) {
		ThirdPlatformManager.onDestroy(activity);
		ShareManager.onDestroy(activity);
	}

	public List<ExtendPlatform> getExtendPlatforms() {
		return extendPlatforms;
	}

	/**
	 * Every caller ends up here. The wrapper sends code 0 through onLoginSuccess and passes other
	 * codes straight on, after copying the wrapper's result into the caller's listener.
	 */
	private void showFastLoginDialog(final Activity activity,
									 final NdCallbackListener<NdUserInfo> listener) {
		final NdCallbackListener<NdUserInfo> warpLoginListener  = new NdCallbackListener<NdUserInfo>() {
			@Override
			public void callback(int code, NdUserInfo info) {
				LogDebug.d("","warpLoginListener callback:"+code,activity);
				listener.setResult(getResult());

				if (code == 0) {
					onLoginSuccess(activity, listener, info);

				} else {
					listener.callback(code, info);
				}
			}
		};
		LogDebug.d("","NdInternalSDK login",activity);
		DialogManager2.showDialog(FastLoginListDialog.class, activity,
				new Class[]{boolean.class, NdCallbackListener.class},
				new Object[]{true, warpLoginListener});
	}

	/**
	 * The negative button ("continue") goes ahead with payAfterBind, and the positive button opens
	 * the binding flow. The uin is captured before the flow, so the later callback can tell
	 * whether the same account came back.
	 */
	private void showGuestPayBindDialog(final Activity activity, final NdPayInfo payInfo, final PayCallBack callBack) {
		AlertDialogs.showTwoButtonAlert(activity, Res.string.nd_link_account, Res.string.nd_alert_pay_content,Res.string.nd_pay_continue, Res.string.nd_pay_bind, new ViewActionAdapter() {
			@Override
			public void onNegativeClick() {
				payAfterBind(activity, payInfo, callBack);
			}
			@Override
			public void onPositiveClick() {
				final String uin = InternalSdk.getInstance().userInfo != null ? InternalSdk.getInstance().userInfo.getUin() : null;
				InternalSdk.getInstance().ensureLoggedIn(activity, null, new NdCallbackListener<NdUserInfo>() {
					@Override
					public void callback(int code, NdUserInfo info) {
						// Code 101 means ensureLoggedIn finished a fresh login. The payment is
						// reported as Unpay with the cancel message, and the bound user goes to
						// SdkCleaner.
						if (code == 101) {
							if (callBack != null) {
								callBack.onComplete(null, PayState.Unpay, 0, ResUtil.getString(activity, Res.string.nd_error_cancel));
							}
							SdkCleaner.onUserBound(info);
						} else if (info != null) {
							// Resumes the payment only when the returned user has the captured
							// uin: a user who is still a guest goes through payAfterBind again,
							// otherwise payment starts directly. A different uin or a null info
							// leaves the payment callback uncalled.
							if (uin != null && uin.equals(info.getUin())) {
								if (info.isGuest()) {
									InternalSdk.this.payAfterBind(activity, payInfo, callBack);
								} else {
									ProductHelper.startPay(activity, payInfo, callBack);
								}
							}
						}
					}
				});
			}
		});
	}

	public void onResume(Activity activity) {
		ThirdPlatformManager.onResume(activity);
		ShareManager.onResume(activity);
		GameInfo gameInfo = InternalSdk.getInstance().getConfig();
		// Pay resumption happens only when payEnabled is set in the config.
		if(gameInfo!=null && gameInfo.payEnabled){
			ProductHelper.resumePay(activity);
		}
		// Applies the saved language again on every resume. isLog is true, so an unknown language
		// name falls back to the default locale, and any exception is ignored.
		String language = AppUtils.getLanguage(activity);
		try {
			InternalSdk.getInstance().applyLanguage(activity, language, true, "onResume");
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the user and account, and with isClearLanguage saves an empty language. It then logs
	 * out through NdApiFacade and clears the third-party platform state. The stored sessionId is
	 * not touched, so getSessionId returns it afterwards.
	 */
	public void logout(Activity activity, boolean isClearLanguage) {
		if(userInfo != null){
			userInfo.clear();
		}
		userInfo = null;
		accountInfo = null;
		if (isClearLanguage) {
			AppUtils.saveLanguage(activity, "");
		}
		NdApiFacade.logout(activity,null);
		ThirdPlatformManager.clearAll();
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public void setUnionDeviceId(String unionDeviceId) {
		this.unionDeviceId = unionDeviceId;
	}

	/**
	 * When logged in, the user-center dialog receives the caller's listener unchanged. When logged
	 * out, the login's code 0 is turned into 101 together with the current userInfo. Codes from
	 * enforceEmailBind, such as 100 and 107, pass through as they are.
	 */
	public void ensureLoggedIn(final Activity activity, Map<String, String> extras, final NdCallbackListener<NdUserInfo> listener) {
		if (isLoggedIn()) {
			LogDebug.d("NdInternalSDK","has login",activity);
			AlertDialogs.showUserCenterDialog(activity, false, extras, listener);
		} else {
			LogDebug.d("NdInternalSDK","no login",activity);
			NdCallbackListener<NdUserInfo> warpListener = new NdCallbackListener<NdUserInfo>() {
				@Override
				public void callback(int code, NdUserInfo info) {
					if (code == 0) {
						listener.callback(101, userInfo);
					} else {
						listener.callback(code, info);
					}
				}
			};
			loginIfNotLoggedIn(activity, warpListener);
		}
	}

	public void initPayContext(final Activity activity){
		ProductHelper.initContext(activity);
	}


	/**
	 * Forwarded in a fixed order: third-party login, payment, sharing, and finally the dialog
	 * currently showing, if there is one.
	 */
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		ThirdPlatformManager.onActivityResult(activity,requestCode, resultCode, data);
		ProductHelper.handleActivityResult(activity,requestCode, resultCode, data);
		ShareManager.onActivityResult(activity,requestCode, resultCode, data);
		BaseDialog dialog = DialogManager2.getCurrentDialog();
		if (dialog != null) {
			dialog.onActivityResult(activity,requestCode, resultCode, data);
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Reapplies the saved language on top of the new configuration. Exceptions are ignored so that
	 * a configuration change never fails here.
	 */
	public void onConfigurationChanged(Context context,Configuration newConfig) {
		String language = AppUtils.getLanguage(context);
		try {
			InternalSdk.getInstance().applyLanguage(context, language, true, "onConfigurationChanged");
		} catch (Exception e) {
		}
	}

	/**
	 * A SHARE event is logged before sharing starts. Outcomes map to 0 for success, -1 for an
	 * error (with a toast), -12 for cancel and -15 for terminate, and all three failure outcomes
	 * are logged as SHARE_CANCEL. The analytics id is channel.ordinal(), so reordering Share
	 * changes the reported values.
	 */
	public void share(Activity activity, Share channel, String title, final NdCallbackListener<String> listener) {
		AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE, channel.ordinal());
		ThirdPlatformManager.share(activity, channel, title, new ThirdShareCallback() {
			@Override
			public void onSuccess() {
				listener.callback(0, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_SUCCESS, channel.ordinal());
			}
			@Override
			public void onError(int code, String msg, String description) {
				NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
				listener.callback(-1, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
			@Override
			public void onCancel() {
				listener.callback(-12, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
			@Override
			public void onTerminate() {
				listener.callback(-15, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
		});
	}

	/**
	 * Uses the same callback codes and analytics as share, but passes an image path, a message, a
	 * target Uri and a link.
	 */
	public void shareWithParams(Activity activity, Share channel, String imagePath, String message, Uri target, String link, final NdCallbackListener<String> listener) {
		AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE, channel.ordinal());
		ThirdPlatformManager.share(activity, channel, imagePath, message, target, link, new ThirdShareCallback() {
			@Override
			public void onSuccess() {
				listener.callback(0, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_SUCCESS, channel.ordinal());
			}
			@Override
			public void onError(int code, String msg, String description) {
				NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
				listener.callback(-1, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
			@Override
			public void onCancel() {
				listener.callback(-12, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
			@Override
			public void onTerminate() {
				listener.callback(-15, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
		});
	}

	/**
	 * Uses the same callback codes and analytics as share, but takes a local image Uri.
	 */
	public void shareWithUri(Activity activity, Share channel, final Uri localImageUri, final NdCallbackListener<String> listener) {
		AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE, channel.ordinal());
		ThirdPlatformManager.share(activity, channel, localImageUri, new ThirdShareCallback() {
			@Override
			public void onSuccess() {
				listener.callback(0, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_SUCCESS, channel.ordinal());
			}
			@Override
			public void onError(int code, String msg, String description) {
				NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
				listener.callback(-1, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
			@Override
			public void onCancel() {
				listener.callback(-12, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
			@Override
			public void onTerminate() {
				listener.callback(-15, null);
				AnalyticsHelper.uploadShareEvent(activity,Event.ShareEventType.SHARE_CANCEL, channel.ordinal());
			}
		});
	}

	/**
	 * When logged in, all dialogs are closed and a token is fetched; the listener receives the
	 * fetch code. When logged out, txt is used directly as the query string, with an empty access token,
	 * and the result is always 0.
	 */
	public void showWebToken(final Activity activity,final String url,final String txt,final NdCallbackListener<String> listener) {
		if(isLoggedIn()){
			NdCallbackListener<TokenResult> warpListener = new NdCallbackListener<TokenResult>() {
				@Override
				public void callback(int code, TokenResult tokenResult) {
					// The current dialog is closed whether or not a token arrived. With no
					// tokenResult, no web dialog opens, but the listener still receives the code.
					DialogManager2.dismissCurrent();
					if(tokenResult != null){
						String params = tokenResult.getParams();
						String token = tokenResult.getToken();
						// Builds the address as url + "?" + params; for example, url "u" and
						// params "a=1" give "u?a=1". The token goes in as the dialog's second
						// argument.
						DialogManager2.showDialog(WebTokenDialog.class,activity,new Class[]{String.class,String.class},new Object[]{url+"?"+params,token});
					}
					if (listener != null) {
						listener.setResult(getResult());
						listener.callback(code, "");
					}
				}
			};
			DialogManager2.dismissAll(activity);
			NdApiFacade.getWebTokenByDevice(activity, txt, warpListener);
		}else{
			DialogManager2.showDialog(WebTokenDialog.class,activity,new Class[]{String.class,String.class},new Object[]{url+"?"+txt,""});
			if (listener != null) {
				listener.callback(0, "");
			}
		}
	}

	/**
	 * Chooses a handler by the intent's action string. The action must not be null, since a switch
	 * on a null String throws NullPointerException. An unknown action does nothing and never calls
	 * the listener.
	 */
	public <T> void dispatchAction(final Context context, Intent data, final NdCallbackListener<T> listener) {
		switch (data.getAction()) {
			case "ACTION_MORE_USER_INFO":
				// Several cases pass the current userInfo, accountInfo or appInfo field, so they
				// see whatever state exists when the action is dispatched.
				IntentRouter.getInstance().getUserInfoJson(listener,userInfo);
				break;
			case "SET_ANALY_EVENT_LISTENER":
				IntentRouter.getInstance().registerAnalyticsListener(listener);
				break;
			case "GET_HAS_BIND_THIRD_PLATFORM_LIST":
				IntentRouter.getInstance().getThirdPlatformList(context,userInfo, listener);
				break;
			case "OPEN_BIND_THIRD_PLATFORM_DIALOG":
				IntentRouter.getInstance().openThirdPlatformBindList(context,data,listener);
				break;
			case "OPEN_THIRD_PLATFORM_INFO":
				IntentRouter.getInstance().openThirdBindInfo(context,data,listener);
				break;
			case "SET_FORGET_PWD_URL":
				IntentRouter.getInstance().setForgetPwdUrl(data, listener);
				break;
			case "SHOW_CONFIRM_DIALOG":
				IntentRouter.getInstance().showConfirmCancelDialog(context,data,listener);
				break;
			case "SHOW_ALERT_DIALOG":
				IntentRouter.getInstance().showConfirmDialog(context,data,listener);
				break;
			case "SET_THIRD_LOGIN_TIME_OUT":
				IntentRouter.getInstance().setLoginTimeOut(context,data,listener);
				break;
			case "SET_DEFAULT_GUEST_LOGIN":
				IntentRouter.getInstance().setDefaultGuestLogin(context,data,listener);
				break;
			case "UPLOAD_CUSTOM_PROFILE_PHOTO":
				IntentRouter.getInstance().uploadCustomProfilePhoto(context,listener);
				break;
			case "SET_LANGUAGE":
				IntentRouter.getInstance().switchLanguage(context,data, listener);
				break;
			case "GET_LANGUAGE":
				IntentRouter.getInstance().getLanguage(context,listener);
				break;
			case "SET_PAY_SUCCESS_LISTENER":
				IntentRouter.getInstance().registerPayNotify(listener);
				break;
			case "GET_PRODUCT_DETAILS":
				IntentRouter.getInstance().queryProductDetails(context,data,listener);
				break;
			case "SET_MAIN_LOGIN_TYPE":
				IntentRouter.getInstance().setMainLoginType(data,listener);
				break;
			case "GET_THIRD_FACEBOOK_PHOTO":
				IntentRouter.getInstance().getThirdPhotoInfo(context,data,listener);
				break;
			case "UPDATE_THIRD_FACEBOOK_PHOTO":
				IntentRouter.getInstance().updateFacebookPhoto(context, appInfo, listener);
				break;
			case "GET_THIRD_FACEBOOK_FRIENDS":
				IntentRouter.getInstance().queryFacebookFriends(context,listener);
				break;
			case "OPEN_ACCOUNT_CANCELLATION":
				IntentRouter.getInstance().openLogoffWebToken(context,data,listener);
				break;
			case "GET_BIND_PHONE_INFO":
				IntentRouter.getInstance().queryAccountState(context,listener);
				break;
			case "OPEN_BIND_PHONE":
				IntentRouter.getInstance().openBindPhoneWebToken(context,data,listener);
				break;
			case "GET_BIND_EMAIL_INFO":
				IntentRouter.getInstance().getEmail(context,userInfo,accountInfo, listener);
				break;
			case "OPEN_BIND_EMAIL":
				IntentRouter.getInstance().fetchEmail(context,accountInfo, listener);
				break;
			case "SET_UNIAPPID":
				IntentRouter.getInstance().setUniAppId(context,data,listener);
				break;
			case "SET_CUSTOMER_CENTER_CALLBACK":
				// Registers the caller's listener as the init-finish listener through a raw-type
				// cast.
				setInitFinishListener((NdCallbackListener)listener);
				break;
			default:
				break;
		}
	}

	/**
	 * Swapping the user always discards the previous account details; setAccountInfo has to be
	 * called after this to set new ones.
	 */
	public void setUserInfo(NdUserInfo userInfo) {
		this.userInfo = userInfo;
		setAccountInfo(null);
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	/**
	 * Steps run in order: resources, theme (from appInfo), lifecycle hook, third-party platforms,
	 * a session reset, screen and device config, then sharing. The caller's init callback is
	 * registered right away, while the analytics init-finish listener is registered 500 ms later
	 * on a background thread.
	 */
	private void initSdk(Context context, NdCallbackListener<Void> callback) {
		Res.init(context);
		ThemeRes.init(context, appInfo != null ? appInfo.getTheme() : null);

		registerLifecycleCallbacks(context);

		ThirdPlatformManager.init(context);

		if(userInfo != null){
			userInfo.clear();
		}
		userInfo = null;
		accountInfo = null;

		initModules(context);
		ShareManager.init(context);
		// A dedicated thread is created for each init and quits itself once its single delayed
		// task has registered the listener.
		HandlerThread handlerThread = new HandlerThread("init[SDK]", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				SdkCleaner.setInitFinishListener(new OnInitFinishListener() {
					@Override
					public void onInitFinish() {
						boolean isDebug=false;
						if(appInfo!=null){
							isDebug=appInfo.isDebug();
						}
						AnalyticsHelper.init(context,isDebug);
					}
				});
				handlerThread.quit();
			}
		}, 500);
		setInitFinishListener(callback);
	}

	/**
	 * getConfig is called first so that settings is non-null before its fields are written. The
	 * screen size is taken once from the application display metrics and is not refreshed by this
	 * code.
	 */
	private void initModules(Context context) {
		getConfig();
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		settings.screenHeight = metrics.heightPixels;
		settings.screenWidth = metrics.widthPixels;
		settings.deviceInfo = new DeviceInfo().getDeviceInfo();
	}

	/**
	 * Forwards every result to the callback first and shows the bind prompt only after a
	 * successful payment. The callback must not be null; pay always supplies its wrapper here.
	 */
	private void payAfterBind(final Activity activity, final NdPayInfo payData, final PayCallBack callback) {
		ProductHelper.startPay(activity, payData, new PayCallBack() {
			@Override
			public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg) {
				callback.onComplete(chargeInfo, payState, code, msg);
				if (PayState.Success == payState) {
					showPayBindAlert(activity);
				}
			}
		});
	}

	/**
	 * Captured when the instance is created and used as getLocale's fallback when a language name
	 * is not recognised.
	 */
	private Locale defaultLocale = Locale.getDefault();
	/**
	 * Looks the name up as an NdLanguage constant; an unknown or null name makes valueOf throw. In
	 * that case isLog true returns the default locale and isLog false returns null, which makes
	 * applyLanguage do nothing.
	 */
	public Locale getLocale(String language,boolean isLog) {
		Locale locale = null;
		try {
			locale = NdLanguage.valueOf(language).getLocale();
		} catch (Exception e) {
			if (isLog) {
				if (defaultLocale == null) {
					defaultLocale = Locale.getDefault();
				}
				locale = defaultLocale;
			}
		}
		return locale;
	}

	/**
	 * Copies the current configuration rather than changing it in place. It then sets the locale
	 * in the way each API level supports: the field below 17, setLocale from 17, and setLocales as
	 * well from 24. Finally it pushes the copy into the context's resources.
	 */
	public void applyLanguage(Context context, String language,boolean isLog,String from) throws Exception {
		Locale locale = getLocale(language, isLog);
		if (locale == null) {
			return;
		}
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			configuration.setLocale(locale);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				LocaleList localeList = new LocaleList(locale);
				configuration.setLocales(localeList);
			}
		} else {
			configuration.locale = locale;
		}
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		context.getResources().updateConfiguration(configuration, metrics);
		LogDebug.d("sjmy_lan",from+":setLanguage:"+language,context);
	}

	/**
	 * Hands the callback to SdkCleaner; initSdk and the SET_CUSTOMER_CENTER_CALLBACK action both
	 * register through here.
	 */
	private void setInitFinishListener(NdCallbackListener<Void> callback) {
		SdkCleaner.setInitFinishListener(callback);
	}

	/**
	 * Returns a fixed string literal; no lookup is done.
	 */
	public String getSdkVersion() {
		return "2.7.3.240205";
	}
}
