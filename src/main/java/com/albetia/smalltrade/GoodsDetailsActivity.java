/*
 * Shows the details of one goods item, lets the user act on it, and keeps the screen in step with
 * the server's replies. initValues reads the goods_id and business_id extras and calls
 * getGoodsInfo. That method fetches and parses the item on a worker thread, and the handler then
 * binds the result on the main thread through setValueByModel. Praise and collect are toggles:
 * onClick picks add or delete by whether praise_id or collect_id is "0", a worker thread posts the
 * server's code in arg1, and the handler updates the count label and icon. When buy_type is "0", a
 * Timer counts have_time down and posts TIMER_END every second. is_still, set while binding,
 * decides whether the sale button opens the order screen.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.smalltrade.model.ShareModel;
import com.albetia.smalltrade.utils.ShareUtils;
import com.albetia.smalltrade.adapter.CommListAdapter;
import com.albetia.smalltrade.adapter.GoodsListAdapter;
import com.albetia.smalltrade.adapter.MainTopAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.CommListModel;
import com.albetia.smalltrade.model.GoodsDetailsModel;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.model.PhotoListModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.CircleImageView;
import com.albetia.utils.view.SelectCircleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情
 * 
 */
public class GoodsDetailsActivity extends BaseDataActivity implements View.OnClickListener {
	/**
	 * Message codes for the worker threads and the timer; the handler switches on msg.what, so all
	 * six values (0 to 5, with TIMER_END taking 1) must stay distinct.
	 */
	private static final int GET_GOODS_INFO = 0;
	private static final int ADD_COLLECT = 2;
	private static final int DELETE_COLLECT = 3;
	private static final int ADD_PRAISE = 4;
	private static final int DELETE_PRAISE = 5;
	private final int TIMER_END = 1;
	private ViewPager viewPager;
	private MainTopAdapter imageAdapter;
	private SelectCircleView pointCircleView;
	private ImageView recommImageView;
	private TextView nameTextView, priceTextView, unitTextView, timeTextView,
			time_hinTextView, re_numTextView, sale_numTextView,
			nickTextView, addressTextView, distanceTextView,
			classTextView, purposeTextView, depositTextView, re_timeTextView,
			deal_timeTextView, sendTextView, re_processTextView,
			praiseTextView, collectTextView, storyTextView, gradeTextView,
			count_commTextView, complaintTextView, moreTextView, saleTextView;
	private CircleImageView photoImageView;
	private TextView topTextView, bottomTextView;
	private RatingBar ratingBar;
	private AtMostListView commListView, goodsListView;
	private LinearLayout reprocessLayout, praiseLayout, collectLayout,
			telLayout, saleLayout, commLinearLayout, re_timeLayout;
	private RadioButton button;

	/**
	 * Assigned by the worker thread in getGoodsInfo and read on the main thread by the handler,
	 * the click cases and the binding methods once loading has succeeded.
	 */
	private GoodsDetailsModel model;

	/**
	 * Toggled by the rb_info_process click and handed to OrderAddActivity together with the model.
	 */
	private boolean is_reprocess = true; // 是否加工默认加工
	/**
	 * Written by setTime, decremented on the timer thread and turned into days, hours, minutes and
	 * seconds by the TIMER_END case of the handler.
	 */
	private int have_time = 0; // 距离结束剩余时间
	private Timer timer;
	/**
	 * For buy_type "0", setTime derives this from the end time and the stock; for any other
	 * buy_type, setValueByModel derives it from the stock alone. When it is false, the sale click
	 * shows a toast instead of opening the order screen.
	 */
	private boolean is_still = true; // 是否有库存

	/**
	 * "0" means the current user has no collect record. Any other value is the record id that
	 * deleteGoodsCollect sends. It is set from the model on each load, from the add response on
	 * code 100, and back to "0" after a successful delete.
	 */
	private String collect_id = "0";
	/**
	 * This is cleared before a collect request starts so that repeated taps cannot start a second
	 * one. The handler sets it back to true when the server answers. is_praise works the same
	 * way for praise.
	 */
	private boolean is_collect = true;
	/**
	 * Same convention as collect_id, for the praise record: "0" selects adding and any other id is
	 * the one deleted.
	 */
	private String praise_id = "0";
	private boolean is_praise = true;
	private ImageUtils imageUtils;
	private boolean is_second = false;

