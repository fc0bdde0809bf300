/*
 * Encrypts and decrypts stored strings with a DES key built from the UTF-8 bytes of key.
 * Encryption turns UTF-8 text into NO_WRAP Base64; decryption decodes such Base64 and returns the
 * text. Every failure is caught, logged and returned as null, including a key shorter than 8
 * bytes, bad padding and malformed Base64. A mode other than encrypt or decrypt also returns null.
 */
package com.mk.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地密码加解密：DES/ECB/PKCS5Padding，密钥取前8个字节，密文为 Base64（NO_WRAP）
 */
public class AESUtils {

    /**
     * @param data 明文（加密）或 Base64 密文（解密）
     * @param key  密钥，至少8个字节
     * @param mode Cipher.ENCRYPT_MODE 或 Cipher.DECRYPT_MODE
     * @return 结果，输入无效时返回 null
     */
    public static String des(String data, String key, int mode) {
        if (data == null || key == null) {
            return null;
        }
        try {
            // DESKeySpec reads only the first 8 bytes, so two keys that share those bytes give
            // identical results.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } else if (mode == Cipher.DECRYPT_MODE) {
                return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            MkLog.e("des: " + e.getMessage());
        }
        return null;
    }
}
