/*
 * Builds values for the device-init request. publicKey is process-wide static state set by
 * updatePublicKey; encryptValue returns an empty string until it is set, so encryption must come
 * after the key arrives.
 */
package com.nd.overseas.request.util;

import android.content.Context;
import android.util.Base64;

import com.nd.overseas.action.InternalSdk;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Values of the device-init request: app identity, signed nonce and the app key encrypted with the
 * server's public key.
 */
public class RequestHelper {

    /** Base64 X.509 RSA public key the server sent with code 1002; null until then. */
    private static String publicKey;

    public static void updatePublicKey(Context context, String pubKey) {
        // context is not used; the key is kept in memory only, so it is lost when the process
        // ends.
        publicKey = pubKey;
    }

    /**
     * The parameter keys of the init request stay in their encoded form: nothing decodes them.
     */
    public static String decodeKey(String key) {
        return key;
    }

    public static String getAppIdentity(Context context) {
        return context.getPackageName();
    }

    public static String getNonce() {
        // A fresh random UUID per call, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    /**
     * "nonce.signature", the signature being the SHA-256 hex of nonce, package name and app key.
     */
    public static String getSignedValue(Context context, String nonce) {
        try {
            // Reads the app key from the InternalSdk singleton, which must already hold the app
            // info.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((nonce + context.getPackageName()
                    + InternalSdk.getInstance().getAppInfo().getAppKey()).getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder(nonce).append('.');
            for (byte b : hash) {
                // Two lowercase hex characters per byte, so the signature is 64 characters after
                // the dot.
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (Exception e) {
            // On any failure the bare nonce comes back, with no dot and no signature.
            return nonce;
        }
    }

    /**
     * RSA (PKCS#1) with the server's public key, Base64; "" while no key is known.
     */
    public static String encryptValue(String value) {
        if (publicKey == null || value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
