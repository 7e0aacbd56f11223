/*
 * Wraps AES encryption and decryption of byte arrays around one key built from a string. Both
 * methods return null when the key or the input is null. encrypt catches every exception and
 * returns null, while decrypt passes each checked exception to its caller.
 */
package com.dorvira.alsongkpop.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class ByteCipher extends CipherBase {

	public SecretKeySpec key = null;

	/**
	 * The key bytes come from the platform default charset. AES accepts only 16, 24 or 32 bytes,
	 * so other lengths fail later, when the cipher is initialized.
	 */
	public ByteCipher(String key) {
		byte[] keyBytes = key.getBytes();
		this.key = new SecretKeySpec(keyBytes, "AES");
	}

	public final byte[] encrypt(byte[] src) {
		byte[] encrypted = null;

		if (key == null || src == null) {
			return null;
		}

		try {
			// The transformation "AES" names no mode or padding, so the provider's defaults apply.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encrypted = cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted;
	}

	/**
	 * Uses the same key and the same provider defaults as encrypt, so it reverses encrypt's
	 * output.
	 */
	public final byte[] decrypt(byte[] encrypted) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] decrypted = null;

		if (key == null || encrypted == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}
}
