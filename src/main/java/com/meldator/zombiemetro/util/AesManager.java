/*
 * Turns one form value into the text the guild server decrypts: a fresh random IV, AES in CBC mode
 * under the shared key, then Base64 of the IV followed by the cipher text. The only state is the
 * shared SecureRandom, so encrypt holds no per-call fields between calls.
 */
package com.meldator.zombiemetro.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values of the guild server's POST forms.
 *
 * AES-128 in CBC mode with PKCS5 padding. The key is the UTF-8 bytes of KEY. Every call draws a
 * fresh random 16-byte IV and puts it in front of the cipher text; the result is the Base64 text
 * (standard alphabet, padded, no line breaks) of IV + cipher text. The plain value is UTF-8. The
 * server takes the first 16 decoded bytes as the IV and decrypts the rest with the same key.
 */
public final class AesManager {

	/**
	 * Shared with the server: 16 ASCII characters, so a 128-bit key.
	 */
	public static final String KEY = "ZMGuildServerKey";

	public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int IV_LENGTH = 16;

	private static final SecureRandom random = new SecureRandom();

	private AesManager() {
	}

	/**
	 * UnsupportedEncodingException is declared only because of getBytes("UTF-8"), a charset every
	 * Java runtime must support.
	 */
	public static String encrypt(String plain) throws UnsupportedEncodingException {
		byte[] iv = new byte[IV_LENGTH];
		// A new IV for each call, so the same value encrypts to different text each time. The
		// receiver needs the IV to decrypt, which is why it is put in front of the output.
		random.nextBytes(iv);

		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));

			// PKCS5 pads the cipher text up to the next multiple of 16. A 5-byte value gives 16 +
			// 16 = 32 bytes, which is 44 Base64 characters.
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);

			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// AES/CBC/PKCS5Padding is on every Android and JVM, so this means a broken runtime.
			throw new IllegalStateException("AES is not available", e);
		}
	}
}
