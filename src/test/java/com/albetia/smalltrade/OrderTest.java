/*
 * End-to-end tests of orders: placing them from the goods details through the order and pay
 * screens, paying from the balance or an outside channel, the buyer, seller and per-goods lists,
 * the state buttons on the details screen, refunds, complaints and comments. Setup goes straight
 * to the backend through GoodsDataManager and UserDataManager. The checks read both the screens'
 * text and the order record (order_state and the fees). newUser() registers a fresh phone and logs
 * in, after which me() gives that user's id. PaymentService.setPaid decides whether payments
 * succeed and is always set back to false afterwards.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import billing.PaymentService;

/** J13-J18: orders from the goods details to pay, lists, state changes, refund, complaint, comment. */
@RunWith(AppRunner.class)
public class OrderTest {
	/**
	 * This is the account that logs in to see goods 1 among its sold orders and its published
	 * goods.
	 */
	private static final String SELLER = "13800000001";
	/**
	 * The counter separates phones made within the same 10 ms.
	 */
	private static int users;

	/** Registers a new user and logs in as that user; returns the phone. */
	static String newUser() {
		// The phone is "1397" plus the current time in 10 ms units mod 1000000, plus the counter's
		// last digit. For example, 1234567890 ms gives 123456789 → 456789, and with users = 3 the
		// phone is "13974567893", 11 digits. The digit repeats every ten calls.
		String phone = String.format("1397%06d%d", System.currentTimeMillis() / 10 % 1000000, users++ % 10);
		UserDataManager.getVerifyCode(phone);
		// The backend's last issued code for this phone is used to register it.
		UserDataManager.register(backend.BackendServer.lastCode(phone), "", "0", "123456", phone);
		Screens.login(phone, "123456");
		return phone;
	}

	private static String me() {
		return UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id");
	}

	private static String all(Activity activity) {
		return Screens.texts(activity.getWindow().getDecorView()).toString();
	}

	/** Places an order of the logged-in user through the backend; returns {order_id, order_no}. */
	private static String[] order(String goods, String num, String way, String address) {
		String reply = GoodsDataManager.addOrder(goods, me(), "", num, address, "", "", "0", "", "", way);
		// Any reply other than 100 fails at once, so callers always receive a placed order's id
		// and number.
		assertEquals(100, JsonParse.getResponceCode(reply));
		return new String[] { JsonParse.getResult(reply, "result", "order_id", true),
				JsonParse.getResult(reply, "result", "order_no", true) };
	}

	private static String state(String orderId) {
		return JsonParse.getResult(UserDataManager.getOrderDetails(orderId), "result", "order_state", true);
	}

	private static float balance(String userId) {
		return Float.parseFloat(JsonParse.getResult(UserDataManager.getMyInfo(userId), "result", "user_frees", true));
	}

	/** Pays through the billing stand-in, as the payment service would. */
	private static void paid(String orderNo) {
		// Payments succeed only between these calls, so tests that are not set up for it still see
		// payments fail.
		PaymentService.setPaid(true);
		PaymentService.pay(PaymentService.CHANNEL_ALIPAY, orderNo, "", "");
		PaymentService.setPaid(false);
	}

