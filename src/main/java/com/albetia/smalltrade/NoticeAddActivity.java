/*
 * Lets the user publish a notice with a time, a target class and a text. The time comes from a
 * date-time picker that starts at the current moment. The class is chosen in ClassListActivity and
 * comes back through onActivityResult, and the text is typed into an edit field. On confirm, the
 * fields are checked in order and addNotice sends them on a worker thread, posting the server code
 * to handler. On success, handler flags NoticeFragment and closes the screen.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.NoticeDataManager;
import com.albetia.smalltrade.fragment.NoticeFragment;
import com.albetia.smalltrade.utils.DateTimePickDialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 发布消息
 */
public class NoticeAddActivity  extends BaseDataActivity implements View.OnClickListener {
	private LinearLayout timeLinearLayout,classLinearLayout,contentLinearLayout;
	private TextView timeTextView,classTextView,sureTextView;
	private EditText contentEditText;
	/**
	 * Current time, formatted in initValues, used as the picker's starting value.
	 */
	private String initDateTime="";
	private static final int ADD_NOTICE=0;
	/**
	 * Id of the chosen class. It stays empty until ClassListActivity returns a result, while
	 * classTextView shows the class name.
	 */
	private String class_id="";
	@Override
	protected void initView() {
		View view=View.inflate(context,R.layout.activity_notice_add,null);
		timeLinearLayout=getView(view,R.id.ll_notice_time);
		timeTextView=getView(view,R.id.tv_notice_add_time);
		classLinearLayout=getView(view,R.id.ll_notice_class);
		classTextView=getView(view,R.id.tv_notice_add_class);
		contentLinearLayout=getView(view,R.id.ll_notice_content);
		contentEditText=getView(view,R.id.et_notice_add_content);
		sureTextView=getView(view,R.id.tv_notice_add);
		addViewToContainer(view);
		onFirstLoadSuccess();
	}
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.notice_add);
		// Formats the date as year, month and day with Chinese unit characters as separators,
		// followed by a 24-hour time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Calendar calendar = Calendar.getInstance();
		initDateTime = sdf.format(calendar.getTime());
	}
	@Override
	protected void initListeners() {
		timeLinearLayout.setOnClickListener(this);
		classLinearLayout.setOnClickListener(this);
		contentLinearLayout.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}


	/**
	 * Created on the main thread, so it may show toasts and finish the activity. It dismisses the
	 * progress dialog from addNotice on every reply, then checks the code: 100 succeeds, -1 and
	 * 100001 show network messages, and anything else shows a generic failure.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_NOTICE:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.notice_su);
					// NoticeFragment's static is_update flag is set before finish to record that a
					// new notice was added.
					NoticeFragment.is_update = true;
					finish();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.notice_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_notice_time:
			//选择消息时间
			DateTimePickDialogUtils   dateTimePicKDialog=new DateTimePickDialogUtils(this, initDateTime);
			dateTimePicKDialog.dateTimePicKDialog(timeTextView,"");
			break;
		case R.id.ll_notice_class:
			//选择发布班别
			Intent intent = new Intent(context,ClassListActivity.class);
			intent.putExtra("is_show_all", false);
			// Request code 1 identifies this pick in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		// Fields are checked in the order time, class, content; the first empty one shows its
		// prompt and stops, so addNotice runs only when all three are filled.
		case R.id.tv_notice_add:
			//确定发布
			if (TextUtils.isEmpty(timeTextView.getText().toString())) {
				TipUtils.showToast(context, R.string.input_notice_time);
				break;
			}
			if (TextUtils.isEmpty(classTextView.getText().toString())){
				TipUtils.showToast(context, R.string.input_notice_class);
				break;
			}
			if (TextUtils.isEmpty(contentEditText.getText().toString())){
				TipUtils.showToast(context, R.string.input_notice_content);
				break;
			}
			addNotice();
			break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous class unchanged. On success, the "id" and "name"
		// extras are read from the returned intent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				//获取班别
				class_id=data.getStringExtra("id");
				classTextView.setText(data.getStringExtra("name"));
				break;
			}
		}
	}


	//发布消息
	private void addNotice() {
		showProgressDialog(R.string.notice_add_now);
		new Thread(new Runnable() {
			public void run() {
				String user_id=UserInfoUtils.getUserInfo(context,"user_id");
				// An empty stored user id is sent as 0.
				if (TextUtils.isEmpty(user_id)){
					user_id="0";
				}
				String notice_time=timeTextView.getText().toString();
				String content=contentEditText.getText().toString();
				Log.i("xiao","user_id=="+user_id);
				Log.i("xiao","notice_time=="+notice_time);
				Log.i("xiao","class_id=="+class_id);
				Log.i("xiao","content=="+content);
				String result = NoticeDataManager.addNotice(user_id,notice_time,class_id,content);
				Log.i("xiao","result=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_NOTICE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
