/*
 * Encrypts a string with an RSA public key given as Base64 text and returns the ciphertext as
 * Base64 text.
 */
package com.quanero.ccavenue.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {

	
	/**
	 * The key must be a Base64 X.509 public-key encoding. With PKCS#1 padding, the UTF-8 plaintext
	 * can be at most the key size in bytes minus 11, for example 245 bytes for a 2048-bit key.
	 */
	public static String encrypt(String plainText, String rsaKey) {
		try {
			byte[] keyBytes = Base64.decode(rsaKey, Base64.DEFAULT);

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
			// cipher object
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// encrypt the plain text using the public key
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));
			// Base64.DEFAULT output is wrapped into lines and ends with a newline.
			return Base64.encodeToString(cipherText, Base64.DEFAULT);

		} catch (Exception e) {
			// Any failure, including a bad key, overlong input or null plaintext, is printed and
			// returned as null, so callers must check the result for null.
			e.printStackTrace();
			return null;
		}
	}

}
