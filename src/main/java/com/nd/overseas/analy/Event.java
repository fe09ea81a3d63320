/*
 * Holds the string and integer constants that analytics calls use to label events. A Category
 * groups an event, an EventCode gives its machine key, and an EventName gives its Chinese display
 * text; EventCode and EventName entries are matched only by the shared suffix of their field
 * names. The other nested interfaces give numeric codes for run environment, error kind and share
 * outcome, and string tags for purchase steps. Every field is an implicitly public static final
 * compile-time constant, so Java inlines its value into calling classes, and a changed value
 * reaches them only when they are recompiled.
 */
package com.nd.overseas.analy;

/**
 * 事件分析代码
 *
 */
public interface Event {
    /**
     * Category values are Chinese labels, not keys, and some equal strings elsewhere in this file.
     * LOGIN_DIALOG_SHOW and EventName.EVENT_NAME_NDSDK_LOGIN_SHOW are both "弹出登录框", and SHARE
     * equals EventName.EVENT_NAME_UNISDK_SHARE, so code that compares by value cannot tell which
     * constant was passed.
     */
    interface Category {
        String LOGIN_DIALOG_SHOW = "弹出登录框";
        String NORMAL_LOGIN = "正常登录";
        String GUEST_LOGIN = "游客登录";
        /**
         * FAST_LOGIN and FAST_REGISTER below both hold "快速注册", so they are interchangeable by
         * value. A switch over String cannot list both as case labels, because Java rejects
         * duplicate case labels.
         */
        String WEB_LOAD = "网页加载";

        /**
         * 分享
         */
        String SHARE = "分享";
        /**
         * 支付
         */
        String PAY = "支付";
        /**
         * 第三方登录
         */
        String THIRD_LOGIN = "第三方登录";
        /**
         * 重新登录
         */
        String RE_LOGIN = "退出登录后，重新登录";
        /**
         * 用户中心
         */
        String USER_CENTER = "用户中心";
        /**
         * 快速注册
         */
        String FAST_LOGIN = "快速注册";

        /**
         * 快速注册
         */
        String FAST_REGISTER = "快速注册";

        /**
         * 获取预注册账号密码
         */
        String GET_PRE_ACCOUNT = "获取预注册账号密码";
        /**
         * 上传自定义头像
         */
        String UPLOAD_CUSTOM_AVATAR = "头像上传";
        /**
         * 绑定第三方账户
         */
        String BIND_THIRD_PLATFORM = "绑定第三方账户";
        /**
         * 三方平台关联
         */
        String THIRD_PLATFORM_WEB_BIND_AND_UN_BIND="三方平台关联";
        /**
         * 绑定手机
         */
        String BIND_PHONE = "手机号绑定";
        /**
         * 绑定邮箱
         */
        String BIND_EMAIL="绑定邮箱";
        /**
         * 注销
         */
        String ACCOUNT_CANCELLATION="注销";
        /**
         * 游客登录权限申请
         */
        String GUEST_LOGIN_PERMISSION = "游客登录权限申请";
        /**
         * 注册结束
         */
        String REGISTER_FINISH="注册结束";
    }

    /**
     * EventCode values are lowercase ASCII keys joined by underscores, mostly prefixed "ndsdk_".
     * The three tourist password guide codes have no prefix and the share codes start with "sdk_".
     * When matching keys on the receiving side, go by the value, not the field name, since several
     * differ as noted below.
     */
    interface EventCode {
        /**
         * In this file each code has an EventName partner whose field name swaps EVENT_CODE for
         * EVENT_NAME and keeps the rest, so EVENT_CODE_NDSDK_LOGIN_SUBMIT pairs with
         * EVENT_NAME_NDSDK_LOGIN_SUBMIT. The compiler does not tie the two together, so a new code
         * needs its name added by hand.
         */
        String EVENT_CODE_NDSDK_LOGIN_SHOW = "ndsdk_login_show";
        String EVENT_CODE_NDSDK_LOGIN_SUBMIT = "ndsdk_login_submit";
        String EVENT_CODE_NDSDK_LOGIN_FASTREGISTER = "ndsdk_login_fastregister";

