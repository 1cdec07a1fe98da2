/*
 * Each instance hashes its key and IV text once at construction and keeps one Cipher. Every
 * encrypt or decrypt call re-initialises that Cipher before running, and works with Base64 text
 * outside and raw bytes inside. The two string-taking overloads delegate to the byte-array ones.
 */
package com.cyralix.plantnanny.object;

import com.cyralix.plantnanny.google.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC helper that derives the key and IV from strings by hashing them.
 */
public class MagicCrypt {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * This is the fallback used when the IV string is null. Its 16 bytes match the AES block size
	 * that CBC requires.
	 */
	private static final IvParameterSpec DEFAULT_IV = new IvParameterSpec(
			new byte[16]);

	private Key key;
	private IvParameterSpec iv;
	/**
	 * The Cipher is shared by all calls on this instance, and each call re-inits it with its own
	 * mode. A mode left over from an earlier call therefore never carries over.
	 */
	private Cipher cipher;

	public MagicCrypt(String secretKey) {
		this(secretKey, 128);
	}

	public MagicCrypt(String secretKey, int bit) {
		this(secretKey, bit, null);
	}

	public MagicCrypt(String secretKey, int bit, String iv) {
		// Only bit == 256 selects SHA-256, which gives a 32-byte AES-256 key. Any other value,
		// including 192, falls to MD5, which gives 16 bytes, so an AES-128 key.
		if (bit == 256)
			this.key = new SecretKeySpec(getHash("SHA-256", secretKey),
					ALGORITHM);
		else
			this.key = new SecretKeySpec(getHash("MD5", secretKey), ALGORITHM);

		// MD5 always yields 16 bytes, exactly one AES block, so any IV string length works.
		if (iv != null)
			this.iv = new IvParameterSpec(getHash("MD5", iv));
		else
			this.iv = DEFAULT_IV;

		init();
	}

	private static byte[] getHash(String algorithm, String data) {
		try {
			return getHash(algorithm, data.getBytes("UTF-8"));
		} catch (Exception e) {
			// Checked exceptions, such as an unknown digest algorithm, are rethrown unchecked, and
			// only their message is kept.
			throw new RuntimeException(e.getMessage());
		}
	}

	private static byte[] getHash(String algorithm, byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(data);

			return md.digest();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private void init() {
		try {
			this.cipher = Cipher.getInstance(TRANSFORMATION);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String decrypt(String data) {
		try {
			// Expects the Base64 text that encrypt returns.
			return decrypt(Base64.decode(data));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String decrypt(byte[] data) {
		try {
			this.cipher.init(Cipher.DECRYPT_MODE, key, iv);

			// doFinal removes the PKCS5 padding. A wrong key or IV, or damaged input, usually
			// fails the padding check here and surfaces as a RuntimeException.
			byte[] decrypted = cipher.doFinal(data);

			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String encrypt(String data) {
		try {
			return encrypt(data.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String encrypt(byte[] data) {
		try {
			this.cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			// Base64 output keeps the result printable and lets it round-trip through
			// decrypt(String).
			return Base64.encode(cipher.doFinal(data));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
