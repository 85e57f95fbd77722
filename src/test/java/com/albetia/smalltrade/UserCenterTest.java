/*
 * Tests the user centre tab of MainActivity against the backend, and holds helpers the other tests
 * reuse. call posts to an endpoint and decodes its reply. register and newUser create users whose
 * phones come from a counter, and sale credits a seller through a whole order. row, tap and
 * userCentre locate list rows and the centre fragment's view. The tests cover the balance and
 * income after a sale, the push box being saved and surviving a restart, taps on the totals before
 * the profile loads, and the logged-out redirects to LoginActivity.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albetia.smalltrade.fragment.UserCenterFragment;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * J25: the user centre shows the balance and totals fetched on each visit, keeps the push flag in
 * step, and sends its entries to login when logged out. Also the steps the other user centre
 * tests share: a new user, a backend call, a sale.
 */
@RunWith(AppRunner.class)
public class UserCenterTest {

	/** Calls the backend as the app does; returns the code and the result's fields, decoded. */
	static JSONObject call(String endpoint, String... keyValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// keyValues alternate key and value. An odd count throws when keyValues[i + 1] runs past
		// the end.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		String body = GetPostUtils.getDataByPostEnstry("http://app.server.example/" + endpoint, params, 2);
		// A body starting with a brace is parsed as JSON directly. Any other body is first decoded
		// through Base64Utils.
		JSONObject reply = new JSONObject(body.startsWith("{") ? body : Base64Utils.decode(body, 2));
		JSONObject out = new JSONObject().put("code", reply.getString("code"));
		JSONObject result = reply.optJSONObject("result");
		// Each result field is decoded again through Base64Utils and copied out as a string. With
		// no result object, an empty iterator skips the loop, so only code is returned.
		for (Iterator<String> keys = result == null ? new JSONObject().keys() : result.keys(); keys.hasNext();) {
			String key = keys.next();
			out.put(key, Base64Utils.decode(result.getString(key), 1));
		}
		return out;
	}

	/** Registers a new user with password 123456 through the backend; returns its user_id. */
	static String register() throws Exception {
		// The counter lives in a JVM-wide system property, so every call gets a new phone. For
		// example, the third call makes 13911000003.
		int n = Integer.getInteger("issue11.users", 0) + 1;
		System.setProperty("issue11.users", String.valueOf(n));
		String phone = String.format("13911%06d", n);
		// mobileverify makes the backend issue a code for the phone, which lastCode reads back for
		// regist.
		call("mobileverify", "user_tel", phone);
		return call("regist", "login_name", phone, "login_pwd", "14e1b600b1fd579f47433b88e8d85291", "verify_code",
				backend.BackendServer.lastCode(phone)).getString("user_id");
	}

