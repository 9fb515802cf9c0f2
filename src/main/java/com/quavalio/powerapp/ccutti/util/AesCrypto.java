package com.quavalio.powerapp.ccutti.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 16-byte zero IV and the key's UTF-8 bytes, Base64 (DEFAULT) text,
 * the same cipher as com.cydaren.core.AesEncryptor but with the key as an argument.
 */
public class AesCrypto {
	public static byte[] iv = new byte[16];

	public static String encrypt(String plainText, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] textBytes = plainText.getBytes("UTF-8");
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
	}

	public static String decrypt(String encryptedText, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] textBytes = Base64.decode(encryptedText, Base64.DEFAULT);
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(textBytes), "UTF-8");
	}

	private static Cipher getCipher(int mode, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, newKey, ivSpec);
		return cipher;
	}
}
