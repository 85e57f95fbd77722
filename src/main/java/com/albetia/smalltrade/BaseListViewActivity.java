/*
 * Base screen for paged lists whose subclass supplies getDataList for one page and instanceAdapter
 * for the rows. getDataListInThread runs getDataList on a new thread, stores the page in tempList
 * and its size in pageCount, then messages the handler, which on the main thread reads the code
 * field to pick between error, empty and success handling. A page of exactly 30 items means more
 * may follow: the footer is shown, and scrolling to the last row while idle loads pageIndex + 1
 * and appends it. Pull-to-refresh and the first load set or use page 1, which replaces the list
 * and adapter. Optional intent extras add a swipe delete menu and treat an empty first page as
 * success.
 */
package com.albetia.smalltrade;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.smalltrade.view.swipe.SwipeMenu;
import com.albetia.smalltrade.view.swipe.SwipeMenuCreator;
import com.albetia.smalltrade.view.swipe.SwipeMenuItem;
import com.albetia.smalltrade.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示列表数据的BaseActivity
 * 
 * @param <T>
 *            数据集合元素的类型
 */
public abstract class BaseListViewActivity<T> extends BaseDataActivity implements
		AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

	@Override
	protected void initView() {
		// The top bar is sized to the full screen width and the height_base_top dimension before
		// the list layout is added below it.
		topBaseLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						ScreenUtils.getScreenWidth(context),
						getResources().getDimensionPixelSize(
								R.dimen.height_base_top)));
		View contentView = View.inflate(context, R.layout.activity_base_listview, null);
		listView = getView(contentView,R.id.listview);
		relativeLayout = getView(contentView, R.id.rl_base_listview);
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(contentView);
		layout = findViewById(R.id.fl_base_top);
	}

	@Override
	protected void initValues() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleBaseTextView.setText(title);
		}
		//检测是否需要添加删除菜单
		isAddDeleteMenu = getIntent().getBooleanExtra("menu", false);
		// The swipe delete menu is added only when the launching intent sets "menu" to true;
		// otherwise the field's true default is overwritten with false.
		if(isAddDeleteMenu){
			// 设置创建左滑删除按钮
			listView.setMenuCreator(new SwipeMenuCreator() {
						@Override
						public void create(SwipeMenu menu) {

							// 用来创建列表中点击删除按的菜单项
							SwipeMenuItem deleteItem = new SwipeMenuItem(
									getApplicationContext());
							// 设置背景色
							deleteItem.setBackground(new ColorDrawable(Color
									.rgb(249, 63, 37)));
							// 设置宽度
							deleteItem.setWidth(DensityUtils.dip2px(context,
									90));
							// 设置标题
							deleteItem.setTitle(R.string.del);
							// 设置标题字体大小
							deleteItem.setTitleSize(18);
							// 设置标题字体颜色
							deleteItem.setTitleColor(Color.WHITE);
							// 把菜单项加入到菜单中构成完整的左滑删除菜单
							menu.addMenuItem(deleteItem);
						}
					});
		}
		// With "is_address" set, an empty first page counts as success rather than showing the
		// no-data state.
		is_address = getIntent().getBooleanExtra("is_address", false);
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	/** 在子线程中获取数据集合 */
	protected void getDataListInThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// tempList and pageCount are written on this worker thread and only read after the
				// message reaches the handler on the main thread; a null page counts as 0 items.
				tempList = getDataList(pageIndex);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	/**
	 * The progress dialog is dismissed for every message before the result code is checked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();//隐藏弹出的dialog
			switch (msg.what) {
			case GET_DATA_LIST:
				// Clearing this lets the next idle scroll to the end request another page.
				isLoading = false;
				listView.onRefreshComplete();// 刷新完成后更新listView
				// 如果条目数不等于30就让listview的尾布局消失
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					// A short page, e.g. 12 items, marks the last page, so the footer goes and
					// onScrollStateChanged stops asking for more because pageCount is not 30.
					listView.removeFooterView(footerView);
				}
				// A code of -1 on page 1 shows the first-load failure state, while on later pages
				// the rows already shown stay and only a toast appears.
				if (code == -1) {// 网络错误时给出提示
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						showToast(R.string.net_error);
					}
				} else if (code == 100001) {
					// This code is treated as a first-load failure on any page.
					onFirstLoadDataFailed();
				}  else if (code == 101) {// 数据集合为空
					if (pageIndex == 1) {
						if(is_address){
							onFirstLoadSuccess();
						}else{
							onFirstLoadNoData();
						}
					}else{
						showToast(R.string.no_more_data);
					}
				} else if (code == 100) {
					onFirstLoadSuccess();
					if (pageIndex == 1) {// 如果是第一页的数据就new新的集合
						// The footer is added only for a full first page and only once, since a
						// refresh can reach here with it still attached.
						if (pageCount == 30
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						// A fresh list and adapter on page 1 make a refresh replace the rows
						// instead of appending to them.
						list = new ArrayList<T>();
						list.addAll(tempList);
						adapter = instanceAdapter(list);
						listView.setAdapter(adapter);
					} else {// 如果不是第一页，在原有基础上加入得到的数据
						// Later pages are appended to the existing list, and the adapter built on
						// that same list is told to redraw.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}

				break;

			default:
				break;
			}
		};
	};

	//下拉刷新，重新获取第一页数据
	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1, so the handler rebuilds the list; it does not set
		// isLoading.
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount==="+pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount==="+visibleCount);
		// 当滚动到列表最后一条时就进行下一页数据的获取
		if (pageCount == 30 && adapter.getCount() == visibleCount && !isLoading
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// isLoading blocks repeated requests while this page is in flight, and pageIndex moves
			// forward before the fetch so getDataList receives the new page number.
			isLoading = true;
			pageIndex++;
			getDataListInThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first visible 22, 10 visible, one header and one footer give 22 + 10 - 1 - 1 =
		// 30, equal to an adapter holding 30 rows, so the end has been reached.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();// 最后一个可见条目的位置
	}

	/**
	 * 获取数据的集合
	 * 
	 * @param pageIndex
	 *            获取第几页的集合
	 * @return 数据的集合
	 */
	protected abstract List<T> getDataList(int pageIndex);

	/**
	 * 获取适配器
	 * 
	 * @param list
	 *            数据集合
	 * @return 数据的适配器
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	private static final String tag = BaseListViewActivity.class.getName();
	/** 获取数据集合 */
	protected static final int GET_DATA_LIST = 0;
	protected SwipeRefreshListView listView;
	protected RelativeLayout relativeLayout;
	protected FrameLayout layout;
	/** 当前请求的接口的页码 */
	protected int pageIndex = 1;
	/** 当前获取的有效数据的条数 */
	protected int pageCount = 0;
	/** 当前可见的在列表中的条目数 */
	protected int visibleCount = 0;
	/**
	 * Attached only while the latest page was full and removed after a short page.
	 */
	protected View footerView;// 脚布局
	protected SimpleBaseAdapter<T> adapter;
	/**
	 * list 数据集
	 */
	protected List<T> list;
	/** 暂存本次请求到的数据 */
	private List<T> tempList;
	/**
	 * Defaults are overwritten from the intent in initValues.
	 */
	private boolean isAddDeleteMenu = true;
	private boolean is_address = false;
	/** 下一页正在加载，其结果到达前不再请求 */
	private boolean isLoading = false;
	/** 加载数据时的返回码 */
	protected int code = 0;
}
