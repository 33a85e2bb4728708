/*
 * Extends log4j's RollingFileAppender with AES handling. The static getCipher derives a 128-bit
 * key from a fixed passphrase and returns a new cipher for either direction. decryptFile uses a
 * decrypting cipher to write a plain-text copy of the debug log whose location LCTUtils supplies.
 * The constructors only pass their arguments to the superclass.
 */
package com.assaabloy.lct.log;

import com.assaabloy.lct.common.util.LCTUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

public class EncryptingRollingFileAppender extends  RollingFileAppender {

	private CipherOutputStream cipherOutputStream;

	private Cipher cipher;

	private static final String PSSWD = "CHANGE_ME_PASSPHRASE";
	private static final String ENCRYPTION_ALGORITHM = "AES";
	private static final String ENCRYPTION_MODE = "AES/ECB/NoPadding";
	private static final String MESSAGE_DIGEST_ALGORITHM = "SHA-512";

	public EncryptingRollingFileAppender() {}

	public EncryptingRollingFileAppender(Layout layout, String filename,
                                         boolean append) throws IOException {
        super(layout, filename, append);
	}

	public EncryptingRollingFileAppender(Layout layout, String filename) throws IOException {
		super(layout, filename);
	}

	/**
	 * Builds a new Cipher on every call, so no cipher state is shared between callers. Any failure
	 * in the digest, key or cipher setup propagates as a checked Exception.
	 */
	public static Cipher getCipher(boolean encrypt) throws Exception {
		// AES key: first 16 bytes of the SHA-512 digest of the passphrase
		byte[] key = PSSWD.getBytes("UTF-8");
		MessageDigest sha = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
		key = sha.digest(key);
		key = Arrays.copyOf(key, 16);

		Key k = new SecretKeySpec(key, ENCRYPTION_ALGORITHM);

		// With ECB and no padding, each 16-byte block is processed on its own, and the input
		// length must be a whole number of blocks.
		Cipher cipher = Cipher.getInstance(ENCRYPTION_MODE);

		if (encrypt) {
			cipher.init(Cipher.ENCRYPT_MODE, k);
		} else {
			cipher.init(Cipher.DECRYPT_MODE, k);
		}

		return cipher;
	}

	public void decryptFile() throws IOException {
		try {
			// The checked exceptions from getCipher are wrapped in an unchecked RuntimeException,
			// so the method needs to declare only IOException.
			cipher = getCipher(false);
		} catch (Exception e) {

			throw new RuntimeException(
					"Failed to initialise encrypting file appender", e);
		}

		String encryptedFileLocation = LCTUtils.getDebugLogsLocationPath();
		String encryptedFile = LCTUtils.getDebugFileName();

	    Path debugPath = Paths.get(encryptedFileLocation+File.separator+encryptedFile);

		// If the debug log is missing, the method returns without creating any output.
		if(Files.exists(debugPath)) {
			// The output goes in the same directory under the prefix "decrypted": a log named
			// debug.log gives decrypteddebug.log. createNewFile leaves an existing file in place,
			// and FileWriter then truncates it.
			File decryptedFile = new File(encryptedFileLocation + File.separator
					+ "decrypted"+encryptedFile);

			decryptedFile.createNewFile();

			BufferedWriter bw = new BufferedWriter(
					new FileWriter(decryptedFile));

			FileInputStream inputStream = new FileInputStream(
					encryptedFileLocation+File.separator+encryptedFile);
			CipherInputStream in = new CipherInputStream(inputStream, cipher);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			String line;
			// Decodes with the platform default charset and ends every written line with a bare
			// \n, whatever separator the decrypted text used.
			while ((line = reader.readLine()) != null) {
				bw.write(line);
				bw.write("\n");
			}
			bw.close();
			reader.close();
		}
	}

}
