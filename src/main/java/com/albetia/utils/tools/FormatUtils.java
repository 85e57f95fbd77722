/*
 * Parses date text with a caller-given pattern and turns empty or unreadable text into null.
 */
package com.albetia.utils.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.text.TextUtils;

/** Reads formatted values. */
public class FormatUtils {

	/**
	 * Reads a date written in the given pattern.
	 * 
	 * @param pattern
	 *            a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss"
	 * @param time
	 *            the text to read
	 * @return the date, or null when the text is empty or does not match the pattern
	 */
	public static Date getFormatDate(String pattern, String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			// A new SimpleDateFormat on each call shares no parser state between threads. The
			// parse is lenient and uses the default locale, so a month of 13 rolls over into the
			// next year.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
