/*
 * Static helpers over the JDK's network interfaces and Android's ConnectivityManager. Neither
 * caches anything, so each call reflects the device's state at that moment.
 */
package com.nd.overseas.api.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's network: its IPv4 address and the active connection type.
 */
public class NetInfo {

    /**
     * "Ip": the first IPv4 address that is not loopback; absent without one.
     */
    public static Map<String, String> getNetworkInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // containsKey keeps the first match: later interfaces and addresses are still
                    // scanned but cannot replace it, and IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address && !info.containsKey("Ip")) {
                        info.put("Ip", address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface list that makes Collections.list throw,
            // returns the map as built so far, possibly empty.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * ConnectivityManager's type of the active network (e.g. TYPE_WIFI), -1 when offline.
     */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give -1, so callers must read -1 as
        // offline.
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network == null ? -1 : network.getType();
    }
}
