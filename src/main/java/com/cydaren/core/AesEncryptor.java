/*
 * Encrypts a query string with AES/CBC/PKCS5Padding using the key currently stored in AdInfo and
 * returns Base64 text. Any failure, such as a null key or a key of the wrong size, returns an
 * empty string.
 */
package com.cydaren.core;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
	public static byte[] iv = new byte[16];
	private static String key = "";
	
	public static String encrypt(String plainText){
		String encryptedString = "";
		try{
			// The key is reread on every call. Its UTF-8 bytes must be 16, 24 or 32 long for AES.
			key = AdInfo.getEncryptionKey();
	        byte[] textBytes = plainText.getBytes("UTF-8");
	        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
	        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	        Cipher cipher = null;
	        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
	        // Flag 0 means Base64.DEFAULT, which inserts line breaks.
	        encryptedString = Base64.encodeToString(cipher.doFinal(textBytes), 0);
		}
		catch(Exception e){
			
		}        
        return encryptedString;
	}
}