        String EVENT_CODE_NDSDK_THIRDLOGIN_CLICK = "ndsdk_thirdlogin_click";
        String EVENT_CODE_NDSDK_THIRDLOGIN_SUCCESS = "ndsdk_thirdlogin_success";
        String EVENT_CODE_NDSDK_THIRDLOGIN_FAIL = "ndsdk_thirdlogin_fail";
        String EVENT_CODE_NDSDK_THIRDLOGIN_CANCEL = "ndsdk_thirdlogin_cancel";
        /**
         * The doubled NDSDK in the field name does not appear in the value, which is
         * "ndsdk_account_success".
         */
        String EVENT_CODE_NDSDK_NDSDK_ACCOUNT_SUCCESS = "ndsdk_account_success";

        String EVENT_CODE_NDSDK_RELOGIN_NEWACCOUNT = "ndsdk_relogin_newaccount";
        String EVENT_CODE_NDSDK_RELOGIN_OTHERACCOUNT = "ndsdk_relogin_otheraccount";
        String EVENT_CODE_NDSDK_RELOGIN_AUTOLOGIN = "ndsdk_relogin_autologin";

        String EVENT_CODE_NDSDK_GUEST_LOGIN_SHOW = "ndsdk_guest_login_show";
        String EVENT_CODE_NDSDK_GUEST_LOGIN = "ndsdk_guest_login";
        String EVENT_CODE_NDSDK_GUEST_LOGIN_CONFIRM = "ndsdk_guest_login_confirm";

        /**
         * Guest login has success and failure codes but, unlike third-party login above, no cancel
         * code; the find-account click sits between them.
         */
        String EVENT_CODE_NDSDK_GUEST_LOGIN_SUCCESS = "ndsdk_guest_login_success";
        String EVENT_CODE_NDSDK_GUEST_FINDACCOUNT = "ndsdk_guest_findaccount";
        String EVENT_CODE_NDSDK_GUEST_LOGIN_FAIL = "ndsdk_guest_login_fail";

        String EVENT_CODE_NDSDK_REGISTER_SUCCESS = "ndsdk_register_success";
        String EVENT_CODE_NDSDK_FASTREGISTER_SUBMIT = "ndsdk_fastregister_submit";

        /**
         * Guest bind codes cover the prompt's two buttons (ok, cancel) and the two results (fail,
         * success). The matching EventName texts give ok and cancel as the "bind now" and "bind
         * later" choices.
         */
        String EVENT_CODE_NDSDK_GUEST_BIND_OK = "ndsdk_guest_bind_ok";
        String EVENT_CODE_NDSDK_GUEST_BIND_CANCEL = "ndsdk_guest_bind_cancel";
        String EVENT_CODE_NDSDK_GUEST_BIND_FAIL = "ndsdk_guest_bind_fail";
        String EVENT_CODE_NDSDK_GUEST_BIND_SUCCESS = "ndsdk_guest_bind_success";

        String EVENT_CODE_NDSDK_GUEST_SCREENSHOT_CONFIRM="ndsdk_guest_screenshot_confirm";
        /**
         * The field name says THIRD but the value says "switch_login", so searching for the key
         * text will not find this field by its name.
         */
        String EVENT_CODE_NDSDK_SWITCH_THIRD_CLICK="ndsdk_switch_login_click";

        /**
         * User-center codes split both bind and unbind into an action plus a confirm and a cancel,
         * which with the account switch makes seven codes.
         */
        String EVENT_CODE_NDSDK_USER_CENTER_SWITCH_ACCOUNT = "ndsdk_user_center_switch_account";
        String EVENT_CODE_NDSDK_USER_CENTER_BIND = "ndsdk_user_center_bind";
        String EVENT_CODE_NDSDK_USER_CENTER_UNBIND = "ndsdk_user_center_unbind";
        String EVENT_CODE_NDSDK_USER_CENTER_BIND_CONFIRM = "ndsdk_user_center_bind_confirm";
        String EVENT_CODE_NDSDK_USER_CENTER_BIND_CANCEL = "ndsdk_user_center_bind_cancel";
        String EVENT_CODE_NDSDK_USER_CENTER_UNBIND_CONFIRM = "ndsdk_user_center_unbind_confirm";
        String EVENT_CODE_NDSDK_USER_CENTER_UNBIND_CANCEL = "ndsdk_user_center_unbind_cancel";


        String EVENT_CODE_NDSDK_99_ACCOUNT_PRE_ACCOUNT="ndsdk_99_account_pre_account";
        String EVENT_CODE_NDSDK_99_ACCOUNT_REGISTER="ndsdk_99_account_register";

