/*
 * Reports the result of a Frontia share to the user as a toast: cancel, failure or success. A
 * failure is also logged with its code and message. The user ID is read from stored user info when
 * the listener is built and is kept with the model. onSuccess starts a new thread after showing
 * its toast.
 */
package com.albetia.smalltrade.imp;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.ShareModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;

public class OnShareFinishListener implements FrontiaSocialShareListener {

	private Context context;
	private String userID;
	private ShareModel model;

	public OnShareFinishListener(Context context, ShareModel model) {
		this.context = context;
		this.model = model;
		userID = UserInfoUtils.getUserInfo(context, "user_id");
	}

	@Override
	public void onCancel() {
		TipUtils.showToast(context, R.string.share_cancel);
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		Log.i("ShareResult", "分享失败===" + errorCode + "===" + errorMessage);
		TipUtils.showToast(context, R.string.share_fa);
	}

	@Override
	public void onSuccess() {
		TipUtils.showToast(context, R.string.share_su_add_integer);
		new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();
	}

}
