/*
 * Encrypts and decrypts strings with DES, using a key read from the app's string resources, and
 * passes ciphertext around as Base64 text. encrypt turns the UTF-8 bytes into cipher bytes, then
 * into Base64 with the line breaks removed. decrypt undoes the Base64 and then the cipher. Each
 * call builds a new key and Cipher, so calls share no cipher state.
 */
package com.lorvario.icall.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
	/**
	 * Read when the class is first loaded, so ICallApplication.instance must already be set by
	 * then.
	 */
	private static final String KEY = com.lorvario.icall.ICallApplication.instance
			.getString(com.lorvario.icall.R.string.des_key);
	private static final String ALGORITHM = "DES";

	public static void main(String[] args) throws Exception {
		System.out.println(encrypt(""));
		System.out.println(decrypt(""));
	}

	public static String encrypt(String string) throws Exception {
		byte[] deStringBytes = encryptBytes(string.getBytes("UTF-8"));
		// Base64.DEFAULT breaks lines every 76 characters; removing them gives one line, and
		// decoding accepts either form.
		return Base64.encodeToString(deStringBytes, Base64.DEFAULT)
				.replace("\n", "");
	}

	public static String decrypt(String string64) throws Exception {
		// A null input comes back as null instead of throwing.
		if (string64 == null) {
			return null;
		}
		// Plaintext bytes are turned back into text with the platform default charset, which on
		// Android is UTF-8, matching encrypt.
		return new String(decryptBytes(Base64.decode(string64, Base64.DEFAULT)));
	}

	private static byte[] encryptBytes(byte[] input) throws Exception {
		SecureRandom sr = new SecureRandom();
		// DESKeySpec uses the first 8 bytes of the key; a key shorter than 8 bytes throws
		// InvalidKeyException.
		DESKeySpec dks = new DESKeySpec(KEY.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey key = keyFactory.generateSecret(dks);
		// "DES" alone takes the provider's default mode and padding, so both methods must keep the
		// same transformation to work together.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);

		return cipher.doFinal(input);
	}

	private static byte[] decryptBytes(byte[] input) throws Exception {

		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(KEY.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey key = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key, sr);

		return cipher.doFinal(input);
	}
}
