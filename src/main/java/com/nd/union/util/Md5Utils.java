/*
 * Delegates to com.nd.device.Md5Utils.getMD5 and returns its hex unchanged.
 */
package com.nd.union.util;

/** Signs for the same server as the device library's MD5, so both give the same hex. */
public class Md5Utils {
    public static String getMD5(String text) {
        return com.nd.device.Md5Utils.getMD5(text);
    }
}
