/*
 * Takes WeChat's answer when WeChat comes back to the app: onCreate decodes it from the Intent
 * extras and calls onResp, whose base handling logs it and finishes. Either way the screen ends.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Screen WeChat starts to hand its answer back (the app's wxapi.WXEntryActivity extends it). It
 * reads the answer from the starting Intent and gives it to {@link #onResp}, whose base handling
 * closes the screen; with no answer in the Intent the screen just closes.
 */
public class HHWXEntryActivity extends Activity {
	private static final String tag = HHWXEntryActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseResp resp = BaseResp.fromBundle(getIntent().getExtras());
		// A missing answer ends the screen here, so onResp never gets null and can read resp's
		// fields directly.
		if (resp == null) {
			finish();
			return;
		}
		onResp(resp);
	}

	/**
	 * Handles WeChat's answer: logs it and closes the screen. Subclasses that override it call
	 * super.
	 */
	public void onResp(BaseResp resp) {
		Log.i(tag, "WeChat answer " + resp.errCode + " " + resp.errStr);
		finish();
	}
}
