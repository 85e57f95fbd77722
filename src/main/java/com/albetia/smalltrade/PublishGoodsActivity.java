/*
 * Builds the goods form through GoodsForm over the inflated layout, shows the passed photos in a
 * pager with page dots, and prefills the city and phone from the stored user. A worker thread
 * loads the purpose list and the seller's default delivery settings together and posts GET_INFO.
 * The handler then writes those settings into the form and fills the purpose grid. Publishing
 * hands the form, the user id and the photo files to form.send along with this handler and
 * PUBLISH_GOODS. The handler's PUBLISH_GOODS branch turns the reply code into a toast, and on 100
 * raises the goods count and sets the publish tab's flag. Results from screens started here go to
 * form.onResult.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.albetia.smalltrade.adapter.MainTopAdapter;
import com.albetia.smalltrade.adapter.PurposeListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.model.DefaultSendModel;
import com.albetia.smalltrade.model.PhotoListModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.utils.GoodsForm;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布商品: the goods form after SelectPhotoActivity (extra image_list, the photos' files). The
 * buying type and the delivery ways are set in OrderWayActivity, prefilled with the seller's
 * delivery settings; publishing sends the form with the photos.
 */
public class PublishGoodsActivity extends BaseDataActivity implements View.OnClickListener {
	/**
	 * The what codes the handler switches on: the load and the publish reply.
	 */
	private final int GET_INFO = 1, PUBLISH_GOODS = 3;

	private ViewPager viewPager;
	private SelectCircleView circleView;
	private GoodsForm form;

