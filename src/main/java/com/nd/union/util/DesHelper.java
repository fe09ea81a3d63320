/*
 * Encrypts request text with DES and returns it as hex. The caller picks the key with getDesKey,
 * and the bytes come from EncryptTool.cipher.
 */
package com.nd.union.util;

import javax.crypto.Cipher;

/** DES (ECB, PKCS5 padding) for the new api host; the cipher text travels as lower-case hex. */
public class DesHelper {
    public static final byte[] des_key = "9axn02aS".getBytes();
    public static final byte[] sign_key = "KqN9AZaXdcQCJEqU".getBytes();
    private static final String DEBUG_DES_KEY = "TqZ8Lv1p";

    /** The sandbox hosts (debug) take their own key. */
    public static String getDesKey(boolean debug) {
        // Outside debug, des_key's bytes are turned back into a String with the platform charset.
        return debug ? DEBUG_DES_KEY : new String(des_key);
    }

    public static String encrypt(String data, String key) throws Exception {
        // Both key and data are taken as UTF-8 bytes before the cipher runs.
        return toHex(EncryptTool.cipher("DES", key.getBytes("UTF-8"), Cipher.ENCRYPT_MODE, data.getBytes("UTF-8")));
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Two characters per byte, with negative bytes included: -1 gives "ff" and 10 gives
            // "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
