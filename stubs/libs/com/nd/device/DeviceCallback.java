// Stands in for the device-id library's callback: receives the device id.
package com.nd.device;

public interface DeviceCallback {
    void onResult(String deviceId);
}
