/*
 * Shared helpers for the goods tests and the details checks themselves. newUser registers a phone
 * through UserDataManager and logs in through Screens. fromHome opens a goods by tapping its row
 * on the home list. open builds GoodsDetailsActivity straight from a seed goods id. shown waits
 * for the named goods to appear on screen. The tests check photos, price, seller data, comments
 * and the dial intent, as well as a reserve goods' deposit and live countdown.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.model.GoodsDetailsModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J7: a new user opens a seller's goods from the home list and sees its photos and data. */
@RunWith(AppRunner.class)
public class GoodsDetailsTest {
	/**
	 * Counter behind the generated phone numbers; it only grows.
	 */
	private static int users;

	/** Registers a new user through the backend and logs in through the app; @return the user id */
	static String newUser() {
		String phone;
		do {
			// The phone is "1399" plus seven digits of the counter, for example 1 gives
			// 13990000001. The loop moves on to the next number until register answers 100, for
			// example when the number is already registered on the shared server.
			phone = String.format("1399%07d", ++users);
			UserDataManager.getVerifyCode(phone);
		} while (JsonParse.getResponceCode(
				UserDataManager.register(backend.BackendServer.lastCode(phone), "", "0", "123456", phone)) != 100);
		Screens.login(phone, "123456");
		return UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id");
	}

	/** Opens the details of the named goods from the home tab's list (seed goods 1 leads it). */
	static GoodsDetailsActivity fromHome(String name) {
		// City id "2" is stored before MainActivity starts, so the home list loads that city's
		// goods.
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listview);
		Screens.waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item instanceof GoodsListModel && ((GoodsListModel) item).getGoods_name().equals(name)) {
					// "|| true" ends the wait as soon as the row is clicked, whatever
					// performItemClick returns.
					return list.performItemClick(null, i, 0) || true;
				}
			}
			return false;
		});
		return shown(Screens.next(main, GoodsDetailsActivity.class), name);
	}

	/**
	 * Opens the details of a seed goods of seller 1 as a list row does; other tests' goods may
	 * push it off the home list's first page.
	 */
	static GoodsDetailsActivity open(String name) {
		// Seed ids follow this order, so "新鲜草莓" maps to "1" and "散养土鸡蛋" to "3". A name not in the
		// list gives indexOf -1 and so id "0".
		String id = String.valueOf(java.util.Arrays.asList("新鲜草莓", "明前西湖龙井", "散养土鸡蛋").indexOf(name) + 1);
		Intent intent = new Intent().putExtra("goods_id", id).putExtra("business_id", "1");
		return shown(Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get(), name);
	}

	private static GoodsDetailsActivity shown(GoodsDetailsActivity details, String name) {
		// The name appearing anywhere in the window is taken as the details having loaded.
		Screens.waitFor(() -> Screens.texts(details.getWindow().getDecorView()).contains(name));
		return details;
	}

	@Test
	public void detailsShowPhotosDataAndCallSeller() {
		String user = newUser();
		// The comment is added before the screen opens, so it is among the comments the details
		// load.
		GoodsDataManager.addComment("1", "0", user, "很甜，下次还买", 4);
		// The stock is read from the backend's own answer instead of being hard-coded, since other
		// tests may change it.
		String stock = ModelUtils.getModel("code", "result", GoodsDetailsModel.class,
				GoodsDataManager.getGoodsInfo("1", user, "1", "0", "0"), true).getStock_num();
		GoodsDetailsActivity details = fromHome("新鲜草莓");
		List<String> texts = Screens.texts(details.getWindow().getDecorView());
		for (String shown : new String[] { "¥30.00", stock, "果园老王", "1.1km", "杭州市西湖区文三路100号",
				"到店自取,免费送货,同城配送", "很甜，下次还买" }) {
			assertTrue(shown, texts.contains(shown));
		}
		ViewPager pager = Screens.find(details, R.id.viewpager);
		// The seed goods has two photos.
		assertEquals(2, pager.getAdapter().getCount());
		details.findViewById(R.id.ll_info_tel).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
	}

	@Test
	public void reserveGoodsShowDepositAndCountdown() {
		ActivityController<GoodsDetailsActivity> screen = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("goods_id", "2").putExtra("business_id", "1")).setup();
		GoodsDetailsActivity details = shown(screen.get(), "明前西湖龙井");
		TextView deposit = Screens.find(details, R.id.tv_info_deposit), left = Screens.find(details, R.id.tv_goods_time);
		assertTrue(deposit.isShown() && left.isShown());
		assertEquals(details.getString(R.string.goods_info_deposit, "100.00"), deposit.getText().toString());
		assertEquals(details.getString(R.string.goods_details_reserve),
				Screens.<TextView>find(details, R.id.tv_info_sale).getText().toString());
		// The countdown has the form "3d 4h 5m 6s".
		Screens.waitFor(() -> left.getText().toString().matches("\\d+d \\d+h \\d+m \\d+s"));
		String shown = left.getText().toString();
		// A changed text shows that the countdown is ticking.
		Screens.waitFor(() -> !left.getText().toString().equals(shown));
		screen.pause().stop().destroy();
		assertTrue(Screens.staysASecond(left));
	}
}
