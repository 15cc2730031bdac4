package com.samsung.ipolis.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored credentials and the app password to Base64 text.
 * newEncrypt/newDecrypt: AES-256/CBC, key = SHA-256 of the key string, random IV ahead of the data.
 * decrypt: the older AES/ECB form with a key of the first 16 bytes of that hash.
 * Both decrypt calls answer "" for null or text they cannot decrypt.
 */
public class MyCrypto {

	public static String newEncrypt(String key, String text) {
		try {
			return encrypt(hash(key), text);
		} catch (Exception e) {
			return "";
		}
	}

	public static String newDecrypt(String key, String text) {
		try {
			return decrypt(hash(key), text);
		} catch (Exception e) {
			return "";
		}
	}

	/** AES/CBC with a random IV ahead of the data, as Base64 text; also MyNewCrypto's cipher. */
	static String encrypt(byte[] key, String text) throws Exception {
		byte[] iv = new byte[16];
		// A fresh IV on every call, so the same text encrypts differently each time; decrypt reads
		// it from the first 16 bytes.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// A null text is encrypted as the empty string.
		byte[] data = cipher.doFinal((text == null ? "" : text).getBytes("UTF-8"));
		byte[] out = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	static String decrypt(byte[] key, String text) throws Exception {
		// Input shorter than 16 bytes after decoding fails at the IV, and the callers answer "".
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}

	public static String decrypt(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// Only the first 16 of the 32 hash bytes are used, giving AES-128.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash(key), 0, 16, "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] hash(String key) throws Exception {
		// Always 32 bytes, so any key string gives an AES-256 key; a null key throws, and the
		// callers turn that into "".
		return MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
	}
}