        String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR="ndsdk_show_upload_user_avatar";
        String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_CANCEL="ndsdk_show_upload_user_avatar_click_cancel";
        String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_FACEBOOK="ndsdk_show_upload_user_avatar_click_facebook";
        String EVENT_CODE_NDSDK_SHOW_UPLOAD_USER_AVATAR_ERROR="ndsdk_show_upload_user_avatar_error";
        String EVENT_CODE_NDSDK_GET_USER_AVATAR_SUCCESS="ndsdk_get_user_avatar_success";
        String EVENT_CODE_NDSDK_GET_USER_AVATAR_ERROR="ndsdk_get_user_avatar_error";

        /**
         * The value is "ndsdk_thirdauth_fail", with no underscore between third and auth, unlike
         * the field name; the cancel code below follows the same form.
         */
        String EVENT_CODE_NDSDK_THIRD_AUTH_FAIL="ndsdk_thirdauth_fail";
        String EVENT_CODE_NDSDK_THIRD_AUTH_CANCEL="ndsdk_thirdauth_cancel";


        String EVENT_CODE_NDSDK_GUEST_PERMISSION_CONFIRM="ndsdk_guest_permission_confirm";
        String EVENT_CODE_NDSDK_GUEST_PERMISSION_ALLOW="ndsdk_guest_permission_allow";
        String EVENT_CODE_NDSDK_GUEST_PERMISSION_REJECT="ndsdk_guest_permission_reject";

        /**
         * 绑定邮箱密保页面
         */
        String EVENT_CODE_NDSDK_GET_BIND_EMAIL_PWD_PROTECT_URL_SUCCESS="ndsdk_get_bind_email_pwd_protect_url_success";
        /**
         * 绑定邮箱密保页面加载结果
         */
        String EVENT_CODE_NDSDK_BIND_EMAIL_PWD_PROTECT_URL_RESULT="ndsdk_bind_email_pwd_protect_url_result";
        /**
         * 绑定邮箱密保页面失败
         */
        String EVENT_CODE_NDSDK_GET_BIND_EMAIL_PWD_PROTECT_URL_FAIL="ndsdkget_bind_email_pwd_protect_url_fail";

        /**
         * 获取注销的Token
         */
        String EVENT_CODE_NDSDK_GET_CANCELLATION_TOKEN_SUCCESS="ndsdk_get_logoff_web_token_success";
        /**
         * The field names say CANCELLATION while the key says "logoff"; this failure code and the
         * success code above share that wording.
         */
        String EVENT_CODE_NDSDK_GET_CANCELLATION_TOKEN_FAIL="ndsdk_get_logoff_web_token_fail";

        /**
         * 获取手机绑定是Token
         */
        String EVENT_CODE_NDSDK_GET_BIND_PHONE_WEB_TOKEN_SUCCESS="ndsdk_get_bind_phone_web_token_success";
        String EVENT_CODE_NDSDK_GET_BIND_PHONE_WEB_TOKEN_FAIL="ndsdk_get_bind_phone_web_token_fail";

        /**
         * 获取绑定的TOKEN
         */
        String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS="ndsdk_get_bind_web_token_success";
        String EVENT_CODE_NDSDK_GET_BIND_WEB_TOKEN_FAIL="ndsdk_get_bind_web_token_fail";

        /**
         * 获取解绑的TOKEN
         */
        String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS="ndsdk_get_unbind_web_token_success";
        /**
         * Each web token request has a pair of codes that differ only in the trailing _success or
         * _fail. The failure members carry no doc comment of their own, so the comment on the
         * success field covers the pair.
         */
        String EVENT_CODE_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL="ndsdk_get_unbind_web_token_fail";

        /**
         * 用户获取邮箱
         */
        String EVENT_CODE_NDSDK_USER_GET_EMAIL = "ndsdk_user_get_email";




        /**
         * 三方登录超时弹出提示引导 ndsdk_third_login_timeout_to_guide
         */
        String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TO_GUIDE = "ndsdk_third_login_timeout_to_guide";
        /**
         * 引导登录游客账号-继续尝试 ndsdk_third_login_fail_try_again
         */
        String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TRY_AGAIN = "ndsdk_third_login_fail_try_again";
        /**
         * 引导登录游客账号-游客登入 ndsdk_third_login_fail_try_guest
         */
        String EVENT_CODE_NDSDK_THIRD_LOGIN_FAIL_TRY_GUEST = "ndsdk_third_login_fail_try_guest";

