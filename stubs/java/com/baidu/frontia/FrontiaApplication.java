package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication: the Application the app's own
 * Application extends. The SDK's set-up happens in {@link Frontia#init}, so nothing is added
 * here.
 */
public class FrontiaApplication extends Application {
}
