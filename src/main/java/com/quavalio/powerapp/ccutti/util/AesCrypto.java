/*
 * Two static entry points share one helper: encrypt turns UTF-8 text into Base64 ciphertext, and
 * decrypt reverses it. getCipher builds a new cipher from the key string and the shared iv array
 * on every call. Failures surface as the declared checked exceptions; nothing is caught.
 */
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
 * AES/CBC/PKCS5Padding with a 16-byte zero IV, Base64 (DEFAULT) text, the same cipher as
 * com.cydaren.core.AesEncryptor but with the key as an argument. The key string's UTF-8 bytes fill
 * an AES key of 16, 24 or 32 bytes, the smallest that holds them, zero-filled (bytes past 32 are cut),
 * so a key of a valid length is used as given.
 */
public class AesCrypto {
	/**
	 * This array is read on every call, so text only decrypts while the array holds the bytes it
	 * had at encryption.
	 */
	public static byte[] iv = new byte[16];

	public static String encrypt(String plainText, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] textBytes = plainText.getBytes("UTF-8");
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
		// Base64.DEFAULT wraps long output with line breaks and ends it with a newline; decoding
		// with DEFAULT accepts that.
		return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
	}

	public static String decrypt(String encryptedText, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] textBytes = Base64.decode(encryptedText, Base64.DEFAULT);
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
		// A wrong key usually fails here with BadPaddingException rather than returning wrong
		// text.
		return new String(cipher.doFinal(textBytes), "UTF-8");
	}

	private static Cipher getCipher(int mode, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
		byte[] keyBytes = key.getBytes("UTF-8");
		// A 3-byte key gives a 16-byte key padded with 13 zeros, 20 bytes give 24, and 40 bytes
		// give 32, dropping the last 8.
		byte[] aesKey = new byte[keyBytes.length <= 16 ? 16 : keyBytes.length <= 24 ? 24 : 32];
		// Math.min keeps the copy inside aesKey when the key is longer than 32 bytes.
		System.arraycopy(keyBytes, 0, aesKey, 0, Math.min(keyBytes.length, aesKey.length));
		SecretKeySpec newKey = new SecretKeySpec(aesKey, "AES");
		// A new Cipher on each call means calls on different threads share no cipher state.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, newKey, ivSpec);
		return cipher;
	}
}
