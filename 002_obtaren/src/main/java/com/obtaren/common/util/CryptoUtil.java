package com.obtaren.common.util;

import com.obtaren.xcli.common.XIVUserHomeDir;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Encrypts the passwords the GUI hands to the programs it starts (on their command line) and the
 * codes it keeps in its properties, and decrypts them there. The AES key is made once per user and
 * kept in the user's program directory, so every program of the same user can decrypt what
 * another encrypted. The text form is URL-safe Base64 (no characters a shell or command line
 * treats specially). Any failure is thrown as SecurityException.
 */
public class CryptoUtil {

	private static final Logger log = Logger.getLogger(CryptoUtil.class);

	private static final String KEY_FILE_NAME = "crypto.key";
	private static final String CIPHER = "AES/GCM/NoPadding";
	private static final int KEY_BITS = 128;
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;

	private static CryptoUtil instance;

	private final SecureRandom random = new SecureRandom();

	private SecretKey key;

	private CryptoUtil() {
	}

	public static synchronized CryptoUtil getInstance() {
		if (instance == null) {
			instance = new CryptoUtil();
		}
		return instance;
	}

	/**
	 * @return the encrypted text, or null for null.
	 */
	public String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_BYTES];
			// the text starts with the IV's first 6 bits; 62 ('-') would read as an option on the
			// command line the text is handed on
			do {
				random.nextBytes(iv);
			} while ((iv[0] & 0xff) >>> 2 == 62);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			ByteBuffer buffer = ByteBuffer.allocate(iv.length + encrypted.length);
			buffer.put(iv).put(encrypted);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
		} catch (GeneralSecurityException e) {
			throw new SecurityException("Couldn't encrypt: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the plain text of a text made by encrypt, or null for null.
	 */
	public String decrypt(String encryptedText) {
		if (encryptedText == null) {
			return null;
		}
		try {
			byte[] data = Base64.getUrlDecoder().decode(encryptedText);
			if (data.length <= IV_BYTES) {
				throw new SecurityException("Not an encrypted text");
			}
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, data, 0, IV_BYTES));
			byte[] plain = cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new SecurityException("Not an encrypted text", e);
		} catch (GeneralSecurityException e) {
			throw new SecurityException("Couldn't decrypt: " + e.getMessage(), e);
		}
	}

	/**
	 * The user's key: read from the key file, or made and stored there the first time.
	 */
	private synchronized SecretKey getKey() throws GeneralSecurityException {
		if (key != null) {
			return key;
		}
		Path keyFile = Paths.get(XIVUserHomeDir.USER_XIV_HOME, KEY_FILE_NAME);
		try {
			if (!Files.exists(keyFile)) {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(KEY_BITS, random);
				byte[] newKey = generator.generateKey().getEncoded();
				Files.createDirectories(keyFile.getParent());
				try {
					Files.write(keyFile, newKey, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
					restrictToOwner(keyFile);
					log.info("Created the key file " + keyFile);
				} catch (FileAlreadyExistsException e) {
					// another program of the user made it first: use that one
				}
			}
			byte[] keyBytes = Files.readAllBytes(keyFile);
			if (keyBytes.length * 8 != KEY_BITS) {
				throw new GeneralSecurityException("Invalid key file " + keyFile);
			}
			key = new SecretKeySpec(keyBytes, "AES");
			return key;
		} catch (IOException e) {
			throw new GeneralSecurityException("Couldn't read or write the key file " + keyFile + ": " + e.getMessage(), e);
		}
	}

	private static void restrictToOwner(Path file) {
		try {
			Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
		} catch (UnsupportedOperationException e) {
			// not a POSIX file system: the file keeps the user directory's access rights
		} catch (IOException e) {
			log.warn("Couldn't restrict the access to " + file + ": " + e.getMessage());
		}
	}
}
