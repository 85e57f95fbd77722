/*
 * Asks for a time value and returns it to the caller. onClick rejects empty or non-numeric input
 * with a toast. Otherwise it formats the number with one decimal place and returns it under
 * "content" with RESULT_OK before closing.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.text.DecimalFormat;

/**
 *  用途：订单提醒
 */
public class OrderTimeRemindActivity extends BaseDataActivity implements View.OnClickListener {

	private EditText editText;
	private TextView textView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_order_time_remind, null);
		editText = getView(view, R.id.et_notice_info);
		textView = getView(view, R.id.tv_notice_sure);
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.order_hint_time_content);
		editText.setHint(R.string.hint_time_info_hint);
	}

	@Override
	protected void initListeners() {
		textView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_notice_sure:
			// Empty input, or text that is no number (such as "."), only shows the hint as a toast
			// and keeps the screen open.
			if (TextUtils.isEmpty(editText.getText().toString())) {
				TipUtils.showToast(context, R.string.hint_time_info_hint);
				return;
			}
			double time;
			try {
				time = Double.valueOf(editText.getText().toString());
			} catch (NumberFormatException e) {
				TipUtils.showToast(context, R.string.hint_time_info_hint);
				return;
			}
			Intent intent = new Intent();
			// The pattern keeps one digit after the point and at least one before it: "2" becomes
			// "2.0", ".5" becomes "0.5" and "3.46" becomes "3.5". Digits are not grouped.
			DecimalFormat df = new DecimalFormat("###0.0");
			intent.putExtra("content", df.format(time));
			setResult(RESULT_OK, intent);
			finish();

			break;

		default:
			break;
		}
	}

}
