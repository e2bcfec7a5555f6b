/*
 * Encodes the text as UTF-8, encrypts it with AES in CBC mode with PKCS5 padding using fixed key
 * and IV bytes, then Base64-encodes the ciphertext through Base64Encoder. Each call builds a new
 * Cipher, so calls share no mutable state, and JCA exceptions propagate to the caller.
 */
package com.brabelor.lib;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// 서버로 보내는 값(전화번호, 기기 아이디, 광고 아이디, 사용자 id)을 AES 로 암호화해 Base64 문자열로 만든다.
class StringCipher {
    private static final byte[] KEY = "brabelor-sdk-key".getBytes();
    private static final byte[] IV = "brabelor-sdk-iv0".getBytes();

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(Base64Encoder.encode(cipher.doFinal(text.getBytes("UTF-8"))));
    }

    static String encrypt(String text, boolean urlSafe) throws Exception {
        return encrypt(text);
    }
}
