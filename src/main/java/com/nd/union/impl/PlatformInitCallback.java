/*
 * Finishes platform init. On code 0 it sends "setFcmParam" with the channel's app id and charge
 * platform. On success or failure it passes the code and message to the last-stage callback held
 * by the owning DeviceTokenCallback.
 */
package com.nd.union.impl;

import android.os.Bundle;
import android.util.Log;

import com.nd.union.UnionCallback;

class PlatformInitCallback extends UnionCallback<String> {


    final DeviceTokenCallback owner;

    PlatformInitCallback(DeviceTokenCallback callback) {
        this.owner = callback;
    }


    @Override
    public void callback(int code, String message) {
        Log.d("hwsdk", "initPlatformSdk->code=" + code + ",msg=" + message);
        if (code == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("appId", this.owner.channel.getAppId());
            bundle.putInt("platformId", this.owner.channel.getChargePlatform());
            this.owner.channel.sendMessage(this.owner.context, "setFcmParam", bundle, null);
        }
        // The message is set before the call because the last stage copies getMessage() on to the
        // caller.
        this.owner.callback.setMessage(message);
        this.owner.callback.callback(code, null);
    }

}
