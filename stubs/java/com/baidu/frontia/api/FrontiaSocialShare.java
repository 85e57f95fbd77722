package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu Frontia SDK's social share service (a share service, so nothing leaves
 * the device): a share is logged (tag "FrontiaShare") with its title, content, link, image and
 * platform, and the listener is told of its success on the main thread.
 */
public class FrontiaSocialShare {
	private static final String TAG = "FrontiaShare";
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> clientIds = new HashMap<String, String>();
	private final Map<String, String> clientNames = new HashMap<String, String>();

	public FrontiaSocialShare() {
	}

	/**
	 * The stand-in shows no screen, so it needs no context.
	 */
	public void setContext(Context context) {
	}

	/**
	 * @param platform a {@link FrontiaAuthorization.MediaType} name
	 */
	public void setClientId(String platform, String clientId) {
		clientIds.put(platform, clientId);
	}

	/**
	 * @param platform a {@link FrontiaAuthorization.MediaType} name
	 */
	public void setClientName(String platform, String clientName) {
		clientNames.put(platform, clientName);
	}

	/**
	 * @param platform a {@link FrontiaAuthorization.MediaType} name
	 */
	public void share(FrontiaSocialShareContent content, String platform, final FrontiaSocialShareListener listener) {
		String image = content.imageUri != null ? content.imageUri.toString()
				: content.imageData != null ? "bitmap " + content.imageData.getWidth() + "x" + content.imageData.getHeight() : "none";
		Log.i(TAG, "share to " + platform + " (client id " + clientIds.get(platform) + ", name " + clientNames.get(platform)
				+ "): title=" + content.title + ", content=" + content.content + ", link=" + content.linkUrl + ", image="
				+ image);
		if (listener != null) {
			// Every share reports success, and onFailure and onCancel are never called here,
			// unlike the SDK, where a share can fail or the user can cancel it.
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					listener.onSuccess();
				}
			});
		}
	}
}
