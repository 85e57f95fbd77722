/*
 * Exercises the delivery address screens on a fresh user for each test. The add helper fills the
 * form, walks the region picker level by level, hands its result back by hand and saves. The first
 * test then changes the default, deletes through the dialog and picks an address for an order. The
 * others check paging at the bottom of the list and the empty-consignee rejection. Results are
 * checked both in the UI and through direct backend calls.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J19: delivery addresses through the region picker, the default, swipe delete, the pick for an order. */
@RunWith(AppRunner.class)
public class AddressTest {

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Adds an address from the list's add button, its area picked level by level. */
	private static void add(ActivityController<DeliveryAddressListActivity> list, String name, String... area) {
		list.get().findViewById(R.id.tv_base_top_more).performClick();
		AddDeliveryAddressActivity add = Screens.next(list.get(), AddDeliveryAddressActivity.class);
		type(add, R.id.et_delivery_name, name);
		type(add, R.id.et_info_phone, "13700000000");
		type(add, R.id.et_post_code, "310000");
		// The house number is the name's length, so a two-character name gives number 2, which the
		// order pick at the end expects.
		type(add, R.id.et_detail_address, "文一路" + name.length() + "号");
		add.findViewById(R.id.tv_privince).performClick();
		// The pending intent is kept so the region screen's result can be delivered back to the
		// add screen by hand, since Robolectric does not route results between activities.
		Intent pick = shadowOf(add).peekNextStartedActivityForResult().intent;
		RegionListActivity regions = Screens.next(add, RegionListActivity.class);
		for (String region : area) {
			UserCenterTest.tap(regions.findViewById(R.id.listview), region);
		}
		// The region screen finishes by itself after the last level has been tapped.
		Screens.waitFor(regions::isFinishing);
		shadowOf(add).receiveResult(pick, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
		// The area is shown as the levels joined with no separator.
		assertEquals(String.join("", area), ((TextView) add.findViewById(R.id.tv_privince)).getText().toString());
		add.findViewById(R.id.tv_save_delivery_info).performClick();
		Screens.waitFor(add::isFinishing);
		// Pausing and resuming makes the list reload and pick up the new address.
		list.pause().resume();
	}

	/**
	 * Depth-first in child order, returning the first TextView whose whole text matches, or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void addsTwoMakesOneDefaultDeletesTheOtherAndPicksOneForAnOrder() throws Exception {
		String id = UserCenterTest.newUser();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.tv_delivery_address).performClick();
		ActivityController<DeliveryAddressListActivity> list = Robolectric
				.buildActivity(DeliveryAddressListActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		ListView rows = list.get().findViewById(R.id.listview);
		add(list, "张三", "浙江省", "杭州市", "西湖区");
		add(list, "李四", "广东省", "东莞市");
		Screens.waitFor(() -> UserCenterTest.row(rows, "李四") >= 0 && UserCenterTest.row(rows, "张三") >= 0);
		// Both addresses are listed; province id 11 is the first address's, so the default is
		// still that first address.
		assertEquals("11", UserCenterTest.call("getdefaultaddress", "user_id", id).getString("province_id"));

		UserCenterTest.tap(rows, "李四");
		AddDeliveryAddressActivity edit = Screens.next(list.get(), AddDeliveryAddressActivity.class);
		Screens.waitFor(() -> ((TextView) edit.findViewById(R.id.et_delivery_name)).length() > 0);
		assertEquals("广东省东莞市", ((TextView) edit.findViewById(R.id.tv_privince)).getText().toString());
		// Toggling the checkbox and saving makes this address the default.
		edit.findViewById(R.id.checkBox).performClick();
		edit.findViewById(R.id.tv_save_delivery_info).performClick();
		Screens.waitFor(edit::isFinishing);
		list.pause().resume();
		// After a reload, the new default sits first, just after the header rows.
		Screens.waitFor(() -> UserCenterTest.row(rows, "李四") == rows.getHeaderViewsCount());
		assertEquals("14", UserCenterTest.call("getdefaultaddress", "user_id", id).getString("province_id"));
		String defaultText = list.get().getString(R.string.default_address);
		// The default label appears on the default row only.
		assertTrue(Screens.texts(rows.getAdapter().getView(UserCenterTest.row(rows, "李四"), null, rows)).contains(defaultText));
		assertFalse(Screens.texts(rows.getAdapter().getView(UserCenterTest.row(rows, "张三"), null, rows)).contains(defaultText));

		View row = rows.getAdapter().getView(UserCenterTest.row(rows, "张三"), null, rows);
		// The delete button is found by its text in a freshly built row view, and the dialog's
		// confirm is tapped.
		find(row, list.get().getString(R.string.del)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor(() -> list.get().getString(R.string.delete_su).equals(Screens.lastToast()));
		// The row disappears at once and stays gone after a reload.
		assertTrue(UserCenterTest.row(rows, "张三") < 0 && UserCenterTest.row(rows, "李四") >= 0);
		list.pause().resume();
		Screens.waitFor(() -> UserCenterTest.row(rows, "张三") < 0 && UserCenterTest.row(rows, "李四") >= 0);

		// The order extra makes tapping a row return it instead of opening the editor.
		Intent forOrder = new Intent().putExtra("order", true);
		DeliveryAddressListActivity pick = Robolectric.buildActivity(DeliveryAddressListActivity.class, forOrder).setup().get();
		UserCenterTest.tap(pick.findViewById(R.id.listview), "李四");
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The returned address is the region text joined with the detail text.
		assertEquals("广东省东莞市文一路2号", shadowOf(pick).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void aSecondStopAtTheBottomLoadsTheNextPageOnce() throws Exception {
		String id = UserCenterTest.newUser();
		// The 31 addresses are made straight through the backend, all with province id 11.
		for (int i = 1; i <= 31; i++) {
			UserCenterTest.call("addressadd", "user_id", id, "consignee", "第" + i + "位", "province_id", "11");
		}
		DeliveryAddressListActivity list = Robolectric.buildActivity(DeliveryAddressListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		// The 31st address appears on the first load; the 2nd shows up only after the next page
		// has loaded.
		Screens.waitFor(() -> UserCenterTest.row(rows, "第31位") >= 0);
		// Reports the last row as visible, then two idle stops at the bottom.
		list.onScroll(rows, 0, rows.getHeaderViewsCount() + 31, rows.getHeaderViewsCount() + 31);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> UserCenterTest.row(rows, "第2位") >= 0);
		// The sleep and the no-op wait let any second load finish; no "no more data" toast must
		// follow.
		Thread.sleep(500);
		Screens.waitFor(() -> true);
		assertFalse(list.getString(R.string.no_more_data).equals(Screens.lastToast()));
	}

	@Test
	public void anEmptyConsigneeShowsTheMessageAndSendsNothing() throws Exception {
		String id = UserCenterTest.newUser();
		AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class).setup().get();
		type(add, R.id.et_info_phone, "13700000000");
		type(add, R.id.et_post_code, "310000");
		type(add, R.id.et_detail_address, "文一路1号");
		add.findViewById(R.id.tv_save_delivery_info).performClick();
		// The save is refused with a toast, and the screen stays open.
		assertEquals(add.getString(R.string.consignee_is_empty), Screens.lastToast());
		assertFalse(add.isFinishing());
		// The user's address list still answers with code 101 after the refused save.
		assertEquals("101", UserCenterTest.call("addresslist", "user_id", id, "page", "1").getString("code"));
		// The backend gives code 101 for an empty consignee sent directly as well.
		assertEquals("101", UserCenterTest.call("addressadd", "user_id", id, "consignee", "").getString("code"));
	}
}
