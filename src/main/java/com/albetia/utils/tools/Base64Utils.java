/*
 * Converts text to and from Base64 through its UTF-8 bytes, using android.util.Base64 with the
 * caller's flags.
 */
package com.albetia.utils.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of UTF-8 text. The mode is the flag set of android.util.Base64: 1 for a single value, 2 for
 * a whole message.
 */
public class Base64Utils {

	public static String encode(String text, int mode) {
		try {
			// Null is read as empty text.
			return Base64.encodeToString((text == null ? "" : text).getBytes("UTF-8"), mode);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this exception is not expected.
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String text, int mode) {
		try {
			return new String(Base64.decode(text == null ? "" : text, mode), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
