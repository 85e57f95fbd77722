package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request of the app. WeChat (the
 * host) starts the app's wxapi.WXEntryActivity with the answer in the Intent extras:
 * {@link #EXTRA_ERR_CODE} (int, {@link #ERR_OK} for success) and, optionally,
 * {@link #EXTRA_ERR_STR} (String). {@link #fromBundle} reads them back.
 */
public class BaseResp {
	/**
	 * Extra with the int result code.
	 */
	public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	/**
	 * Extra with the result text.
	 */
	public static final String EXTRA_ERR_STR = "wx_resp_err_str";
	/**
	 * Result code of a successful request.
	 */
	public static final int ERR_OK = 0;

	public int errCode;
	public String errStr;

	/**
	 * @return the answer carried by the extras, or null when they hold none (no
	 *         {@link #EXTRA_ERR_CODE})
	 */
	public static BaseResp fromBundle(Bundle extras) {
		// The WeChat SDK's fromBundle fills the object it is called on; this static one builds a
		// new object instead.
		if (extras == null || !extras.containsKey(EXTRA_ERR_CODE)) {
			return null;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = extras.getInt(EXTRA_ERR_CODE);
		resp.errStr = extras.getString(EXTRA_ERR_STR);
		return resp;
	}
}
