/*
 * Checks the PayOutIncomeActivity ledger for a user who has both sold and bought. Setup records a
 * 50.00 sale and a paid order through UserCenterTest.call, then opens the user centre and waits
 * for its spent total. The income and expense screens are then opened from that centre, and their
 * rows are read by rowTexts, which renders a row through the adapter's getView.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** J26: the ledger's income and expense entries, with the totals the user centre passes, paged. */
@RunWith(AppRunner.class)
public class IncomeExpenseTest {

	private static List<String> rowTexts(ListView rows, String text) {
		// Waits until a row with that text exists, then renders it with no recycled view and
		// collects its texts.
		Screens.waitFor(() -> UserCenterTest.row(rows, text) >= 0);
		return Screens.texts(rows.getAdapter().getView(UserCenterTest.row(rows, text), null, rows));
	}

	@Test
	public void afterASaleAndABuyShowsEachKindWithItsTotals() throws Exception {
		String id = UserCenterTest.newUser();
		UserCenterTest.sale(id, "50.00");
		JSONObject order = UserCenterTest.call("addorder", "goods_id", "1", "user_id", id, "buy_type", "1", "buy_num",
				"1", "express_id", "1", "reprocess_fees", "0");
		// The payorder reply must carry code "100" for the payment to count.
		assertEquals("100", UserCenterTest.call("payorder", "order_no", order.getString("order_no"), "mark", "0")
				.getString("code"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View centre = UserCenterTest.userCentre(main);
		// The expected centre text is the center_pay_out resource with its HTML stripped, filled
		// with the 30.00 the order costs.
		String spent = Html.fromHtml(main.getString(R.string.center_pay_out, "30.00")).toString();
		Screens.waitFor(() -> Screens.texts(centre).contains(spent));

		centre.findViewById(R.id.tv_income).performClick();
		PayOutIncomeActivity income = Screens.next(main, PayOutIncomeActivity.class);
		ListView rows = income.findViewById(R.id.listview);
		List<String> sale = rowTexts(rows, "订单收入");
		// all_money shows a running balance: 50.00 after the sale.
		assertTrue(sale.contains("+50.00") && sale.contains(main.getString(R.string.all_money, "50.00")));
		// Each screen lists only its own kind, and row gives -1 when no row has the text.
		assertEquals(-1, UserCenterTest.row(rows, "订单支付"));
		List<String> screen = Screens.texts(rows);
		assertTrue(screen.contains("50.00元") && screen.contains(main.getString(R.string.day_income, "50.00")));

		centre.findViewById(R.id.tv_pay_out).performClick();
		PayOutIncomeActivity pay = Screens.next(main, PayOutIncomeActivity.class);
		ListView payRows = pay.findViewById(R.id.listview);
		List<String> buy = rowTexts(payRows, "订单支付");
		// The 30.00 payment brings the running balance from 50.00 down to 20.00.
		assertTrue(buy.contains("-30.00") && buy.contains(main.getString(R.string.all_money, "20.00")));
		assertEquals(-1, UserCenterTest.row(payRows, "订单收入"));
		assertTrue(Screens.texts(payRows).contains(main.getString(R.string.month_pay, "30.00")));
	}
}
