/*
 * Tests the notices tab on the main screen: its unread badge, adding a notice through the date and
 * class pickers, reading an order notice or a payment notice, and NoticeListAdapter's countdown
 * text. The helpers read the backend directly through NoticeDataManager and JsonParse, so the
 * badge and the row marks can be compared with the server's unread count. Every new user starts
 * with one welcome notice, which counts as unread. tab() saves city_id, opens the main screen on
 * the notices tab, and waits for the list adapter before any checks.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.NoticeListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.NoticeDataManager;
import com.albetia.smalltrade.model.NoticeListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J31: the notices tab with its unread badge, adding a notice, reading one. */
@RunWith(AppRunner.class)
public class NoticeTest {
	/** Registers a new user (who gets a welcome notice) and logs in; returns the user id. */
	private static String newUser() {
		// OrderTest.newUser registers a fresh phone and logs in. The id is then read back from the
		// saved user info.
		OrderTest.newUser();
		return UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id");
	}

	private static String all(android.app.Activity activity) {
		return Screens.texts(activity.getWindow().getDecorView()).toString();
	}

	private static int unread(String userId) {
		// Reads result.count from the count reply. Text that is not a number throws, failing the
		// test.
		return Integer.parseInt(JsonParse.getResult(NoticeDataManager.getNoticeCount(userId), "result", "count", true));
	}

