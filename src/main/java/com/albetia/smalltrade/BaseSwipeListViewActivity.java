/*
 * Base activity for paged list screens that load each page on a background thread and show it on
 * the main thread. getDataListInThread runs the subclass's getDataList for pageIndex, stores the
 * rows in tempList and their count in pageCount, then posts GET_DATA_LIST to handler. The handler
 * picks a branch from code: it rebuilds list and adapter for page 1, or appends to list for later
 * pages. Pull-to-refresh resets pageIndex to 1, and the scroll listener advances it when the
 * bottom is reached. initValues and initListeners use the listView that initView creates.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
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
 * 所有列表页面的基类
 *
 */
public abstract class BaseSwipeListViewActivity<T> extends BaseDataActivity implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

    /**
     * Message id that the worker thread posts once tempList and pageCount are set, and the only id
     * the handler acts on.
     */
    protected static final int GET_DATA_LIST = 0;
    private static final String tag = BaseListViewActivity.class.getName();
    /**
     * 列表
     */
    protected SwipeRefreshListView listView;
    /**
     * 脚部视图
     */
    private View footerView;
    /**
     * 数据源
     */
    protected List<T> list;
    /**
     * 适配器
     */
    protected SimpleBaseAdapter<T> adapter;

    // 请求页面
    protected int pageIndex = 1;
    /**
     * Row count of the last fetched page, or 0 when getDataList returned null; 30 counts as a full
     * page, which keeps the footer and allows the next page to load.
     */
    protected int pageCount = 0;

    /**
     * Data rows up to the last visible one, recomputed in onScroll and compared with
     * adapter.getCount() to detect the bottom.
     */
    protected int visibleCount = 0;
    /**
     * Written on the worker thread before the message is sent and read only in the handler, so
     * each message sees the page it announces.
     */
    private List<T> tempList;

    /**
     * 父布局对象
     */
    protected RelativeLayout parentLayout;

    /**
     * Replaced in initValues by the "menu" intent extra, which defaults to false there.
     */
    private boolean isAddDeleteMenu = true;
    /**
     * True while a next page is loading, so a second idle at the bottom starts no other load.
     */
    private boolean isLoading = false;

    /**
     * Result code read by the handler: -1 or 102 and 100001 go to failure paths, 101 to the
     * no-data path, 100 to success, and any other value changes only the footer and refresh state.
     */
    protected int code = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch so the progress dialog closes whatever the message or code.
            dismissProgressDialog();
            switch (msg.what) {
                case GET_DATA_LIST:
                    // Cleared on every result, including failures, so the next idle at the bottom
                    // can request again.
                    isLoading = false;
                    listView.onRefreshComplete();
                    // Any page without exactly 30 rows removes the footer, since no further page
                    // will be requested.
                    if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    if (code == -1 || code == 102) {
                        // On page 1 a failure replaces the screen through onFirstLoadDataFailed;
                        // on later pages the loaded rows stay and only a toast is shown.
                        if (pageIndex == 1) {
                            onFirstLoadDataFailed();
                        } else {
                            showToast(R.string.net_error);
                        }
                    } else if (code == 100001) {
                        onFirstLoadDataFailed();
                    } else if (code == 101) {
                        if (pageIndex == 1) {
                            onFirstLoadNoData();
                        } else {
                            showToast(R.string.no_more_data);
                        }
                    } else if (code == 100) {
                        onFirstLoadSuccess();
                        if (pageIndex == 1) {
                            // Footer added only with a full first page, e.g. 30 rows; 12 rows
                            // leave it off.
                            if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                            Log.i("ListDebug", "listview header count=====" + listView.getHeaderViewsCount());
                            // A fresh list and adapter on page 1, so a refresh discards every
                            // earlier page.
                            list = new ArrayList<T>();
                            list.addAll(tempList);
                            adapter = instanceAdapter(list);
                            listView.setAdapter(adapter);
                        } else {
                            // Later pages append to the same list the adapter was built on, so a
                            // notify is enough.
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        topBaseLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), getResources().getDimensionPixelSize(R.dimen.height_base_top)));
        View view = View.inflate(context, R.layout.activity_base_listview_swipe, null);
        listView = getView(view, R.id.listview);
        footerView = View.inflate(context, R.layout.item_footer, null);
        parentLayout = getView(view, R.id.rl_parent);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBaseTextView.setText(title);
        }
        // The delete menu is installed only when the starter passes "menu" as true.
        isAddDeleteMenu = getIntent().getBooleanExtra("menu", false);
        if (isAddDeleteMenu)
        {
            listView.setMenuCreator(new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // 创建一个删除按钮
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    // 为菜单项绘制背景图
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // 为菜单项设置宽度
                    deleteItem.setWidth(DensityUtils.dip2px(context, 90));
                    // 为菜单项绘制标题
                    deleteItem.setTitle(R.string.del);
                    // 为菜单项设置标题文字的大小
                    deleteItem.setTitleSize(18);
                    // 为菜单项设置标题文字的颜色
                    deleteItem.setTitleColor(Color.WHITE);
                    // 为ListView添加一个菜单项
                    menu.addMenuItem(deleteItem);
                }
            });
        }
       // Starts loading page 1 as soon as the screen is set up.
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

    protected void getDataListInThread() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // pageIndex is read when the thread runs, after onRefresh or onScrollStateChanged
                // has set it.
                tempList = getDataList(pageIndex);
                pageCount = tempList == null ? 0 : tempList.size();
                handler.sendEmptyMessage(GET_DATA_LIST);
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // 刷新界面，加载最新数据
        pageIndex = 1;
        getDataListInThread();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
        LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);

        // The next page is requested only when the last page was full, the last data row is
        // visible, no next page is loading and scrolling has stopped.
        if (pageCount == 30 && adapter.getCount() == visibleCount && !isLoading && scrollState == SCROLL_STATE_IDLE) {
            isLoading = true;
            // Incremented before the load; the handler then appends because pageIndex is no longer
            // 1.
            pageIndex++;
            getDataListInThread();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        listView.setFirstVisibleItem(firstVisibleItem);

        // Subtracting headers and footers counts data rows only: with 1 header, 30 rows and a
        // footer, first 26 plus 6 visible gives 32 - 2 = 30, equal to the adapter count.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    /**
     * 获取数据列表
     *
     * @param page
     * @return
     */
    protected abstract List<T> getDataList(int page);

    /**
     * 实例化适配器，用于数据重新加载更多或者初始化加载时给适配器赋值
     *
     * @param list
     * @return
     */
    protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

}
