/*
 * Lists the languages the SDK supports and maps each one to a byte code and a java.util.Locale
 * through two switches. EN is the fallback in both switches: getCode gives 0 and getLocale gives
 * Locale.US for EN and for any constant without its own case.
 */
package com.nd.overseas.sdk;

import java.util.Locale;

/**
 * 本地语言
 */

public enum NdLanguage {
    /**
     * 英语
     */
    EN,
    /**
     * 阿拉伯语
     */
    AR,
    /**
     * 菲律宾
     */
    FIL,
    /**
     * 乌尔都语
     */
    UR,
    /**
     * 越南语
     */
    VI,
    /**
     * 中文简体
     */
    ZH_CN,
    /**
     * 繁体中文
     */
    ZH_TW,
    /**
     * 泰语
     */
    TH,
    /**
     * 俄语
     */
    RU,
    /**
     * 葡萄牙语
     */
    PT_BR,
    /**
     * 印尼
     */
    IN,

    ;


    /**
     * Codes follow no declaration order and are not ordinal(); for example, ZH_CN gives 1 while
     * its ordinal is 5, so a new constant needs an explicit case here.
     */
    public byte getCode() {
        switch (this) {
            case ZH_CN:
                return 1;
            case VI:
                return 10;
            case FIL:
                return 8;
            case ZH_TW:
                return 9;
            case AR:
                return 12;
            case UR:
                return 13;
            case TH:
                return 14;
            case RU:
                return 15;
            case PT_BR:
                return 17;
            case IN:
                return 18;

            case EN:
            default:
                return 0;
        }
    }

    /**
     * EN, ZH_CN and ZH_TW return predefined Locale constants, while the others build a new Locale
     * on each call, so compare results with equals rather than ==.
     */
    public Locale getLocale() {
        switch (this) {
            case EN:
                return Locale.US;
            case ZH_CN:
                return Locale.PRC;
            case ZH_TW:
                return Locale.TRADITIONAL_CHINESE;
            case VI:
                return new Locale("vi", "VN");
            case FIL:
                return new Locale("tl", "PH");
            case AR:
                return new Locale("ar", "AE");
            case UR:
                return new Locale("ur");
            case TH:
                return new Locale("th", "TH");
            case RU:
                return new Locale("ru", "RU");
            case PT_BR:
                return new Locale("pt", "BR");
            case IN:
                return new Locale("in", "ID");

            default:
                return Locale.US;
        }
    }
}
