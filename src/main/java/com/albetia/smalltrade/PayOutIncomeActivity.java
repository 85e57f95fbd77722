/*
 * Lists income or expense records for the logged-in user. The mark extra from the launching intent
 * chooses which: "1" gives income and "2" gives expense. A header built from totals in the intent
 * (overall, day and month amounts) sits above the list. getDataList fetches each page from
 * UserDataManager.payOutIncome with the same mark and stores the response code in the inherited
 * code field. onResume starts a fetch every time, so returning to the screen reloads the list.
 */
package com.albetia.smalltrade;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.PayOutIncomeAdapter;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.PayOutIncomeModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 支出收入类型
 * 
 */
public class PayOutIncomeActivity extends BaseListViewActivity<PayOutIncomeModel> {
	/**
	 * The kind of record shown, read from the intent and sent with every page request, so the list
	 * and the header always agree.
	 */
	private String mark = "";

	@Override
	protected void initView() {
		super.initView();
		addHeaderView();
	}

	@Override
	protected void initValues() {
		mark = getIntent().getStringExtra("mark");
		super.initValues();
		// Integer.parseInt throws if the mark extra is missing or not numeric, so callers must
		// always pass it. Values other than 1 and 2 leave the title unset.
		switch (Integer.parseInt(mark)) {
		case 1:
			titleBaseTextView.setText(R.string.income_title);
			break;
		case 2:
			titleBaseTextView.setText(R.string.pay_title);
			break;
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Reports the load as successful without fetching anything; the actual list fetch is
		// started from onResume.
		onFirstLoadSuccess();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDataListInThread();
	}

	public void addHeaderView() {
		// Adds the header only while fewer than two headers are attached, so repeated calls don't
		// stack copies of it.
		if (listView.getHeaderViewsCount() < 2) {
			View headerView = View.inflate(context, R.layout.item_heard_view,
					null);
			TextView payTypeTextView = headerView.findViewById(R.id.tv_pay_type);
			TextView allMoneyTextView = headerView.findViewById(R.id.tv_pay_money);
			TextView dayTextView = headerView.findViewById(R.id.tv_day_pay);
			TextView monthTextView = headerView.findViewById(R.id.tv_month_pay);
			String allPay = getIntent().getStringExtra("allPay");

			String allIncome = getIntent().getStringExtra("allIncome");
			String day_pay = getIntent().getStringExtra("day_pay");
			String month_pay = getIntent().getStringExtra("month_pay");
			String day_income = getIntent().getStringExtra("day_income");
			String month_income = getIntent().getStringExtra("month_income");
			Log.i("chh", "allPay===" + allPay);
			Log.i("chh", "allIncome===" + allIncome);

			payTypeTextView.setTextSize(18.0f);
			allMoneyTextView.setTextSize(18.0f);
			

			// Reads mark itself instead of relying on the field, because this method runs from
			// initView and does not depend on initValues having run first.
			mark = getIntent().getStringExtra("mark");
			switch (Integer.parseInt(mark)) {
			case 1:
				payTypeTextView.setText(R.string.all_income);
				allMoneyTextView
						.setTextColor(getResources().getColor(R.color.red_little));
				allMoneyTextView.setText(String.format(
						getString(R.string.order_goods_price), allIncome));
				dayTextView.setText(String.format(
						getString(R.string.day_income), day_income));
				monthTextView.setText(String.format(
						getString(R.string.month_income), month_income));
				break;
			case 2:
				payTypeTextView.setText(R.string.all_pay);
				allMoneyTextView
						.setTextColor(getResources().getColor(R.color.green));
				allMoneyTextView.setText(String.format(
						getString(R.string.order_goods_price), allPay));
				dayTextView.setText(String.format(
						getString(R.string.day_pay), day_pay));
				monthTextView.setText(String.format(
						getString(R.string.month_pay), month_pay));
				break;
			}
			// Added with no data and as not selectable, so taps on the totals are not treated as
			// list items.
			listView.addHeaderView(headerView, null, false);
		}

	}

	@Override
	protected List<PayOutIncomeModel> getDataList(int pageindex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// The page index is sent as a string together with mark, so every page holds the same kind
		// of record that the header summarises.
		String result = UserDataManager.payOutIncome(user_id, mark, pageindex
				+ "");
		Log.i("chh", "payoutincome result is===" + result);
		// The response code goes into the inherited field before the list is parsed, so it is set
		// even when parsing yields nothing.
		code = JsonParse.getResponceCode(result);
		List<PayOutIncomeModel> tempList = ModelUtils.getModelList("code",
				"result", PayOutIncomeModel.class, result, true);
		return tempList;
	}

	@Override
	protected SimpleBaseAdapter<PayOutIncomeModel> instanceAdapter(
			List<PayOutIncomeModel> list) {
		return new PayOutIncomeAdapter(context, list);
	}

}
