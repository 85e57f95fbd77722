/*
 * Drives the publish settings screen the way a user would and checks that saved settings come back
 * on a later visit and in a goods form's order way screen. newUser registers through the backend
 * and logs in through the app. mainTab opens the main screen on a tab and waits for that tab's
 * fragment, which tab and tabView then find. open chains these to reach a settings screen that has
 * finished loading. The helpers are package-private statics that other tests in the package can
 * call, and every wait goes through Screens.waitFor.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.fragment.UserCenterFragment;
import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J28: the delivery settings from the user centre; a new user starts with empty fields. */
@RunWith(AppRunner.class)
public class PublishSettingTest {
	/**
	 * The eight text fields in the order the test fills and checks them. Index 3 is et_send_range,
	 * so both loops treat i == 3 apart from the rest.
	 */
	private static final int[] FIELDS = { R.id.et_self_take_favorable, R.id.et_city_send_money,
			R.id.et_country_send_money, R.id.et_send_range, R.id.et_send_money, R.id.et_begin_send_mopney,
			R.id.et_free_send_money, R.id.et_send_explain };

	/** Registers a user through the backend and logs in through the app. */
	static void newUser(String phone) {
		// The code is read back from the backend only after it has been requested, so
		// getVerifyCode must come first. register uses the password 123456, which login then
		// repeats.
		UserDataManager.getVerifyCode(phone);
		UserDataManager.register(backend.BackendServer.lastCode(phone), "", "0", "123456", phone);
		Screens.login(phone, "123456");
	}

	/** The main screen (city Hangzhou) with the given tab shown. */
	static ActivityController<MainActivity> mainTab(int tab, Class<? extends Fragment> type) {
		// The city is saved before the activity is built, so the main screen is created with it
		// already stored.
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(tab).performClick();
		// The click only starts the tab switch. Waiting until a shown fragment of that type has a
		// view lets callers use tabView right away.
		Screens.waitFor(() -> tabView(controller.get(), type) != null);
		return controller;
	}

	/** The shown tab of that type, or null. */
	static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
		for (Fragment fragment : main.getFragmentManager().getFragments()) {
			// A hidden fragment of the type is passed over, so only the tab on screen counts. If
			// no fragment matches, the loop ends and null is returned.
			if (type.isInstance(fragment) && !fragment.isHidden()) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	static View tabView(MainActivity main, Class<? extends Fragment> type) {
		Fragment fragment = tab(main, type);
		return fragment == null ? null : fragment.getView();
	}

	static void waitLoaded(Activity activity) {
		// ll_base_container turning visible is taken as the sign that the screen has loaded.
		// waitFor also lets any fetch threads finish first.
		Screens.waitFor(() -> activity.findViewById(R.id.ll_base_container).getVisibility() == View.VISIBLE);
	}

	private static PublishSettingActivity open() {
		MainActivity main = mainTab(R.id.rb_main_user_center, UserCenterFragment.class).get();
		tabView(main, UserCenterFragment.class).findViewById(R.id.tv_publish_setting).performClick();
		PublishSettingActivity setting = Screens.next(main, PublishSettingActivity.class);
		waitLoaded(setting);
		return setting;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) Screens.find(activity, id)).getText().toString();
	}

	@Test
	public void settingsAreSavedAndShownOnTheNextVisit() {
		// A fresh phone number gives a user with no saved settings, which the empty fields then
		// confirm.
		newUser("13970000001");
		PublishSettingActivity setting = open();
		for (int id : FIELDS) {
			assertEquals("", text(setting, id));
		}
		// With no pickup address chosen, saving is refused with input_self_take_address.
		setting.findViewById(R.id.ll_base_top_more).performClick();
		assertEquals(setting.getString(R.string.input_self_take_address), Screens.lastToast());

		setting.findViewById(R.id.ll_take_address).performClick();
		// The address comes from MapAddressActivity, started for a result. receiveResult hands
		// back an address and coordinates, as the picker would.
		Intent picker = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(MapAddressActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(setting).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("address", "杭州西湖路1号").putExtra("la", 30.25).putExtra("lo", 120.16));
		// Every field gets its index plus one except index 3, the send range, which gets "0". So
		// et_self_take_favorable is "1", et_city_send_money is "2", et_send_range is "0" and
		// et_send_explain is "8".
		for (int i = 0; i < FIELDS.length; i++) {
			((TextView) Screens.find(setting, FIELDS[i])).setText(i == 3 ? "0" : String.valueOf(i + 1));
		}
		setting.findViewById(R.id.ll_base_top_more).performClick();
		// A send range of 0 is refused with empty_send_range. Changing it to 5 lets the save go
		// through and the screen finish.
		assertEquals(setting.getString(R.string.empty_send_range), Screens.lastToast());
		((TextView) Screens.find(setting, R.id.et_send_range)).setText("5");
		setting.findViewById(R.id.ll_base_top_more).performClick();
		Screens.waitFor(setting::isFinishing);

		// A second visit loads the settings again. The same values, with 5 for the range, show
		// that the save was stored.
		PublishSettingActivity again = open();
		assertEquals("杭州西湖路1号", text(again, R.id.tv_self_take_address));
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(i == 3 ? "5" : String.valueOf(i + 1), text(again, FIELDS[i]));
		}

		// The order way screen reached from the goods form shows the same pickup address and the
		// city delivery fee "2" written into field index 1.
		PublishGoodsActivity form = PublishGoodsTest.openForm(1);
		form.findViewById(R.id.tv_way).performClick();
		OrderWayActivity way = Screens.next(form, OrderWayActivity.class);
		assertEquals("杭州西湖路1号", text(way, R.id.tv_self_take_address));
		assertEquals("2", text(way, R.id.et_city_send_money));
	}
}