	/** The photos' files, from SelectPhotoActivity. */
	private ArrayList<String> imageList;
	private DefaultSendModel defaultSendModel;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_INFO:
				// Only the purpose list decides success; a failed default-send reply just leaves
				// the sale settings unfilled.
				if (form.allPurposeList == null) {
					onFirstLoadDataFailed();
				} else {
					onFirstLoadSuccess();
					setDefaultSend();
					form.purposeGridView.setAdapter(new PurposeListAdapter(context, form.allPurposeList));
				}
				break;
			case PUBLISH_GOODS:
				dismissProgressDialog();
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.publish_su);
					// One more goods counts against the publishing limit of the publish tab.
					String num = UserInfoUtils.getUserInfo(context, UserInfoUtils.GOODS_NUM);
					// A missing count starts from 0, so an empty value becomes "1" and "4" becomes
					// "5".
					int goods_num = TextUtils.isEmpty(num) ? 0 : Integer.valueOf(num);
					UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.GOODS_NUM, (goods_num + 1) + "");
					// A static flag that PublishFragment reads.
					PublishFragment.is_update = true;
					finish();
					break;
				default:
					showToast(R.string.submit_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_publish_goods, null);
		viewPager = getView(view, R.id.viewpager);
		circleView = getView(view, R.id.scv_view_posi);
		form = new GoodsForm(this, view, 0);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.publish_goods);
		imageList = getIntent().getStringArrayListExtra("image_list");
		// Without the extra the list is empty; the pager still shows one blank page, and
		// publishing is refused while there are no photos.
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		setTopImage();
		form.city_id = UserInfoUtils.getUserInfo(context, UserInfoUtils.CITY_ID);
		form.cityTextView.setText(UserInfoUtils.getUserInfo(context, UserInfoUtils.CITY_NAME));
		String phone = UserInfoUtils.getUserInfo(context, UserInfoUtils.TELPHONE);
		// The stored contact phone comes first; without one, the login phone is used.
		form.phoneEditText.setText(TextUtils.isEmpty(phone) ? UserInfoUtils.getUserInfo(context,
				UserInfoUtils.LOGIN_NAME) : phone);
		getInfo();
	}

	@Override
	protected void initListeners() {
		form.sureTextView.setOnClickListener(this);
		// The title bar's back button goes through the same exit dialog as the device's back key.
		backBaseTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				circleView.setSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getInfo();
	}

	@Override
	public void onBackPressed() {
		// The dialog takes the place of the default finish, so a filled form is not lost with one
		// key press.
		GoodsForm.showExitDialog(this, R.string.exit_no_publish_save);
	}

	/** The photos in the pager at the top, with one dot per photo. */
	private void setTopImage() {
		int width = ScreenUtils.getScreenWidth(context);
		// The height is three fifths of the screen width, with the division done first: a width of
		// 1080 gives 3 * 216 = 648 px.
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, 3 * (width / 5)));
		List<PhotoListModel> photoModels = new ArrayList<PhotoListModel>();
		for (String path : imageList) {
			PhotoListModel photoModel = new PhotoListModel();
			photoModel.setBig_img(path);
			photoModel.setThumb_img(path);
			photoModels.add(photoModel);
		}
		if (photoModels.size() == 0) {
			// An empty list gets one blank page, so the pager always has a page to show.
			photoModels.add(new PhotoListModel());
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		circleView.setLayoutParams(lp);
		viewPager.setAdapter(new MainTopAdapter(this, photoModels, imageList, imageList));
		circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
		// The old dots are removed first, so calling this again does not add a second set.
		circleView.removeAllButtons();
		circleView.addRadioButtons(photoModels.size());
		// A single page, real or blank, needs no dots.
		circleView.setVisibility(photoModels.size() == 1 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Loads the purposes and the seller's delivery settings, which prefill the sale settings.
	 */
	private void getInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both requests run in turn on one thread, and one message reports both.
				String result = GoodsDataManager.getGoodsPurposeList();
				form.allPurposeList = ModelUtils.getModelList("code", "result", PurposeListModel.class, result, true);
				String user_id = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID);
				String sendResult = GoodsDataManager.getDefaultSend(user_id);
				defaultSendModel = ModelUtils.getModel("code", "result", DefaultSendModel.class, sendResult, true);
				handler.sendEmptyMessage(GET_INFO);
			}
		}).start();
	}

	/** Takes the seller's delivery settings as the starting sale settings. */
	private void setDefaultSend() {
		// With no parsed settings, the form keeps its empty values.
		if (defaultSendModel == null) {
			return;
		}
		// The keys match the extras OrderWayActivity reads.
		form.put("address", defaultSendModel.getAddress());
		form.put("discount", defaultSendModel.getDiscount());
		form.put("city_logistics_fees", defaultSendModel.getCity_logistics_fees());
		form.put("country_logistics_fees", defaultSendModel.getCountry_logistics_fees());
		form.put("logistics_content", defaultSendModel.getLogistics_content());
		form.put("logistics_radius", defaultSendModel.getLogistics_radius());
		form.put("logistics_fees", defaultSendModel.getLogistics_fees());
		form.put("send_start_fees", defaultSendModel.getSend_start_fees());
		form.put("logistics_free_fees", defaultSendModel.getLogistics_free_fees());
		form.put("latitude", defaultSendModel.getLatitude());
		form.put("longitude", defaultSendModel.getLongitude());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure_publish:
			// Goods are published under the logged-in user; the form stays while the user logs in.
			if (!UserInfoUtils.isLogin(context)) {
				startActivity(new Intent(context, LoginActivity.class));
			} else if (imageList.size() == 0) {
				showToast(R.string.photo_isEmputy);
			} else if (form.check()) {
				showProgressDialog(R.string.publishing);
				// The progress dialog stays up until the handler's PUBLISH_GOODS branch dismisses
				// it.
				form.send(true, UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID), imageList, handler,
						PUBLISH_GOODS);
			}
			break;
		case R.id.tv_base_top_back:
			GoodsForm.showExitDialog(this, R.string.exit_no_publish_save);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, so form.onResult has to tell its own request codes apart.
		form.onResult(requestCode, resultCode, data);
	}
}