	@Override
	protected void initView() {
		// Every view found here is used later by initListeners or setValueByModel, so a renamed
		// layout id must be changed in both places.
		View view = View.inflate(context, R.layout.activity_goods_details,
				null);
		viewPager = getView(view, R.id.viewpager);
		pointCircleView = getView(view, R.id.scv_view_posi);
		recommImageView = getView(view, R.id.iv_goods_recomm);
		nameTextView = getView(view, R.id.tv_goods_name);
		priceTextView = getView(view, R.id.tv_goods_price);
		unitTextView = getView(view, R.id.tv_goods_price_unit);
		time_hinTextView = getView(view, R.id.tv_goods_time_hint);
		timeTextView = getView(view, R.id.tv_goods_time);
		re_numTextView = getView(view, R.id.tv_goods_num_re);
		sale_numTextView = getView(view, R.id.tv_goods_sale_num);
		photoImageView = getView(view,
				R.id.iv_goods_user_photo);
		nickTextView = getView(view, R.id.tv_goods_user_name);
		addressTextView = getView(view, R.id.tv_info_address);
		distanceTextView = getView(view, R.id.tv_info_distance);
		praiseTextView = getView(view, R.id.tv_info_praise);
		collectTextView = getView(view, R.id.tv_info_collect);
		classTextView = getView(view, R.id.tv_info_class);
		purposeTextView = getView(view, R.id.tv_info_purpose);
		depositTextView = getView(view, R.id.tv_info_deposit);
		re_timeLayout = getView(view, R.id.ll_info_reserve_time);
		re_timeTextView = getView(view, R.id.tv_info_reserve_time);
		deal_timeTextView = getView(view, R.id.tv_info_deal_time);
		sendTextView = getView(view, R.id.tv_info_send);
		button = getView(view, R.id.rb_info_process);
		re_processTextView = getView(view, R.id.tv_info_process_fee);
		topTextView = getView(view, R.id.tv_rerocess_top);
		bottomTextView = getView(view, R.id.tv_rerocess_bottom);
		reprocessLayout = getView(view, R.id.ll_reprocess);
		storyTextView = getView(view, R.id.tv_info_story);
		commLinearLayout = getView(view,
				R.id.ll_goods_info_comm);
		ratingBar = getView(view, R.id.rt_info_comm_grade);
		gradeTextView = getView(view, R.id.tv_info_comm_grade);
		count_commTextView = getView(view, R.id.tv_info_comm_num);
		commListView = getView(view, R.id.lv_info_comm);
		moreTextView = getView(view, R.id.tv_goods_info_more);
		goodsListView = getView(view, R.id.lv_info_goods);
		praiseLayout = getView(view, R.id.ll_info_praise);
		collectLayout = getView(view, R.id.ll_info_collect);
		telLayout = getView(view, R.id.ll_info_tel);
		saleLayout = getView(view, R.id.ll_info_sale);
		saleTextView = getView(view, R.id.tv_info_sale);
		addViewToContainer(view);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initValues() {
		// Used only to load the seller's photo during binding.
		imageUtils = ImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		titleBaseTextView.setText(R.string.goods_details);
		moreBaseTextView
				.setBackgroundResource(R.drawable.selector_tv_goods_deyails_share);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int pad = DensityUtils.dip2px(context, 10);
		lp.setMargins(pad, 0, pad, 0);
		// Complaint button built in code and placed beside the share button in the title bar. Its
		// "complaint" tag routes its clicks to the tagged branch of onClick rather than the id
		// switch.
		complaintTextView = new TextView(context);
		complaintTextView.setLayoutParams(lp);
		complaintTextView
				.setBackgroundResource(R.drawable.selector_tv_goods_details_complaint);
		complaintTextView.setTag("complaint");
		complaintTextView.setOnClickListener(this);
		complaintTextView.setVisibility(View.VISIBLE);
		moreBaseLayout.addView(complaintTextView);
		// The title-bar buttons stay hidden until the handler receives a non-empty model and shows
		// them, so share and complaint cannot act before there is data.
		moreBaseLayout.setVisibility(View.INVISIBLE);
		String goods_id = getIntent().getStringExtra("goods_id");
		String business_id = getIntent().getStringExtra("business_id");
		getGoodsInfo(goods_id, business_id);
	}

	@Override
	protected void initListeners() {
		commLinearLayout.setOnClickListener(this);
		moreTextView.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		button.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		distanceTextView.setOnClickListener(this);
		// Keeps the dot indicator on the same index as the visible pager page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				pointCircleView.setSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Each row of the seller's other goods opens a new instance of this screen for that row's
		// goods_id and business_id. The list is taken from the current model, so positions match
		// the adapter set in setGoodsData.
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<GoodsListModel> goodsListModels = model.getMoregoodslist();
				if (goodsListModels != null && goodsListModels.size() > 0) {
					Intent intent = new Intent(context,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", goodsListModels.get(position)
							.getGoods_id());
					intent.putExtra("business_id", goodsListModels.get(position)
							.getBusiness_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onLoad() {
		// Repeats the first request with the same intent extras.
		super.onLoad();
		String goods_id = getIntent().getStringExtra("goods_id");
		String business_id = getIntent().getStringExtra("business_id");
		getGoodsInfo(goods_id, business_id);
	}

	@Override
	public void onClick(View v) {
		// A view that carries a tag skips the id switch; the only tag set in this class is
		// "complaint" on the title-bar button.
		if (v.getTag() == null) {
			switch (v.getId()) {
			// The distance and address labels open the same map screen with the same coordinates
			// and source 1.
			case R.id.tv_info_distance:
				Intent intent = new Intent(context, MapLocationActivity.class);
				intent.putExtra("la", model.getLatitude());
				intent.putExtra("lo", model.getLongitude());
				intent.putExtra("source", 1);
				startActivity(intent);
				break;
			case R.id.tv_info_address:
				Intent addressIntent = new Intent(context, MapLocationActivity.class);
				addressIntent.putExtra("la", model.getLatitude());
				addressIntent.putExtra("lo", model.getLongitude());
				addressIntent.putExtra("source", 1);
				startActivity(addressIntent);
				break;
			case R.id.ll_info_praise:
				// Without login the user is sent to log in. Otherwise praise_id decides between
				// adding and deleting, and is_praise is cleared before the request so further taps
				// do nothing until the handler answers.
				if (UserInfoUtils.isLogin(context)) {
					if (praise_id.equals("0")) {
						if (is_praise) {
							is_praise = false;
							addGoodsPraise();
						}
					} else {
						if (is_praise) {
							is_praise = false;
							deleteGoodsPraise();
						}
					}
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.ll_info_collect:
				// Same flow as praise, keyed on collect_id and guarded by is_collect.
				if (UserInfoUtils.isLogin(context)) {
					if (collect_id.equals("0")) {
						if (is_collect) {
							is_collect = false;
							addGoodsCollect();
						}
					} else {
						if (is_collect) {
							is_collect = false;
							deleteGoodsCollect();
						}
					}
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.rb_info_process:
				// A RadioButton does not uncheck itself when tapped again, so its checked state is
				// set by hand from is_reprocess, making it act as an on/off switch.
				if (is_reprocess) {
					button.setChecked(false);
					is_reprocess = false;
				} else {
					button.setChecked(true);
					is_reprocess = true;
				}
				break;
			case R.id.ll_goods_info_comm:
				Intent commIntent = new Intent(context, CommListActivity.class);
				commIntent.putExtra("title", getString(R.string.goods_info_comm));
				commIntent.putExtra("id", model.getGoods_id());
				startActivity(commIntent);
				break;
			case R.id.tv_goods_info_more:
				// The full list screen opens only when the seller has other goods in the loaded
				// model.
				if (model.getMoregoodslist() != null
						&& model.getMoregoodslist().size() > 0) {
					Intent goodsListIntent = new Intent(context, GoodsListActivity.class);
					goodsListIntent.putExtra("business_id", model.getBusiness_id());
					startActivity(goodsListIntent);
				}
				break;
			case R.id.ll_info_tel:
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
				dialIntent.setData(Uri.parse("tel:" + model.getTelphone()));
				startActivity(dialIntent);
				break;
			case R.id.ll_info_sale:
				// Three checks in order: the user is logged in, the seller's business_id differs
				// from the user's own user_id, and is_still allows ordering. When is_still is
				// false, buy_type "0" gets the ended-or-out-of-stock message and any other type
				// gets the out-of-stock message.
				if (UserInfoUtils.isLogin(context)) {
					if (model.getBusiness_id().equals(
							UserInfoUtils.getUserInfo(context, "user_id"))) {
						TipUtils.showToast(context, R.string.buy_goods_self_no);
					} else {

						if (is_still) {
							Intent orderIntent = new Intent(context,
									OrderAddActivity.class);
							orderIntent.putExtra("model", model);
							orderIntent.putExtra("is_reprocess", is_reprocess);
							startActivity(orderIntent);
						} else {
							if (model.getBuy_type().equals("0")) {
								TipUtils.showToast(context,
										R.string.action_end_or_stock_no);
							} else {
								TipUtils.showToast(context, R.string.stock_no);
							}
						}
					}
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.tv_base_top_more:
				// Share needs a loaded, non-empty model; otherwise the tap does nothing.
				if (model == null || model.isEmpty()) {
				} else {
					// 分享
					ShareModel shareModel = new ShareModel();
					shareModel.setTitle(model.getGoods_name());
					shareModel.setContent(model.getGoods_detail());
					// The first photo's thumbnail is used when it is non-empty. The logo bitmap is
					// used only when there are no photos, so a first photo with an empty thumbnail
					// leaves the share image unset.
					if (model.getGoodsphotolist() != null
							&& model.getGoodsphotolist().size() > 0) {
						if (!TextUtils.isEmpty(model.getGoodsphotolist().get(0)
								.getThumb_img())) {
							shareModel.setImageUrl(model.getGoodsphotolist()
									.get(0).getThumb_img());
						}
					} else {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.logo);
						if (bitmap != null) {
							shareModel.setImageBitmap(bitmap);
						}
					}
					// The shared link carries only the goods_id as its query value.
					shareModel
							.setLinkUrl("http://share.example/goodshtml.aspx?id="
									+ model.getGoods_id());
					ShareUtils.showShareMenu(this, shareModel);
				}
				break;
			default:
				break;
			}
		} else {
			// Reuses the comment-adding screen; the is_complaint extra set to true asks it to file
			// a complaint about this goods_id.
			if (v.getTag().equals("complaint")) {
				if (!(model == null || model.isEmpty())) {
					Intent complaintIntent = new Intent(context,
							CommAddActivity.class);
					complaintIntent.putExtra("id", model.getGoods_id());
					complaintIntent.putExtra("is_complaint", true);
					startActivity(complaintIntent);
				}
			}
		}
	}

	/**
	 * Called only from the handler, on the main thread, after a non-empty model arrives.
	 * setTopImage runs first so the pager is sized and filled before the text fields, and the two
	 * lists at the bottom are bound last.
	 */
	private void setValueByModel() {
		setTopImage();
		// is_recommend "0" hides the badge; any other value shows it.
		if (model.getIs_recommend().equals("0")) {
			recommImageView.setVisibility(View.GONE);
		} else {
			recommImageView.setVisibility(View.VISIBLE);
			recommImageView.setImageResource(R.drawable.goods_recomm_se);
		}
		nameTextView.setText(model.getGoods_name());
		priceTextView.setText(String.format(
				getString(R.string.item_goods_price), model.getGoods_price()));
		unitTextView.setText(String.format(
				getString(R.string.item_goods_price_unit),
				model.getUnit_name()));
		re_numTextView.setText(model.getStock_num());
		deal_timeTextView.setText(String.format(
				getString(R.string.goods_info_deal_time),
				model.getWaiting_time()));
		// buy_type "0" shows the reserve period, reserve count, deposit and countdown, and setTime
		// sets is_still. Every other value hides those and sets is_still from stock_num alone.
		if (model.getBuy_type().equals("0")) {
			re_timeTextView.setText(String.format(
					getString(R.string.format_goods_info_reserve_time),
					model.getStart_time(), model.getEnd_time()));
			setTime();
			sale_numTextView.setText(String.format(
					getString(R.string.goods_info_reserve),
					model.getReserve_num()));
			saleTextView.setText(R.string.goods_details_reserve);
			saleTextView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.goods_info_reserve, 0, 0, 0);
			depositTextView.setText(String.format(
					getString(R.string.goods_info_deposit),
					model.getDeposit()));
			time_hinTextView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
			depositTextView.setVisibility(View.VISIBLE);
		} else {
			re_timeLayout.setVisibility(View.GONE);
			saleTextView.setText(R.string.goods_info_sale);
			saleTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.goods_info_sale, 0, 0, 0);
			sale_numTextView.setText(String.format(
					getString(R.string.goods_sale_count),
					model.getOrder_num()));
			time_hinTextView.setVisibility(View.GONE);
			timeTextView.setVisibility(View.GONE);
			depositTextView.setVisibility(View.GONE);
			// Stock text "5" gives 5, so ordering is allowed; an empty stock text counts as 0 and
			// blocks it.
			int stock_num = 0;
			if (!TextUtils.isEmpty(model.getStock_num())) {
				stock_num = Integer.valueOf(model.getStock_num());
			}
			if (stock_num > 0) {
				is_still = true;
			} else {
				is_still = false;
			}
		}
		imageUtils.loadImage(photoImageView, model.getBusiness_img(), null);
		Log.i("devlog", "name==" + model.getBusiness_name());
		nickTextView.setText(model.getBusiness_name());
		addressTextView.setText(model.getAddress());
		distanceTextView.setText(model.getDistance());
		praiseTextView.setText(model.getPraise_count());
		// Both ids are reset from the server on every load, and their icons follow: "0" shows the
		// plain icon and any other id shows the highlighted one.
		praise_id = model.getPraise_id();
		Log.i("devlog", "praise_id==" + praise_id + "=="
				+ model.getPraise_count());
		if (praise_id.equals("0")) {
			praiseTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.goods_info_praise, 0, 0, 0);
		} else {
			praiseTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.goods_info_praise_click, 0, 0, 0);
		}
		collectTextView.setText(model.getCollect_count());
		collect_id = model.getCollect_id();
		Log.i("devlog", "collect_id==" + collect_id + "=="
				+ model.getCollect_count());
		if (collect_id.equals("0")) {
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.goods_info_collect, 0, 0, 0);
		} else {
			collectTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.goods_info_collect_click, 0, 0, 0);
		}
		classTextView.setText(String.format(
				getString(R.string.goods_info_class), model.getClass_name()));
		// Each name is put in front of the text so far, followed by "、". For names A then B the
		// loop builds "B、A、", and the trailing "、" is cut off to give "B、A". The order ends up
		// reversed from the list.
		String purpose = "";
		List<PurposeListModel> purposeList = model.getGoodspurposelist();
		if (purposeList != null && purposeList.size() > 0) {
			for (int i = 0; i < purposeList.size(); i++) {
				purpose = purposeList.get(i).getPurpose_name() + "、" + purpose;
			}
		}
		// The cut happens only when at least one non-blank name was added, so an empty list stays
		// "".
		if (purpose.trim().length() > 0)
			purpose = purpose.substring(0, purpose.length() - 1);
		purposeTextView.setText(String.format(
				getString(R.string.goods_info_purpose), purpose));
		sendTextView.setText(model.getExpress());
		// An empty fee string counts as 0. A fee of 0 or less hides the reprocess rows; a positive
		// fee shows them with the fee and the service text.
		float reprocess_fees = 0;
		if (!TextUtils.isEmpty(model.getReprocess_fees())) {
			reprocess_fees = Float.valueOf(model.getReprocess_fees());
		}
		if (0 >= reprocess_fees) {
			topTextView.setVisibility(View.GONE);
			bottomTextView.setVisibility(View.GONE);
			reprocessLayout.setVisibility(View.GONE);
		} else {
			topTextView.setVisibility(View.VISIBLE);
			bottomTextView.setVisibility(View.VISIBLE);
			reprocessLayout.setVisibility(View.VISIBLE);
			re_processTextView.setText(String.format(
					getString(R.string.goods_info_process_fee),
					model.getReprocess_fees(), model.getReprocess_sever()));
		}
		storyTextView.setText(model.getGoods_detail());
		// An empty score leaves the rating bar as it was, while the grade label is still formatted
		// with the raw string.
		if (!TextUtils.isEmpty(model.getAverage_score())) {
			ratingBar.setRating(Float.valueOf(model.getAverage_score()));
		}
		gradeTextView.setText(String.format(
				getString(R.string.goods_info_comm_grade),
				model.getAverage_score()));
		count_commTextView.setText(String.format(
				getString(R.string.goods_info_comm_num),
				model.getComment_count()));
		setCommData();
		setGoodsData();
	}

