/*
 * Encrypts text under a fixed DES or AES key, or decrypts AES text under a caller's key, all
 * through the shared cipher helper. Encryption takes UTF-8 text and returns Base64 bytes.
 * Decryption takes Base64 text and returns the plain bytes.
 */
package com.nd.union.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES and AES in ECB mode with PKCS5 padding; the cipher text travels as Base64 (no line breaks),
 * returned as its bytes.
 */
public class EncryptTool {
    private static final byte[] DES_KEY = "99Q6s2JS".getBytes();
    private static final byte[] AES_KEY = "zGKrtTkix5iLB5iv".getBytes();

    public static byte[] DesEncrypt(String data) throws Exception {
        // PKCS5 padding always adds 1 to 8 bytes, so "a" becomes one 8-byte DES block and 12
        // Base64 characters. Under AES its 16-byte block gives 24.
        return Base64.encode(cipher("DES", DES_KEY, Cipher.ENCRYPT_MODE, data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static byte[] AesEncrypt(String data) throws Exception {
        return Base64.encode(cipher("AES", AES_KEY, Cipher.ENCRYPT_MODE, data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** The key is the UTF-8 bytes of a 16, 24 or 32 character secret. */
    public static byte[] AesDecryptWithKey(String data, String key) throws Exception {
        return cipher("AES", key.getBytes("UTF-8"), Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP));
    }

    static byte[] cipher(String algorithm, byte[] key, int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(data);
    }
}
