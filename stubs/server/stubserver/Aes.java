/*
 * Part of the stand-in for the shop's servers (see StubServer): the AES the app's parameters use.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a zero IV, in Base64: the cipher of the app's util.AesCrypto and of the
 * tracking SDK's AesEncryptor. The key string's UTF-8 bytes are fitted as AesCrypto fits them: zero-filled
 * to 16, 24 or 32 bytes, the smallest that holds them, cut past 32 (a key of a valid length stays as it is).
 */
final class Aes {

	private Aes() {
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
		byte[] fitted = new byte[bytes.length <= 16 ? 16 : bytes.length <= 24 ? 24 : 32];
		System.arraycopy(bytes, 0, fitted, 0, Math.min(bytes.length, fitted.length));
		cipher.init(mode, new SecretKeySpec(fitted, "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}

	/** The plain text, or null when the value is not this key's cipher text. */
	static String decrypt(String base64, String key) {
		if (base64 == null || base64.trim().isEmpty() || key == null) {
			return null;
		}
		try {
			// a '+' that reached us as a space, and Base64.DEFAULT's line breaks
			byte[] data = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The first of the keys that decrypts the value, or null. */
	static String decryptAny(String base64, String... keys) {
		for (String key : keys) {
			String plain = decrypt(base64, key);
			if (plain != null) {
				return plain;
			}
		}
		return null;
	}

	static String encrypt(String plain, String key) {
		try {
			return Base64.getEncoder().encodeToString(
					cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("AES key " + key + ": " + e, e);
		}
	}
}
