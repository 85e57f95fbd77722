/*
 * Shows every photo returned by SystemUtils.getSystemPhotoList in a multi-column list and returns
 * the user's pick to the calling activity. initValues reads the mode and limit from the intent,
 * then starts a worker thread that fills list. That thread messages handler, which builds the row
 * adapter on the UI thread and attaches it to listView, so initView must already have set
 * listView. In single mode a tap ends the activity with that photo; in multi mode taps toggle
 * photos into selectList up to selectCount, and the title bar's more button sends the whole
 * selection back.
 */
package com.albetia.utils.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.utils.adapter.MultiItemRowListAdapter;
import com.albetia.utils.adapter.SelectPhotoAdapter;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:选择系统图片界面 本地所有图片都显示在一个新的界面,并允许单选或者多选
 */
@SuppressLint("HandlerLeak")
public class BaseSelectPhotoActivity extends BaseDataActivity {

	/** 默认单项选择模式 */
	public static final int SELECT_MODE_SINGLE = 0;
	/** 显示多项选择模式 */
	public static final int SELECT_MODE_MULTI = 1;
	/** 从系统获取所有图片 */
	private static final int GET_SYSTEM_IMAGE = 0;
	/** 选择图片模式参数键值 */
	public static final String SELECT_MODE = "select_mode";
	/** 每行显示图片数量 */
	private int itemRowCount = 3;
	/** 选择图片的模式,单选或者多选 默认单选 */
	private int selectMode = SELECT_MODE_SINGLE;
	/** 多选模式最大选择图片数量参数键值 */
	public static final String MULTI_PICTURE_NUMBER = "select_count";
	/** 多选时的最大选择数量 */
	private int selectCount = -1;
	/** 系统图片集合 */
	private List<SystemPhotoModel> list;
	/** 显示图片的列表 */
	private ListView listView;
	/** 标记类名 */
	private static final String tag = BaseSelectPhotoActivity.class.getName();
	/** 多图片选择集合 */
	private List<SystemPhotoModel> selectList;
	/** 多行适配器 */
	private MultiItemRowListAdapter adapter;
	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there and may
	 * touch listView and the adapters, which the worker thread must not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SYSTEM_IMAGE:
				onFirstLoadSuccess();// 通知子类第一次加载数据成功
				Log.i(tag, "开始显示图片");
				SelectPhotoAdapter photoAdapter = new SelectPhotoAdapter(context,
						list,selectMode);
				// Groups itemRowCount photos per row (three by default) with a 5dp gap; the click
				// position below is used directly as an index into list.
				adapter = new MultiItemRowListAdapter(context, photoAdapter,
						itemRowCount, DensityUtils
								.dip2px(context, 5), new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Log.i(tag, "开始执行点击事件");
								switch (selectMode) {
								case SELECT_MODE_SINGLE:
									// Returns path, size, the model itself and the mode, then
									// closes at once without touching selectList, which stays null
									// in this mode.
									SystemPhotoModel model = list.get(position);
									Intent intent = new Intent();
									intent.putExtra("path",
											model.getFilePath());
									intent.putExtra("size", model.getSize());
									intent.putExtra("model", model);
									intent.putExtra(
											"mode", selectMode);
									setResult(RESULT_OK, intent);
									finish();
									break;
								case SELECT_MODE_MULTI:
									boolean isSelect;
									// The requested state is the opposite of the photo's current
									// state.
									if (list.get(position).isSelect()) {
										isSelect = false;
									} else {
										isSelect = true;
									}
									// Only adding is limited: with selectCount 3 and three photos
									// already chosen, tapping a fourth shows the limit toast,
									// while tapping a chosen one still deselects it.
									if (selectCount <= selectList.size() && isSelect) {
										TipUtils.showToast(
												context,
												String.format(
														getString(SystemUtils.getResourceID(context,"select_photo_count","string")),
														selectCount+""));
									} else {
										list.get(position).setSelect(isSelect);
										if (isSelect) {
											selectList.add(list.get(position));
										} else {
											selectList.remove(list.get(position));
										}
										// Keeps the confirm button usable only while at least one
										// photo is selected.
										if (selectList.size()>0) {
											moreBaseTextView.setEnabled(true);
										}else{
											moreBaseTextView.setEnabled(false);
										}
										// Redraws the rows so the changed selection mark shows.
										adapter.notifyDataSetChanged();
									}
									break;
								default:
									break;
								}
							}
						});
				listView.setAdapter(adapter);
				break;

			}
		};
	};

	@Override
	protected void initView() {
		int layoutID = SystemUtils.getResourceID(context, "activity_select_photo", "layout");
		int listViewID =SystemUtils.getResourceID(context, "lv_select_photo", "id");
		View view = View.inflate(context, layoutID, null);
		listView = getView(view, listViewID);
		Log.i("devtag", "添加师徒======="+view);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		int titleID = SystemUtils.getResourceID(context, "select_photo_title", "string");
		titleBaseTextView.setText(titleID);
		// Without this extra the activity falls back to single mode.
		selectMode = getIntent().getIntExtra(SELECT_MODE, SELECT_MODE_SINGLE);
		moreBaseTextView.setText(SystemUtils.getResourceID(context,"select_photo_sure","string"));
		moreBaseTextView.setTextColor(Color.WHITE);
		moreBaseTextView.setTextSize(18);
		int padding = DensityUtils.dip2px(context, 10);
		moreBaseTextView.setPadding(padding, padding/2, padding, padding/2);
		if (selectMode != SELECT_MODE_SINGLE) {			
			moreBaseTextView.setVisibility(View.VISIBLE);			
			moreBaseTextView.setEnabled(false);
			selectList = new ArrayList<SystemPhotoModel>();
			// The default -1 marks a missing limit, which stops the activity with a
			// RuntimeException instead of letting it run with no cap.
			selectCount = getIntent().getIntExtra(MULTI_PICTURE_NUMBER, -1);
			if (selectCount==-1) {
				throw new RuntimeException("please set select max count.");
			}
		}else {
			moreBaseTextView.setVisibility(View.INVISIBLE);
		}				
		// Called last so selectMode, selectCount and selectList are set before the loaded list can
		// reach the click handler.
		getImageFromSystem();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sends the chosen models in the order they were tapped; the cast holds because
				// selectList is an ArrayList.
				intent.putExtra("select_photos",(Serializable)selectList);
				intent.putExtra("mode", selectMode);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 获取系统图片
	 */
	private void getImageFromSystem() {
		new Thread(new Runnable() {

			public void run() {
				// list is written on this worker thread and only read after the message below has
				// been handled on the UI thread.
				list =  SystemUtils.getSystemPhotoList(context);
				Log.i(tag, "结束获取图片=======" + list);
				handler.sendEmptyMessage(GET_SYSTEM_IMAGE);
			}
		}).start();

	}
}
