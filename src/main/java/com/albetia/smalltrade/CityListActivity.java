/*
 * Lets the user choose a city from a server list, search it, or take the city found by device
 * location. initValues asks BDLocationUtils for the location; the callback stores latitude,
 * longitude and city_name, then getCityList fetches the cities on a worker thread and posts them
 * to handler. The handler fills list, tempList, indexList and the parallel cityList and letterList
 * arrays, then checks whether the located name matches a listed city to set city_id and the
 * location label. Picking a row or the location label saves the city through UserInfoUtils and
 * either starts MainActivity, when is_first is set, or returns the city as the activity result,
 * then finishes.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.model.CityListModel;
import com.albetia.smalltrade.utils.BDLocationUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseDataActivity implements AdapterView.OnItemClickListener, View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * Message id whose handler branch only relabels cityTextView from city_id and city_name.
     */
    private static final int CITY_CONFIRM = 2;
    private static final int GET_CITY_LIST = 0;
    /**
     * 列表
     */
    private HHIndexListView listView;
    /**
     * 列表数据源
     */
    private List<Indexable> indexList;
    /**
     * list holds the rows shown now and shrinks with a search; tempList keeps every loaded city in
     * the same order as cityList and letterList, so index i names the same city in all three.
     */
    private List<CityListModel> list;
    private List<CityListModel> tempList;
    /**
     * 列表适配器
     */
    private IndexAdapter adapter;

    /**
     * Index of the matching city in cityList, set by isHave and read right after it returns true.
     */
    private int posi = 0;

    private EditText searchEditText;

    private TextView cityTextView;

    private String[] cityList;
    private String[] letterList;

    /**
     * Uppercased search text; also sent to the server by getCityList, so a reload after a search
     * passes the last keyword.
     */
    private String key_word = "";

    /**
     * Located city name, later compared against the list; onClick saves it without its last
     * character.
     */
    private String city_name = "";
    /**
     * Empty until the located name matches a listed city.
     */
    private String city_id = "";

    /**
     * From the "is_first" extra: true makes a choice start MainActivity instead of returning a
     * result.
     */
    private boolean is_first = false;

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_city_list, null);
        listView = getView(view, R.id.lv_country_all_list);
        searchEditText = getView(view, R.id.et_city_search);
        cityTextView = getView(view, R.id.tv_city_location);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        is_first = getIntent().getBooleanExtra("is_first", false);
        if (is_first) {
            // Clears any saved city so a fresh choice is required.
            UserInfoUtils.saveUserInfoByName(context, "city_id", "");
        }
        titleBaseTextView.setText(R.string.city_list);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setSingleLine();
        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(this);
        BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {

            @Override
            public void getLocation(BDLocation location) {
                // Without a city name, zero coordinates and a placeholder name are stored and a
                // reverse geocode is started.
                if (TextUtils.isEmpty(location.getCity())) {
                    UserInfoUtils.saveUserInfoByName(context, "la", "0");
                    UserInfoUtils.saveUserInfoByName(context, "lo", "0");
                    city_name = getString(R.string.location_city);
                    // Saves only the first two characters of the placeholder text.
                    UserInfoUtils.saveUserInfoByName(context, "city_name", city_name.substring(0, 2));
                    ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                    option.location(new LatLng(location.getLatitude(), location.getLongitude()));
                    // The geocode answer arrives later in onGetReverseGeoCodeResult; getCityList
                    // below is not delayed for it, so the handler matches whichever city_name is
                    // set when it runs.
                    coder.reverseGeoCode(option);
                } else {
                    Log.i("LocationDebug", "location==" + location.getCity());
                    UserInfoUtils.saveUserInfoByName(context, "la", location.getLatitude() + "");
                    UserInfoUtils.saveUserInfoByName(context, "lo", location.getLongitude() + "");
                    city_name = location.getCity();
                }
                getCityList();
            }
        });


    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
        cityTextView.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key_word = searchEditText.getText().toString().trim();
                    // indexOf compares case-sensitively, so only names or spellings containing the
                    // uppercased text match.
                    key_word = key_word.toUpperCase();
                    if (cityList != null) {
                        showProgressDialog(R.string.search_city_now);
                        // Searching needs a loaded list; cityList stays null until the handler has
                        // received a non-empty one.
                        getSearchList(cityList, letterList, key_word);
                    } else {
                        showToast(R.string.net_contact_error);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //强制隐藏键盘
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, MainActivity.class);
        if (is_first) {
            startActivity(intent);
        } else {
            intent.putExtra("id", city_id);
            // Drops the last character of city_name for the result, as it does for the saved name.
            intent.putExtra("name", city_name.substring(0, city_name.length() - 1));
            setResult(RESULT_OK, intent);
        }
        UserInfoUtils.saveUserInfoByName(context, "city_id", city_id);
        UserInfoUtils.saveUserInfoByName(context, "city_name", city_name.substring(0, city_name.length() - 1));
        finish();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getCityList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a header row only ends the refresh state.
        if (position < listView.getHeaderViewsCount()) {
            listView.onRefreshComplete();
        } else if (position < list.size() + listView.getHeaderViewsCount()) {
            // Position minus the header count indexes list, which is the filtered list after a
            // search.
            UserInfoUtils.saveUserInfoByName(context, "city_id", list.get(position - listView.getHeaderViewsCount()).getCity_id());
            UserInfoUtils.saveUserInfoByName(context, "city_name", list.get(position - listView.getHeaderViewsCount()).getCity_name());
            Intent intent = new Intent(context, MainActivity.class);
            if (is_first) {
                startActivity(intent);
            } else {
                intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getCity_id());
                intent.putExtra("name", list.get(position - listView.getHeaderViewsCount()).getCity_name());
                setResult(RESULT_OK, intent);
            }
            finish();
        }

    }

    /**
     * 根据关键字搜索城市
     *
     * @param city_list   城市名称
     * @param letter_list 字母
     * @param key_word    关键字
     */
    private void getSearchList(String[] city_list, String[] letter_list, String key_word) {
        dismissProgressDialog();
        // Both lists are emptied in place, so the adapter, built on indexList, is refreshed by the
        // notify at the end.
        indexList.clear();
        list.clear();
        // Walks tempList by index so cityList[i] and letterList[i] describe the same city.
        for (int i = 0; i < tempList.size(); i++) {
            // A city is kept when its name or its full spelling contains the keyword; an empty
            // keyword keeps every city.
            if (city_list[i].indexOf(key_word) != -1 || letter_list[i].indexOf(key_word) != -1) {
                list.add(tempList.get(i));
            }
        }
        if (list != null && list.size() > 0) {
            for (CityListModel cityListModel : list) {
                indexList.add(cityListModel);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true at the first listed name contained in location_city, e.g. a listed "Xi" inside
     * "Xian", and stores its index in posi.
     */
    private boolean isHave(String[] city_list, String location_city) {
        for (int i = 0; i < city_list.length; i++) {
            if (location_city.indexOf(city_list[i]) != -1) {
                posi = i;
                return true;
            }
        }
        return false;
    }

    /**
     * 获取城市列表
     */
    private void getCityList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = GoodsDataManager.getCityList(key_word);
                Log.i("CityDebug", "result==" + result);
                // Handed to the handler, which reads null as a network error and an empty list as
                // no cities; list is replaced only by a loaded one, so the shown rows keep theirs.
                Message.obtain(handler, GET_CITY_LIST, ModelUtils.getModelList("code", "result", CityListModel.class, result, true)).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            // The refresh state ends for every message, before its branch runs.
            listView.onRefreshComplete();
            switch (msg.what) {
                case GET_CITY_LIST:
                    // Called on null and empty results too, so the screen leaves its loading state
                    // either way.
                    onFirstLoadSuccess();
                    if (msg.obj == null) {
                        TipUtils.showToast(context, R.string.net_error);
                        break;
                    } else if (((List<CityListModel>) msg.obj).size() == 0) {
                        TipUtils.showToast(context, R.string.city_all_dredge_no);
                        break;
                    }
                    list = (List<CityListModel>) msg.obj;
                    indexList = new ArrayList<Indexable>();
                    tempList = new ArrayList<CityListModel>();
                    // Arrays sized to the loaded list and filled in list order so search can index
                    // them alongside tempList.
                    cityList = new String[list.size()];
                    letterList = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        final CityListModel city = list.get(i);
                        cityList[i] = city.getCity_name();
                        indexList.add(city);
                        tempList.add(city);
                        letterList[i] = city.getCity_name_all_spell();
                    }
                    Log.i("CityDebug", "city_name==" + city_name);
                    // Picks city_id of the matched city; without a match city_id keeps its earlier
                    // value.
                    if (isHave(cityList, city_name)) {
                        city_id = list.get(posi).getCity_id();
                        cityTextView.setText(city_name);
                    } else {
                        cityTextView.setText(String.format(getString(R.string.format_city_dredge_no), city_name));
                        // Removing the listener makes the label inert, so onClick is not reached
                        // for an unmatched city.
                        cityTextView.setOnClickListener(null);
                    }
                    // A new adapter on the full indexList replaces any filtered view left from a
                    // search.
                    adapter = new IndexAdapter(context, indexList);
                    listView.setAdapter(adapter);

                    break;
                case CITY_CONFIRM:
                    onFirstLoadSuccess();
                    if (TextUtils.isEmpty(city_id)) {
                        cityTextView.setText(String.format(getString(R.string.format_city_dredge_no), city_name));
                        cityTextView.setOnClickListener(null);
                    } else {
                        cityTextView.setText(city_name);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created and given this activity as listener in initValues.
     */
    GeoCoder coder = null;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null) {
            ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
            if (component != null) {
                String city_name_str = component.city;
                if (!TextUtils.isEmpty(city_name_str)) {
                    // Drops the last character of the geocoded city name before storing it in
                    // city_name.
                    city_name = city_name_str.substring(0, city_name_str.length() - 1);
                }
            }
        } else {
            // Without a result the placeholder name is restored and the saved city_id cleared;
            // cityTextView is not updated here.
            city_name = getString(R.string.location_city);
            UserInfoUtils.saveUserInfoByName(context, "city_id", "");
        }

    }
}
