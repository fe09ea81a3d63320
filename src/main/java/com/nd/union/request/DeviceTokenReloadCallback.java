/*
 * Second step of a device-init retry, after the config has been reloaded. On success it reruns
 * initDeviceToken with the stored context, device id, dfidToken and caller's callback. On failure
 * it reports -2 with the message from the first init failure rather than the reload's own message.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;

class DeviceTokenReloadCallback extends UnionCallback<String> {

    final DeviceTokenRetryCallback retry;

    DeviceTokenReloadCallback(DeviceTokenRetryCallback retry) {
        this.retry = retry;
    }

    @Override
    public void callback(int code, String data) {
        if (code == 0) {
            DeviceTokenCallback dtc = retry.owner;
            UnionRequestV3.initDeviceToken(dtc.context, dtc.deviceId, dtc.dfidToken, true, dtc.callback);
        } else {
            retry.owner.callback.setMessage(retry.message);
            retry.owner.callback.callback(-2, "");
        }
    }

}
