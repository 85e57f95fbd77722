/*
 * Screen that shows the stored app version and opens the user agreement or the about-us page, both
 * in AboutHelpActivity.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements OnClickListener {
	private TextView agreemenTextView, aboutUsTextView, numTextView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_more, null);
		agreemenTextView = getView(view, R.id.tv_user_agreement);
		aboutUsTextView = getView(view, R.id.tv_about_us);
		numTextView = getView(view, R.id.tv_more_version_num);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_more);
		// Version comes from UserInfoUtils under "version_num", formatted into the version_num
		// string.
		numTextView.setText(String.format(getString(R.string.version_num), UserInfoUtils.getUserInfo(context, "version_num")));
	}

	@Override
	protected void initListeners() {
		agreemenTextView.setOnClickListener(this);
		aboutUsTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both rows open the same activity and differ only by the mark extra, "3" for the
		// agreement and "1" for about us.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_user_agreement:
			intent = new Intent(context, AboutHelpActivity.class);
			intent.putExtra("mark", "3");
			startActivity(intent);
			break;
		case R.id.tv_about_us:
			intent = new Intent(context, AboutHelpActivity.class);
			intent.putExtra("mark", "1");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
