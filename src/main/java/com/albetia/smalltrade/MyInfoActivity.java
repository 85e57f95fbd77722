/*
 * Shows and edits the signed-in user's profile: avatar, nickname, masked phone and a sex checkbox,
 * all read from stored user info and redrawn by getMyInfo on each resume. Nickname and phone edits
 * open UpdateMyInfoActivity with a mark value. Toggling the checkbox sends the new sex on a worker
 * thread. Tapping the avatar opens the image picker, and onImageSelectFinish uploads a compressed
 * copy. Both network paths post a code to handler on the main thread, which saves the new value
 * locally only on code 100. Logging out resets stored info and opens the login screen.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.view.CircleImageView;

import java.io.File;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseDataImageActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CircleImageView photoImageView;
	private LinearLayout nickNameLayout;
	private LinearLayout phoneLayout;// 绑定手机
	private TextView nickNameTextView; // 昵称
	private TextView phoneTextView; // 手机
	private TextView updatePwdTextView; // 修改密码
	private TextView deliveryAddressTextView; // 管理地址
	private TextView quitTextView; // 退出登录
	private CheckBox sexBox;
	private ImageUtils imageUtils;
	/**
	 * Pending sex value sent by updateMyInfo: "1" for a checked box, "0" for unchecked. It is
	 * saved to user info only after the server returns 100.
	 */
	private String sex = "0";
	private final int UPDATE_MY_INFO = 1;
	private String user_id = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_info, null);
		photoImageView = getView(view, R.id.img_photo);
		nickNameLayout = getView(view, R.id.ll_nick_name);
		nickNameTextView = getView(view, R.id.tv_nick_name);
		phoneLayout = getView(view, R.id.ll_phone);
		phoneTextView = getView(view, R.id.tv_bound_phone);
		sexBox = getView(view, R.id.cb_sex);
		updatePwdTextView = getView(view, R.id.tv_update_pwd);
		deliveryAddressTextView = getView(view, R.id.tv_delivery_address);
		quitTextView = getView(view, R.id.tv_log_out);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.myinfo_setting);
		// The cache directory is created if absent because smallPath and savePath are built inside
		// it.
		imageUtils = ImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		imageUtils.loadImage(photoImageView,
				UserInfoUtils.getUserInfo(context, "user_img"), null);
		// 判断当前显示哪个
		if (UserInfoUtils.getUserInfo(context, "sex").equals("1")) {
			sexBox.setChecked(true);
		} else {
			sexBox.setChecked(false);
		}
		// The screen is marked as loaded right after its fields are filled from stored user info.
		getMyInfo();
		onFirstLoadSuccess();

	}

	@Override
	protected void initListeners() {
		photoImageView.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		updatePwdTextView.setOnClickListener(this); // 更新密码
		sexBox.setOnCheckedChangeListener(this);
		deliveryAddressTextView.setOnClickListener(this);
		quitTextView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on each resume so that changes made in UpdateMyInfoActivity appear when the
		// user returns.
		getMyInfo();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		onFirstLoadSuccess();
	}

	@Override
	protected void onImageSelectFinish(String path, Intent intent) {
		userPhoto(path);
	}

	public void getMyInfo() {
		String nick_name = String.format(
				context.getString(R.string.text_nick_name),
				UserInfoUtils.getUserInfo(context, "nick_name"));
		String bound_phone = UserInfoUtils.getUserInfo(context, "telphone");
		imageUtils.loadImage(photoImageView,UserInfoUtils.getUserInfo(context, "user_img"), null); // 个人头像
		// Only an 11-character value is masked, with characters 4 to 8 turned into asterisks:
		// "abcdefghijk" shows as "abc*****ijk". Any other length, including empty, is shown
		// unchanged.
		if (bound_phone.length()==11) { //合法的手机号码 才做隐藏处理
			//3.把拿到的手机做个处理 用*****来代替中间5位 
			bound_phone = bound_phone.substring(0, 3) + "*****" + bound_phone.substring(8);
		}
		Log.i("chh","bound_phone=="+bound_phone);
		//4.将结果展示
		phoneTextView.setText(Html.fromHtml(String.format(getString(R.string.bound_phone), bound_phone)));
		nickNameTextView.setText(nick_name); // 昵称
	}

	/**
	 * 更新我的信息
	 */
	public void updateMyInfo() {
		// Sends the current sex with the stored user id on a worker thread and posts the parsed
		// code to handler under UPDATE_MY_INFO.
		new Thread(new Runnable() {
			public void run() {
				user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.updateMyInfo("", sex, "2", user_id);
				Log.i("chh", "updateinfo result is====" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = UPDATE_MY_INFO;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private final int UPLOAD_PHOTO = 2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case UPDATE_MY_INFO:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.update_su);
					UserInfoUtils.saveUserInfoByName(context, "sex", sex);
					break;
				case 104:
					showToast(R.string.phone_format);
					break;
				case 105:
					showToast(R.string.verify_error);
					break;
				case 106:
					showToast(R.string.verify_outtime);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			case UPLOAD_PHOTO:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.upload_success);
					// 3.上传成功后，更改UI布局
					imageUtils.loadImage(photoImageView, smallPath, null);
					// The local compressed file path is stored as user_img, so getMyInfo and later
					// loads show the new avatar from that file.
					UserInfoUtils.saveUserInfoByName(context, "user_img",
							smallPath);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.upload_failed);
					break;
				}
				break;
			}
		}
	};

	/**
	 * Output file for the compressed avatar. It is set in onClick before the picker opens, then
	 * read by userPhoto for the upload and by handler after success.
	 */
	private String smallPath = "";

	/**
	 * 用户上传头像
	 * 
	 */
	public void userPhoto(final String path) {
		// The spinner shown here is dismissed by handler when the upload result arrives.
		showProgressDialog(R.string.uploading_info);
		new Thread(new Runnable() {
			public void run() {
				// 2.1压缩图片
				ImageUtils.compressImageFile(path, smallPath, 300 * 1024, 200,
						200);
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.updatePhoto(smallPath, user_id);
				Log.i("chh", " smallPath=====" + smallPath);
				// The upload response is Base64-decoded before its code is parsed, unlike the
				// other request on this screen.
				result = Base64Utils.decode(result, 2);
				Log.i("chh", " 上传头像=====" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PHOTO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 退出登录
	 */
	public void quitLogin() {
		DialogUtils.showOptionDialog(context,
				getString(R.string.is_exit), 0, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				// The three flags are written after resetUserInfo, so they end at 0 whatever the
				// reset leaves. finish removes this screen, so Back from the login screen does not
				// return to the profile.
				UserInfoUtils.resetUserInfo(context);
				//退出清洗秒发存储状态
				UserInfoUtils.saveUserInfoByName(context,"publish_update","0");
				//退出清空系统消息 当前显示记录
				UserInfoUtils.saveUserInfoByName(context,"notice_update","0");
				//退出清空尾页主页记录
				UserInfoUtils.saveUserInfoByName(context,"main_update", "0");
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.cancel();
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			// 绑定手机
			Intent intent = new Intent(context, UpdateMyInfoActivity.class);
			intent.putExtra("mark", "3");
			startActivity(intent);
			break;
		case R.id.img_photo:
			// 用户头像
			smallPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			showSelectPhotoWindow(false);
			break;
		case R.id.ll_nick_name:
			// 昵称
			Intent intent1 = new Intent(context, UpdateMyInfoActivity.class);
			intent1.putExtra("mark", "1");
			startActivity(intent1);
			break;
		case R.id.tv_update_pwd:
			// 修改密码
			if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "telphone"))) { //还未绑定手机号码
				showToast(R.string.text_bound_phone);
				break;
			}else{
				Intent intent3 = new Intent(context, UpdatePwdActivity.class);
				startActivity(intent3);
			}
			
			break;
		case R.id.tv_delivery_address:
			// 地址管理
			Intent intent2 = new Intent(context, DeliveryAddressListActivity.class);
			intent2.putExtra("menu", true); 
			startActivity(intent2);
			break;
		case R.id.tv_log_out:
			// 退出登录
			quitLogin();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked with the state the box already has does not fire this listener again, because
		// CompoundButton notifies only on a change. Each real toggle therefore sends exactly one
		// update request.
		if (isChecked) {
			sex = "1";
			sexBox.setChecked(true);
			updateMyInfo();
		} else {
			sex = "0";
			sexBox.setChecked(false);
			updateMyInfo();
		}
	}

}