	/** Opens the main screen on the notices tab and waits for the list. */
	private static ActivityController<MainActivity> tab() {
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_main_notice).performClick();
		// The tab's list has no adapter until its first load finishes.
		Screens.waitFor(() -> rows(main.get()).getAdapter() != null);
		return main;
	}

	private static ListView rows(MainActivity main) {
		return main.findViewById(R.id.rlv_plastic_post);
	}

	private static String badge(MainActivity main) {
		TextView badge = main.findViewById(R.id.tv_unread_notice);
		// A hidden badge is returned as "", so "no unread" compares equal to "".
		return badge.isShown() ? badge.getText().toString() : "";
	}

	/** @return whether the row's point shows unread */
	private static boolean unreadMark(MainActivity main, int index) {
		ListView rows = rows(main);
		// getChildAt sees only laid-out rows and counts header views, so the index is offset by
		// the headers and must be a visible row.
		ImageView point = rows.getChildAt(rows.getHeaderViewsCount() + index).findViewById(R.id.iv_notice_point);
		// The row's point is drawn from time_point_red only while the notice is unread.
		return shadowOf(point.getDrawable()).getCreatedFromResId() == R.drawable.time_point_red;
	}

	private static void returnTo(ActivityController<MainActivity> main, String shows) {
		// Pausing and resuming reloads the list. The wait ends once the expected text shows.
		main.pause().resume();
		Screens.waitFor(() -> Screens.texts(rows(main.get())).toString().contains(shows));
	}

	@Test
	public void addedNoticeShowsInTheTabAndEmptyContentIsRefused() {
		String user = newUser();
		ActivityController<MainActivity> main = tab();
		// The badge counts only the welcome notice.
		assertEquals("1", badge(main.get()));
		// The add button is in NoticeFragment's own title bar, so the fragments are searched for
		// it rather than the activity.
		for (android.app.Fragment tab : main.get().getFragmentManager().getFragments()) {
			if (tab instanceof com.albetia.smalltrade.fragment.NoticeFragment) {
				tab.getView().findViewById(R.id.tv_base_top_more).performClick();
			}
		}
		NoticeAddActivity add = Screens.next(main.get(), NoticeAddActivity.class);
		// An empty form is refused first for its missing time.
		add.findViewById(R.id.tv_notice_add).performClick();
		assertEquals(add.getString(R.string.input_notice_time), Screens.lastToast());

		add.findViewById(R.id.ll_notice_time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The dialog's custom view holds a container whose first child is the DatePicker.
		ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((DatePicker) picker.getChildAt(0)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.findViewById(R.id.ll_notice_class).performClick();
		ClassListActivity classes = Screens.next(add, ClassListActivity.class);
		ListView list = classes.findViewById(R.id.listview);
		Screens.waitFor(() -> all(classes).contains("时令水果"));
		// Two rows are clicked in turn. The result read from the class screen afterwards is
		// whatever it set last.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
				shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		add.findViewById(R.id.tv_notice_add).performClick();
		// The form is still refused for empty content, and the backend count shows nothing was
		// added.
		assertEquals(add.getString(R.string.input_notice_content), Screens.lastToast());
		assertEquals(1, unread(user));

		((TextView) add.findViewById(R.id.et_notice_add_content)).setText("周六留两斤草莓");
		add.findViewById(R.id.tv_notice_add).performClick();
		Screens.waitFor(add::isFinishing);
		returnTo(main, "周六留两斤草莓");
		assertTrue(Screens.texts(rows(main.get())).toString().contains("浆果"));
		// The user's own new notice counts as unread, so the badge rises from 1 to 2.
		assertEquals("2", badge(main.get()));
		// The backend refuses a notice with empty time and content with code 101.
		assertEquals(101, JsonParse.getResponceCode(NoticeDataManager.addNotice(user, "", "21", "")));
		// Asking for page 2 of the notice list also answers 101.
		assertEquals(101, JsonParse.getResponceCode(NoticeDataManager.getNoticeList(user, 2)));
	}

	@Test
	public void placedOrderBringsTheSellerAnUnreadNoticeThatReadingClears() {
		newUser();
		String buyer = UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id");
		// The buyer orders goods 1 through the backend. Its order_no is what the seller's notice
		// must show.
		String reply = GoodsDataManager.addOrder("1", buyer, "1", "1", "", "", "", "0", "", "", "1");
		String orderNo = JsonParse.getResult(reply, "result", "order_no", true);
		Screens.login("13800000001", "123456");
		// User "1" is read after logging in as the seller, and its unread count is taken before
		// the tab opens, since reading a notice lowers it.
		int before = unread("1");
		ActivityController<MainActivity> main = tab();
		Screens.waitFor(() -> Screens.texts(rows(main.get())).toString().contains(orderNo));
		assertEquals(String.valueOf(before), badge(main.get()));
		// The newest row, index 0, is the order notice and shows the unread point.
		assertTrue(unreadMark(main.get(), 0));

		ListView rows = rows(main.get());
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		NoticeInfoActivity info = Screens.next(main.get(), NoticeInfoActivity.class);
		// The info screen must show the order message, which ends with the order_no.
		Screens.waitFor(() -> all(info).contains("您有新订单：新鲜草莓 x1，合计30.00元，订单号" + orderNo));
		// Opening the notice marks it read on the backend: the count drops by one.
		Screens.waitFor(() -> unread("1") == before - 1);
		returnTo(main, orderNo);
		// For example, before = 1 leaves the badge hidden (""), and before = 3 makes it "2".
		Screens.waitFor(() -> badge(main.get()).equals(before == 1 ? "" : String.valueOf(before - 1)));
		assertFalse(unreadMark(main.get(), 0));
		// A notice id of "0" is refused with 101.
		assertEquals(101, JsonParse.getResponceCode(NoticeDataManager.getNoticeInfo("0")));
	}

	@Test
	public void paymentNoticeOpensTheOrderWhichMarksItRead() {
		String buyer = newUser();
		String reply = GoodsDataManager.addOrder("1", buyer, "1", "1", "", "", "", "0", "", "", "1");
		// setPaid(true) makes the pay call succeed, and it is set back at once so that later
		// payments fail again.
		billing.PaymentService.setPaid(true);
		billing.PaymentService.pay("alipay", JsonParse.getResult(reply, "result", "order_no", true), "", "");
		billing.PaymentService.setPaid(false);
		ActivityController<MainActivity> main = tab();
		// The welcome notice plus the payment notice give 2 unread.
		assertEquals("2", badge(main.get()));
		ListView rows = rows(main.get());
		// The payment notice opens the order details as the buyer rather than the notice info
		// screen.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		OrderDetailsActivity order = Screens.next(main.get(), OrderDetailsActivity.class);
		// Opening the order marks its notice read, leaving only the welcome notice.
		Screens.waitFor(() -> unread(buyer) == 1);
		assertTrue(order.getIntent().getBooleanExtra("is_buyer", false));
		Screens.waitFor(() -> all(order).contains("Status: Paid"));
	}

	@Test
	public void reboundRowShowsTheTimeLeftOrItsEnd() throws Exception {
		String user = newUser();
		MainActivity main = tab().get();
		// Whole seconds one hour ahead, so the time string formatted to seconds maps back to
		// exactly end.
		long end = System.currentTimeMillis() / 1000 * 1000 + 3600000;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(end));
		NoticeDataManager.addNotice(user, time, "21", "留甲");
		NoticeDataManager.addNotice(user, time, "21", "留乙");
		// The third notice ends 4 seconds from now, so it runs out while the test waits.
		NoticeDataManager.addNotice(user, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() + 4000)), "21", "留丙");
		List<NoticeListModel> notices = ModelUtils.getModelList("code", "result", NoticeListModel.class,
				NoticeDataManager.getNoticeList(user, 1), true);
		// The adapter is built directly over page 1 of the backend list, apart from the tab's own
		// adapter.
		NoticeListAdapter adapter = new NoticeListAdapter(main, notices);
		int a = -1, b = -1, c = -1;
		// Finds each notice's position by its content. A missing one stays -1, and getView then
		// fails.
		for (int i = 0; i < notices.size(); i++) {
			String content = notices.get(i).getContent();
			a = content.equals("留甲") ? i : a;
			b = content.equals("留乙") ? i : b;
			c = content.equals("留丙") ? i : c;
		}
		View ending = adapter.getView(c, null, null);
		// Both views are added to the activity so that they are attached and their countdown
		// updates run.
		main.addContentView(ending, new ViewGroup.LayoutParams(-1, -2));
		View row = adapter.getView(a, null, null);
		main.addContentView(row, new ViewGroup.LayoutParams(-1, -2));
		// The same view is rebound to b for 3 seconds and then back to a. Its text must then
		// follow a's time: a stale count would show more than a has left.
		adapter.getView(b, row, null);
		Screens.runFor(3000);
		adapter.getView(a, row, null);
		Screens.runFor(1500);
		// Remaining whole seconds. The +1 in the check allows one tick of delay in the text.
		long left = (end - System.currentTimeMillis()) / 1000;
		String shown = ((TextView) row.findViewById(R.id.tv_goods_time)).getText().toString();
		Matcher dhms = Pattern.compile("(\\d+)d (\\d+)h (\\d+)m (\\d+)s").matcher(shown);
		assertTrue(shown, dhms.matches());
		// For example, "0d 0h 59m 55s" gives ((0*24 + 0)*60 + 59)*60 + 55 = 3595 seconds.
		long seconds = ((Long.parseLong(dhms.group(1)) * 24 + Long.parseLong(dhms.group(2))) * 60
				+ Long.parseLong(dhms.group(3))) * 60 + Long.parseLong(dhms.group(4));
		assertTrue(shown + " for " + left, seconds <= left + 1);

		// A notice whose count ran out on one row shows so on the next row it is bound to.
		TextView ended = ending.findViewById(R.id.tv_goods_time);
		// About 4.5 seconds have passed, so c, due after 4 seconds, has run out and its own view
		// shows notice_finish.
		Screens.waitFor(() -> ended.getText().toString().equals(main.getString(R.string.notice_finish)));
		// Rebinding the other row to c must show notice_finish at once, with no countdown first.
		adapter.getView(c, row, null);
		assertEquals(main.getString(R.string.notice_finish),
				((TextView) row.findViewById(R.id.tv_goods_time)).getText().toString());
	}
}