	/** Hands the result of the finished child back to the screen that started it. */
	private static void back(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		// The intent the parent started for result is paired with the child's result code and
		// data, as the system would deliver them.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Types the text into the child's field and confirms. */
	private static void edit(Activity from, Class<? extends Activity> type, String text) {
		Activity child = Screens.next(from, type);
		((TextView) child.findViewById(R.id.et_notice_info)).setText(text);
		child.findViewById(R.id.tv_notice_sure).performClick();
		back(from, child);
	}

	/** Opens the order list of a user centre row. */
	private static OrderListActivity orders(int row) {
		MainActivity main = main(R.id.rb_main_user_center);
		// The user centre rows appear after loading, so the test waits until the row exists and is
		// shown.
		Screens.waitFor(() -> main.findViewById(row) != null && main.findViewById(row).isShown());
		main.findViewById(row).performClick();
		return list(main);
	}

	private static MainActivity main(int tab) {
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		return main;
	}

	private static OrderListActivity list(Activity from) {
		OrderListActivity list = Screens.next(from, OrderListActivity.class);
		// The list counts as ready when it shows an order row ("Qty") or the no_data text.
		Screens.waitFor(() -> all(list).contains("Qty") || all(list).contains(list.getString(R.string.no_data)));
		return list;
	}

	/** Opens the order of the list's row (newest first). */
	private static OrderDetailsActivity row(OrderListActivity list, int index) {
		ListView rows = list.findViewById(R.id.listview);
		// The index counts from the first row after the headers; row 0 is the newest order.
		rows.performItemClick(null, rows.getHeaderViewsCount() + index, 0);
		OrderDetailsActivity info = Screens.next(list, OrderDetailsActivity.class);
		Screens.waitFor(() -> all(info).contains("Order no"));
		return info;
	}

	/** Clicks the button and waits until the screen shows the text. */
	private static void tap(Activity activity, int button, String shows) {
		activity.findViewById(button).performClick();
		Screens.waitFor(() -> all(activity).contains(shows));
	}

	/** Taps the swipe menu's delete of the row; returns whether it asked to confirm. */
	private static boolean swipeDelete(OrderListActivity list, int index) {
		ListView rows = list.findViewById(R.id.listview);
		// The latest dialog is noted first; a different one afterwards means the delete asked to
		// confirm.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		ViewGroup row = (ViewGroup) rows.getChildAt(rows.getHeaderViewsCount() + index);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		return ShadowDialog.getLatestDialog() != before;
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
	}

	private static OrderAddActivity buy(String goods) {
		Intent intent = new Intent().putExtra("goods_id", goods).putExtra("business_id", "1");
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
		// "Stock" shows once the details load; "Total" shows once the order screen loads.
		Screens.waitFor(() -> all(details).contains("Stock"));
		details.findViewById(R.id.ll_info_sale).performClick();
		OrderAddActivity add = Screens.next(details, OrderAddActivity.class);
		Screens.waitFor(() -> all(add).contains("Total"));
		return add;
	}

	/** Submits the order screen; returns the field of the order it placed. */
	private static String submitted(OrderAddActivity add, String field) {
		add.findViewById(R.id.tv_order).performClick();
		// The order exists once the pay screen opens. Its id is taken from that screen's intent
		// and read back from the backend.
		String order = Screens.next(add, OrderPayActivity.class).getIntent().getStringExtra("order_id");
		return JsonParse.getResult(UserDataManager.getOrderDetails(order), "result", field, true);
	}

	/** Picks tomorrow as the order's pickup or visit date. */
	private static void pickTomorrow(OrderAddActivity add) {
		add.findViewById(R.id.ll_order_date).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The dialog's custom view holds a container whose first child is the DatePicker.
		ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((DatePicker) picker.getChildAt(0)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date callback run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placeOrderForTwoToAPickedAddressOpensPayment() {
		newUser();
		// The first address is the one shown when delivery is chosen; the second is picked from
		// the list later.
		UserDataManager.addAddress("1", "", "文三路259号", "110101", "1101", "11", "1", "13911110000", "张三", me());
		UserDataManager.addAddress("0", "", "保俶路", "110101", "1101", "11", "1", "13911110000", "李四", me());
		OrderAddActivity add = buy("1");
		// Before any change, the screen shows the goods' pickup address.
		assertTrue(all(add).contains("杭州市西湖区文三路100号"));
		// This button raises the quantity to 2, which the placed order's buy_num confirms.
		add.findViewById(R.id.tv_order_add).performClick();
		GridView ways = add.findViewById(R.id.gv_goods_send);
		// Choosing the second way shows the first address with its province and city, and the
		// total with the hint for free delivery.
		ways.getChildAt(1).findViewById(R.id.checkBox).performClick();
		assertTrue(all(add).contains("浙江省杭州市西湖区文三路259号"));
		assertTrue(all(add).contains("73.00元(35.00 more for free delivery)"));

		add.findViewById(R.id.ll_order_address).performClick();
		DeliveryAddressListActivity list = Screens.next(add, DeliveryAddressListActivity.class);
		Screens.waitFor(() -> all(list).contains("李四"));
		ListView rows = list.findViewById(R.id.listview);
		// Picks the second address, whose consignee is what the placed order must carry.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
		back(add, list);
		add.findViewById(R.id.tv_order).performClick();
		// An order with this way needs a date, so it is refused with order_visit_time_select.
		assertEquals(add.getString(R.string.order_visit_time_select), Screens.lastToast());

		pickTomorrow(add);
		add.findViewById(R.id.ll_order_hint_time).performClick();
		// The reminder "2" is stored as "2.0" in remind_time.
		edit(add, OrderTimeRemindActivity.class, "2");
		add.findViewById(R.id.ll_order_memo).performClick();
		edit(add, NoticeInfoEditActivity.class, "放门口");
		add.findViewById(R.id.tv_order).performClick();

		OrderPayActivity pay = Screens.next(add, OrderPayActivity.class);
		assertTrue(all(pay).contains("73.00元"));
		String order = pay.getIntent().getStringExtra("order_id");
		String info = UserDataManager.getOrderDetails(order);
		// The placed order is read from the backend: unpaid state "0", total 73.00 including 8.00
		// logistics, quantity 2, the chosen consignee, memo and reminder.
		for (String[] field : new String[][] { { "order_state", "0" }, { "total_fees", "73.00" }, { "buy_num", "2" },
				{ "consignee", "李四" }, { "memo", "放门口" }, { "remind_time", "2.0" }, { "logistics_fees", "8.00" } }) {
			assertEquals(field[1], JsonParse.getResult(info, "result", field[0], true));
		}
	}

	@Test
	public void anOrderRefusedForAMissingStepKeepsNoPickupAddressNorTheDroppedProcessingFee() {
		newUser();
		OrderAddActivity add = buy("1");
		GridView ways = add.findViewById(R.id.gv_goods_send);
		pickTomorrow(add);
		add.findViewById(R.id.tv_order).performClick();
		// With the first way and a date set, the missing reminder time is what refuses the order.
		assertEquals(add.getString(R.string.order_hint_time), Screens.lastToast());
		// The third way needs an address, and this user has none, so the order is refused with
		// select_address.
		ways.getChildAt(2).findViewById(R.id.checkBox).performClick();
		add.findViewById(R.id.tv_order).performClick();
		assertEquals(add.getString(R.string.select_address), Screens.lastToast());

		ways.getChildAt(0).findViewById(R.id.checkBox).performClick();
		// After this click and the way switch back, the placed order must still carry "0.00" in
		// reprocess_fees.
		add.findViewById(R.id.rb_order_process).performClick();
		add.findViewById(R.id.ll_order_hint_time).performClick();
		OrderTimeRemindActivity remind = Screens.next(add, OrderTimeRemindActivity.class);
		TextView time = remind.findViewById(R.id.et_notice_info);
		// "." is refused as a reminder time with the hint_time_info_hint toast, and the screen
		// stays open for another try.
		time.setText(".");
		remind.findViewById(R.id.tv_notice_sure).performClick();
		assertEquals(remind.getString(R.string.hint_time_info_hint), Screens.lastToast());
		time.setText("2");
		remind.findViewById(R.id.tv_notice_sure).performClick();
		back(add, remind);
		assertEquals("0.00", submitted(add, "reprocess_fees"));
	}

	@Test
	public void orderIsRefusedBeyondStockOrTheFreeDeliveryRadius() {
		newUser();
		// The buyer's only address is in a different region code from the goods, and beyond the
		// free-delivery radius.
		UserDataManager.addAddress("1", "", "东长安街", "120101", "1201", "12", "1", "13911110000", "王五", me());
		OrderAddActivity add = buy("3");
		((TextView) add.findViewById(R.id.et_order_num)).setText("100000");
		// A quantity beyond stock is refused as soon as it is typed.
		assertEquals(add.getString(R.string.order_num_over), Screens.lastToast());
		((TextView) add.findViewById(R.id.et_order_num)).setText("20");
		add.findViewById(R.id.tv_order).performClick();
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
		// The dialog's message is distance_free formatted with 3.0.
		assertEquals(add.getString(R.string.distance_free, 3.0), message.getText().toString());
		// The backend refuses the over-stock quantity with 103.
		assertEquals(103, JsonParse.getResponceCode(
				GoodsDataManager.addOrder("3", me(), "1", "100000", "", "", "", "0", "", "", "3")));
		// The same goods with one unit and the last argument "1" answers 101.
		assertEquals(101, JsonParse.getResponceCode(
				GoodsDataManager.addOrder("3", me(), "1", "1", "", "", "", "0", "", "", "1")));
	}

	@Test
	public void goodsWhoseWindowStartsNowArePickedUpOrDeliveredAtOnce() {
		// The goods' time window started one second ago, so it is already open.
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000));
		String goods = JsonParse.getResult(GoodsDataManager.addGoodsInfo("0", "0", "0", "0", "0", "", "0", "10", "addr",
				"1,2", "0", "", start, "2", "30.27", "120.15", "13900000000", "0", "", "detail", "1", "1", "1", "100",
				"1", "5.00", "21", "J14刚上架", HomeGoodsTest.seller("13980000041"), new ArrayList<String>()), "result",
				"goods_id", true);
		newUser();
		// Resetting the toasts lets the check at the end prove that neither way choice raised a
		// toast.
		ShadowToast.reset();
		OrderAddActivity add = buy(goods);
		GridView ways = add.findViewById(R.id.gv_goods_send);
		// With the window open, the first way is preselected, and the second can still be chosen.
		assertTrue(((CheckBox) ways.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
		ways.getChildAt(1).findViewById(R.id.checkBox).performClick();
		assertTrue(((CheckBox) ways.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void pickupBeforeTheWindowIsNeitherPreselectedNorKeptOverTheChosenWay() {
		// The window starts a day ahead, so the first way cannot be used yet.
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000));
		String goods = JsonParse.getResult(GoodsDataManager.addGoodsInfo("0", "0", "0", "8", "0", "", "0", "10", "addr",
				"1,3", "0", "", start, "2", "30.27", "120.15", "13900000000", "0", "", "detail", "1", "1", "1", "100",
				"1", "5.00", "21", "J14明天上架", HomeGoodsTest.seller("13980000042"), new ArrayList<String>()), "result",
				"goods_id", true);
		newUser();
		UserDataManager.addAddress("1", "", "文三路259号", "110101", "1101", "11", "1", "13911110000", "张三", me());
		OrderAddActivity add = buy(goods);
		// No way is preselected, so the order is refused with select_send_way.
		add.findViewById(R.id.tv_order).performClick();
		assertEquals(add.getString(R.string.select_send_way), Screens.lastToast());
		GridView ways = add.findViewById(R.id.gv_goods_send);
		ways.getChildAt(1).findViewById(R.id.checkBox).performClick();
		// Choosing the first way after the second is refused with goods_time_range_no. The second
		// way stays chosen, so the order carries express_id "3".
		ways.getChildAt(0).findViewById(R.id.checkBox).performClick();
		assertEquals(add.getString(R.string.goods_time_range_no), Screens.lastToast());
		assertEquals("3", submitted(add, "express_id"));
	}

	@Test
	public void pickupCountdownStopsWhenTheOrderDetailsClose() {
		newUser();
		// The pickup is two hours ahead, formatted to the minute, so the countdown shows between 1
		// and 2 hours.
		String at = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 7200000));
		String reply = GoodsDataManager.addOrder("1", me(), "1", "1", "", "", at, "0", "", "", "1");
		String id = JsonParse.getResult(reply, "result", "order_id", true);
		paid(JsonParse.getResult(reply, "result", "order_no", true));
		// Paid, then moved to state 3 through the backend, which brings up the pickup countdown.
		GoodsDataManager.editOrderState(id, "3");
		ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("is_buyer", true).putExtra("notice_id", "")).setup();
		TextView hint = screen.get().findViewById(R.id.tv_order_top_hint);
		Screens.waitFor(() -> hint.getText().toString().startsWith("Pickup in 0 d 1 h"));
		// The screen is taken through its whole lifecycle to destroy. The hint must then keep its
		// text for a second, showing the countdown stopped.
		screen.pause().stop().destroy();
		assertTrue(Screens.staysASecond(hint));
	}

	@Test
	public void payRefusedForBalanceThenPaidThroughTheBillingStandIn() {
		newUser();
		String[] order = order("1", "1", "1", "");
		OrderDetailsActivity info = row(orders(R.id.tv_my_order), 0);
		info.findViewById(R.id.tv_order_pay).performClick();
		OrderPayActivity pay = Screens.next(info, OrderPayActivity.class);
		pay.findViewById(R.id.tv_pay).performClick();
		// A fresh user has no balance, so paying from the balance is refused with balance_no.
		assertEquals(pay.getString(R.string.balance_no), Screens.lastToast());
		// The backend refuses the balance payment for this order with 103.
		assertEquals(103, JsonParse.getResponceCode(GoodsDataManager.payOrder(order[1], "0")));

		// With the other channel and payments failing, the screen shows pay_fa and the order stays
		// at "0".
		pay.findViewById(R.id.ll_pay_alipay).performClick();
		pay.findViewById(R.id.tv_pay).performClick();
		Screens.waitFor(() -> pay.getString(R.string.pay_fa).equals(Screens.lastToast()));
		assertEquals("0", state(order[0]));
		PaymentService.setPaid(true);
		// Once payments succeed, the same button finishes the screen and moves the order to state
		// "2", shown as Paid.
		pay.findViewById(R.id.tv_pay).performClick();
		Screens.waitFor(pay::isFinishing);
		PaymentService.setPaid(false);
		assertEquals("2", state(order[0]));
		assertTrue(all(row(orders(R.id.tv_my_order), 0)).contains("Status: Paid"));
	}

	@Test
	public void balancePaymentTakesTheTotalFromTheBuyer() {
		// This account pays from its balance, which must cover the total.
		Screens.login("13800000002", "123456");
		String[] order = order("1", "1", "1", "");
		float before = balance(me());
		String total = JsonParse.getResult(UserDataManager.getOrderDetails(order[0]), "result", "total_fees", true);
		OrderDetailsActivity info = row(orders(R.id.tv_my_order), 0);
		info.findViewById(R.id.tv_order_pay).performClick();
		OrderPayActivity pay = Screens.next(info, OrderPayActivity.class);
		pay.findViewById(R.id.tv_pay).performClick();
		Screens.waitFor(pay::isFinishing);
		assertEquals(pay.getString(R.string.pay_su), Screens.lastToast());
		assertEquals("2", state(order[0]));
		// The balance must drop by exactly the order's total_fees.
		assertEquals(before - Float.parseFloat(total), balance(me()), 0.001);
		// Paying the same order again is refused with 103.
		assertEquals(103, JsonParse.getResponceCode(GoodsDataManager.payOrder(order[1], "0")));
	}

	@Test
	public void listsShowBoughtSoldAndPerGoodsOrdersAndDeleteCancelledOnes() {
		newUser();
		String buyer = me();
		String[] cancelled = order("1", "1", "1", "");
		String[] kept = order("1", "3", "1", "");
		// The list is newest first, so row 1 is the first order placed.
		OrderDetailsActivity info = row(orders(R.id.tv_my_order), 1);
		info.findViewById(R.id.tv_order_cancel).performClick();
		confirm();
		Screens.waitFor(() -> all(info).contains("Status: Cancelled"));
		paid(kept[1]);

		OrderListActivity mine = orders(R.id.tv_my_order);
		// The later order with quantity 3 is paid and listed before the cancelled one.
		assertTrue(all(mine).matches(".*Qty: 3, Paid.*Qty: 1, Cancelled.*"));
		// The paid row's delete opens no confirm dialog; the cancelled row's does.
		assertFalse(swipeDelete(mine, 0));
		assertTrue(swipeDelete(mine, 1));
		confirm();
		Screens.waitFor(() -> !all(mine).contains("Cancelled"));
		assertEquals(mine.getString(R.string.delete_su), Screens.lastToast());
		// The backend refuses deleting the paid order with 103.
		assertEquals(103, JsonParse.getResponceCode(GoodsDataManager.delOrder(kept[0])));
		// The deleted order's number no longer appears in the buyer's list.
		assertFalse(UserDataManager.getOrderList(buyer, "0", "2", "0", 1).contains(JsonParse.getResult(
				UserDataManager.getOrderDetails(cancelled[0]), "result", "order_no", false)));
		// Page 2 of the list answers 101.
		assertEquals(101, JsonParse.getResponceCode(UserDataManager.getOrderList(buyer, "0", "2", "0", 2)));

		Screens.login(SELLER, "123456");
		assertTrue(all(orders(R.id.tv_my_order_sell)).contains("Qty: 3, Paid"));
		MainActivity main = main(R.id.rb_main_publish);
		// Fragment 1 of the publish tab holds the list of published goods, and it has a view only
		// after loading.
		Screens.waitFor(() -> main.getFragmentManager().getFragments().get(1).getView() != null);
		ListView published = main.getFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
		Screens.waitFor(() -> Screens.texts(published).contains("新鲜草莓"));
		for (int i = 0; i < published.getChildCount(); i++) {
			if (Screens.texts(published.getChildAt(i)).contains("新鲜草莓")) {
				// Only the strawberries' row opens the order list of that one goods.
				published.getChildAt(i).findViewById(R.id.tv_buy_num).performClick();
			}
		}
		OrderListActivity perGoods = list(main);
		assertTrue(all(perGoods).contains("Qty: 3, Paid"));
		// The per-goods list holds no order for the seller's other goods.
		assertFalse(all(perGoods).contains("明前西湖龙井") || all(perGoods).contains("散养土鸡蛋"));
	}

	@Test
	public void detailsButtonsMoveEachStateAndCreditTheSellerOrBuyer() {
		String phone = newUser();
		String buyer = me();
		String[] shipped = order("1", "1", "1", "");
		String[] reserved = order("2", "1", "1", "");
		String[] returned = order("1", "1", "1", "");
		for (String[] order : new String[][] { shipped, reserved, returned }) {
			paid(order[1]);
		}
		// Moving a paid order straight to state 4 or 6 is refused with 103.
		assertEquals(103, JsonParse.getResponceCode(GoodsDataManager.editOrderState(shipped[0], "4")));
		assertEquals(103, JsonParse.getResponceCode(GoodsDataManager.editOrderState(shipped[0], "6")));

		Screens.login(SELLER, "123456");
		// The seller's balance before pickup, credited with 30 below.
		float seller = balance(me());
		OrderListActivity sold = orders(R.id.tv_my_order_sell);
		// Newest first: the return order, the goods 2 order shown as Deposit paid, then the order
		// to ship.
		assertTrue(all(sold).matches(".*Paid.*Deposit paid.*Paid.*"));
		// Row 2 is the oldest order, the one the seller ships.
		tap(row(sold, 2), R.id.tv_order_pay, "Status: Shipped");
		OrderDetailsActivity deposit = row(sold, 1);
		deposit.findViewById(R.id.tv_order_second).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_msg)).setText("500");
		confirm();
		Screens.waitFor(() -> all(deposit).contains("Status: Balance due"));
		OrderDetailsActivity back = row(sold, 0);
		back.findViewById(R.id.tv_order_cancel).performClick();
		confirm();
		Screens.waitFor(() -> all(back).contains("Return requested"));
		// The seller's button puts the return order in state "10".
		assertEquals("10", state(returned[0]));

