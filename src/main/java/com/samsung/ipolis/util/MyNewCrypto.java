package com.samsung.ipolis.util;

/**
 * Encrypts the credentials of the exported device list. AES-128/CBC with the 16-character key as
 * its bytes, random IV ahead of the data, Base64 without line breaks so a CSV field holds it.
 * decrypt answers "" for null or text it cannot decrypt.
 */
public class MyNewCrypto {

	public static String encrypt(String key, String text) {
		try {
			// The key string's UTF-8 bytes are the AES key. Only 16, 24 or 32 bytes work; any
			// other length gives "".
			return MyCrypto.encrypt(key.getBytes("UTF-8"), text);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String key, String text) {
		try {
			return MyCrypto.decrypt(key.getBytes("UTF-8"), text);
		} catch (Exception e) {
			return "";
		}
	}
}
