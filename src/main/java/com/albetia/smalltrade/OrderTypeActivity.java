/*
 * Shows a two-choice menu that opens the order list either for the user's own orders or for the
 * other side. Both choices start OrderListActivity with the same extra keys. The layout is
 * inflated, added to the base container and marked as loaded at once, because nothing is fetched
 * here.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.utils.ui.BaseDataActivity;

public class OrderTypeActivity extends BaseDataActivity implements
		View.OnClickListener {
	private TextView ontherTextView, selfTextView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_order_type, null);
		selfTextView = view.findViewById(R.id.tv_my_order_self);
		ontherTextView = view.findViewById(R.id.tv_my_order_other);
		addViewToContainer(view);
		// Reports the first load as done right away, since this screen has no remote data to wait
		// for.
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_order);
	}

	@Override
	protected void initListeners() {
		selfTextView.setOnClickListener(this);
		ontherTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_order_self:
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("title", getString(R.string.my_order));
			// Both branches send goods_id "0". Only the title, menu and is_buyer extras tell the
			// two lists apart: true and true for the own-orders choice, false and false for the
			// other.
			intent.putExtra("goods_id", "0");
			intent.putExtra("menu", true);
			intent.putExtra("is_buyer", true);
			startActivity(intent);
			break;
		case R.id.tv_my_order_other:
			Intent intent1 = new Intent(this, OrderListActivity.class);
			intent1.putExtra("title", getString(R.string.my_order_other));
			intent1.putExtra("goods_id", "0");
			intent1.putExtra("menu", false);
			intent1.putExtra("is_buyer", false);
			startActivity(intent1);
			break;
		}
	}

}