		Screens.login(phone, "123456");
		OrderListActivity mine = orders(R.id.tv_my_order);
		tap(row(mine, 2), R.id.tv_order_pay, "Status: Picked up");
		// The buyer's confirmation at pickup credits the seller with 30.
		assertEquals(seller + 30, balance("1"), 0.001);
		tap(row(mine, 0), R.id.tv_order_pay, "Status: Returned");
		// The confirmed return gives 30 back to a buyer who started with none.
		assertEquals(30, balance(buyer), 0.001);
		OrderDetailsActivity rest = row(mine, 1);
		rest.findViewById(R.id.tv_order_pay).performClick();
		OrderPayActivity pay = Screens.next(rest, OrderPayActivity.class);
		// The remaining balance of 500.00 is what the pay screen asks for, and paying it moves the
		// order to state "2".
		assertTrue(all(pay).contains("500.00元"));
		pay.findViewById(R.id.rb_pay_wechat).performClick();
		PaymentService.setPaid(true);
		pay.findViewById(R.id.tv_pay).performClick();
		Screens.waitFor(() -> "2".equals(state(reserved[0])));
		PaymentService.setPaid(false);
	}

	@Test
	public void refundMovesThePaidOrderAndComplaintsNeedContent() {
		newUser();
		String[] unpaid = order("1", "1", "1", "");
		String[] order = order("1", "1", "1", "");
		paid(order[1]);
		// A refund for an unpaid order is refused with 103.
		assertEquals(103, JsonParse.getResponceCode(GoodsDataManager.applyRefund("x", me(), unpaid[0])));
		OrderDetailsActivity info = row(orders(R.id.tv_my_order), 0);
		// On a paid order, this button opens the refund screen rather than cancelling.
		info.findViewById(R.id.tv_order_cancel).performClick();
		ApplyRefoundActivity refund = Screens.next(info, ApplyRefoundActivity.class);
		refund.findViewById(R.id.rb_refund_reason_two).performClick();
		refund.findViewById(R.id.tv_sure).performClick();
		Screens.waitFor(refund::isFinishing);
		back(info, refund);
		assertTrue(all(info).contains("Status: Refund requested"));
		// The refund request puts the order in state "7".
		assertEquals("7", state(order[0]));

		// The title bar's button opens the same screen as a complaint form.
		info.findViewById(R.id.tv_base_top_more).performClick();
		ApplyRefoundActivity complaint = Screens.next(info, ApplyRefoundActivity.class);
		complaint.findViewById(R.id.rb_refund_reason_other).performClick();
		complaint.findViewById(R.id.tv_sure).performClick();
		// The "other" reason needs text, so an empty one is refused.
		assertEquals(complaint.getString(R.string.input_complaint_content), Screens.lastToast());
		((TextView) complaint.findViewById(R.id.et_refound_reason)).setText("少了一斤");
		complaint.findViewById(R.id.tv_sure).performClick();
		Screens.waitFor(complaint::isFinishing);
		assertEquals(complaint.getString(R.string.submit_su), Screens.lastToast());
		// The backend refuses a complaint with empty content with 101.
		assertEquals(101, JsonParse.getResponceCode(UserDataManager.addOrderComplaint(me(), order[0], "")));
	}

	@Test
	public void receivedOrderIsCommentedWithItsScore() {
		newUser();
		String[] order = order("1", "2", "1", "");
		paid(order[1]);
		// Paid, then moved through states 3 and 4 to reach Picked up, which puts it in the
		// to-comment list.
		GoodsDataManager.editOrderState(order[0], "3");
		GoodsDataManager.editOrderState(order[0], "4");
		OrderListActivity toComment = orders(R.id.tv_stay_comment);
		assertTrue(all(toComment).contains("Qty: 2, Picked up"));
		OrderDetailsActivity info = row(toComment, 0);
		info.findViewById(R.id.tv_order_pay).performClick();
		CommAddActivity comment = Screens.next(info, CommAddActivity.class);
		comment.findViewById(R.id.tv_comm_add).performClick();
		// A comment without text is refused even though a rating is set.
		assertEquals(comment.getString(R.string.input_comm_content), Screens.lastToast());
		((RatingBar) comment.findViewById(R.id.rt_comment)).setRating(4);
		String text = "很甜" + order[1];
		((TextView) comment.findViewById(R.id.et_comment)).setText(text);
		comment.findViewById(R.id.tv_comm_add).performClick();
		Screens.waitFor(comment::isFinishing);
		back(info, comment);
		assertTrue(all(info).contains("Status: Reviewed"));
		// Commenting moves the order to state "5" (Reviewed).
		assertEquals("5", state(order[0]));
		// A second comment on the same order is refused with 103.
		assertEquals(103, JsonParse.getResponceCode(GoodsDataManager.addComment("1", order[0], me(), "again", 5)));
		// The order has left the to-comment list.
		assertFalse(all(orders(R.id.tv_stay_comment)).contains("Qty"));

		info.findViewById(R.id.ll_order_goods).performClick();
		GoodsDetailsActivity goods = Screens.next(info, GoodsDetailsActivity.class);
		Screens.waitFor(() -> all(goods).contains("Stock"));
		goods.findViewById(R.id.ll_goods_info_comm).performClick();
		CommListActivity list = Screens.next(goods, CommListActivity.class);
		Screens.waitFor(() -> all(list).contains(text));
		ListView rows = list.findViewById(R.id.listview);
		// The newest comment is the first row after the headers, and it must carry the rating of
		// 4.
		RatingBar score = rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.rt_comm_grade);
		assertEquals(4, score.getRating(), 0.01);
	}
}
