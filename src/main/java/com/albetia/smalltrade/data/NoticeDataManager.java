/*
 * Wraps the notice requests. Each method builds a new parameter map, puts its arguments in it
 * unchanged, and posts it through GetPostUtils.getDataByPostEnstry in the same mode. The reply
 * string is returned unparsed for the caller to read. Every call waits for the network reply, so
 * it has to run on a worker thread, as Android forbids network access on the main thread.
 */
package com.albetia.smalltrade.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Data manager of the notice module: each method posts its parameters and returns the raw reply
 * (null when the server could not be reached).
 */
public class NoticeDataManager {
	/**
	 * Passed to getDataByPostEnstry as its request mode; every method here uses this same value.
	 */
	private static final int GET_DATA_BY_POST_MAP = 2;

	/**
	 * Adds a notice (a reminder) of the user.
	 * 
	 * @param user_id
	 *            user id ("0" when logged out)
	 * @param notice_time
	 *            time of the notice
	 * @param class_id
	 *            goods class id
	 * @param content
	 *            text of the notice
	 */
	public static String addNotice(String user_id, String notice_time, String class_id, String content) {
		String url = "http://api.smalltrade.example/addnotice";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("notice_time", notice_time);
		params.put("class_id", class_id);
		params.put("content", content);
		// The reply goes back unparsed; callers read its code and result themselves.
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/**
	 * Gets one notice; the reply's result holds its content.
	 * 
	 * @param id
	 *            notice id
	 */
	public static String getNoticeInfo(String id) {
		String url = "http://api.smalltrade.example/noticeinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/**
	 * Marks a notice as read.
	 * 
	 * @param user_id
	 *            user id
	 * @param id
	 *            notice id
	 */
	public static String addNoticeSign(String user_id, String id) {
		String url = "http://api.smalltrade.example/addnoticesign";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("id", id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/**
	 * Gets one page (30 rows) of the user's notices.
	 * 
	 * @param user_id
	 *            user id
	 * @param page
	 *            page number, from 1
	 */
	public static String getNoticeList(String user_id, int page) {
		String url = "http://api.smalltrade.example/noticelist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// The page number is sent as text, e.g. page 2 becomes "2"; with page_size fixed at 30,
		// that page holds rows 31 to 60.
		params.put("page", page + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}

	/**
	 * Gets the number of the user's unread notices; the reply's result holds it as count.
	 * 
	 * @param user_id
	 *            user id
	 */
	public static String getNoticeCount(String user_id) {
		String url = "http://api.smalltrade.example/noticecount";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, GET_DATA_BY_POST_MAP);
	}
}
