/*
 * Lets the user pick a location: a location client records the first position fix, each edit of
 * the search box runs a nearby POI search around that point, and tapping a result returns its
 * address and coordinates to the caller. Search results arrive on the POI listener, are stored in
 * allPoi and passed to the main thread through handler, which rebuilds the list adapter. la and lo
 * are shared state: the fix sets them, every search reads them, and a tapped row overwrites them.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetia.smalltrade.adapter.PositionListAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.List;

public class SelectPosiActivity extends BaseActivity implements BDLocationListener, OnGetPoiSearchResultListener, AdapterView.OnItemClickListener,TextWatcher{
    private EditText searchEditText;
    private LinearLayout searchLayout;
    private TextView positionTextView;
    private ListView listView;
    private PositionListAdapter adapter;
    private PopupWindow popupWindow;
    private LocationClient client;
    private PoiSearch search;
    private TextView searchTextView;
    /**
     * After a search result these hold the last POI's values; they are only logged.
     */
    private String address = "";
    private String name="";
    private String city = "";
    private List<PoiInfo> allPoi;
    /**
     * Default to 0.0 until the first fix or a tapped POI sets them.
     */
    private double la,lo;
    private final int GET_INFO = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        // Reads the allPoi field rather than msg.obj; both point to the same list when the message
        // is sent.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case GET_INFO:
                adapter = new PositionListAdapter(context, allPoi);
                listView.setAdapter(adapter);
                break;

            default:
                break;
            }
        };
    };

    @Override
    protected void initView() {
        View rootView = View.inflate(context, R.layout.activity_select_posi, null);
        searchEditText = getView(rootView, R.id.et_position_search);
        searchLayout = getView(rootView, R.id.ll_search);
        positionTextView = getView(rootView, R.id.tv_current_position);
        listView = getView(rootView, R.id.lv_position);
        addViewToContainer(rootView);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.my_location);
        // Shows the address that the caller passed in.
        positionTextView.setText(getIntent().getStringExtra("address"));
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates match the LatLng built for the nearby search, and the client polls
        // every 2000 ms until it is stopped.
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        client.setLocOption(option);
        client.registerLocationListener(this);
        client.start();
        search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(this);
    }
    @Override
    protected void onDestroy() {
        // 释放检索对象
        super.onDestroy();
        // The search object is used from initValues onward and is released only here, as is a
        // location client still waiting for its first fix.
        search.destroy();
        client.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The first non-null fix stops polling, so la and lo keep that single reading.
        if (location != null) {
            client.stop();
            la = location.getLatitude();
            lo = location.getLongitude();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result == null) {
            return;
        }
        if (result != null) {
            // The shown list, and allPoi that its rows index, are replaced only when the search
            // returned at least one POI.
            if (result.getAllPoi() == null || result.getAllPoi().size() == 0) {
                return;
            }
            allPoi = result.getAllPoi();
            // The loop only logs; it leaves each field holding the last POI's values.
            for (int i = 0; i < allPoi.size(); i++) {
                name = allPoi.get(i).name;
                address = allPoi.get(i).address;
                city = allPoi.get(i).city;
                Log.i("chenyuan", "city ===" + city + "name:" + name +"," +address);
            }
            // Posted so the adapter is set on the main thread.
            Message.obtain(handler, GET_INFO, allPoi).sendToTarget();
        }

    }

    /**
     * Replaces the listView field with the popup's list, so later GET_INFO results fill the popup
     * list. The popup is reused, but its content is inflated again on each call.
     */
    public void showListView(){
        View view = View.inflate(context, R.layout.activity_position_list, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view);
        }
        listView = getView(view, R.id.lv_position);
        int width = ScreenUtils.getScreenWidth(context);
        popupWindow.setContentView(view);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(searchLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                searchEditText.setText(allPoi.get(position).name + allPoi.get(position).address);
                la = allPoi.get(position).location.latitude;
                lo = allPoi.get(position).location.longitude;
                Log.i("chh", "la+lo 33===" + la + lo);
                searchTextView.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index matches allPoi because the adapter was built from that list; the address
        // and coordinates go back as the result.
        Intent intent = new Intent();
        intent.putExtra("address", allPoi.get(position).address);
        la = allPoi.get(position).location.latitude;
        lo = allPoi.get(position).location.longitude;
        intent.putExtra("la", la);
        intent.putExtra("lo", lo);
        setResult(RESULT_OK , intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every text change sends a search for page 1 with up to 100 results around la and lo,
        // using the trimmed text as keyword, even when that text is empty.
        search.searchNearby(new PoiNearbySearchOption().location(new LatLng(la, lo)).pageCapacity(100).pageNum(1).keyword(searchEditText.getText().toString().trim()));
    }
}