        /**
         * 游客密码修改弹出提示引导 tourist_password_error_to_guide
         */
        String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_TO_GUIDE = "tourist_password_error_to_guide";
        /**
         * 引导游客密码修改-OK tourist_password_error_guide_ok
         */
        String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_OK = "tourist_password_error_guide_ok";


        /**
         * 引导游客密码修改-创建新游客 tourist_password_error_guide_create_new
         */
        String EVENT_CODE_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_CREATE_NEW = "tourist_password_error_guide_create_new";

        /**
         * 注销
         */
        String EVENT_CODE_NDSDK_USER_CENTER_CANCELLATION = "ndsdk_user_center_cancellation";

        /**
         * Seven third-account bind codes follow: a disabled marker, the bind and unbind actions,
         * and a success and a failure outcome for each action.
         */
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_DISABLE = "ndsdk_third_account_bind_disable";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND = "ndsdk_third_account_bind";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND = "ndsdk_third_account_unbind";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "ndsdk_third_account_bind_success";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "ndsdk_third_account_bind_fail";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS = "ndsdk_third_account_unbind_success";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL = "ndsdk_third_account_unbind_fail";
        /*三方绑定账户验证*/
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY="ndsdk_third_account_verify";
        /**
         * Verify follows the same pattern as bind and unbind, with one action code plus _success
         * and _fail variants.
         */
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS="ndsdk_third_account_verify_success";
        String EVENT_CODE_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL="ndsdk_third_account_verify_fail";


        /*分享*/
        String EVENT_CODE_UNISDK_SHARE = "sdk_share";
        /**
         * Share keys use the "sdk_" prefix rather than "ndsdk_". Their three outcomes line up by
         * name with ShareEventType's SHARE_CANCEL, SHARE and SHARE_SUCCESS, but nothing here maps
         * one to the other.
         */
        String EVENT_CODE_UNISDK_SHARE_CANCEL = "sdk_share_cancel";
        String EVENT_CODE_UNISDK_SHARE_SUCCESS = "sdk_share_success";

    }

    /**
     * These values are Chinese display strings with no key format. Treat them as labels, and keep
     * any edit here in step with the EventCode field of the same suffix.
     */
    interface EventName {
        String EVENT_NAME_NDSDK_LOGIN_SHOW = "弹出登录框";
        String EVENT_NAME_NDSDK_LOGIN_SUBMIT = "账号密码页面，点击登录";
        String EVENT_NAME_NDSDK_LOGIN_FASTREGISTER = "点击快速注册";

        String EVENT_NAME_NDSDK_THIRDLOGIN_CLICK = "点击第三方登录按钮";
        String EVENT_NAME_NDSDK_THIRDLOGIN_SUCCESS = "第三方登录成功";
        String EVENT_NAME_NDSDK_THIRDLOGIN_FAIL = "第三方登录失败";
        String EVENT_NAME_NDSDK_THIRDLOGIN_CANCEL = "第三方登录取消";
        /**
         * The doubled NDSDK mirrors the EventCode partner's field name, so the suffixes still
         * match even though the code's value drops it.
         */
        String EVENT_NAME_NDSDK_NDSDK_ACCOUNT_SUCCESS = "账号登录成功";

        String EVENT_NAME_NDSDK_RELOGIN_NEWACCOUNT = "点击添加新账号";
        String EVENT_NAME_NDSDK_RELOGIN_OTHERACCOUNT = "点击其他账号登录";
        String EVENT_NAME_NDSDK_RELOGIN_AUTOLOGIN = "账号自动登录页面，点击登录";

        /**
         * The names here describe the UI step in Chinese, such as a second confirmation dialog
         * shown when switching to a guest account, while the paired codes stay ASCII.
         */
        String EVENT_NAME_NDSDK_GUEST_LOGIN_SHOW = "切换游客账号时--弹出二次确认框";
        String EVENT_NAME_NDSDK_GUEST_LOGIN = "点击游客登录";
        String EVENT_NAME_NDSDK_GUEST_LOGIN_CONFIRM = "切换游客账号时--点击二次确认登录按钮";

