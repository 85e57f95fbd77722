package com.baidu.navisdk.util.logic;

/**
 * Stand-in for the Baidu navigation SDK's RoutePlanUtil: the texts of a route's length and
 * travel time. Numbers and units are written without spaces, numbers in digits (with '.' for a
 * decimal and '<' for "under"), which is what the route window colours.
 */
public class RoutePlanUtil {

	/**
	 * Language of the units.
	 */
	public enum UnitLangEnum {
		ZH
	}

	/**
	 * Under 1000 m: whole metres, as {"850", "米"}. From 1 km: kilometres with one decimal, as
	 * {"1.5", "公里"} ({"2", "公里"} for a whole number); from 100 km whole kilometres, as
	 * {"123", "公里"}. A negative length counts as 0.
	 *
	 * @param distance length in metres
	 * @return the number and the unit
	 */
	public static String[] formatDistance(int distance, UnitLangEnum lang) {
		int metres = Math.max(0, distance);
		if (metres < 1000) {
			return new String[] { String.valueOf(metres), "米" };
		}
		if (metres >= 100000) {
			return new String[] { String.valueOf(Math.round(metres / 1000.0)), "公里" };
		}
		long tenths = Math.round(metres / 100.0);
		String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
		return new String[] { number, "公里" };
	}

	/**
	 * Travel time in days (天), hours (小时) and minutes (分钟), from the largest unit that is not
	 * zero and at most maxUnits units, leaving out units that are zero and dropping seconds:
	 * 4800 s with 2 units is "1小时20分钟", 3600 s "1小时", 93600 s "1天2小时". Under a minute is
	 * "<1分钟".
	 *
	 * @param time travel time in seconds
	 * @param maxUnits how many units to show at most
	 */
	public static String formatTime2(int time, int maxUnits) {
		if (time < 60) {
			return "<1分钟";
		}
		int minutes = time / 60;
		int[] values = { minutes / (24 * 60), minutes / 60 % 24, minutes % 60 };
		String[] units = { "天", "小时", "分钟" };
		int first = 0;
		while (values[first] == 0) {
			first++;
		}
		StringBuilder text = new StringBuilder();
		for (int i = first; i < values.length && i < first + Math.max(1, maxUnits); i++) {
			if (values[i] != 0) {
				text.append(values[i]).append(units[i]);
			}
		}
		return text.toString();
	}
}
