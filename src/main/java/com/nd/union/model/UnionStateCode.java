/*
 * Lists int status codes: zero is SUCCESS, small positive values name events such as logout,
 * switch, binding and ad playback, and negative values name cancel and failure cases. PayError
 * keeps payment failures in its own scope. Several names share a value, such as -8 for NO_INIT and
 * ERROR_ADMOB_NOT_FILL, so the int alone does not tell them apart.
 */
package com.nd.union.model;

public final class UnionStateCode {

    /**
     * The only zero value; every other code here, PayError included, is non-zero.
     */
    public static final int SUCCESS = 0;

    /** 游戏账号退出事件回调  */
    public static final int SUCCESS_ON_LOGOUT = 1;

    /** 游戏账号切换事件回调  */
    public static final int SUCCESS_ON_SWITCH = 2;

    /** 账号资料变更事件回调  */
    public static final int USER_INFO_CHANGE = 3;

    /** 第三方绑定成功 */
    public static final int BIND_PLATFORM_SUCCESS = 4;

    /** 第三方平台资格校验成功 */
    public static final int PLATFORM_THIRD_PLATFORM_CHECK = 5;

    /** 第三方平台未绑定 */
    public static final int PLATFORM_THIRD_PLATFORM_UN_BIND = 6;

    /** 第三方绑定成功，附带奖励 */
    public static final int BIND_PLATFORM_SUCCESS_WITH_AWARD = 7;

    /** 第三方平台资格校验成功，附带奖励 */
    public static final int PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD = 8;

    /** 用户已播放完广告，附带奖励 */
    public static final int USER_PLAY_VIDEO_COMPLETE_WITH_REWARD = 9;

    /** 广告奖励用户已播放广告 */
    public static final int USER_PLAY_VIDEO_COMPLETE = 10;

    /** 绑定第三方平台Facebook */
    public static final int BIND_THIRD_PLATFORM_FB = 11;

    /** 安装第三方平台Facebook */
    public static final int INSTALL_THIRD_PLATFORM_FB = 12;

    /** 用户开始播放视频 */
    public static final int USER_PLAY_VIDEO_START = 13;

    /**
     * Follows USER_PLAY_VIDEO_START (13) in the positive run from 1 to 15.
     */
    public static final int CONFIRM = 14;
    /**  解绑第三方平台成功  */
    public static final int UN_BIND_PLATFORM_SUCCESS = 15;

    /**
     * Same value as UN_BIND_PLATFORM_SUCCESS (15), so a comparison against 15 matches both, and
     * one switch cannot hold them as separate cases.
     */
    public static final int CHANGE_PASSWORD = 15;

    /**  取消  */
    public static final int CANCEL = -1;

    /** 通用失败码 */
    public static final int COMMON_FAILED = -2;

    /** 请求参数不符合要求 */
    public static final int PARAM_INVALID = -3;

    /** 没有实名认证 */
    public static final int REAL_NAME_INVALID = -4;

    /** 未初始化 */
    public static final int NO_INIT = -8;

    /** 未登陆 */
    public static final int NO_LOGIN = -9;

    /** AdMOb 未初始化 */
    public static  final int ERROR_ADMOB_NOT_INIT = -7;

    /** AdMOb 未加载出广告 */
    public static  final int ERROR_ADMOB_NOT_FILL = -8;

    /**
     * Lowest negative code in this class.
     */
    public static final int LOGIN_FAILED_HAVE_RISKY = -10;

    /** SDK 接口调用出现异常*/
    public static final int SDK_INTERFACE_PARAM_INVALID = -6;

    /** 获取活动详情失败*/
    public static final int GET_ACTIVITY_DETAIL_FAILED = -5;

    /** 获取广告投放列表信息失败 */
    public static final int ERROR_GET_AD_LIST_FAILED = -6;

     /** 获取广告奖励充值异常 */
    public static final int ERROR_ADVERT_RECHARGE_FAIL = -9;

    /** 订单已锁定 */
    public static final int ORDER_LOCK = -7;

    /**
     * The only code here outside the range -10 to 15.
     */
    public static final int AUTH_TOKEN_INVALID = 4801;

    /**
     * Nested, so its -5 to -7 are read as UnionStateCode.PayError.UNLOGIN and so on, beside outer
     * codes with the same values, such as GET_ACTIVITY_DETAIL_FAILED (-5).
     */
    public static interface PayError{
        /** 未登录 */
        public static final int UNLOGIN = -5;
        /** 缺少角色信息 */
        public static final int WITHOUT_ROLE_INFO = -6;
        /** 缺少支付账号信息 */
        public static final int WITHOUT_PAY_ACCOUNT = -7;
    }
}
