/*
 * Builds the home screen: a paged, pull-to-refresh list of goods filtered by city, class, purpose
 * and sort order, plus popups for choosing those filters and for hot-word search. Each server call
 * runs on a new worker thread, writes its result into a field and then posts a message code (0 to
 * 5) to the single handler at the bottom, which updates the UI on the handler's thread. The filter
 * fields and the page state (pageIndex, pageCount, tempList, is_loading) are shared between the
 * worker threads and the handler. At startup the GPS state decides the flow: with GPS off the user
 * is asked to enable it; with GPS on the device is located, coordinates are stored, and either the
 * list loads at once or cityConfirm asks whether to switch to the located city.
 */
package com.albetia.smalltrade.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.albetia.smalltrade.CityListActivity;
import com.albetia.smalltrade.GoodsDetailsActivity;
import com.albetia.smalltrade.GoodsListActivity;
import com.albetia.smalltrade.MapLocationActivity;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.adapter.GoodsListAdapter;
import com.albetia.smalltrade.adapter.HotWordSearchAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.imp.OnWindowItemClickListener;
import com.albetia.smalltrade.imp.WindowName;
import com.albetia.smalltrade.model.ChildClassListModel;
import com.albetia.smalltrade.model.ClassListModel;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.model.HotWordSearchModel;
import com.albetia.smalltrade.model.MapListModel;
import com.albetia.smalltrade.model.MarkListModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.model.VersionUpdateModel;
import com.albetia.smalltrade.utils.BDLocationUtils;
import com.albetia.smalltrade.utils.BDLocationUtils.onGetLocationListener;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.smalltrade.utils.WindowUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描 述：首页
 */
