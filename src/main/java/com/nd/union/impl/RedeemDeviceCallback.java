/*
 * Runs once the union device id is available and sends the redeem-code exchange request. Its
 * parameters come from the intent extras ("wareType", "customData", "serverId"), the channel, the
 * account id and the locale language code. The map is turned into a sign string by
 * StringUtils.getSignParam, hashed with MD5 and enciphered with RSAHelper. The result is then
 * added as "sign". A cancelable loading dialog is shown while the request runs, and
 * RedeemResultCallback dismisses it and reports the outcome.
 */
package com.nd.union.impl;

import android.content.Context;
import android.content.Intent;

import com.nd.device.DeviceCallback;
import com.nd.device.Md5Utils;
import com.nd.union.UnionCallback;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class RedeemDeviceCallback implements DeviceCallback {

    final ChannelBaseSdk channel;
    final Intent intent;
    final String accountId;
    final Context context;
    final UnionCallback callback;

    RedeemDeviceCallback(ChannelBaseSdk channelSdk, Intent intent, String accountId, Context context, UnionCallback unionCallback) {
        this.channel = channelSdk;
        this.intent = intent;
        this.accountId = accountId;
        this.context = context;
        this.callback = unionCallback;
    }

    @Override
    public void onResult(String deviceToken) {
        String wareType = this.intent.getStringExtra("wareType");
        String customData = this.intent.getStringExtra("customData");
        String serverId = this.intent.getStringExtra("serverId");
        Map<String, String> info = new HashMap<>();
        info.put("appId", channel.getAppId());
        info.put("platformId", String.valueOf(channel.getChargePlatform()));
        info.put("accountId", this.accountId);
        info.put("serverId", serverId);
        info.put("deviceCode", deviceToken);
        info.put("osType", "2");
        info.put("wareType", wareType);
        info.put("customData", customData);
        // The language code is derived by LanguageCodes from the context's current locale.
        info.put("language", String.valueOf(LanguageCodes.getLanguageCode(this.context)));
        String sign = StringUtils.getSignParam(info, true);
        sign = Md5Utils.getMD5(sign);
        sign = RSAHelper.encipher(sign);
        // "sign" is added only after signing, so it is not part of the signed string.
        info.put("sign", sign);
        LoadingDialog dialog = new LoadingDialog.Builder(context).setCancelable(true).setCancelOutside(true).create();
        dialog.show();
        this.channel.postAsyncInfo(this.context, "/jsdk/redeen/exchange", true, info, new RedeemResultCallback(this, dialog));
    }
}
