/*
 * Stores a share's title, text, link and image exactly as set, without checks.
 */
package com.baidu.frontia.api;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the Baidu Frontia SDK's FrontiaSocialShareContent: what a share carries.
 */
public class FrontiaSocialShareContent {
	String title;
	String content;
	String linkUrl;
	Bitmap imageData;
	Uri imageUri;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
