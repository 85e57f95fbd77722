/*
 * Shows one published goods item read-only: initValues disables every input and calls
 * getGoodsInfo, whose worker thread fetches and parses the item into model and posts
 * GET_GOODS_INFO to the handler. On a non-empty model the handler chains getPurposeList, a second
 * worker that loads every purpose option and posts GET_PURPOSE. The UI is filled only at that
 * point, through setGoodsInfo and setTopImage. The fields model, allPurposeList, goodspurposelist
 * and checkExpressWayList are written by those threads or by results from the screens this one
 * opens, and read on the main thread. The top button opens the editing screen, and the buy-way row
 * opens the order-way screen with the delivery settings.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.MainTopAdapter;
import com.albetia.smalltrade.adapter.PurposeListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.model.ExpressWayModel;
import com.albetia.smalltrade.model.PhotoListModel;
import com.albetia.smalltrade.model.PublishGoodsDetailsModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.SelectCircleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field in the view is disabled, so the listeners below only matter for the top button and
 * the buy-way row.
 */
public class ShowPublishGoodsDetailActivity extends BaseDataActivity implements View.OnClickListener
{
	private EditText numEditText, storyEditText, nameEditText, priceEditText, moneyEditText, reworkEditText, phoneEditText;
	private TextView classTextView, wayTextView, unitTextView, sureTextView, cityTextView;
	private AtMostGridView purposeGridView;
	private LinearLayout reworkLayout;
	private LinearLayout phoneLayout;

	private PublishGoodsDetailsModel model;// 商品基本信息

	private String goods_id = "";// 商品id

	private ViewPager viewPager;
	private MainTopAdapter imageAdapter;
	private SelectCircleView circleView;
/**
 * Inflates the layout and keeps references to each field; the layout must contain every id used
 * here or later calls on these views fail.
 */
@Override
    protected void initView()
    {
		View view = View.inflate(context, R.layout.activity_show_publish_goods, null);
		viewPager = getView(view, R.id.viewpager);//滚动条
		circleView = getView(view, R.id.scv_view_posi);//滚动条进度

		nameEditText = getView(view, R.id.et_goods_name);//商品名称
		classTextView = getView(view, R.id.tv_goods_class);//商品类别
		priceEditText = getView(view, R.id.et_goods_price);//商品价格
		unitTextView = getView(view, R.id.tv_goods_unit);//商品单位
		numEditText = getView(view, R.id.et_goods_num);//库存数量
		wayTextView = getView(view, R.id.tv_way);//购买方式
		purposeGridView = getView(view, R.id.gv_goods_purpose);//发布目的
		storyEditText = getView(view, R.id.et_goods_story);//发布说明
		reworkLayout = getView(view, R.id.ll_rework);//返工服务费
		reworkEditText = getView(view, R.id.et_rework_detail);//返工详细
		moneyEditText = getView(view, R.id.et_rework_money);//返工金额
		cityTextView = getView(view, R.id.tv_city);//城市
		phoneEditText = getView(view, R.id.et_phone);//手机
		phoneLayout = getView(view, R.id.ll_phone);
		sureTextView = getView(view, R.id.tv_sure_publish);
		addViewToContainer(view);
    }

