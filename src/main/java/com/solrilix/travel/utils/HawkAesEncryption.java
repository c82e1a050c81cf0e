/*
 * Plugs AES into Hawk's storage encryption by extending its no-op implementation. Each stored
 * value is AES-encrypted with the key string given at construction. The result is then
 * Base64-encoded, and decrypt reverses both steps. The static byte-level helpers build a new
 * cipher on every call from the raw bytes of the key string.
 */
package com.solrilix.travel.utils;

import android.util.Base64;

import com.orhanobut.hawk.NoEncryption;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HawkAesEncryption extends NoEncryption {
    //加密方式
    private static final String ALGORITHM_STR = "AES/ECB/PKCS5Padding";
    private static final String ALGORITHM = "AES";
    private String aesKey ;
    public HawkAesEncryption(String aesKey) {
        this.aesKey = aesKey;;
    }

    //加密
    @Override
    public String encrypt(String key, String value) throws Exception {
        // Every value is encrypted with aesKey. Both getBytes here and new String in decrypt use
        // the default charset, so a round trip depends on that charset matching.
        return encodeBase64(encrypt(value.getBytes(), aesKey));
    }

    //解密
    @Override
    public String decrypt(String key, String value) throws Exception {
        return new String(decrypt(decodeBase64(value), aesKey));
    }
    //加密内容转成Base64字符串
    private String encodeBase64(byte[] byteArray) {
        // NO_WRAP keeps the stored text on one line without newlines, and decodeBase64 reads it
        // back with the same flag.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
    //Base64字符串转成字节数组
    private byte[] decodeBase64(String base64EncodedString) {
        return Base64.decode(base64EncodedString, Base64.NO_WRAP);
    }

    /**
     * 加密
     *
     * @param content
     *            需要加密的内容
     * @param key
     *            加密密码
     * @return
     */
    public static byte[] encrypt(byte[] content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(), ALGORITHM));
        byte[] result = cipher.doFinal(content);
        return result; // 加密
    }

    /**
     * 解密
     * @param content
     *            待解密内容
     * @param key
     *            解密密钥
     * @return
     */
    public static byte[] decrypt(byte[] content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(),
                ALGORITHM));
        byte[] result = cipher.doFinal(content);
        return result; // 解密
    }
}
