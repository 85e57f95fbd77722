/*
 * Shows a paged list of goods, either for one business or as a search result, and lets the user
 * filter it by class, purpose and order. getGoodsList fetches a page on a worker thread, stores
 * the parsed page in tempList and its size in pageCount, then posts GET_GOODS_LIST so the handler
 * can replace or extend the adapter's list on the main thread. Paging depends on page size: a page
 * of exactly 30 items keeps the "load more" footer and lets onScrollStateChanged ask for the next
 * page. The filter buttons open popup windows built from lists that are loaded on first use, and
 * each pick reloads from page 1. The search button loads hot words and opens a popup that starts a
 * new instance of this activity in search mode.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.GoodsListAdapter;
import com.albetia.smalltrade.adapter.HotWordSearchAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.imp.OnWindowItemClickListener;
import com.albetia.smalltrade.imp.WindowName;
import com.albetia.smalltrade.model.ChildClassListModel;
import com.albetia.smalltrade.model.ClassListModel;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.model.HotWordSearchModel;
import com.albetia.smalltrade.model.MarkListModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.smalltrade.utils.WindowUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 各种商品列表的界面
 * 
 */
public class GoodsListActivity extends  BaseDataActivity implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * "0" means search mode. initValues reads the other filters from the intent only in that case,
	 * and getGoodsList sends key_word only when this is "0".
	 */
	private String business_id= "0";
	private String city_id = "0";
	private String class_id= "0";
	private String purpose_id = "0";
	private String order = "0";
	private String key_word = "";
	/**
	 * The page to request next, starting at 1. onRefresh resets it to 1, and so does any
	 * getGoodsList call made with is_showDialog true.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last page fetched, or 0 when the response did not parse. A value of 30 counts as
	 * a full page, meaning more pages may exist.
	 */
	private int pageCount = 0;
	/**
	 * Count of goods rows up to the bottom of the visible window, with header and footer views
	 * excluded. onScrollStateChanged compares it with adapter.getCount() to detect the end of the
	 * list.
	 */
	private int visibleCount = 0;
	/**
	 * Parent class id sent by getGoodsClassList. Each class-button tap resets it to "0", so the
	 * first-level classes are requested.
	 */
	private String pid = "0";
	private boolean is_second = false;
	/**
	 * When true, getGoodsList shows the progress dialog and restarts at page 1, and an empty first
	 * page clears the old rows. Filter picks set it true; the first load, refresh and paging set
	 * it false.
	 */
	private boolean is_showDialog = true;
	/**
	 * Set by onRefresh so that an empty first page from a pull-to-refresh keeps the current rows.
	 * The handler then clears it.
	 */
	private boolean is_refresh = false;
	/**
	 * Stops onScrollStateChanged from asking for another page while one is still loading. The
	 * handler clears it when GET_GOODS_LIST arrives.
	 */
	private boolean is_loading = false;//下一页加载中
	private List<GoodsListModel> list;
	/**
	 * The worker thread in getGoodsList writes this and the handler reads it. Null means the
	 * response did not parse.
	 */
	private List<GoodsListModel> tempList;
	private RefreshListView listView;
	private GoodsListAdapter adapter;
	private View footerView;
	private List<ClassListModel> pClassModels;//一级分类集合
	private List<ChildClassListModel> classModels;
	/**
	 * Row of the first-level class passed to WindowUtils as the current selection. Each
	 * filter-button tap resets it to 0.
	 */
	private int posi = 0;
	private List<MarkListModel> orderModels;
	private List<HotWordSearchModel> searchModels; //热索集合
	private RadioGroup radioGroup;
	private RadioButton classButton;
	private RadioButton purposeButton;
	private RadioButton orderButton;
	/**
	 * Values for msg.what. Each worker thread stores its result in the matching field before it
	 * posts one of these codes.
	 */
	private static final int GET_GOODS_LIST = 0;
	private static final int GET_CLASS_LIST = 1;
	private static final int GET_PURPOSE_LIST = 2;
	private static final int GET_ORDER_LIST = 3;
	private static final int GET_WORD_SEARCH_LIST = 4;
	private List<PurposeListModel> purposeModels;
	private PopupWindow popupWindow;//弹窗视图
	private GridView gridView; 
	private HotWordSearchAdapter searchAdapter;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. Each message first dismisses the dialog and ends any refresh animation.
     */
    private Handler handler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what)
			{
			case GET_GOODS_LIST:
				is_loading = false;
				// A short page means there is no more data, so the footer is removed. For example,
				// a page of 12 items drops the footer, while a page of 30 keeps it.
				if (pageCount != 30) 
				{
					if (listView.getFooterViewsCount() > 0) 
					{
						listView.removeFooterView(footerView);
					}
				}
				// 商品列表集合为null则加载失败
				if (null == tempList) 
				{
					// A failed first page shows the base class's failure state. A failed later
					// page only loses its footer.
					if (pageIndex == 1) 
					{
						onFirstLoadDataFailed();
					}
					else 
					{
						listView.removeFooterView(footerView);
					}
					break;
				}
				// 商品列表集合为空
				if (tempList.size() == 0)
				{
					// Empty first page. After a filter pick, the old rows are cleared so that they
					// do not appear under the new filter. After a refresh, the shown rows stay. On
					// the first load, the no-data state is shown.
					if (pageIndex==1)
					{
						if(is_showDialog)
						{
							TipUtils.showToast(context, R.string.no_data);
							if(null != list && list.size()>0)
							{
								list.clear();
								adapter.notifyDataSetChanged();
							}
						}
						else if(is_refresh)
						{
							//刷新
							is_refresh=false;
						}
						else
						{
							//第一次加载
							onFirstLoadNoData();
						}
					}
					else
					{
						// An empty later page only shows a toast. Its footer was already removed
						// above because pageCount is 0.
						TipUtils.showToast(context, R.string.no_data);
					}
					break;
					
				}
				// 商品列表集合不为空
				if (pageIndex == 1)
				{
					// The first page builds a new list and adapter. The footer is added before
					// setAdapter, which older ListView versions require.
					onFirstLoadSuccess();
					list = new ArrayList<GoodsListModel>();
					list.addAll(tempList);
					adapter = new GoodsListAdapter(context, list);
					if (pageCount == 30 && listView.getFooterViewsCount()==0) 
					{
						listView.addFooterView(footerView);
					}
					listView.setAdapter(adapter);
				}
				else 
				{
					// Later pages are appended to the same list the adapter holds, so
					// notifyDataSetChanged is enough.
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
				// Puts an "all" entry with id "0" at row 0, so row 0 in the class window means no
				// class filter. onClick fetches again only when pClassModels is null, so later
				// taps reuse this list with its entry.
				case GET_CLASS_LIST:
					if (pClassModels == null)
					{
						TipUtils.showToast(context, R.string.get_fa);
						break;
					}
					ClassListModel cListModel=new ClassListModel();
					cListModel.setClass_name(getString(R.string.all));
					cListModel.setClass_id("0");
					pClassModels.add(0, cListModel);
					classModels = new ArrayList<ChildClassListModel>();
					showClassWindow(pClassModels, classModels);
				break;
				// Same as the class case: row 0 becomes an "all" purpose with id "0", which
				// showSelectWindow maps back to the default button label.
				case GET_PURPOSE_LIST:
					if (purposeModels == null)
					{
						TipUtils.showToast(context, R.string.get_fa);
						break;
					}
					PurposeListModel purposeListModel=new PurposeListModel();
					purposeListModel.setPurpose_id("0");
					purposeListModel.setPurpose_name(getString(R.string.all));
					purposeModels.add(0, purposeListModel);
					showSelectWindow(purposeModels, null, 2);
				break;
				// Rebuilt on every tap from the main_order string array. Each entry's index
				// becomes its order_id, so entry 0 has id "0", the default ordering that
				// showSelectWindow checks for.
				case GET_ORDER_LIST:
					orderModels=new ArrayList<MarkListModel>();
					List<String> orderList = Arrays.asList(getResources().getStringArray(R.array.main_order));
					for (int i = 0; i < orderList.size(); i++) 
					{
					MarkListModel model = new MarkListModel();
					model.setOrder_id(i+"");
					model.setOrder_name(orderList.get(i));
					orderModels.add(model);
					}
					showSelectWindow(orderModels, null, 2);
					break;
				// The popup opens whatever the result. arg1 holds the response code: -1 shows a
				// network error, 100 fills the grid with searchModels, and any other code shows a
				// failure toast.
				case GET_WORD_SEARCH_LIST:
					showPopupWindow();
					switch (msg.arg1) 
					{
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						searchAdapter = new HotWordSearchAdapter(context, searchModels);
						gridView.setAdapter(searchAdapter);
						break;
					default:
						TipUtils.showToast(context , R.string.get_fa);
						break;
					}
					break;
			}
		}
    	
    };
	
	@Override
	protected void initView() 
	{
		// The inflated layout is handed to the base class container. The footer view is inflated
		// once here and later added or removed by the handler.
		View view = View.inflate(context, R.layout.frag_main, null);
		listView = view.findViewById(R.id.listview);
		radioGroup = view.findViewById(R.id.rg_main_select);
		classButton = getView(view, R.id.rb_main_class);
		purposeButton = getView(view, R.id.rb_main_use);
		orderButton = getView(view, R.id.rb_main_order);
		//获取底部"加载更多"布局
		footerView = View.inflate(context, R.layout.footer_view, null);
		//添加显示内容
		addViewToContainer(view);
	}

	@Override
	protected void initValues() 
	{
		//设置搜索按钮背景
		moreBaseTextView.setBackgroundResource(R.drawable.selector_tv_main_top_search);
		//获取传递进来的值
		business_id = getIntent().getStringExtra("business_id");
		Log.i("xiao", "business_id=="+business_id);
		// In search mode, every filter comes from the intent, and the search button and filter bar
		// are hidden. Otherwise the business's goods are listed, and the filters start at their
		// "0" defaults.
		if(business_id.equals("0"))//商户为空则为搜索列表
		{
			//设置标题
			titleBaseTextView.setText(R.string.search_list);
			city_id = getIntent().getStringExtra("city_id");
			class_id = getIntent().getStringExtra("class_id");
			purpose_id = getIntent().getStringExtra("purpose_id");
			order = getIntent().getStringExtra("order");
			key_word = getIntent().getStringExtra("key_word");
			//搜索按钮不可见
			moreBaseTextView.setVisibility(View.GONE);
			//筛选栏不可见
			radioGroup.setVisibility(View.GONE);
		}
		else //否则为商品列表
		{
			titleBaseTextView.setText(R.string.goods_list);
			//搜索按钮可见
			moreBaseTextView.setVisibility(View.VISIBLE);
		}
		// Kept false so that the first load shows no dialog, and so that an empty first page leads
		// to onFirstLoadNoData.
		is_showDialog=false;
		//获取数据
		getGoodsList();
	}

	@Override
	protected void initListeners() 
	{
		//设置刷新监听致ListView
		listView.setOnRefreshListener(this);
		// 设置滚动状态监听致ListView
		listView.setOnScrollListener(this);
		// 设置listView的item点击监听
		listView.setOnItemClickListener(this);
		// 设置单选组的item点击事件
		classButton.setOnClickListener(this);
		purposeButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		// Its id is ll_base_top_more, which onClick routes to the hot-word search.
		moreBaseLayout.setOnClickListener(this);
	}
	

	/**
	 * pageIndex is reset here because, with is_showDialog false, getGoodsList does not reset it.
	 */
	@Override
	public void onRefresh() 
	{
		// 刷新回调方法
		pageIndex = 1;
		is_showDialog=false;
		is_refresh=true;
		getGoodsList();
	}
	
	/**
	 * Reloads with the current filters and pageIndex, without a dialog.
	 */
	@Override
	protected void onLoad() 
	{
		super.onLoad();
		is_showDialog=false;
		getGoodsList();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Resets the parent id and the selected row. The class list is then fetched on first
			// use, or the cached one is shown.
			case R.id.rb_main_class:
				Log.i("xiao", "classModels=="+classModels);
				pid = "0";
				is_second=false;
				posi=0;
				if (pClassModels == null) 
				{
					getGoodsClassList();
				}
				else
				{
					showClassWindow(pClassModels, classModels);
				}
				break;
				case R.id.rb_main_use:
					posi=0;
					if (purposeModels == null)
					{
						getGoodsPurposeList();
					}
					else
					{
						showSelectWindow(purposeModels, null, 2);
					}
					break;
				// Order options need no network request, so the handler message is posted
				// directly.
				case R.id.rb_main_order:
					posi=0;
					handler.sendEmptyMessage(GET_ORDER_LIST);
					break;
				case R.id.ll_base_top_more:
					getHotSearchList();
					break;
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// 在界面上点击每一个item时调用onItemClick回调方法，进行点击事件处理
		Log.i("xiao", "position=="+position+"=="+(list.size()+listView.getFooterViewsCount()));
		// Positions count header views first. For example, with one header, position 3 maps to
		// list.get(2). Positions past the goods rows, such as the footer, do nothing.
		if (position < listView.getHeaderViewsCount())//点击headerView
		{
			listView.onRefreshComplete();
		}
		else if(position < (list.size()+listView.getHeaderViewsCount()))//其余情况为点击商品列表时，传递当前项的模型数据到详情界面
		{
			Log.i("xiao", "position====="+position);
			Intent intent=new Intent(context, GoodsDetailsActivity.class);
			intent.putExtra("goods_id", list.get(position-listView.getHeaderViewsCount()).getGoods_id());
			intent.putExtra("business_id", list.get(position-listView.getHeaderViewsCount()).getBusiness_id());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// 滚动到底部并停止时，开始加载下一页数据
		if (pageCount == 30 && visibleCount == adapter.getCount() && !is_loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			is_loading = true;
			pageIndex++;
			is_showDialog=false;
			getGoodsList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// 记录最后一个可见item的位置
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, with 1 header, 1 footer, firstVisibleItem 20 and 12 visible, the result is
		// 20 + 12 - 1 - 1 = 30.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
	
	//显示一二级分类列表
		private void showClassWindow(List<ClassListModel> pClassList,List<ChildClassListModel> childClasslist )
		{
			// The first listener handles first-level rows. Row 0 clears the class filter; a row
			// with no children becomes the filter itself. For a row with children, class_id stays
			// the same, but the list is still reloaded. The second listener handles second-level
			// rows.
			WindowUtils.showClassWindow(bodyBaseLayout, radioGroup, pClassModels, childClasslist, posi, new OnWindowItemClickListener() 
					{
						@Override
						public void onWindowItemClick(List<ChildClassListModel> classList, int position) 
						{
							if (position==0) 
							{
								class_id="0";
								classButton.setText(R.string.main_class_all);
							}
							else
							{
								List<ChildClassListModel> list =pClassModels.get(position).getChildclasslist();
								if (list == null || list.size() == 0)
								{
									class_id=pClassModels.get(position).getClass_id();
									classButton.setText(pClassModels.get(position).getClass_name());
								}
							}
							is_showDialog=true;
							getGoodsList();
						}

						@Override
						public void onWindowDismiss() {
									
						}
					}, new OnWindowItemClickListener()
					{
						
						@Override
						public void onWindowItemClick(List<ChildClassListModel> classList, int position) 
						{
							Log.i("xiao", "classList==="+(classList == null ? -1:classList.size()));
							if (classList != null && classList.size() > 0) 
							{
								// For child row 0, the button shows the name of the first-level
								// class whose id matches. So a first child that shares its
								// parent's id is labelled with the parent's name.
								class_id=classList.get(position).getClass_id();
								if(position==0)
								{
									for (int i = 0; i < pClassModels.size(); i++)
									{
										if(pClassModels.get(i).getClass_id().equals(class_id))
										{
											Log.i("xiao", "id=="+pClassModels.get(i).getClass_id());
											classButton.setText(pClassModels.get(i).getClass_name());
										}
									}
								}
								else
								{
									classButton.setText(classList.get(position).getClass_name());
								}
								Log.i("xiao", "class_id=="+class_id);
								is_showDialog=true;
								getGoodsList();
							}
						}

						@Override
						public void onWindowDismiss() {
							
						}
					});
		}
	//显示全部,按订单排序,使用排序3个界面
	private void showSelectWindow(final List<? extends WindowName> pNameList , List<? extends WindowName> nameList,int type)
	{
		// The tapped row's model type picks the branch: purpose, order, or otherwise a class row.
		// In a class row, position 0 clears the class filter, and any other position reopens the
		// window with type 0 to show that class's children. The second listener takes class_id
		// from classModels.
		WindowUtils.showWindow(bodyBaseLayout, radioGroup, pNameList, nameList, type, posi, new OnWindowItemClickListener() 
				{
					
					@Override
					public void onWindowItemClick(List<ChildClassListModel> list, int position) 
					{
						if (pNameList.get(position) instanceof PurposeListModel) 
						{
							purpose_id =purposeModels.get(position).getPurpose_id();
							if(purpose_id.equals("0"))
							{
								purposeButton.setText(R.string.main_use_class);
							}
							else
							{
								purposeButton.setText(purposeModels.get(position).getPurpose_name());
							}
							is_showDialog=true;
							getGoodsList();
						}
						else if (pNameList.get(position) instanceof MarkListModel)
						{
							order = orderModels.get(position).getOrder_id();
							if (order.equals("0"))
							{
								orderButton.setText(R.string.main_order);
							}
							else 
							{
								orderButton.setText(orderModels.get(position).getOrder_name());
							}
							is_showDialog=true;
							getGoodsList();
						} 
						else if (position==0)//全部
						{
							class_id="0";
							is_showDialog=true;
							getGoodsList();
						}
						else
						{
							pid=pClassModels.get(position).getClass_id();
							posi =position;
							classModels = pClassModels.get(position).getChildclasslist();
							showSelectWindow( pClassModels, classModels, 0);
						}
					}
					
					@Override
					public void onWindowDismiss() 
					{
						
					}
				}, new OnWindowItemClickListener()
				{
					
					@Override
					public void onWindowItemClick(List<ChildClassListModel> list, int position)
					{
						class_id=classModels.get(position).getClass_id();
						is_showDialog=true;
						getGoodsList();
					}
					
					@Override
					public void onWindowDismiss() {
						
					}
				});
	}
	/**
	 * 显示搜索框popupWindow
	 */
	private void showPopupWindow()
	{ 
		// A new content view is inflated on every call, while the PopupWindow is reused with that
		// view. The gridView field therefore points at the current popup's grid, which the handler
		// fills right after this returns.
		View popview = View.inflate(context, R.layout.windows_main_search, null);
		if (popupWindow == null) 
		{
			popupWindow = new PopupWindow(popview);
		}
		LinearLayout layout = popview.findViewById(R.id.ll_layout);
		final EditText searchEditText = popview.findViewById(R.id.et_search);
		TextView delTextView = popview.findViewById(R.id.tv_del);
		TextView searchTextView = popview.findViewById(R.id.tv_search);
		gridView = popview.findViewById(R.id.gv_search);
		searchEditText.setText(key_word);
		int width = ScreenUtils.getScreenWidth(context);
		popupWindow.setContentView(popview);
		popupWindow.setFocusable(true);//popuWindow获取焦点
		popupWindow.setOutsideTouchable(true);  //设置其余位置是否可以触摸
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background lets the popup close on outside touches and back presses on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(topBaseLayout);
		//设置点击事件
		layout.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				popupWindow.dismiss();//销毁弹出框
			}
		});
		//设置texView键盘监听
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Like the search button, this starts a new search-mode instance (business_id "0")
				// that carries the current filters and keyword. Returning false lets the editor
				// run its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) 
				{
					key_word = searchEditText.getText().toString();
					popupWindow.dismiss();
					//跳转到搜索列表界面
					Intent intent=new Intent(context, GoodsListActivity.class);
					intent.putExtra("business_id", "0");
					intent.putExtra("city_id", city_id);
					intent.putExtra("class_id", class_id);
					intent.putExtra("purpose_id", purpose_id);
					intent.putExtra("order", order);
					intent.putExtra("key_word", key_word);
					startActivity(intent);
				}
				return false;
			}
		});
		//监听搜索键
			searchTextView.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					key_word = searchEditText.getText().toString();
					popupWindow.dismiss();
					//跳转到搜索列表界面
					Intent intent=new Intent(context, GoodsListActivity.class);
					intent.putExtra("business_id", "0");
					intent.putExtra("city_id", city_id);
					intent.putExtra("class_id", class_id);
					intent.putExtra("purpose_id", purpose_id);
					intent.putExtra("order", order);
					intent.putExtra("key_word", key_word);
					startActivity(intent);
				}
			});
			//监听popupWindow的销毁方法
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				
				@Override
				public void onDismiss() 
				{
					
				}
			});
			//监听删除按钮
			delTextView.setOnClickListener(new View.OnClickListener() 
			{
				
				// Clears both the field and key_word, so a later search sends an empty keyword.
				@Override
				public void onClick(View v)
				{
					//清空输入框
					searchEditText.setText(null);
					//删除内存变量
					key_word="";
				}
			});
			//监听gridView
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{

				// Fills the input with the hot word but does not search. The user must still press
				// search.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					//点击设置editText
					key_word=searchModels.get(position).getKey_words();
					searchEditText.setText(key_word);
				}
			});
			
	}
	//获取商品列表
			private void getGoodsList() 
			{
				//如果为true则显示progressDialog
				if (is_showDialog) 
				{
					// A filter change makes the loaded pages stale, so dialog-mode loads restart
					// at page 1.
					showProgressDialog();
					pageIndex = 1;
				}
				//开启子线程获取数据
				new Thread(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						// The stored coordinates are sent with the request. Missing values, or a
						// negative value on either one, replace both with "0". For example, la
						// "-33.8" with lo "151.2" sends "0" and "0".
						String la =  UserInfoUtils.getUserInfo(context,"la");
						String lo = UserInfoUtils.getUserInfo(context,"lo");
						if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) 
						{
							la="0";
							lo="0";
						}
						else
						{
							float la_location=Float.valueOf(la);
							float lo_location=Float.valueOf(lo);
						    if(la_location<0||lo_location<0)
						    {
						    	la="0";
								lo="0";
						    }
						}
						Log.i("xiao", "business_id=="+business_id);
						Log.i("xiao", "city_id=="+city_id);
						Log.i("xiao", "la=="+la);
						Log.i("xiao", "lo=="+lo);
						Log.i("xiao", "class_id=="+class_id);
						Log.i("xiao", "purpose_id=="+purpose_id);
						Log.i("xiao", "order=="+order);
						Log.i("xiao", "key_word=="+key_word);
						Log.i("xiao", "pageIndex=="+pageIndex);
						//获取服务器返回的数据
						String result=GoodsDataManager.getGoodsList(business_id, city_id, la, lo, class_id, purpose_id, order, business_id.equals("0") ? key_word : "", pageIndex);
						Log.i("xiao", "result=="+result);
						//解析
						tempList = ModelUtils.getModelList("code", "result", GoodsListModel.class, result, true);
						// pageCount is set before the message is posted, so the handler and the
						// scroll listener see the new page size.
						pageCount = tempList == null ? 0 : tempList.size();
						Log.i("xiao", "pageCount=="+pageCount);
						handler.sendEmptyMessage(GET_GOODS_LIST);
					}
				}).start();
			}
			//获取热门搜索词列表
			private void getHotSearchList()
			{
				//创建线程
				new Thread(new Runnable() {
					
					@Override
					public void run() 
					{
						//获取服务器数据
						String result=GoodsDataManager.getHotWordSearch();
						Log.i("xiao", "search result=="+result);
						//通过json获取searchModels
						searchModels=ModelUtils.getModelList("code", "result", HotWordSearchModel.class, result, true);
						// The response code is read separately from the parsed list. The handler
						// uses it to choose between error toasts and filling the grid.
						int code = JsonParse.getResponceCode(result);
						Message msg=handler.obtainMessage();
						msg.what=GET_WORD_SEARCH_LIST;
						msg.arg1=code;
						//发消息
						handler.sendMessage(msg);
					}
				}).start();
			}
			//分类请求方法
			private void getGoodsClassList()
			{
				if(is_second)
				{
					TipUtils.showToast(context, R.string.class_loadding);
				}
				//子线程获取数据
				new Thread(new Runnable() {
					
					@Override
					public void run() 
					{
						//获取数据
						String result = GoodsDataManager.getGoodsClassList(pid);
						Log.i("xiao", "result=="+result);
						pClassModels = ModelUtils.getModelList("code", "result", ClassListModel.class, result, true);
						//发送消息通知更新界面
						handler.sendEmptyMessage(GET_CLASS_LIST);
					}
				}).start();
			}
			//用途请求方法
			private void getGoodsPurposeList()
			{
				//子线程获取数据
				new Thread(new Runnable() {
					
					@Override
					public void run() 
					{
						//获取数据
						String result = GoodsDataManager.getGoodsPurposeList();
						Log.i("xiao", "result=="+result);
						// The parsed list is stored before the message is posted. The handler adds
						// the "all" entry, or shows a failure toast if the list is null.
						purposeModels = ModelUtils.getModelList("code", "result", PurposeListModel.class, result, true);
						//发送消息通知更新界面
						handler.sendEmptyMessage(GET_PURPOSE_LIST);
					}
				}).start();
			}
}
