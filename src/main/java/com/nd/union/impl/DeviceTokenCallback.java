/*
 * Holds the init context, the parsed ChannelConfig.json and the last-stage init callback. Once
 * device token init finishes, with any code, it passes the config to the subclass's
 * initPlatformSdk with a PlatformInitCallback that reads these fields.
 */
package com.nd.union.impl;

import android.content.Context;
import android.util.Log;

import com.nd.union.UnionCallback;

import org.json.JSONObject;

class DeviceTokenCallback extends UnionCallback<Void> {

    final ChannelBaseSdk channel;

    final Context context;
    final JSONObject object;
    final UnionCallback callback;



    DeviceTokenCallback(ChannelBaseSdk channelBaseSdk, Context context, JSONObject object, UnionCallback callback) {
        this.context = context;
        this.object = object;
        this.callback = callback;
        this.channel = channelBaseSdk;
    }


    @Override
    public void callback(int code, Void data) {
        // The code is only logged, never checked.
        Log.d("hwsdk", "initDeviceToken->code=" + code);
        this.channel.initPlatformSdk(this.context, object, new PlatformInitCallback(this));
    }
}
