/*
 * Lets the user type a note or a number and returns it to the calling screen. The "type" extra
 * picks the title, hint and input kind in initValues. onClick reuses that same type to choose the
 * toast for empty input. A non-empty entry goes back under "content" with RESULT_OK.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 *  用途：备注说明
 */
public class NoticeInfoEditActivity extends BaseDataActivity implements
		View.OnClickListener {

	private EditText editText;
	private TextView textView;
	/**
	 * Set from the "type" extra; "notice" and "memo" are matched by name, and any other value
	 * takes the numeric time branch.
	 */
	private String type = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_notice_edit, null);
		editText = getView(view, R.id.et_notice_info);
		textView = getView(view, R.id.tv_notice_sure);
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		type = getIntent().getStringExtra("type");
		if (type.equals("notice")) {
			titleBaseTextView.setText(R.string.notice_content);
			editText.setHint(R.string.notice_info_hint);
		} else if(type.equals("memo")) {
			titleBaseTextView.setText(R.string.order_memo_content);
			editText.setHint(R.string.memo_info_hint);
		}else{
			titleBaseTextView.setText(R.string.order_hint_time_content);
			editText.setHint(R.string.hint_time_info_hint);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	protected void initListeners() {
		textView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_notice_sure:
			// Empty input, or only spaces, is rejected with the same hint text the field shows,
			// and the screen stays open.
			if(TextUtils.isEmpty(editText.getText().toString().trim())){
				if(type.equals("notice")){
					TipUtils.showToast(context, R.string.notice_info_hint);
				}else if(type.equals("memo")){
					TipUtils.showToast(context, R.string.memo_info_hint);
				}else{
					TipUtils.showToast(context, R.string.hint_time_info_hint);
				}
				return;
			}
			Intent intent = new Intent();
			// The content comes back trimmed.
			intent.putExtra("content", editText.getText().toString().trim());
			// The caller receives the text in onActivityResult through the "content" extra, and
			// finish closes the screen right after.
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
