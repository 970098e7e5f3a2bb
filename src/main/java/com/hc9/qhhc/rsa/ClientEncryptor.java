/*
 * Encrypts a UTF-8 string with an embedded RSA public key using PKCS#1 v1.5 padding and returns
 * the ciphertext as single-line Base64.
 */
package com.hc9.qhhc.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 客户端加密：用服务器的 RSA 公钥加密密码、银行卡号等，结果为 Base64 字符串
 */
public class ClientEncryptor {

	/**
	 * 服务器公钥（X.509，Base64）
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDh6nFs7f1fVpi0ngxkG++2rEa+lfUH6j0QeOIFmwd1zKfp59MiOwpR7q9LP2UTZ5rNfT49+Uxih6ADNPO01E1q+feO1rptXA2WjQOYYzLboweFRnIGKH3edfU7tvwTP8HmH8mnw0RW18pv5IL5+hg6brJHos35qJZOqnoo4oWSIwIDAQAB";

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * Parsed on first use and cached. getPublicKey is synchronized so concurrent first calls do
	 * not parse it at the same moment.
	 */
	private static PublicKey publicKey;

	private static synchronized PublicKey getPublicKey() throws Exception {
		if (publicKey == null) {
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		}
		return publicKey;
	}

	/**
	 * 加密字符串（UTF-8）
	 *
	 * @param str 明文
	 * @return Base64（NO_WRAP）密文
	 */
	public static String encryptClientStr(String str) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
		// PKCS#1 padding limits the input to the key length in bytes minus 11, so longer text
		// makes doFinal throw, and a null str throws too. The padding is random, so the same text
		// gives different ciphertext on each call.
		byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
