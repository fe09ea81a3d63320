/*
 * Maps the app's current locale to the byte language code that is sent as "language" in the redeem
 * request.
 */
package com.nd.union.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 语言对应Code
 *
 * - 0: 其他
 * - 1: zh 简体中文
 * - 8: tl / fil
 * - 9: zh-TW / zh-HK / zh-MO 繁体中文
 * - 10: vi
 * - 12：ar
 * - 13：ur
 * - 14：th
 */
public class LanguageCodes {

    /**
     * 获取当前语言环境
     * @return
     */
    public static byte getLanguageCode(Context context) {
        //获取当前区域信息
        Locale config = context.getResources().getConfiguration().locale;
        //当前地区语言
        String appLanguage = config.getLanguage();
        String appCountry = config.getCountry();
        // Any language not matched below keeps 0.
        byte result = 0;
        switch (appLanguage) {
            case "tl":
            case "fil":
                result = 8;
                break;
            case "zh":
                // Only the TW, HK and MO regions give 9; any other zh locale, such as zh_CN, zh_SG
                // or zh with no country, gives 1.
                if (TextUtils.equals("TW", appCountry) || TextUtils.equals("HK", appCountry) || TextUtils.equals("MO", appCountry)) {
                    result = 9;
                } else {
                    result = 1;
                }

                break;
            case "vi":
                result = 10;
                break;
            case "ar":
                result = 12;
                break;
            case "ur":
                result = 13;
                break;
            case "th":
                result = 14;
                break;
        }
        return result;
    }

}
