/*
 * Encrypts text with a Base64 X.509 RSA public key held in the class. Input too long for one RSA
 * block is split, and the cipher blocks are joined.
 */
package com.nd.union.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (2048 bits, RSA/ECB/PKCS1Padding): the UTF-8 text is enciphered
 * in blocks of 245 bytes, the 256-byte cipher blocks are joined and returned as lower-case hex.
 */
public class RSAHelper {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxmuewNX1pFQmKfU+Ht1VDo9XdR83zNBOeQZpqyH/NdCE2DVOz0q0xn+Y4F1No+RV6YcPbodskJlwOGJl3FJhb0rt8slGQaOHfDYqTjp+YxFCu6IGgfVlY/USGcJDkaSFyH2BQaI8+rlBgrHSVuwMa9bHuCYcB61fWZyMIGx6Ct2UOey5XTBJTAdQQrHljLbolE2GWhej9DByPkTA0lxf3IETcQe1mF/QnjKkBhyQ5N3JKJhxOISg0SfwhzO1vrP4ebH/GPFRWDJtE89OEyWxX0H9GQgRsI11W/xDzngELWlgCNKFiezH99b8W3SNTZPDOcU2FGynaQ/t3TO5T2YzjQIDAQAB";

    public static String encipher(String data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The key is decoded and parsed on every call. Any failure in parsing, encoding or
            // ciphering becomes an IllegalStateException wrapping the cause.
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP))));
            byte[] bytes = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 245 is the 256-byte block minus PKCS1's 11 bytes of padding. A 500-byte text goes
            // out as 245, 245 and 10 bytes, giving 768 cipher bytes. An empty text runs no block
            // and yields no cipher bytes.
            for (int i = 0; i < bytes.length; i += 245) {
                out.write(cipher.doFinal(bytes, i, Math.min(245, bytes.length - i)));
            }
            return DesHelper.toHex(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
