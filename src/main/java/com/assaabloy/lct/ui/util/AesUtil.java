/*
 * Turns one token field into UTF-8 text in a single static call. The hex and Base64 inputs are
 * parsed first, then a key is derived from the passphrase and salt, then the AES cipher runs over
 * the decoded bytes.
 */
package com.assaabloy.lct.ui.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the fields of a reader-upgrade token. Decryption only.
 * <p>
 * The AES key is derived from the passphrase and the salt with PBKDF2WithHmacSHA1 (1000
 * iterations, 128-bit key), and the text is decrypted with AES/CBC/PKCS5Padding. The salt and IV
 * are hex strings and the cipher text is Base64. These parameters must match the ones the token
 * issuer uses.
 */
public final class AesUtil {

	private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA1";
	private static final int ITERATIONS = 1000;
	private static final int KEY_SIZE_BITS = 128;
	private static final String CIPHER = "AES/CBC/PKCS5Padding";

	private AesUtil() {
	}

	/**
	 * Decrypts cipherText into UTF-8 text.
	 *
	 * @param salt       hex salt for the key derivation
	 * @param iv         hex IV, 16 bytes
	 * @param passPhrase passphrase the key is derived from
	 * @param cipherText Base64 cipher text
	 * @return the plain text
	 * @throws IllegalArgumentException if salt or IV is not hex or the cipher text is not Base64
	 * @throws GeneralSecurityException if the IV has the wrong size, or the key or padding does not
	 *                                  fit the cipher text
	 */
	public static String decrypt(final String salt, final String iv, final String passPhrase, final String cipherText)
			throws GeneralSecurityException {
		// All three inputs are parsed before any key work, so malformed text fails at once and no
		// key is derived.
		HexFormat hex = HexFormat.of();
		byte[] saltBytes = hex.parseHex(salt);
		byte[] ivBytes = hex.parseHex(iv);
		byte[] encrypted = Base64.getDecoder().decode(cipherText);

		// A 128-bit derived key gives the 16 key bytes that make the SecretKeySpec below an
		// AES-128 key.
		PBEKeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), saltBytes, ITERATIONS, KEY_SIZE_BITS);
		byte[] key;
		try {
			key = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(keySpec).getEncoded();
		} finally {
			// Runs whether or not derivation throws, so the spec's copy of the passphrase
			// characters is wiped in both cases.
			keySpec.clearPassword();
		}

		Cipher cipher = Cipher.getInstance(CIPHER);
		// With a wrong passphrase or salt, init still succeeds; the mismatch shows only at
		// doFinal, as a padding failure or as wrong text.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
		return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
	}
}
