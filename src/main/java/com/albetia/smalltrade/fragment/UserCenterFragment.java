/*
 * Builds the user-center screen. Profile values cached through UserInfoUtils are shown first, then
 * refreshed from the server on a background thread whose result is posted to a Handler on the UI
 * thread. initView binds the views, initValues restores the push flag, and initListeners routes
 * taps to onClick and the notify box to onCheckedChanged. Each resume refetches the profile,
 * redraws from the cache and, when logged in, resends the push flag. Two fields are shared: model,
 * written by the handler and read by onClick, and is_push, written by onCheckedChanged and read by
 * the notify thread.
 */
package com.albetia.smalltrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.model.ShareModel;
import com.albetia.smalltrade.utils.ShareUtils;
import com.albetia.smalltrade.AboutHelpActivity;
import com.albetia.smalltrade.FeedBackActivity;
import com.albetia.smalltrade.LoginActivity;
import com.albetia.smalltrade.MoreActivity;
import com.albetia.smalltrade.MyCollectListActivity;
import com.albetia.smalltrade.MyInfoActivity;
import com.albetia.smalltrade.OrderListActivity;
import com.albetia.smalltrade.PayOutIncomeActivity;
import com.albetia.smalltrade.PublishSettingActivity;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.SureApplyActivity;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.MyInfoModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.CircleImageView;

