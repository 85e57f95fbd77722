/*
 * Sets up the Baidu Frontia and Baidu Map SDKs once, when the application process is created.
 */
package com.albetia.smalltrade;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;

public class SmallTradeApplication extends FrontiaApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		Frontia.init(getApplicationContext(), "YOUR_FRONTIA_API_KEY");
		SDKInitializer.initialize(getApplicationContext());
	}
}