        String EVENT_NAME_NDSDK_GUEST_LOGIN_SUCCESS = "游客登录成功";
        String EVENT_NAME_NDSDK_GUEST_FINDACCOUNT = "点击找回游客账号";
        String EVENT_NAME_NDSDK_GUEST_LOGIN_FAIL = "游客登录失败";

        String EVENT_NAME_NDSDK_REGISTER_SUCCESS = "注册成功";
        String EVENT_NAME_NDSDK_FASTREGISTER_SUBMIT = "点击注册并登录";
        String EVENT_NAME_NDSDK_GUEST_BIND_OK = "绑定第三方，点击立即绑定";
        String EVENT_NAME_NDSDK_GUEST_BIND_CANCEL = "绑定第三方，点击以后绑定";
        String EVENT_NAME_NDSDK_GUEST_BIND_FAIL = "游客绑定失败";
        String EVENT_NAME_NDSDK_GUEST_BIND_SUCCESS = "游客绑定成功";


        String EVENT_NAME_NDSDK_GUEST_SCREENSHOT_CONFIRM="游客账号首次登录存入相册";
        String EVENT_NAME_NDSDK_SWITCH_THIRD_CLICK="切换账号点击第三方登录按钮";

        String EVENT_NAME_NDSDK_USER_CENTER_SWITCH_ACCOUNT = "会员中心-更换账号";
        String EVENT_NAME_NDSDK_USER_CENTER_BIND = "会员中心-绑定";
        String EVENT_NAME_NDSDK_USER_CENTER_UNBIND = "会员中心-解绑";
        String EVENT_NAME_NDSDK_USER_CENTER_BIND_CONFIRM = "会员中心-绑定确认";
        String EVENT_NAME_NDSDK_USER_CENTER_BIND_CANCEL = "会员中心-绑定取消";
        String EVENT_NAME_NDSDK_USER_CENTER_UNBIND_CONFIRM = "会员中心-解绑确认";
        String EVENT_NAME_NDSDK_USER_CENTER_UNBIND_CANCEL = "会员中心-解绑取消";


        String EVENT_NAME_NDSDK_99_ACCOUNT_PRE_ACCOUNT="快速注册获取预注册账号密码成功";
        String EVENT_NAME_NDSDK_99_ACCOUNT_REGISTER="快速注册成功";

        String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR="点击头像上传界面";
        String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_CANCEL="点击头像上传界面取消按钮";
        String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_CLICK_FACEBOOK="点击头像上传界面facebook按钮";
        String EVENT_NAME_NDSDK_SHOW_UPLOAD_USER_AVATAR_ERROR="点击头像上传界面出错";
        String EVENT_NAME_NDSDK_GET_USER_AVATAR_SUCCESS="获取头像地址成功";
        String EVENT_NAME_NDSDK_GET_USER_AVATAR_ERROR="获取头像地址出错";

        String EVENT_NAME_NDSDK_THIRD_AUTH_FAIL="三方授权失败";
        String EVENT_NAME_NDSDK_THIRD_AUTH_CANCEL="三方授权取消";

        String EVENT_NAME_NDSDK_GUEST_PERMISSION_CONFIRM="游客登录申请权限提示确认";
        String EVENT_NAME_NDSDK_GUEST_PERMISSION_ALLOW="允许游客登录申请权限";
        String EVENT_NAME_NDSDK_GUEST_PERMISSION_REJECT="拒绝游客登录申请权限";

        /**
         * 获取绑定邮箱密保页面加载成功
         */
        String EVENT_NAME_NDSDK_GET_BIND_EMAIL_PWD_PROTECT_URL_SUCCESS="获取绑定邮箱密保页面成功";
        /**
         * 绑定邮箱密保页面加载结果
         */
        String EVENT_NAME_NDSDK_BIND_EMAIL_PWD_PROTECT_URL_RESULT="绑定邮箱密保页面处理结果";
        /**
         * 获取绑定邮箱密保页面加载失败
         */
        String EVENT_NAME_NDSDK_GET_BIND_EMAIL_PWD_PROTECT_URL_FAIL="获取绑定邮箱密保页面失败";

        /**
         * 获取注销的Token
         */
        String EVENT_NAME_NDSDK_GET_CANCELLATION_TOKEN_SUCCESS="获取注销的Token成功";
        String EVENT_NAME_NDSDK_GET_CANCELLATION_TOKEN_FAIL="获取注销的Token失败";