	/**
	 * Runs on the main thread and turns the two worker results into UI. A null model means the
	 * request or parse failed. An empty model means nothing was found. Otherwise the purpose list
	 * is fetched before anything is drawn, so setGoodsInfo always runs after both loads.
	 */
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_GOODS_INFO:
				if(model==null){
				onFirstLoadDataFailed();
				}else{
					if(model.isEmpty()){
						onFirstLoadNoData();
					}else{
						getPurposeList();
						}
				}
				break;
			case GET_PURPOSE:
				onFirstLoadSuccess();
				// The update button stays hidden from initValues until this point, so it cannot be
				// tapped before model holds a loaded item.
				moreBaseTextView.setVisibility(View.VISIBLE);
				setGoodsInfo();
				// If the purpose list is null or empty, the grid keeps no adapter and shows no
				// purposes, but the rest of the item is still displayed.
				if(allPurposeList!=null&&allPurposeList.size()>0){
					Log.i("chh", "GET_PURPOSE=="+allPurposeList.size());
					purposeGridView.setAdapter(new PurposeListAdapter(context, allPurposeList,goodspurposelist));
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The goods id comes from the launching intent's "goods_id" extra and must be set before
	 * getGoodsInfo starts the first fetch.
	 */
	@Override
	protected void initValues()
	{
		viewPager.setBackgroundResource(R.drawable.default_goods_image);
		titleBaseTextView.setText(R.string.show_goods_detail);//标题
		moreBaseTextView.setText(R.string.update);//按钮
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		moreBaseTextView.setTextSize(18);
		moreBaseTextView.setVisibility(View.GONE);
		Intent intent = getIntent();
		goods_id = intent.getStringExtra("goods_id");
		sureTextView.setVisibility(View.GONE);
		phoneLayout.setVisibility(View.GONE);
		nameEditText.setEnabled(false);
		classTextView.setEnabled(false);
		priceEditText.setEnabled(false);
		unitTextView.setEnabled(false);
		numEditText.setEnabled(false);
		purposeGridView.setEnabled(false);
		storyEditText.setEnabled(false);
		reworkEditText.setEnabled(false);
		moneyEditText.setEnabled(false);
		phoneEditText.setEnabled(false);
		cityTextView.setEnabled(false);
		getGoodsInfo();
	}

	@Override
	protected void initListeners()
	{
		// The class, unit and confirm views also get this listener, but onClick has no case for
		// them, so their clicks fall through to default and do nothing.
		moreBaseTextView.setOnClickListener(this);
		classTextView.setOnClickListener(this);
		unitTextView.setOnClickListener(this);
		wayTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the dot indicator on the same index as the visible photo page.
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

	/**
	 * A reload repeats the whole two-step chain, first the goods details and then the purpose
	 * list.
	 */
	@Override
	protected void onLoad()
	{
		super.onLoad();
		getGoodsInfo();
	}
	
	private List<ExpressWayModel> checkExpressWayList;//快递方式选中集合

	/**
	 * The pager is sized to the full screen width and three fifths of it in height, using integer
	 * division first. A width of 1080 gives 216 × 3 = 648, and a width of 1079 gives 215 × 3 =
	 * 645.
	 */
	private void setTopImage() {
		int width = ScreenUtils.getScreenWidth(context);
		int height = 3*(width/5);
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, 
				height));
		List<PhotoListModel> photoModels = model.getGoodsphotolist();//滚动条集合
		// An empty or missing photo list becomes one blank entry, so the pager always has at least
		// one page.
		if (photoModels == null||photoModels.size()==0) {
			photoModels = new ArrayList<PhotoListModel>();
			PhotoListModel photoModel = new PhotoListModel();
			photoModels.add(photoModel);
		}
		FrameLayout.LayoutParams lp= 
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin=DensityUtils.dip2px(context, 10);
		lp.gravity=Gravity.BOTTOM|Gravity.CENTER;
		circleView.setLayoutParams(lp);
		List<String>bigImage=new ArrayList<String>();
		List<String>smallImage=new ArrayList<String>();
		for (int i = 0; i <photoModels.size(); i++) {
			bigImage.add(photoModels.get(i).getBig_img());
			smallImage.add(photoModels.get(i).getThumb_img());
		}
		imageAdapter = new MainTopAdapter(this, photoModels,bigImage,smallImage);
		viewPager.setAdapter(imageAdapter);
		circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));// 设置小圆点的宽度
		circleView.removeAllButtons();
		circleView.addRadioButtons(photoModels.size());
		// With a single page, including the blank fallback, the dot indicator is hidden.
		if(photoModels.size()==1){
			circleView.setVisibility(View.GONE);
		}else {
			circleView.setVisibility(View.VISIBLE);
		}

	}
	
	private List<PurposeListModel> goodspurposelist;

	
	/**
	 * Copies model into the views; it runs on the main thread and needs a non-null model.
	 */
	public void setGoodsInfo(){
		setTopImage();// 设置顶部图片
		nameEditText.setText(model.getGoods_name());
		classTextView.setText(model.getClass_name());
		priceEditText.setText(model.getGoods_price());
		unitTextView.setText(model.getUnit_name());
		numEditText.setText(model.getStock_num());
		// A buy type of "0" shows the order label; any other value shows the buy-now label.
		if(model.getBuy_type().equals("0")){
			wayTextView.setText(R.string.order);
		}else{
			wayTextView.setText(R.string.now_buy);
		}
		
		storyEditText.setText(model.getGoods_detail());
		reworkEditText.setText(model.getReprocess_sever());
		moneyEditText.setText(model.getReprocess_fees());
		// The rework row is hidden only when the service text equals the empty string.
		if(model.getReprocess_sever().equals("")){
			reworkLayout.setVisibility(View.GONE);
		}else{
			reworkLayout.setVisibility(View.VISIBLE);
		}
		cityTextView.setText(model.getCity_name());
		// The phone field is filled from the stored "login_name" rather than from the goods data,
		// and its row stays hidden.
		phoneEditText.setText(UserInfoUtils.getUserInfo(context, "login_name"));
		// Keeps the item's chosen purposes for the grid adapter, and its express list for the
		// order-way screen.
		goodspurposelist=model.getGoodspurposelist();
		checkExpressWayList=model.getGoodsexpresslist();
	}
	
	private final int GET_GOODS_INFO=6;
	
	/**
	 * Runs the network call and parse off the main thread. It always posts GET_GOODS_INFO, even
	 * when parsing yields null, so the handler can report the failure.
	 */
	public void getGoodsInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 String result = GoodsDataManager.getGoodsdetail(goods_id);
				model = ModelUtils.getModel("code", "result", PublishGoodsDetailsModel.class, result, true);
				 Message msg=handler.obtainMessage();
				 msg.what=GET_GOODS_INFO;
				 handler.sendMessage(msg);
				
			}
		}).start();
		
	}
	
	private List<PurposeListModel> allPurposeList;    //全部目的集合----gridView
	 private final int GET_PURPOSE=1;		
	/**
	 * Called only from the handler once model is valid; its message triggers the first display of
	 * the item.
	 */
	public void getPurposeList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = GoodsDataManager.getGoodsPurposeList();
				allPurposeList=ModelUtils.getModelList("code", "result", PurposeListModel.class, result, true);
				 Message msg=handler.obtainMessage();
				 msg.what=GET_PURPOSE;
				 handler.sendMessage(msg);
				
			}
		}).start();
		
	}
	
	@SuppressLint("NewApi")
    @Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Sends every delivery and timing field, plus the selected express list, to the order-way
		// screen. The from_type value 1 is passed along with them.
		case R.id.tv_way:
			Intent intent=new Intent(context,OrderWayActivity.class);
			intent.putExtra("id", model.getGoods_id());
			intent.putExtra("buy_type", model.getBuy_type());
			intent.putExtra("start_time", model.getStart_time());
			intent.putExtra("end_time", model.getEnd_time());
			intent.putExtra("waiting_time", model.getWaiting_time());
			intent.putExtra("deposit", model.getDeposit());
			intent.putExtra("express_id", model.getExpress_id());
			intent.putExtra("express_name", model.getExpress());
			intent.putExtra("address", model.getAddress());
			intent.putExtra("discount", model.getDiscount());
			intent.putExtra("city_logistics_fees", model.getCity_logistics_fees());
			intent.putExtra("country_logistics_fees", model.getCountry_logistics_fees());
			intent.putExtra("logistics_content", model.getLogistics_content());
			intent.putExtra("logistics_radius", model.getLogistics_radius());
			intent.putExtra("send_start_fees", model.getSend_start_fees());
			intent.putExtra("logistics_fees", model.getLogistics_fees());
			intent.putExtra("logistics_free_fees", model.getLogistics_free_fees());
			intent.putExtra("list", (Serializable)checkExpressWayList);
			intent.putExtra("from_type", 1);
			startActivity(intent);
			break;
		case R.id.tv_base_top_more:
			Intent intent2=new Intent(context,UpdatePublishGoodsActivity.class);
			intent2.putExtra("id", model.getGoods_id());
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only RESULT_OK copies returned values into model; a cancelled result leaves model unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
			setValueByIntent(data);
		}
	}
	
	/**
	 * Overwrites model's buy and delivery fields with the extras returned under the same keys that
	 * onClick sends.
	 */
	private void setValueByIntent(Intent data)
	{
		model.setBuy_type(data.getStringExtra("buy_type"));
		model.setStart_time(data.getStringExtra("start_time"));
		model.setEnd_time(data.getStringExtra("end_time"));
		model.setWaiting_time(data.getStringExtra("waiting_time"));
		model.setDeposit(data.getStringExtra("deposit"));
		model.setExpress_id(data.getStringExtra("express_id"));
		model.setExpress(data.getStringExtra("express_name"));
		model.setAddress(data.getStringExtra("address"));
		model.setDiscount(data.getStringExtra("discount"));
		model.setCountry_logistics_fees(data.getStringExtra("country_logistics_fees"));
		model.setCity_logistics_fees(data.getStringExtra("city_logistics_fees"));
		model.setLogistics_radius(data.getStringExtra("logistics_radius"));
		model.setLogistics_content(data.getStringExtra("logistics_content"));
		model.setLogistics_fees(data.getStringExtra("logistics_fees"));
		model.setSend_start_fees(data.getStringExtra("send_start_fees"));
		model.setLogistics_free_fees(data.getStringExtra("logistics_free_fees"));
		checkExpressWayList=(List<ExpressWayModel>) data.getSerializableExtra("list");
		// The model's existing express list is cleared and refilled rather than replaced, so any
		// other reference to that list sees the new contents.
		model.getGoodsexpresslist().clear();
		model.getGoodsexpresslist().addAll(checkExpressWayList);
	}
}