	/**
	 * Gives the pager a 5:3 aspect. With a width of 1080, 1080 / 5 = 216 and 216 * 3 = 648. The
	 * division comes first, so a width of 1082 also gives 648.
	 */
	private void setViewPagerHeight() {
		int width = ScreenUtils.getScreenWidth(context);
		int height = width / 5 * 3;
		viewPager
				.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	/**
	 * When the model has no photos, a single empty PhotoListModel is added so the pager still has
	 * one page to show.
	 */
	private void setTopImage() {
		setViewPagerHeight();
		List<PhotoListModel> photoModels = model.getGoodsphotolist();
		if (photoModels == null || photoModels.size() == 0) {
			photoModels = new ArrayList<PhotoListModel>();
			PhotoListModel photoModel = new PhotoListModel();
			photoModels.add(photoModel);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		pointCircleView.setLayoutParams(lp);
		// Both URL lists are built by index from photoModels, so entry i of each belongs to page i
		// of the adapter.
		List<String> bigList = new ArrayList<String>();
		List<String> smallList = new ArrayList<String>();
		for (int i = 0; i < photoModels.size(); i++) {
			bigList.add(photoModels.get(i).getBig_img());
			smallList.add(photoModels.get(i).getThumb_img());
		}
		imageAdapter = new MainTopAdapter(this, photoModels, bigList, smallList);
		viewPager.setAdapter(imageAdapter);
		pointCircleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
		// The dots are cleared before photoModels.size() new ones are added, so a reload shows
		// exactly one dot per page.
		pointCircleView.removeAllButtons();
		pointCircleView.addRadioButtons(photoModels.size());
		// A single page, including the placeholder, hides the dots.
		if (photoModels.size() == 1) {
			pointCircleView.setVisibility(View.GONE);
		} else {
			pointCircleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares end_time, parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, with
	 * the current time, both in whole seconds since the epoch. A future end starts the countdown;
	 * otherwise the item is shown as ended and ordering is blocked.
	 */
	private void setTime() {
		String formatDate = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
		Date now = new Date();
		// Stays 0 when end_time cannot be parsed, so the check below fails and the item is shown
		// as ended.
		double endTime = 0;
		try {
			Date endDate = sdf.parse(model.getEnd_time());
			// The %ts conversion prints the epoch second count, which is parsed back as a number.
			// Now 10:00:00 with an end of 10:01:30 on the same day gives a difference of 90.
			endTime = Double.valueOf(String.format("%ts", endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		double time = Double.valueOf(String.format("%ts", now));
		if (endTime > time) {
			int stock_num = 0;
			if (!TextUtils.isEmpty(model.getStock_num())) {
				stock_num = Integer.valueOf(model.getStock_num());
			}
			if (stock_num > 0) {
				is_still = true;
			} else {
				is_still = false;
			}
			// Seconds left until end_time, as a whole number. The timer fires at once and then
			// every 1000 ms, and it decrements before posting, so the first tick already shows one
			// second less. It cancels itself when the count reaches 0, and a reload cancels the
			// one it replaces; onDestroy cancels it too.
			have_time = (int) (endTime - time);
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					have_time--;
					if (have_time == 0) {
						timer.cancel();
					}
					Message msg = handler.obtainMessage();
					msg.what = TIMER_END;
					handler.sendMessage(msg);
				}
			}, 0, 1000);
		} else {
			timeTextView.setText(R.string.goods_info_end);
			is_still = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Sets an adapter only when there are comments; an empty or null list leaves the list view
	 * untouched.
	 */
	private void setCommData() {
		List<CommListModel> commModels = model.getGoodscommentlist();
		if (commModels != null && commModels.size() > 0) {
			CommListAdapter commAdapter = new CommListAdapter(context,
					commModels);
			commListView.setAdapter(commAdapter);
		}
	}

	/**
	 * Same rule as setCommData, for the seller's other goods.
	 */
	private void setGoodsData() {
		List<GoodsListModel> goodsModels = model.getMoregoodslist();
		if (goodsModels != null && goodsModels.size() > 0) {
			GoodsListAdapter goodsAdapter = new GoodsListAdapter(context,
					goodsModels);
			goodsListView.setAdapter(goodsAdapter);
		}
	}

	/**
	 * Does the network call and the parsing off the main thread, then hands control back through
	 * GET_GOODS_INFO. The progress dialog is shown only when is_second is true; the handler
	 * dismisses it in every case.
	 */
	private void getGoodsInfo(final String goods_id, final String business_id) {
		if (is_second) {
			showProgressDialog(R.string.loadding);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The business_id sent to the server is read again from the intent inside the
				// thread.
				String business_id = getIntent().getStringExtra("business_id");
				// A user who is not logged in is sent as user_id "0".
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String la = UserInfoUtils.getUserInfo(context, "la");
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				// A missing coordinate, or a negative latitude or longitude, sends "0" for both.
				// For example, a stored la of "-33.9" gives la "0" and lo "0".
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				} else {
					float la_location = Float.valueOf(la);
					float lo_location = Float.valueOf(lo);
					if ((la_location < 0) || (lo_location < 0)) {
						la = "0";
						lo = "0";
					}
				}
				Log.i("devlog", "goods_id==" + goods_id);
				Log.i("devlog", "business_id==" + business_id);
				Log.i("devlog", "user_id==" + user_id);
				Log.i("devlog", "la==" + la + "==" + lo);
				String result = GoodsDataManager.getGoodsInfo(business_id,
						user_id, goods_id, la, lo);
				Log.i("devlog", "result==" + result);
				// model is assigned before the message is sent, so the handler sees the new value.
				// The handler's null, empty and filled checks decide between failure, the no-data
				// view and binding.
				model = ModelUtils.getModel("code", "result",
						GoodsDetailsModel.class, result, true);
				handler.sendEmptyMessage(GET_GOODS_INFO);
			}
		}).start();
	}

	/**
	 * On code 100 the new collect_id from the response is stored before the message is posted, so
	 * the next tap deletes that record. The code goes to the handler in arg1 whatever it is.
	 */
	private void addGoodsCollect() {
		showProgressDialog(R.string.collect_add);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String goods_id = getIntent().getStringExtra("goods_id");
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = GoodsDataManager.addGoodsCollect(user_id,
						goods_id);
				Log.i("devlog", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					collect_id = JsonParse.getResult(result, "result",
							"collect_id", true);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD_COLLECT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Deletes the record named by the current collect_id; the handler sets it to "0" only when the
	 * code is 100.
	 */
	private void deleteGoodsCollect() {
		showProgressDialog(R.string.collect_del);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager
						.deleteGoodsCollect(collect_id);
				Log.i("devlog", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_COLLECT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Same flow as addGoodsCollect, storing praise_id from the response on code 100.
	 */
	private void addGoodsPraise() {
		showProgressDialog(R.string.praise_add);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String goods_id = getIntent().getStringExtra("goods_id");
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				Log.i("devlog", "goods_id==" + goods_id + "==" + user_id);
				String result = GoodsDataManager.addGoodsPraise(user_id,
						goods_id);
				Log.i("devlog", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					praise_id = JsonParse.getResult(result, "result",
							"praise_id", true);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD_PRAISE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Deletes the record named by the current praise_id; the handler resets it to "0" on success.
	 */
	private void deleteGoodsPraise() {
		showProgressDialog(R.string.praise_del);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("devlog", "praise_id==" + praise_id);
				String result = GoodsDataManager.deleteGoodsPraise(praise_id);
				Log.i("devlog", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_PRAISE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The no-argument Handler uses the Looper of the thread running this field initializer, the
	 * main thread, so worker threads and the timer can post here and all view updates run on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including each TIMER_END tick, so any open progress dialog
			// closes on the next message.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_GOODS_INFO:
				// A null model is treated as a failed load and an empty one as no data. Only a
				// filled model shows the title-bar buttons and binds the views.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					moreBaseLayout.setVisibility(View.VISIBLE);
					setValueByModel();
				}
				break;
			case ADD_COLLECT:
				// The guard is restored before the result is checked, so the next tap works after
				// a failure too.
				is_collect = true;
				switch (msg.arg1) {
				case 100:// 添加成功
					TipUtils.showToast(context, R.string.collect_su);
					// The count is taken from the label and increased by one, for example "7"
					// becomes "8", with no reload from the server.
					int collect_count = 0;
					if (!TextUtils.isEmpty(collectTextView.getText().toString())) {
						collect_count = Integer.valueOf(collectTextView
								.getText().toString()) + 1;
					}
					collectTextView.setText(collect_count + "");
					collectTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.goods_info_collect_click, 0, 0,
									0);
					break;
				case -1:// 网络加载失败
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:// 请求连接异常：
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 103:// 收藏重复
					TipUtils.showToast(context, R.string.goods_collect_re);
					break;
				default:
					TipUtils.showToast(context, R.string.collect_fa);
					break;
				}
				break;
			case TIMER_END:
				// Splits have_time into days, hours, minutes and seconds with integer division.
				// For 90061 seconds: d = 90061 / 3600 / 24 = 1, h = 3661 / 3600 = 1, m = 61 / 60 =
				// 1, s = 1.
				int d = have_time / 3600 / 24;
				int h = (have_time - d * 3600 * 24) / 3600;
				int m = (have_time - d * 3600 * 24 - h * 3600) / 60;
				int s = have_time - d * 3600 * 24 - h * 3600 - m * 60;
				String time = String.format(
						context.getString(R.string.group_by_time), d, h, m, s);
				// The format string goes through Html.fromHtml, so markup in the string resource
				// is rendered.
				timeTextView.setText(Html.fromHtml(time));
				break;
			case DELETE_COLLECT:
				is_collect = true;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.collect_del_su);
					// Back to "0" so the next tap adds a new record instead of deleting again.
					collect_id = "0";
					int collect_count = 0;
					if (!TextUtils.isEmpty(collectTextView.getText().toString())) {
						collect_count = Integer.valueOf(collectTextView
								.getText().toString()) - 1;
					}
					collectTextView.setText(collect_count + "");
					collectTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.goods_info_collect, 0, 0, 0);
					break;
				case -1:// 网络加载失败
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:// 请求连接异常：
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.collect_del_fa);
					break;
				}
				break;
			case ADD_PRAISE:
				is_praise = true;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.praise_su);
					int praise_count = 0;
					if (!TextUtils
							.isEmpty(praiseTextView.getText().toString())) {
						praise_count = Integer.valueOf(praiseTextView.getText()
								.toString()) + 1;
					}
					praiseTextView.setText(praise_count + "");
					praiseTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.goods_info_praise_click, 0, 0, 0);
					break;
				case -1:// 网络加载失败
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:// 请求连接异常：
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 103:// 点赞重复
					TipUtils.showToast(context, R.string.goods_praise_re);
					break;
				default:
					TipUtils.showToast(context, R.string.praise_fa);
					break;
				}
				break;
			case DELETE_PRAISE:
				is_praise = true;
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.praise_del_su);
					// Same as the collect case: "0" makes the next tap add a praise, and the label
					// drops by one.
					praise_id = "0";
					int praise_count = 0;
					if (!TextUtils
							.isEmpty(praiseTextView.getText().toString())) {
						praise_count = Integer.valueOf(praiseTextView.getText()
								.toString()) - 1;
					}
					praiseTextView.setText(praise_count + "");
					praiseTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.goods_info_praise, 0, 0, 0);
					break;
				case -1:// 网络加载失败
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:// 请求连接异常：
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.praise_del_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

}