        /**
         * 获取手机绑定是Token
         */
        String EVENT_NAME_NDSDK_GET_BIND_PHONE_WEB_TOKEN_SUCCESS="获取绑定手机的Token成功";
        String EVENT_NAME_NDSDK_GET_BIND_PHONE_WEB_TOKEN_FAIL="获取绑定手机的Token失败";

        /**
         * 获取绑定的TOKEN
         */
        String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_SUCCESS="获取绑定的TOKEN成功";
        String EVENT_NAME_NDSDK_GET_BIND_WEB_TOKEN_FAIL="获取绑定的TOKEN失败";

        /**
         * 获取解绑的TOKEN
         */
        String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_SUCCESS="获取解绑的TOKEN成功";
        String EVENT_NAME_NDSDK_GET_UNBIND_WEB_TOKEN_FAIL="获取解绑的TOKEN失败";

        /**
         * 用户获取邮箱
         */
        String EVENT_NAME_NDSDK_USER_GET_EMAIL = "用户获取邮箱";

        /**
         * 三方登录超时弹出提示引导
         */
        String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TO_GUIDE = "三方登录超时弹出提示引导";
        /**
         * 引导登录游客账号-继续尝试
         */
        String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TRY_AGAIN = "引导登录游客账号-继续尝试";
        /**
         * 引导登录游客账号-游客登入
         */
        String EVENT_NAME_NDSDK_THIRD_LOGIN_FAIL_TRY_GUEST = "引导登录游客账号-游客登入";

        /**
         * 游客密码修改弹出提示引导
         */
        String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_TO_GUIDE = "游客密码修改弹出提示引导";
        /**
         * 引导游客密码修改-OK
         */
        String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_OK = "引导游客密码修改-OK";


        /**
         * 引导游客密码修改-创建新游客
         */
        String EVENT_NAME_NDSDK_TOURIST_PASSWORD_ERROR_GUIDE_CREATE_NEW = "引导游客密码修改-创建新游客";

        /**
         * 注销
         */
        String EVENT_NAME_NDSDK_USER_CENTER_CANCELLATION = "会员中心-注销";

        /**
         * The third-account names mirror the seven EventCode entries in the same order. Reading
         * both blocks side by side is the quickest way to check that no pair was missed.
         */
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_DISABLE = "三方绑定活动不可用";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND = "三方账号绑定";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND = "三方账号解绑";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_SUCCESS = "三方绑定成功";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_BIND_FAIL = "三方绑定失败";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_SUCCESS = "三方解绑成功";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_UNBIND_FAIL = "三方解绑失败";

        /*三方绑定账户验证*/
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY="三方账号验证";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_SUCCESS="三方验证成功";
        String EVENT_NAME_NDSDK_THIRD_ACCOUNT_VERIFY_FAIL="三方验证失败";

        /*分享*/
        String EVENT_NAME_UNISDK_SHARE = "分享";
        String EVENT_NAME_UNISDK_SHARE_CANCEL = "分享取消";
        String EVENT_NAME_UNISDK_SHARE_SUCCESS = "分享成功";


    }

    /**
     * 运行环境
     */
    interface RunEnv {
        /**
         * 正式环境
         */
        int PRODUCT = 1;

        /**
         * 测试环境
         */
        int SANDBOX = 2;
    }

    /**
     * 错误类型
     */
    interface ErrorType {
        //崩溃日志
        int CRASH = 1;
        //收集的异常，非崩溃
        int EXCEPTION = 2;
        //卡顿日志
        int STUCK = 3;
        //ANR日志
        int ANR = 4;
    }

    /**
     * Each PurchaseType value is an upper-case string equal to its field name, so a logged value
     * shows the same text as the constant.
     */
    interface PurchaseType {
        String CREATE = "CREATE";
        String RECHARGE = "RECHARGE";
        String PAY = "PAY";
        String FAIL = "FAIL";
    }

    /**
     * ShareEventType orders outcomes as -1 for cancel, 0 for share and 1 for success. Nothing here
     * limits an int to that range, so a value such as 2 matches none of the three constants.
     */
    interface ShareEventType {
        int SHARE_CANCEL = -1;
        int SHARE = 0;
        int SHARE_SUCCESS = 1;
    }
}
