/*
 * Encrypts a string with AES in CBC mode and a new random IV for each call, then joins the IV and
 * the ciphertext into one Base64 string. decrypt reverses these steps by taking the first 16 bytes
 * back off as the IV. Both methods build the key spec and the Cipher again on every call, so the
 * only state they share is the SecureRandom. encrypt turns setup failures into
 * IllegalStateException, while decrypt returns null for input it cannot read.
 */
package com.obvetec.platform.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具：AES-128/CBC/PKCS5Padding，密钥固定（与服务器约定）。
 * 密文格式：Base64（URL 安全字符、无换行、无填充）编码的 “16 字节随机 IV + AES 密文”。
 * 登录后服务器下发的 cookie Authorization 就是 encrypt("memberId,...") 的结果，
 * BlueOceanApplication.gettingCookieMemberId() 用 decrypt 取出 memberId。
 */
public class CryptUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";
    /**
     * 16 个字符 = 128 位密钥
     */
    private static final String KEY = "BlueOcean-Obvetc";
    private static final int IV_LENGTH = 16;
    /**
     * encrypt and decrypt must use the same flags. With '-' and '_' in place of '+' and '/', and
     * no '=' padding, the text can go into a cookie or URL without escaping.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 加密明文；plain 为 null 时返回 null
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call makes two encryptions of the same text differ. decrypt needs
            // the IV back, so it is stored in front of the ciphertext.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(CHARSET), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(CHARSET));
            // Layout is bytes 0-15 for the IV, then the ciphertext. For example, 5 bytes of plain
            // text pad to one 16-byte block, so data is 32 bytes.
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(data, BASE64_FLAGS);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密 encrypt 的结果；cipherText 为 null、格式不对或不是用本密钥加密的，返回 null
     */
    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(cipherText.trim(), BASE64_FLAGS);
            // Input no longer than the IV holds no cipher block, so it returns null before a
            // Cipher is built.
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(CHARSET), "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, CHARSET);
        } catch (IllegalArgumentException e) {
            // 不是有效的 Base64
            return null;
        } catch (GeneralSecurityException e) {
            // 不是用本密钥加密的，或数据被改动
            return null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
