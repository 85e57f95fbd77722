/*
 * Turns a byte array into its MD5 digest written as 32 lowercase hex characters, two per digest
 * byte, high half first.
 */
package com.albetia.smalltrade.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests. */
public class MD5 {

	/**
	 * @param buffer
	 *            the bytes to digest
	 * @return the MD5 digest as 32 lowercase hex digits
	 */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = "0123456789abcdef".toCharArray();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0x0f undoes Java's sign extension: byte 0xAB is int -85, and (-85
				// >>> 4) & 0x0f is 0xA, so together with the next line it becomes "ab".
				hex[i * 2] = hexDigits[(digest[i] >>> 4) & 0x0f];
				hex[i * 2 + 1] = hexDigits[digest[i] & 0x0f];
			}
			return new String(hex);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}
}