public class MainFragment extends HHBaseDataFragment implements OnScrollListener,
		OnRefreshListener, OnItemClickListener,OnClickListener  {
	// 默认行业ID
	private String business_id ="0";
	/**
	 * Sent with every goods request; set from stored user info, from CityListActivity's result, or
	 * from the server's city lookup in cityConfirm.
	 */
	private String city_id="";
	/**
	 * Re-read from stored user info at the start of every goods request, with "0" as the fallback
	 * when either value is empty.
	 */
	private String la = "0";
	private String lo = "0";
	/**
	 * "0" is the id given to the synthetic "all" entry, and choosing it restores the class
	 * button's default label.
	 */
	private String class_id = "0";
	/**
	 * "0" matches the synthetic "all" purpose that handler message 2 inserts, and also restores
	 * the button's default label.
	 */
	private String purpose_id = "0";
	/**
	 * Holds the index of the chosen entry in the main_order string array, as text, so "0" is the
	 * first entry and the default label.
	 */
	private String order = "0";
	/**
	 * Used only by the search popup and GoodsListActivity; getGoodsList passes an empty string in
	 * that request slot.
	 */
	private String key_word = "";
	
	
	// 顶部布局
	private View filterView;
	/**
	 * Inflated once so the same instance can be added or removed by identity: it is present only
	 * while the last page was a full page of 30.
	 */
	private View footerView;
	
	
	/**
	 * Handed to WindowUtils together with the body layout each time a filter popup is shown.
	 */
	private RadioGroup radioGroup;
	private RadioButton classButton;
	private RadioButton purposeButton;
	private RadioButton orderButton;
	//上拉刷新
	private RefreshListView listView;
	/**
	 * Replaced each time showPopupWindow inflates a new layout; handler message 4 sets its adapter
	 * only after that call.
	 */
	private GridView gridView;
	//热词搜索
	private HotWordSearchAdapter searchAdapter;
	/**
	 * Written on a worker thread in getHotSearchList, then read by handler message 4 and by the
	 * grid's item clicks.
	 */
	private List<HotWordSearchModel> searchModels;
	/**
	 * Created on the first search and reused afterwards, with its content view replaced on every
	 * show.
	 */
	private PopupWindow popupWindow;
	/**
	 * Backing list of the adapter: replaced on page 1 and appended to on later pages.
	 */
	private List<GoodsListModel> list;
	/**
	 * Last page parsed on a worker thread; null means the response failed to parse, an empty list
	 * means no rows.
	 */
	private List<GoodsListModel> tempList;
	
	//页码
	private int pageIndex = 1;
	/**
	 * Size of the last page; only the value 30 (a full page) keeps the footer and allows the next
	 * page to load.
	 */
	private int pageCount = 0;
	//首页列表适配器
	private GoodsListAdapter adapter;
	/**
	 * Index just past the last visible data row, computed in onScroll and compared with the
	 * adapter count.
	 */
	private int visibleCount=0;
	
	/**
	 * Top-level classes; once loaded, index 0 is always the synthetic "all" entry added by handler
	 * message 1.
	 */
	private List<ClassListModel> pClassModels;
	/**
	 * Children of the currently expanded parent class; an empty list until a parent is chosen.
	 */
	private List<ChildClassListModel> classModels;
	private List<PurposeListModel> purposeModels;
	/**
	 * Rebuilt from the main_order string array on every press of the order button.
	 */
	private List<MarkListModel> orderModels;
	private VersionUpdateModel versionModel;
	
	/**
	 * Parent id sent when fetching the class list; "0" at first, then set to the parent chosen in
	 * showSelectWindow's class branch.
	 */
	private String pid="0";
	private boolean is_second= false;
	/**
	 * When true, getGoodsList shows the full-screen loading animation and resets to page 1; the
	 * filter popups set it, while paging, refresh and reload clear it.
	 */
	private boolean is_showDialog = true;
	private boolean is_refresh=false;
	//下一页加载中
	private boolean is_loading=false;
	
	//定位到的城市名称
	private String city_name="";
	/**
	 * Starting position handed to WindowUtils for the left column; each filter button resets it to
	 * 0.
	 */
	private int posi=0;
	/**
	 * Inflates the content view and the filter bar. The filter bar is attached only later in
	 * initValues, and the footer is kept detached until a full page arrives.
	 */
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_main, null);
		listView = view.findViewById(R.id.listview);
		// 添加顶部布局
		filterView = View.inflate(context, R.layout.include_top_filter, null);
		radioGroup = filterView.findViewById(R.id.rg_main_select);
		//首页弹出框
		classButton = getView(filterView, R.id.rb_main_class);
		purposeButton = getView(filterView, R.id.rb_main_use);
		orderButton = getView(filterView, R.id.rb_main_order);
		//加载更多
		footerView = View.inflate(context, R.layout.footer_view, null);
		// Adds the inflated content view to the base fragment's content container.
		addViewToContainer(view);
	}

	/**
	 * Attaches the filter bar, restores the city label, adds the search button, then starts either
	 * the GPS prompt or the location lookup.
	 */
	@Override
	protected void initValues() {
		addViewBelowHead(filterView);
		// Puts a down-arrow next to the city label, which opens the city list when tapped.
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main_top_arrow_bottom, 0);
		//得到当前城市ID
		city_id = UserInfoUtils.getUserInfo(context, "city_id");
		// A missing stored id falls back to "2" for requests until a city is chosen or confirmed.
		if (TextUtils.isEmpty(city_id)) {
			city_id="2";
		}
		// Final so the location callback below can compare the stored name with the located city.
		final String name = UserInfoUtils.getUserInfo(context, "city_name");
		//获取当前城市名称
		if (TextUtils.isEmpty(name)) {
			backBaseTextView.setText(R.string.location_city);
		}else {
			backBaseTextView.setText(name);
		}
		//重置更新标记
		UserInfoUtils.saveUserInfoByName(context, "publish_update", "0");
		// Both stored update flags are reset to "0" each time this screen initializes.
		UserInfoUtils.saveUserInfoByName(context, "notice_update", "0");
		// 添加右上角搜索
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Lays the search icon out with a 10dp margin on each side inside the top-right layout.
		int pad = DensityUtils.dip2px(context,10);// 设置边距
		lp.setMargins(pad, 0, pad, 0);// 距离左右10
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setBackgroundResource(R.drawable.selector_tv_main_top_search);
		// onClick routes views that have a tag by tag before anything else, so this tag is what
		// makes a tap open the hot-word search.
		textView.setTag("search");// 搜索标记
		textView.setOnClickListener(this);
		moreBaseLayout.addView(textView);
		moreBaseTextView.setBackgroundResource(R.drawable.selector_tv_main_top_map);
		
		// Cleared so the first automatic load skips the full-screen animation; pageIndex is
		// already 1.
		is_showDialog = false;
		//判断GPS定位是否打开
		boolean is_gps = BDLocationUtils.isGPSEnabled(context);
		Log.i("xiao","is_gps==" + is_gps);
		// With GPS off, the location request and the version check are both skipped; only the
		// settings dialog appears.
		if (!is_gps) {
			startGPS();
		}else {
			// The location arrives later through this callback, and the version check below starts
			// without waiting for it.
			BDLocationUtils.getInstance().getLocation(context,new onGetLocationListener() {
						@Override
						public void getLocation(BDLocation location) {
							//经纬度、城市
							city_name = location.getCity();
							// When no city is resolved, "0" coordinates are stored and the list
							// loads without asking about a city switch.
							if (TextUtils.isEmpty(city_name)) {
								UserInfoUtils.saveUserInfoByName(context, "la", "0");
								UserInfoUtils.saveUserInfoByName(context, "lo", "0");
								getGoodsList();
							}else {
								UserInfoUtils.saveUserInfoByName(context,"la", location.getLatitude() + "");
								UserInfoUtils.saveUserInfoByName(context,"lo", location.getLongitude() + "");
								//定位城市与已选城市不同时确认是否切换
								// With no stored city at all (default id in use) the located one is offered.
								if ((!TextUtils.isEmpty(name) || !TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "city_id")))
										&& city_name.indexOf(name) != -1) {
									// Reached when a city is stored and the located name contains
									// the stored name, for example stored "Foo" and located "Foo
									// City".
									getGoodsList();
								}else {
									// Reached on a mismatch, or when neither a city name nor a
									// city id is stored; the server lookup and the confirmation
									// dialog follow.
									cityConfirm();
								}
							}
						}
					});
			//检查版本更新
			versionUpdate();
		}
		
	}

	/**
	 * Taps on the filter buttons and the map button go to onClick; list scrolling, refresh and
	 * item clicks go to the listener methods below.
	 */
	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		classButton.setOnClickListener(this);
		purposeButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		//调转城市列表
		backBaseTextView.setOnClickListener(new OnClickListener() {@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CityListActivity.class);
				// The result comes back through onActivityResult with request code 0.
				startActivityForResult(intent, 0);
			}
		});
		
	}

	/**
	 * 增加一个view到顶部布局的下方
	 * @param view void
	 */
	private void addViewBelowHead(View view) {
		// The filter bar has a fixed height of 40dp.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtils.dip2px(context, 40));
		lp.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, lp);
	}

	/**第一次执行请求数据时显示的动画，启动动画
	 *  void
	 */
	private void showAnim() {
		// Hides the error view and the content, then starts the loading animation; the base
		// class's onFirstLoad callbacks run when handler message 0 reports a first page.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

	/**
	 * Handles the city picked in CityListActivity; requestCode is not checked, so any RESULT_OK
	 * result is read as a city.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			backBaseTextView.setText(data.getStringExtra("name"));
			// The "id" extra becomes the city for the next request, and the list restarts from
			// page 1.
			city_id = data.getStringExtra("id");
			pageIndex = 1;
			// The progress dialog is closed by the handler when the response message arrives.
			showProgressDialog();
			getGoodsList();
		}
	}

	/**
	 * Reloads the current page without the full-screen animation.
	 */
	@Override
	protected void onReloadData() {
		is_showDialog = false;
		getGoodsList();
	}

	/**
	 * 上拉刷新调取方法
	 */
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes handler message 0 replace the list instead of appending to it.
		pageIndex=1;
		is_showDialog = false;
		is_refresh = true;
		getGoodsList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Views without a tag are routed by id; the search icon is the only view given a tag.
		if (v.getTag() ==null) {
			switch (v.getId()) {
			//行业分类地址
			case R.id.rb_main_class:
				Log.i("xiao","classModels==" + classModels);
				// Resets the class popup to its first level at the top of the list.
				is_second = false;
				posi = 0;
				// The class list is fetched on first use and handler message 1 opens the window
				// afterwards; a failed fetch leaves it null, so the next tap fetches again.
				if (pClassModels ==null) {
					getGoodsClassList();
					return;
				}
				// Marks the "all" entry at index 0 with selectIgnore true and every other parent
				// false before showing the window.
				pClassModels.get(0).setSelectIgnore(true);
				if (pClassModels.size() >1) {
					for (int i = 1; i < pClassModels.size(); i++) {
						pClassModels.get(i).setSelectIgnore(false);
					}
				}
				showClassWindow(pClassModels, classModels);
				break;
				//产品用途地址
			case R.id.rb_main_use:
				posi=0;
				// Purposes are fetched once; after success the cached list, which already holds
				// its "all" entry, is reused.
				if (purposeModels ==null) {
					getGoodsPurposeList();
					return;
				}
				showSelectWindow(purposeModels, null, 2);
				break;
				//排序方式
			case R.id.rb_main_order:
				posi = 0;
				// The order list is built inside the handler, so this message also closes any
				// progress dialog and completes the refresh.
				handler.sendEmptyMessage(3);
				break;
				//右上角显示全部定位地址
			case R.id.tv_base_top_more:
				// Copies name, coordinates and ids of every loaded goods row into map markers;
				// nothing opens when no rows are loaded.
				List<MapListModel> locationList = new ArrayList<MapListModel>();
				if (list != null && list.size() >0) {
					for (int i = 0; i < list.size(); i++) {
						MapListModel model = new MapListModel();
						model.setShop_name(list.get(i).getGoods_name());
						model.setLa(list.get(i).getLatitude());
						model.setLo(list.get(i).getLongitude());
						model.setGoods_id(list.get(i).getGoods_id());
						model.setBusiness_id(list.get(i).getBusiness_id());
						locationList.add(model);
					}
				}
				if (locationList !=null && locationList.size() > 0) {
					Intent intent = new Intent(context,MapLocationActivity.class);
					intent.putExtra("list", (Serializable) locationList);
					intent.putExtra("source", 0);
					startActivity(intent);
				}
				
				break;
			default:
				break;
			}
		}else if (v.getTag().equals("search")) {
			getHotSearchList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on header rows only end the refresh state; taps on the footer fall outside
		// list.size() and are ignored.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		}else {
			if (position < list.size() + listView.getHeaderViewsCount()) {
				// Adapter positions count the headers, so with one header, position 3 opens list
				// item 2.
				Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
				intent.putExtra("goods_id", list.get(position - listView.getHeaderViewsCount()).getGoods_id());
				intent.putExtra("business_id", list.get(position- listView.getHeaderViewsCount()).getBusiness_id());
				startActivity(intent);
			}
		}
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last response was a full page of 30, every loaded item
		// is on screen, no next page is loading and scrolling has stopped. A shorter page means
		// there is nothing more to fetch.
		if (pageCount == 30 && visibleCount == adapter.getCount() && !is_loading && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Set before the request so later idle events cannot start a duplicate load; handler
			// message 0 clears it.
			is_loading = true;
			pageIndex++;
			// Keeps getGoodsList from resetting pageIndex back to 1.
			is_showDialog = false;
			getGoodsList();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Passes the first visible row to RefreshListView.
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first 20, visible 12, one header, one footer gives 30, which equals an adapter
		// count of 30, so the next idle event loads page 2.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	
	}
	
	
	/**
	 * 版本更新
	 *  void
	 */
	public void versionUpdate() {
		// VersionUtils calls getNewVersionInfo to learn the latest version, with the download
		// saved under the image cache path as CleanCustom.apk.
		new VersionUtils(context,ConstantParam.IMAGE_SAVE_CACHE+ "CleanCustom.apk", false) {
			@Override
			public VersionModel getNewVersionInfo() {
				String result = UserDataManager.versinUpdate("2");
				// A failed parse leaves versionModel null, and an empty VersionModel is returned.
				versionModel = ModelUtils.getModel("code", "result", VersionUpdateModel.class, result, true);
				VersionModel vModel = new VersionModel();
				if (versionModel != null) {
					// The server's version name is stored under the "version_num" key.
					UserInfoUtils.saveUserInfoByName(context, "version_num", versionModel.getVersion_name());
					vModel.setAddress(versionModel.getItunes_url());
					vModel.setEditionName(versionModel.getVersion_name());
					vModel.setUpdateContent(versionModel.getUpdate_content());
					vModel.setUpdateTime(versionModel.getUpdate_time());
					vModel.setEditionNum(versionModel.getVersion_num());
				}
				return vModel;
			}
		}.getNewVersion();
	}

	
	/**
	 * Shows the enable-GPS dialog: confirm opens the system location settings and finishes the
	 * activity; cancel loads the list with the stored or "0" coordinates.
	 */
	public void startGPS() {
		DialogUtils.showOptionDialog(context, getString(R.string.start_gps),1, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.cancel();
				getGoodsList();
			}
		}, true);
	}

	
	/**
	 * 展示热词搜索
	 *  void
	 */
	private void showPopupWindow() {
		// A new layout is inflated on every call, and the reused popup gets it as its content
		// view.
		View popview = View.inflate(context, R.layout.windows_main_search, null);
		if (popupWindow ==null) {
			popupWindow = new PopupWindow(popview);
		}
		LinearLayout layout = popview.findViewById(R.id.ll_layout);//弹框布局
		final EditText searchEditText = popview.findViewById(R.id.et_search);//搜索框信息
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setSingleLine();//强制单行输入
		TextView delTextView = popview.findViewById(R.id.tv_del);//删除按钮
		TextView searchTextView = popview.findViewById(R.id.tv_search);//搜索按钮
		gridView = popview.findViewById(R.id.gv_search);//网格列表
		// Pre-fills the last keyword, which the clear button resets to empty.
		searchEditText.setText(key_word);
		int width = ScreenUtils.getScreenWidth(context);
		popupWindow.setContentView(popview);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// Gives the popup a background drawable together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Full screen width and match-parent height, dropped below the top bar.
		popupWindow.showAsDropDown(topBaseLayout);
		// A tap on the ll_layout container closes the popup.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// The IME search action and the search button both open GoodsListActivity with the current
		// city, class, purpose, order and keyword, and business_id "0".
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					key_word = searchEditText.getText().toString();
					popupWindow.dismiss();
					Intent intent = new Intent(context,GoodsListActivity.class);
					intent.putExtra("business_id", "0");
					intent.putExtra("city_id", city_id);
					intent.putExtra("class_id", class_id);
					intent.putExtra("purpose_id", purpose_id);
					intent.putExtra("order", order);
					intent.putExtra("key_word", key_word);
					Log.i("xiao","key_word==" + key_word);
					startActivity(intent);
				}
				// Returning false lets the default editor-action handling continue.
				return false;
			}
		});
		
		searchTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				key_word = searchEditText.getText().toString();
				popupWindow.dismiss();
				Intent intent = new Intent(context,GoodsListActivity.class);
				intent.putExtra("business_id", "0");
				intent.putExtra("city_id", city_id);
				intent.putExtra("class_id", class_id);
				intent.putExtra("purpose_id", purpose_id);
				intent.putExtra("order", order);
				intent.putExtra("key_word", key_word);
				startActivity(intent);
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		delTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText(null);
				key_word="";
			}
		});
		// Choosing a hot word only fills the box; the search still needs the button or the IME
		// action.
		gridView.setOnItemClickListener(new OnItemClickListener() {@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				key_word = searchModels.get(position).getKey_words();
				searchEditText.setText(key_word);
			}
		});
	}

	
	/**
	 * 行业分类展示
	 * @param pClassList
	 * @param classModels void
	 */
	private void showClassWindow(List<ClassListModel> pClassList,List<ChildClassListModel> classModels) {
		// The left listener handles parent classes and the right listener handles children;
		// WindowUtils receives the pClassModels field, not the pClassList parameter.
		WindowUtils.showClassWindow(bodyBaseLayout, radioGroup, pClassModels,
				classModels,posi,new OnWindowItemClickListener() {// 左侧分类的点击监听
					@Override
					public void onWindowItemClick(List<ChildClassListModel> list,int position) {
						// Position 0 is the synthetic "all" entry, so the class filter is cleared.
						if (position == 0) {
							class_id = "0";
							classButton.setText(R.string.main_class_all);
						}else {
							List<ChildClassListModel> list2 =pClassModels.get(position).getChildclasslist();
							// Only a parent without children is selected directly; a parent with
							// children leaves class_id unchanged, and the list reloads in both
							// cases.
							if (list2 == null || list2.size() ==0) {
								class_id = pClassModels.get(position).getClass_id();
								classButton.setText(pClassModels.get(position).getClass_name());
							}
						}
						// Each choice reloads from page 1 with the full-screen animation.
						is_showDialog =true;
						getGoodsList();
					}
					
					@Override
					public void onWindowDismiss() {
						
					}

					
				},new OnWindowItemClickListener() {
					@Override
					public void onWindowItemClick(List<ChildClassListModel> classList,
							int position) {
						Log.i("xiao","classList===" + (classList ==null ? -1 : classList.size()));
						if (classList !=null && classList.size() > 0) {
							class_id = classList.get(position).getClass_id();
							// For the child at position 0, the label comes from any parent whose
							// id equals the chosen id; when none matches, the label stays
							// unchanged.
							if (position ==0) {
								for (int j = 0; j < pClassModels.size(); j++) {
									if (pClassModels.get(j).getClass_id().equals(class_id)) {
										Log.i("xiao","id==" + pClassModels.get(j).getClass_id());
										classButton.setText(pClassModels.get(j).getClass_name());
									}
								}
							}else {
								classButton.setText(classList.get(position).getClass_name());
							}
							Log.i("xiao","class_id==" + class_id);
							is_showDialog =true;
							getGoodsList();
						}
					}
					
					@Override
					public void onWindowDismiss() {
						
					}
				});
	}

	/** 
	 * 产品用途与排序方式
	 * @param pNameList
	 * @param nameList
	 * @param type void
	 */
	private void showSelectWindow(final List<? extends WindowName> pNameList,final List<? extends WindowName> nameList,int type) {
		// Dispatches on the type of the tapped element: purposes and orders read purposeModels and
		// orderModels at the same position, and any other type is treated as a parent class.
		WindowUtils.showWindow(bodyBaseLayout, radioGroup, pNameList, nameList,type,posi, new OnWindowItemClickListener() {
			@Override
			public void onWindowItemClick(List<ChildClassListModel> list, int position) {
				if (pNameList.get(position) instanceof PurposeListModel) {
					purpose_id = purposeModels.get(position).getPurpose_id();
					// The "all" purpose has id "0" and restores the button's default label.
					if (purpose_id.equals("0")) {
						purposeButton.setText(R.string.main_use_class);
					}else {
						purposeButton.setText(purposeModels.get(position).getPurpose_name());
					}
					is_showDialog = true;
					getGoodsList();
				}else if (pNameList.get(position) instanceof MarkListModel) {
					// Order ids are the array indices, so index 0 restores the default label.
					order = orderModels.get(position).getOrder_id();
					if (order.equals("0")) {
						orderButton.setText(R.string.main_order);
					}else {
						orderButton.setText(orderModels.get(position).getOrder_name());
					}
					is_showDialog = true;
					getGoodsList();
				} else {
					if (position ==0) {//选择默认分类
						class_id="0";
						is_showDialog=true;
						getGoodsList();
					}else {
						// Records the parent as pid and posi, then reopens the window as type 0
						// with that parent's children shown in the second column.
						pid= pClassModels.get(position).getClass_id();
						posi = position;
						classModels = pClassModels.get(position).getChildclasslist();
						showSelectWindow(pClassModels,classModels, 0);
					}
				}
			}
			
			@Override
			public void onWindowDismiss() {
				
			}
		}, new OnWindowItemClickListener() {
			
			@Override
			public void onWindowItemClick(List<ChildClassListModel> list, int position) {
				// A second-column tap takes the child class id at that position and reloads from
				// page 1.
				class_id = classModels.get(position).getClass_id();
				is_showDialog = true;
				getGoodsList();
			}
			
			@Override
			public void onWindowDismiss() {
			
			}
		});
	}
	
	
	/**
	 * Asks the server for the id of the located city on a worker thread, then posts message 5 so
	 * the handler can confirm the switch on its own thread.
	 */
	private void cityConfirm() {
		new Thread(new Runnable() {
			public void run() {
				String result = GoodsDataManager.cityConfirm(city_name);
				// Only response code 100 replaces city_id; otherwise the current value is kept.
				if (JsonParse.getResponceCode(result) == 100) {
					city_id = JsonParse.getResult(result, "result","city_id", false);
				}
				handler.sendEmptyMessage(5);
				
			}
		}).start();
	}
	
	/**
	 * Starts an asynchronous load of page pageIndex with the current filters; the result reaches
	 * the handler as message 0.
	 */
	private void getGoodsList() {
		if (is_showDialog ) {
			// 第一次执行请求数据时显示的动画，启动动画
			showAnim();
			// Any filter change made through the popups starts over from the first page.
			pageIndex = 1;
		}
		//启动一个子线程进行请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				la = UserInfoUtils.getUserInfo(context, "la");
				lo = UserInfoUtils.getUserInfo(context, "lo");
				// Missing coordinates are sent as "0"/"0".
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo) ) {
					la ="0";
					lo ="0";
				}
				Log.i("xiao","business_id==" + business_id);
				Log.i("xiao","city_id==" + city_id);
				Log.i("xiao","la==" + la);
				Log.i("xiao","lo==" + lo);
				Log.i("xiao","class_id==" + class_id);
				Log.i("xiao","purpose_id==" + purpose_id);
				Log.i("xiao","order==" + order);
				Log.i("xiao","key_word==" + key_word);
				Log.i("xiao","pageIndex==" + pageIndex);
				String result = GoodsDataManager.getGoodsList(business_id,city_id, la, lo, class_id, purpose_id, order,"", pageIndex);
				Log.i("xiao","result==" + result);
				// Null on a parse failure; handler message 0 tells null apart from an empty list.
				tempList = ModelUtils.getModelList("code", "result",GoodsListModel.class, result, true);
				// A null page counts as 0, so the footer is removed and paging stops.
				pageCount = tempList == null ? 0 : tempList.size();
				Log.i("xiao","pageCount==" + pageCount);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	private void getGoodsClassList() {
		// is_second is cleared on every class-button tap before this runs.
		if (is_second) {
			TipUtils.showToast(context, R.string.class_loadding);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获得json数据
				String result = GoodsDataManager.getGoodsClassList(pid);
				// 解析数据
				Log.i("xiao","result==" + result);
				// A failed parse leaves the list null, which handler message 1 reports with a
				// toast.
				pClassModels = ModelUtils.getModelList("code", "result",ClassListModel.class, result, true);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void getGoodsPurposeList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获得json数据
				String result = GoodsDataManager.getGoodsPurposeList();
				// 解析数据
				Log.i("xiao","result==" + result);
				purposeModels = ModelUtils.getModelList("code", "result",PurposeListModel.class, result, true);
				handler.sendEmptyMessage(2);
			}
		}).start();
	}
	
	private void getHotSearchList() {
		 new Thread(new Runnable() {
				@Override
				public void run() {
					String result = GoodsDataManager.getHotWordSearch();
					Log.i("xiao","search result==" + result);
					searchModels = ModelUtils.getModelList("code", "result",HotWordSearchModel.class, result, true);
					// The response code travels in arg1: -1 shows a network error, 100 fills the
					// grid, and any other code shows a failure toast.
					int code = JsonParse.getResponceCode(result);
					Message msg =handler.obtainMessage();
					msg.what =4;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
	}
	
	
	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that
	 * constructs the fragment; every worker thread reports back through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog and ends the pull-to-refresh state,
			// whatever its code.
			dismissProgressDialog();
			// 完成刷新
			listView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// Clears the paging guard set in onScrollStateChanged.
				is_loading = false;
				// A page shorter than 30 means there is nothing more to fetch, so the footer is
				// removed.
				if (pageCount != 30) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				if (tempList == null) {
					// On page 1 a failure switches to the base error view; on later pages the list
					// already shown is kept.
					if (pageIndex == 1) {
						// 加载失败
						onFirstLoadDataFailed();
					} else {
						listView.removeFooterView(footerView);
					}
				} else if (tempList.size() == 0) {
					// An empty first page shows the base no-data view; an empty later page only
					// shows a toast.
					if (pageIndex == 1) {
						// 数据为空
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_data);
					}
				} else {
					if (pageIndex == 1) {
						// 加载成功
						onFirstLoadSuccess();
						// Page 1 always gets a new list and a new adapter, which discards rows
						// from any earlier pages.
						list = new ArrayList<GoodsListModel>();
						list.addAll(tempList);
						// 设置适配器
						adapter = new GoodsListAdapter(context, list);
						// The footer is added only for a full first page, and before setAdapter is
						// called.
						if (pageCount == 30) {
							if (listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
						}
						listView.setAdapter(adapter);
					} else {
						// Later pages are appended to the same list that backs the adapter.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 1:
				// A failed fetch shows a toast and leaves pClassModels null, so the next tap
				// fetches it again.
				if (pClassModels == null) {
					TipUtils.showToast(context, R.string.get_fa);
					break;
				}
				// Inserts a synthetic "all" parent with id "0" at index 0; that id is what clears
				// the class filter.
				ClassListModel cListModel = new ClassListModel();
				cListModel.setClass_name(context.getString(R.string.all));
				cListModel.setClass_id("0");
				cListModel.setSelectIgnore(true);
				pClassModels.add(0, cListModel);
				classModels = new ArrayList<ChildClassListModel>();
				showClassWindow(pClassModels, classModels);
				break;
			//产品用途
			case 2:
				// A failed fetch leaves purposeModels null, so the next tap retries.
				if (purposeModels == null) {
					TipUtils.showToast(context, R.string.get_fa);
					break;
				}
				// The synthetic "all" purpose with id "0" is inserted at index 0.
				PurposeListModel pModel = new PurposeListModel();
				pModel.setPurpose_id("0");
				pModel.setPurpose_name(context.getString(R.string.all));
				purposeModels.add(0,pModel);
				showSelectWindow(purposeModels, null, 2);
				break;
			//排序方式
			case 3:
				orderModels = new ArrayList<MarkListModel>();
				List<String> orderList = Arrays.asList(getResources().getStringArray(R.array.main_order));
				for (int i = 0; i < orderList.size(); i++) {
					MarkListModel model = new MarkListModel();
					// Each order id is the entry's array index as text, so the ids run "0", "1",
					// "2" in array order.
					model.setOrder_id(i + "");
					model.setOrder_name(orderList.get(i));
					orderModels.add(model);
				}
				showSelectWindow(orderModels, null, 2);
				break;
			//热词搜索
			case 4:
				// Shows the popup first because showPopupWindow creates the gridView that the
				// success branch fills.
				showPopupWindow();
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					searchAdapter = new HotWordSearchAdapter(context, searchModels);
					gridView.setAdapter(searchAdapter);
					break;
				default:
					TipUtils.showToast(context, R.string.get_fa);
					break;
				}
				break;
			case 5:
				// An empty id from the server falls back to the stored city id, or "0", and loads
				// without asking.
				if (TextUtils.isEmpty(city_id)) {
					city_id =UserInfoUtils.getUserInfo(context, "city_id");
					if (TextUtils.isEmpty(city_id)) {
						city_id="0";
					}
					getGoodsList();
				}else {
					// Otherwise the user confirms the switch to the located city or keeps the
					// stored one.
					DialogUtils.showOptionDialog(context,String.format(context.getString(R.string.location_change), city_name), 0, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							// The label and the stored name drop the last character of the located
							// name, so "Abcd" becomes "Abc"; the server's id is stored with it.
							backBaseTextView.setText(city_name.substring(0, city_name.length() - 1));
							UserInfoUtils.saveUserInfoByName(context, "city_id", city_id);
							UserInfoUtils.saveUserInfoByName(context, "city_name", city_name.substring(0, city_name.length() - 1));
						    getGoodsList();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
							// Declining restores the stored city id, or "0" when none is stored,
							// before loading.
							city_id = UserInfoUtils.getUserInfo(context, "city_id");
							if (TextUtils.isEmpty(city_id)) {
								city_id="0";
							}
							getGoodsList();
						}
					}, true);
				}
				break;
			default:
				break;
			}
		}
	};
	
}