public class UserCenterFragment extends HHBaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageUtils imageUtils;
	private CircleImageView userImageView;
	private TextView nickNameTextView, accountTextView, payTextView,
			incomeTextView, collectTextView, payHelpTextView;
	private CheckBox notifyBox;
	private LinearLayout userInfoLayout, applyMoneyLayout;
	private TextView myOrderTextView, sellOrderTextView, stayCommentTextView,
			aboutUsTextView, agreemenTextView, moreTextView, userShareTextView,
			feedBackTextView, applyMoneyTextView, publishTextView,
			quitTextView;
	/**
	 * Values for Message.what. They tell the shared handler which background request produced a
	 * message, since both request types post to the same handler.
	 */
	private final int GET_USER_INFO = 1;
	private final int NOTIFY_SETTING=2;
	/**
	 * Push flag sent by notifySetting, "1" or "0". It starts as the choice last made on this
	 * device (pref is_push, kept by onCheckedChanged), or "1" if none was made, so each resume
	 * resends the user's choice.
	 */
	private String is_push="1";

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The layout is inflated without a parent and handed to addViewToContainer, so the views
		// are looked up in this detached tree.
		View view = View.inflate(context, R.layout.fragment_user_center, null);
		userInfoLayout = getView(view, R.id.ll_user_info);
		userImageView = getView(view, R.id.img_photo);
		nickNameTextView = getView(view, R.id.tv_nick_name);
		accountTextView = getView(view, R.id.tv_account);
		payTextView = getView(view, R.id.tv_pay_out);
		incomeTextView = getView(view, R.id.tv_income);
		myOrderTextView = getView(view, R.id.tv_my_order);
		sellOrderTextView = getView(view, R.id.tv_my_order_sell);
		collectTextView = getView(view, R.id.tv_collect);
		stayCommentTextView = getView(view, R.id.tv_stay_comment);
		publishTextView = getView(view, R.id.tv_publish_setting);
		notifyBox = getView(view, R.id.cb_notify);
		applyMoneyTextView = getView(view, R.id.tv_money);// 申请金额
		applyMoneyLayout = getView(view, R.id.ll_apply_money);
		feedBackTextView=getView(view, R.id.tv_feed_back);// 意见反馈
		userShareTextView = getView(view, R.id.tv_user_share);		
		agreemenTextView = getView(view, R.id.tv_user_agreement);
		aboutUsTextView = getView(view, R.id.tv_about_us);
		moreTextView = getView(view, R.id.tv_user_more);
		payHelpTextView = getView(view, R.id.tv_pay_help);
		quitTextView=getView(view, R.id.tv_log_out);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_center_title);
		backBaseTextView.setVisibility(View.GONE);
		// The image loader uses the IMAGE_SAVE_CACHE location. It is shared by getData and the
		// handler to fill the avatar.
		imageUtils = ImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// An empty stored value means no choice was ever made on this device, so is_push keeps its
		// default "1" and the box starts checked.
		if(!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, UserInfoUtils.IS_PUSH))){
			is_push=UserInfoUtils.getUserInfo(context, UserInfoUtils.IS_PUSH);
		}
		notifyBox.setChecked(is_push.equals("1"));
         // The restored flag is sent only for a logged-in user, because notifySetting reads
         // user_id from storage.
         if(UserInfoUtils.isLogin(context)){
        	 notifySetting();
         }
	}

	@Override
	protected void initListeners() {
		userInfoLayout.setOnClickListener(this);
		userImageView.setOnClickListener(this);
		payTextView.setOnClickListener(this);
		incomeTextView.setOnClickListener(this);
		myOrderTextView.setOnClickListener(this);
		sellOrderTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		stayCommentTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		notifyBox.setOnCheckedChangeListener(this);
		applyMoneyLayout.setOnClickListener(this);
		feedBackTextView.setOnClickListener(this);
		userShareTextView.setOnClickListener(this);
		agreemenTextView.setOnClickListener(this);
		aboutUsTextView.setOnClickListener(this);
		moreTextView.setOnClickListener(this);
		payHelpTextView.setOnClickListener(this);
		quitTextView.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i("chh", "onResume****");
		// The fetch starts before the cached redraw below. Its answer arrives later through the
		// handler and overwrites what getData shows, so the cache is only a placeholder.
		getUserInfo();
		// The log-out entry is hidden whenever no one is logged in, so quitLogin can only be
		// reached from a logged-in state.
		if(!UserInfoUtils.isLogin(context)){
			quitTextView.setVisibility(View.GONE);
		}else {
			quitTextView.setVisibility(View.VISIBLE);
		}
		getData();
		if(UserInfoUtils.isLogin(context)){
			notifySetting();
		}
	}
	
	/**
	 * Fills the header from stored values alone, with no network call. A missing avatar falls back
	 * to default_photo. Missing amounts show as "0": for example, with no user_fees stored, "0" is
	 * formatted into the user_free string.
	 */
	public void getData(){
		String image=UserInfoUtils.getUserInfo(context, "user_img");
		if(TextUtils.isEmpty(image)){
			userImageView.setImageResource(R.drawable.default_photo);
		}else {
			imageUtils.loadImage(userImageView, image, null);
		}
		String nickName=UserInfoUtils.getUserInfo(context, "nick_name");
		String account=UserInfoUtils.getUserInfo(context, "user_fees");
		String payOut=UserInfoUtils.getUserInfo(context, "pay_amount");
		String income=UserInfoUtils.getUserInfo(context, "income_amount");
		nickNameTextView.setText(nickName);
	    if(TextUtils.isEmpty(account))account="0";
	    if(TextUtils.isEmpty(payOut))payOut="0";
	    if(TextUtils.isEmpty(income))income="0";
		accountTextView.setText(String.format(getString(R.string.user_free), account));
		// The pay and income strings go through Html.fromHtml, so markup in those resources is
		// rendered instead of shown as text.
		payTextView.setText(Html.fromHtml(String.format(getString(R.string.center_pay_out),payOut)));
		incomeTextView.setText(Html.fromHtml(String.format(getString(R.string.center_income), income)));
	}

	/**
	 * 判断是否是否成功的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds the fragment. That
		// is why the background threads can post here and the views are then touched on that
		// thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_USER_INFO:
				// arg1 carries the server response code. 100 means a profile was parsed, 101 shows
				// a no-data toast, and any other code is ignored.
				switch (msg.arg1) {
				// Code 100: the model comes in msg.obj and is kept here, on the UI thread that
				// reads it. The fresh values are shown and also saved, so getData can show
				// them next time before the network answers.
				case 100:
					model = (MyInfoModel) msg.obj;
					// Unlike getData, this passes the server image straight to the loader with no
					// default_photo fallback.
					imageUtils.loadImage(userImageView, model.getUser_image(),null);
					nickNameTextView.setText(model.getNick_name());
					accountTextView.setText(String.format(context.getString(R.string.user_free), model.getUser_frees()));
					payTextView.setText(Html.fromHtml(String.format(context.getString(R.string.center_pay_out),model.getTotal_pay())));
					incomeTextView.setText(Html.fromHtml(String.format(context.getString(R.string.center_income), model.getTotal_income())));
					UserInfoUtils.saveUserInfoByName(context, "nick_name", model.getNick_name());
					UserInfoUtils.saveUserInfoByName(context, "user_fees", model.getUser_frees());
					UserInfoUtils.saveUserInfoByName(context, "pay_amount", model.getTotal_pay());
					UserInfoUtils.saveUserInfoByName(context, "income_amount", model.getTotal_income());
					break;
				// A 101 code leaves the fields showing the cached values from getData.
				case 101:
					TipUtils.showToast(context, R.string.no_data);
					break;
				default:
					break;
				}
				break;
			case NOTIFY_SETTING:
				// For the push request only failure code 101 is reported, with a toast. Success
				// and every other code pass silently.
				switch (msg.arg1) {
                case 101:
                	TipUtils.showToast(context, R.string.notify_fa);
                	break;
				default:
					break;
				}
				break;
		      default:
			    break;
			}
		}
	};

	/**
	 * Fetches the profile on a new thread on each call. The response code travels in arg1 and the
	 * parsed object in obj; the handler keeps it in the model field on success.
	 */
	public void getUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.getMyInfo(user_id);
				Log.i("chh", "getUserInfo  result===" + result);
				// obtainMessage takes a pooled Message already targeted at this handler, so
				// sendMessage delivers it to handleMessage.
				Message msg = handler.obtainMessage();
				// The body is parsed whatever the code is. The handler casts obj to MyInfoModel
				// only when arg1 is 100, so a failed parse is never read.
				msg.obj = ModelUtils.getModel("code", "result",MyInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			};
		}).start();
	}
	
	/**
	 * Sends is_push for the stored user_id on a new thread. is_push is read when the thread runs,
	 * so it carries the latest value set by onCheckedChanged. Only the response code comes back,
	 * as arg1 of a NOTIFY_SETTING message.
	 */
	public void notifySetting(){
		new Thread(new Runnable() {
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.notifySetting(user_id, is_push);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "result ===" + result);
				Message msg = handler.obtainMessage();
				msg.what = NOTIFY_SETTING;
				msg.arg1 = code;
				handler.sendMessage(msg);
			};
		}).start();
	}
    
	/**
	 * Stays null until the first response with code 100. The pay and income taps return early
	 * while it is null.
	 */
	private MyInfoModel model;
	@Override
	public void onClick(View v) {
		  // Taps are dispatched by view id. Gated entries open LoginActivity and return when no
		  // one is logged in; the agreement, about, feedback, pay-help, share and more entries
		  // open without that check.
		  switch (v.getId()) {
		case R.id.tv_user_agreement:
			Intent agreementIntent=new Intent(context, AboutHelpActivity.class);
			// AboutHelpActivity serves three entries and tells them apart by the mark extra: "3"
			// here, "1" for about us and "2" for pay help.
			agreementIntent.putExtra("mark", "3");
			startActivity(agreementIntent);
			break;
		case R.id.tv_about_us:
			Intent intent = new Intent(context, AboutHelpActivity.class);
			intent.putExtra("mark", "1");
			startActivity(intent);
			break;
		case R.id.ll_user_info:
		case R.id.img_photo:
			// Both the header layout and the avatar lead here, to the login screen or to
			// MyInfoActivity.
			if(!UserInfoUtils.isLogin(context)){
				Intent intent1=new Intent(context, LoginActivity.class);
				startActivity(intent1);
				return;
			}			
			Intent intent12=new Intent(context, MyInfoActivity.class);
			startActivity(intent12);
			break;
        case R.id.tv_log_out:
        	quitLogin();
        	break;
		// mark "2" with the pay totals here, and mark "1" with the income totals below. The
		// figures come from model, the last successful profile response; before one has
		// arrived the tap does nothing.
		case R.id.tv_pay_out:
			 if(!UserInfoUtils.isLogin(context)){
				    Intent intent2=new Intent(context, LoginActivity.class);
					startActivity(intent2);
					return;
					}
			if(model==null){
				return;
			}
			Intent intent2 = new Intent(context, PayOutIncomeActivity.class);
			intent2.putExtra("mark", "2");
			intent2.putExtra("allPay", model.getTotal_pay());
			intent2.putExtra("day_pay", model.getDay_pay());
			intent2.putExtra("month_pay", model.getMonth_pay());
			startActivity(intent2);
			break;
		case R.id.tv_income:
			if(!UserInfoUtils.isLogin(context)){
			    Intent intent1=new Intent(context, LoginActivity.class);
				startActivity(intent1);
				return;
				}
			if(model==null){
				return;
			}
			Intent intent1 = new Intent(context, PayOutIncomeActivity.class);
			intent1.putExtra("mark", "1");
			intent1.putExtra("allIncome", model.getTotal_income());
			intent1.putExtra("day_income", model.getDay_income());
			intent1.putExtra("month_income", model.getMonth_income());
			startActivity(intent1);
			break;
		case R.id.tv_my_order:
			if (!UserInfoUtils.isLogin(context)) {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivity(intent3);
				return;
				}
			Intent intent4 = new Intent(context, OrderListActivity.class);
			intent4.putExtra("title", getString(R.string.my_order));
			// The buyer view of orders uses goods_id "0", menu true and is_buyer true. The sell
			// entry below sets menu and is_buyer to false and uses another title.
			intent4.putExtra("goods_id", "0");
			intent4.putExtra("menu", true);
			intent4.putExtra("is_buyer", true);			
			startActivity(intent4);
			break;			
		case R.id.tv_my_order_sell:
			if (!UserInfoUtils.isLogin(context)) {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivity(intent3);
				return;
				}
			Intent intent5 = new Intent(context, OrderListActivity.class);
			intent5.putExtra("title", getString(R.string.my_order_other));
			intent5.putExtra("goods_id", "0");
			intent5.putExtra("menu", false);
			intent5.putExtra("is_buyer", false);
			startActivity(intent5);
			break;			
		case R.id.tv_collect:
			if (!UserInfoUtils.isLogin(context)) {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivity(intent3);
				return;
				}
			Intent intent6 = new Intent(context, MyCollectListActivity.class);
			intent6.putExtra("menu", true);
			startActivity(intent6);
			break;			
		case R.id.tv_stay_comment:
			if (!UserInfoUtils.isLogin(context)) {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivity(intent3);
				return;
			}			
			// The pending-comment entry opens the same order list as the buyer view, adds is_comm
			// true and sends no goods_id.
			Intent intent7 = new Intent(context, OrderListActivity.class);
			intent7.putExtra("title", getString(R.string.my_order));
			intent7.putExtra("menu", true);
			intent7.putExtra("is_buyer",true);
			intent7.putExtra("is_comm", true);
			startActivity(intent7);
			break;
		case R.id.tv_publish_setting:
			if (!UserInfoUtils.isLogin(context)) {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivity(intent3);
				return;
			}
			Intent intent8 = new Intent(context, PublishSettingActivity.class);
			startActivity(intent8);
			break;
		case R.id.ll_apply_money:
			if (!UserInfoUtils.isLogin(context)) {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivity(intent3);
				return;
			}
			// Opens SureApplyActivity from the apply-money row. The applyMoneyTextView bound in
			// initView gets no listener, so only the surrounding layout responds.
			Intent intent9 = new Intent(context, SureApplyActivity.class);
			startActivity(intent9);
			break;
		case R.id.tv_feed_back:
			Intent intent10 = new Intent(context, FeedBackActivity.class);
			startActivity(intent10);
			break;
		case R.id.tv_pay_help:
			Intent intent11=new Intent(context,AboutHelpActivity.class);
			intent11.putExtra("mark", "2");
			startActivity(intent11);
			break;
		case R.id.tv_user_share:
			// The share payload has the app name as title, the logo decoded from resources as the
			// image and a fixed download link. Content, image URL and key id are empty strings,
			// and ShareUtils shows the menu over the host activity.
			ShareModel shareModel = new ShareModel();
			shareModel.setTitle(getString(R.string.app_name));
			shareModel.setContent("");
			shareModel.setImageUrl("");
			shareModel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
			shareModel.setLinkUrl("http://app.example/Mobile/Download.html#");
			shareModel.setKeyID("");
			ShareUtils.showShareMenu(getActivity(), shareModel);
			break;
		case R.id.tv_user_more:
			Intent intent13=new Intent(context, MoreActivity.class);
			startActivity(intent13);
			break;
		default:
			break;
		}
	}

	/**
	 * Setting the box to the state it already has does not fire this listener again, so these
	 * calls cannot recurse. When logged in, is_push becomes "1" or "0", is kept and is sent at once. When
	 * logged out, only the login screen opens.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(UserInfoUtils.isLogin(context)){
			if(isChecked){
				// When logged in, the box keeps the state the user chose. When logged out, it is
				// not set back, so it shows the tapped state while the login screen opens.
				notifyBox.setChecked(true);
				is_push="1";
			}else {
				notifyBox.setChecked(false);
				is_push="0";
			}
			// Storing the choice lets initValues restore the same is_push on the next start.
			UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.IS_PUSH, is_push);
			notifySetting();
		}else {
			 Intent intent=new Intent(context, LoginActivity.class);
			 startActivity(intent);
		}
	}
	
	public void quitLogin(){
		// Asks for confirmation first. The first listener logs out; the second only cancels the
		// dialog and leaves everything as it was.
		DialogUtils.showOptionDialog(context, getString(R.string.is_exit), 0, new OnOptionDialogClickListener(){
		@Override
		public void onClick(Dialog dialog, View v) {
			dialog.dismiss();			
			// The stored user data is reset before the login screen opens, so onResume and the
			// gated taps see a logged-out state from then on.
			UserInfoUtils.resetUserInfo(context);// 恢复为未登录状态
			// After the reset, the publish, notice and main update flags are written as "0".
			UserInfoUtils.saveUserInfoByName(context,"publish_update","0");
			UserInfoUtils.saveUserInfoByName(context, "notice_update","0");
			UserInfoUtils.saveUserInfoByName(context,"main_update", "0");
		    Intent intent=new Intent(context, LoginActivity.class);
		    startActivity(intent);
			}			
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.cancel();							
			}
		}, true);
	}

}
