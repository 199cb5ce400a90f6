package com.brivanor.app.usongc.tools;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数加密：AES/CBC/PKCS5Padding
 */
public class AesUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Key and IV are their UTF-8 bytes, zero-padded or cut to 16. The result is Base64 without
     * line breaks; null is encrypted as "".
     */
    public static String encrypt(String value, String key, String iv) {
        if (value == null) {
            value = "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes16(String s) {
        return Arrays.copyOf(s.getBytes(UTF_8), 16);
    }
}
