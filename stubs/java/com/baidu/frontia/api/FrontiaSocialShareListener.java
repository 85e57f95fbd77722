package com.baidu.frontia.api;

/**
 * Stand-in for the Baidu Frontia SDK's share callback; {@link FrontiaSocialShare} answers on the
 * main thread.
 */
public interface FrontiaSocialShareListener {

	void onSuccess();

	void onFailure(int errorCode, String errorMessage);

	void onCancel();
}
