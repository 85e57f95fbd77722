/*
 * Shares a ShareModel through the Frontia social share service when the user picks a row in a
 * popup menu list. The constructor fills an empty content from the title or an empty title from
 * the content, then keeps the model. It also puts a field-by-field copy in the static staticModel,
 * creates the OnShareFinishListener that reports results and sets client IDs for each platform.
 * onItemClick closes the popup, builds share content from the model and maps the clicked position
 * to one platform.
 */
package com.albetia.smalltrade.imp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.ShareModel;

public class OnMenuClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private FrontiaSocialShare share;
	private OnShareFinishListener listener;
	private ShareModel shareModel;	
	/**
	 * Shared by all instances; each new instance overwrites it with a copy of its own model.
	 */
	public static ShareModel staticModel ;

	private PopupWindow window;

	public OnMenuClickListener(Activity context, PopupWindow window,
			ShareModel model) {
		this.window = window;
		this.context = context;
		// 设置分享
		share = Frontia.getSocialShare();
		share.setContext(context);
		// Content is filled first. Content empty and title "T" gives content "T". Title empty and
		// content "C" gives title "C". If both are empty, both stay empty.
		if (TextUtils.isEmpty(model.getContent()))
			model.setContent(model.getTitle());
		if (TextUtils.isEmpty(model.getTitle()))
			model.setTitle(model.getContent());
		this.shareModel = model;
		staticModel = cloneModel(model);
		listener = new OnShareFinishListener(context, model);
		init();
	}

	/**
	 * 将分享转发对象复制一个
	 * 
	 * @param shareModel
	 * @return
	 */
	private ShareModel cloneModel(ShareModel shareModel) {
		ShareModel newModel = null;
		if (shareModel != null) {
			newModel = new ShareModel();
			newModel.setContent(shareModel.getContent());
			newModel.setImageBitmap(shareModel.getImageBitmap());
			newModel.setImageUrl(shareModel.getImageUrl());
			newModel.setKeyID(shareModel.getKeyID());
			newModel.setLinkUrl(shareModel.getLinkUrl());
			newModel.setTitle(shareModel.getTitle());
			newModel.setTypeID(shareModel.getTypeID());
			Log.i("ShareDebug", "content======"+shareModel.getContent());
			Log.i("ShareDebug", "ImageUrl======"+shareModel.getImageUrl());
			Log.i("ShareDebug", "KeyID======"+shareModel.getKeyID());
			Log.i("ShareDebug", "LinkUrl======"+shareModel.getLinkUrl());
			Log.i("ShareDebug", "Title======"+shareModel.getTitle());
			Log.i("ShareDebug", "TypeID======"+shareModel.getTypeID());
		}	
		return newModel;
	}

	/**
	 * 配置各分享平台的应用ID
	 */
	private void init() {
		 // The QZONE, QQWEIBO and QQFRIEND types share one client ID. Only QQFRIEND also gets a
		 // client name, taken from the app_name string resource.
		 share.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
			"YOUR_SINAWEIBO_APP_ID");
		 share.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(),
					"YOUR_QQ_APP_ID");
		 share.setClientId(FrontiaAuthorization.MediaType.QQWEIBO.toString(),
					"YOUR_QQ_APP_ID");
		 share.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
					"YOUR_QQ_APP_ID");
		 share.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(),context.getString(R.string.app_name));
		 share.setClientId(
					FrontiaAuthorization.MediaType.WEIXIN.toString(),
					"YOUR_WEIXIN_APP_ID");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup closes first, for every position, including positions that share nothing.
		window.dismiss();
		FrontiaSocialShareContent content = new FrontiaSocialShareContent();
		content.setContent(shareModel.getContent());
		content.setLinkUrl(shareModel.getLinkUrl());
		content.setTitle(shareModel.getTitle());
		// When the model has both a bitmap and an image URL, both go into the content.
		if (shareModel.getImageBitmap() != null)
			content.setImageData(shareModel.getImageBitmap());
		if (!TextUtils.isEmpty(shareModel.getImageUrl()))
			content.setImageUri(Uri.parse(shareModel.getImageUrl()));
		// Positions 0 to 5 map in order to WEIXIN_FRIEND, WEIXIN_TIMELINE, QQFRIEND, SINAWEIBO,
		// SMS and QQWEIBO, each sharing with the same result listener. Any other position shares
		// nothing.
		switch (position) {
		case 0:
			// 微信好友
			share.share(content,
					FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), listener);
			break;
		case 1:
			// 微信朋友圈
			share.share(content,
					FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), listener);
			break;
		case 2:
			// QQ好友
			share.share(content, FrontiaAuthorization.MediaType.QQFRIEND.toString(),
					listener);
			break;
		case 3:
			// 新浪微博
			share.share(content,
					FrontiaAuthorization.MediaType.SINAWEIBO.toString(), listener);
			break;
		case 4:
			// 短信
			share.share(content, FrontiaAuthorization.MediaType.SMS.toString(),
					listener);
			break;
		case 5:
			// 腾讯微博
			share.share(content, FrontiaAuthorization.MediaType.QQWEIBO.toString(),
					listener);
			break;
		default:
			break;
		}
	}

}
