package com.baidu.frontia.api;

/**
 * Stand-in for the Baidu Frontia SDK's FrontiaAuthorization: the platforms a share can go to,
 * named by {@code MediaType.X.toString()}.
 */
public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO, QZONE, QQWEIBO, QQFRIEND, WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE, SMS
	}
}
