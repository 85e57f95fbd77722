/*
 * Submits either a goods comment with a star rating or a complaint, depending on the
 * "is_complaint" extra. In complaint mode the rating row is hidden and a radio group of reasons is
 * shown. The text box appears only when the last reason is chosen. Submitting requires a login;
 * otherwise LoginActivity is opened. Both submissions run on a worker thread and post ADD_COMMENT
 * with the parsed response code in arg1. The handler turns that code into a toast, and on code 100
 * sets the result and finishes.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.CommListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 添加评论--投诉
 * 
 */
public class CommAddActivity extends BaseDataActivity implements
		RatingBar.OnRatingBarChangeListener, View.OnClickListener{
	/** 添加评论 */
	private final static int ADD_COMMENT = 0;

	private LinearLayout gradeLayout;
	private RatingBar ratingBar;
	private EditText editText;
	private TextView sureTextView;
	/**
	 * Read from the intent in initValues and used both when submitting and in the handler's
	 * success branch.
	 */
	private boolean is_complaint = false;
	/**
	 * When true, the comment is tied to the "order_id" extra, and success returns an empty result
	 * instead of a comment model.
	 */
	private boolean is_order = false;
	private RadioGroup radioGroup;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_comm_add, null);
		gradeLayout = getView(view, R.id.ll_comm_grade);
		ratingBar = getView(view, R.id.rt_comment);
		editText = getView(view, R.id.et_comment);
		sureTextView = getView(view, R.id.tv_comm_add);
		radioGroup = getView(view, R.id.rg_reason);
		addViewToContainer(view);
		// This screen loads no data before it is shown, so the view is marked as loaded as soon as
		// it is attached.
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		is_complaint = getIntent().getBooleanExtra("is_complaint", false);
		is_order = getIntent().getBooleanExtra("is_order", false);
		if (is_complaint) {
			titleBaseTextView.setText(R.string.complaint_add);
			gradeLayout.setVisibility(View.GONE);
			editText.setHint(R.string.input_complaint_content);
			sureTextView.setText(R.string.submit);
			radioGroup.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);//其它的原因的输入内存默认隐藏
			sureTextView.setVisibility(View.VISIBLE);
		} else {
			titleBaseTextView.setText(R.string.comm_add);
		}
	}

	@Override
	protected void initListeners() {
		ratingBar.setOnRatingBarChangeListener(this);
		sureTextView.setOnClickListener(this);
		// Each radio child gets this activity as its click listener, which lets onClick show or
		// hide the text box per reason.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(this);
		}
	}

	/**
	 * Rating changes need no handling here; the current rating is read when the comment is sent.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_cpmplaint_reason_one:
			editText.setVisibility(View.GONE);
			break;
		case R.id.rb_cpmplaint_reason_two:
			editText.setVisibility(View.GONE);
			break;
		case R.id.rb_cpmplaint_reason_three:
			editText.setVisibility(View.GONE);
			break;
		case R.id.rb_cpmplaint_reason_other:
			editText.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_comm_add:
			if(UserInfoUtils.isLogin(context)){
				if (is_complaint) {
					// Every child is checked. With the third button checked, i is 2 and
					// addComplaint receives type 3. If no button is checked, nothing is sent.
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						RadioButton button = (RadioButton) radioGroup
								.getChildAt(i);
						if (button.isChecked()) {//获取到的选中的index 和type值刚好相差1
							// Index 3 is the fourth, free-text reason. With an empty box a toast
							// is shown and the break leaves the loop without sending.
							if (i == 3
									&& TextUtils.isEmpty(editText.getText()
											.toString())) {
								TipUtils.showToast(context,
										R.string.input_complaint_content);
								break;
							}
							addComplaint(i + 1);
						}
					}
				} else {
					// A comment needs non-empty text. A zero rating is still accepted.
					if (TextUtils.isEmpty(editText.getText().toString())) {
						TipUtils.showToast(context, R.string.input_comm_content);
					} else {
						addComment();
					}
				}
			}else{
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}

	private void addComment() {
		showProgressDialog(R.string.comm_add_now);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils
						.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id="0";//若user_id为空，默认赋值0
				}
				String goods_id = getIntent().getStringExtra("id");
				String content = editText.getText().toString();
				// The float rating is rounded to an int, so 3.5 becomes 4 and 2.4 becomes 2.
				int score = Math.round(ratingBar.getRating());
				// "0" is sent as the order id unless the comment belongs to an order.
				String order_id = "0";
				if (is_order) {
					order_id = getIntent().getStringExtra("order_id");
				}
				String result = GoodsDataManager.addComment(goods_id, order_id,
						user_id, content, score);
				// The response code is passed to the main thread in arg1 and chooses the toast
				// there.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_COMMENT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void addComplaint(final int type) {
		showProgressDialog(R.string.submiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "1";// 若user_id为空，默认赋值1
				}
				String goods_id = getIntent().getStringExtra("id");
				Log.i("xiao", "type==" + type);
				String content = null;
				// Types 1 to 3 send fixed reason strings. Any other type sends the typed text.
				if (type == 1) {
					content = getString(R.string.reason_complaint_one);
				} else if (type == 2) {
					content = getString(R.string.reason_complaint_two);
				} else if (type == 3) {
					content = getString(R.string.reason_complaint_three);
				} else {
					content = editText.getText().toString();
				}
				String result = GoodsDataManager.addComplaint(goods_id, user_id,
						content);
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_COMMENT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			CommListModel model ;
			switch (msg.what) {
			case ADD_COMMENT:
				switch (msg.arg1) {
				// Code -1 and code 100001 show network errors. Code 100 means success. Any other
				// code shows a failure toast and leaves the screen open so the user can retry.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 100:
					if (is_complaint) {
						TipUtils.showToast(context, R.string.submit_su);
					} else {
						if (is_order) {
							TipUtils.showToast(context, R.string.comm_su);
							Intent intent = new Intent();
							// In order mode the caller gets only RESULT_OK with no model.
							setResult(RESULT_OK, intent);
						} else {
							TipUtils.showToast(context, R.string.comm_su);
							// The comment model is built locally from the form. The time is the
							// current epoch milliseconds as text, and the score is the raw float
							// text, such as "3.5".
							model = new CommListModel();
							model.setUser_name(UserInfoUtils.getUserInfo(context, "nick_name"));
							model.setAdd_time(System.currentTimeMillis()+"");
							model.setComment_content(editText.getText().toString());
							model.setScore(String.valueOf(ratingBar.getRating()));
							Intent intent = new Intent();// 当评论成功是- -更新评论部分
							intent.putExtra("model", model);
							setResult(RESULT_OK, intent);
						}
					}
					// The screen finishes on every success, including complaints, which set no
					// result.
					finish();
					break;
				default:
					if (is_complaint) {
						TipUtils.showToast(context, R.string.submit_fa);
					} else {
						TipUtils.showToast(context, R.string.comm_fa);
					}
					break;
				}
				break;
			}
		}
	};
}