	/** A new user, logged in through LoginActivity; returns its user_id. */
	static String newUser() throws Exception {
		String id = register();
		// The phone is rebuilt from the counter that register just advanced, so no other register
		// may run in between.
		Screens.login(String.format("13911%06d", Integer.getInteger("issue11.users")), "123456");
		// The app must have stored the same user_id the backend returned, which shows the login
		// went through.
		assertEquals(id, UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id"));
		return id;
	}

	/**
	 * The seller's new goods bought at the price by a new buyer who pays through the payment
	 * service, then shipped and received: the seller earns the price.
	 */
	static void sale(String seller, String price) throws Exception {
		String goods = call("addgoodsinfo", "user_id", seller, "goods_name", "旧书", "goods_price", price,
				"buy_type", "1", "stock_num", "1", "express_id", "1", "city_id", "9").getString("goods_id");
		// The buyer is a freshly registered user, so sale advances the issue11.users counter too.
		// A caller that derives a phone from that counter must do so before calling sale.
		JSONObject order = call("addorder", "goods_id", goods, "user_id", register(), "buy_type", "1", "buy_num",
				"1", "express_id", "1", "reprocess_fees", "0");
		// Paid is switched on only around the pay call and switched back off, so later payments
		// start from the unpaid setting.
		billing.PaymentService.setPaid(true);
		billing.PaymentService.pay(billing.PaymentService.CHANNEL_ALIPAY, order.getString("order_no"), price, "");
		billing.PaymentService.setPaid(false);
		// The order is set to state 3 and then to state 4, one call after the other. The user
		// centre tests afterwards expect the price as the seller's income and balance.
		call("editorderstate", "order_id", order.getString("order_id"), "order_state", "3");
		call("editorderstate", "order_id", order.getString("order_id"), "order_state", "4");
	}

	/** @return the list position of the first item row whose texts contain the text, or -1 */
	static int row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Positions whose item is null are skipped. Every other row is built fresh through
			// getView, and its texts are searched.
			if (adapter.getItem(i) != null && Screens.texts(adapter.getView(i, null, list)).toString().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for a row showing the text and taps it. */
	static void tap(ListView list, String text) {
		Screens.waitFor(() -> row(list, text) >= 0);
		// row is evaluated again after the wait, so the tapped position is the one found at click
		// time.
		list.performItemClick(null, row(list, text), 0);
	}

	/**
	 * Taps the user centre tab and waits until a UserCenterFragment in the fragment manager has a
	 * view. The one-slot array lets the lambda keep what it found; when several fragments match,
	 * the last one wins.
	 */
	static View userCentre(MainActivity main) {
		main.findViewById(R.id.rb_main_user_center).performClick();
		View[] view = new View[1];
		Screens.waitFor(() -> {
			for (Fragment fragment : main.getFragmentManager().getFragments()) {
				view[0] = fragment instanceof UserCenterFragment ? fragment.getView() : view[0];
			}
			return view[0] != null;
		});
		return view[0];
	}

	@Test
	public void showsFreshBalanceAndTotalsAndSendsThePushSwitch() throws Exception {
		String id = newUser();
		sale(id, "50.00");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View centre = userCentre(main);
		// The income string resource contains HTML, so it is rendered through Html.fromHtml to
		// plain text before being searched for.
		String earned = Html.fromHtml(main.getString(R.string.center_income, "50.00")).toString();
		// Waiting for the income first ensures the post-sale figures have arrived before the
		// balance and name are asserted.
		Screens.waitFor(() -> Screens.texts(centre).contains(earned));
		assertTrue(Screens.texts(centre).contains(main.getString(R.string.user_free, "50.00")));
		assertTrue(Screens.texts(centre).contains("用户" + id));

		centre.findViewById(R.id.cb_notify).performClick();
		// The lambda cannot throw the checked exception that call declares, so any failure is
		// rethrown as AssertionError and fails the test. The backend is polled until is_push
		// becomes 0.
		Screens.waitFor(() -> {
			try {
				return call("userinfo", "user_id", id).getString("is_push").equals("0");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// A new MainActivity loads the centre again, and the box must come back unticked.
		View restarted = userCentre(Robolectric.buildActivity(MainActivity.class).setup().get());
		Screens.waitFor(() -> Screens.texts(restarted).contains(earned));
		assertFalse(((CheckBox) restarted.findViewById(R.id.cb_notify)).isChecked());
		assertEquals("0", call("userinfo", "user_id", id).getString("is_push"));
	}

	@Test
	public void beforeTheProfileAnswersTheTotalsOpenNothingAndClosingIsSafe() throws Exception {
		newUser();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_main_user_center).performClick();
		// The fragment transaction is run at once, without the wait that userCentre does, so the
		// two taps land right after the fragment appears.
		main.get().getFragmentManager().executePendingTransactions();
		// Clearing earlier starts means the null check sees only what the two taps start.
		shadowOf(main.get()).clearNextStartedActivities();
		main.get().findViewById(R.id.tv_income).performClick();
		main.get().findViewById(R.id.tv_pay_out).performClick();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		main.pause().stop().destroy();
		// After destroy, pending work is allowed to run for half a second, so a reply handled
		// after the activity is gone would still fail inside this test.
		Screens.runFor(500);
	}

	@Test
	public void loggedOutShowsZeroAndTheSwitchAndTheTotalsOpenLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View centre = userCentre(main);
		Screens.waitFor(() -> Screens.texts(centre).contains(main.getString(R.string.user_free, "0.00")));
		shadowOf(main).clearNextStartedActivities();
		// While logged out, both the push box and the income total must start LoginActivity.
		centre.findViewById(R.id.cb_notify).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.tv_income).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
