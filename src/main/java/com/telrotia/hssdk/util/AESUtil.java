/*
 * Encrypts and decrypts strings with AES, using the UTF-8 bytes of a seed string as the key and
 * carrying ciphertext as single-line Base64. encrypt goes from text to UTF-8 bytes, then cipher
 * bytes, then Base64; decrypt runs the same steps in reverse. Both methods catch any exception,
 * log it through handleException and return null, so callers must check the result for null.
 */
package com.telrotia.hssdk.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description AES加解密
 */
public class AESUtil {
	/**
	 * AES/ECB/PKCS7Padding:使用AES算法，并指定ECB模式和PKCS7Padding填充。
	 * 在使用AES加密时，可以选择不同的填充方式来处理剩余的字节。PKCS#7填充是一种常用的填充规则之一，常用且较为通用。
	 */
	private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";
	/**
	 * @description 密钥的算法: AES
	 */
	private static final String KEY_ALGORITHM = "AES";
	/**
	 * Both directions use UTF-8, so the text and key bytes match between encrypt and decrypt.
	 */
	private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
	private static final String TAG = AESUtil.class.getSimpleName();

	/**
	 * @description 加密: key 字符 ---> 二进制 ---> 密文 ---> 可视字符串
	 */
	public static String encrypt(String seed, String data) {
		// Cipher.init accepts only 16-, 24- or 32-byte AES keys, so the seed's UTF-8 length picks
		// the key size: a 16-character ASCII seed gives AES-128, while a 10-character seed fails
		// at init and the method returns null.
		try {
			//1.key字符 ---> 二进制
			final byte[] keyBytes = seed.getBytes(CHARSET_UTF8);
			//2.包装为AES密钥
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
			//3.初始化算法
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);//算法/模式/补码方式
			//4.初始化密钥和加密模式
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			//5.进行加密操作
			byte[] encryptByte = cipher.doFinal(data.getBytes(CHARSET_UTF8));
			//二进制 ---> 密文后 ---> 可视字符串,因为有的byte数组在输出文件打开时就是乱码
			return base64Encode(encryptByte);
		} catch (Exception e) {
			handleException("encrypt", e);
		}
		// Reached only after an exception has been logged.
		return null;
	}

	/**
	 * @description 解密: key 字符 ---> 二进制 ---> 密文 ---> 可视字符串 逆过程！！
	 */
	public static String decrypt(String seed, String base64Data) {
		try {
			// Malformed Base64 throws here and is caught below, so the method returns null.
			byte[] data = base64Decode(base64Data);
			final byte[] keyBytes = seed.getBytes(CHARSET_UTF8);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] result = cipher.doFinal(data);
			//按UTF-8还原为字符串
			return new String(result, CHARSET_UTF8);
		} catch (Exception e) {
			handleException("decrypt", e);
		}
		return null;
	}

	public static String base64Encode(byte[] data) {
		// NO_WRAP keeps the output on one line with no inserted line breaks.
		return Base64.encodeToString(data,Base64.NO_WRAP);
	}

	public static byte[] base64Decode(String data) {
		return Base64.decode(data,Base64.NO_WRAP);
	}

	private static void handleException(String methodName, Exception e) {
		e.printStackTrace();
		Log.e(TAG, methodName + "---->" + e);
	}
}
