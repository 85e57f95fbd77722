/*
 * Checks how MainActivity's home tab follows the chosen city. label reads the top-bar text of the
 * first fragment. The first test goes through CityListActivity for a result and hands that result
 * back with receiveResult. The other tests set the system property location.city to fix the
 * located city the app reports, then wait for the offering dialog through offered.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.model.CityListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J2/J3: the home city label switches the list to the picked city; a located other city is offered, an unknown one is not. */
@RunWith(AppRunner.class)
public class CitySwitchTest {

	@After
	public void located() {
		// Runs even when a test fails, so a located city never carries into another test.
		System.clearProperty("location.city");
	}

	private static TextView label(MainActivity activity) {
		// Assumes the home fragment is the first one the fragment manager holds.
		return activity.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_base_top_back);
	}

	@Test
	public void labelOpensCityListAndTheListReloadsForThePickedCity() {
		// The goods is published under city id "7", the id later asserted for the switched-to
		// city, so its appearance proves the list reloaded for that city.
		HomeGoodsTest.publish(HomeGoodsTest.seller("13980000011"), "J8南京货", "7", "11", "1", "3.00");
		MainActivity activity = HomeGoodsTest.home("2", "杭州");
		ListView list = HomeGoodsTest.list(activity);
		Screens.waitFor(() -> HomeGoodsTest.names(list).contains("新鲜草莓"));
		// With no location.city set, no offering dialog may appear.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(!HomeGoodsTest.names(list).contains("J8南京货"));

		label(activity).performClick();
		// The same request intent is reused to build the city list, so that screen gets exactly
		// the extras MainActivity sent.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request).setup().get();
		ListView cityList = Screens.find(cities, R.id.lv_country_all_list);
		Screens.waitFor(() -> cityList.getAdapter() != null);
		for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
			Object city = cityList.getAdapter().getItem(i);
			// There is no break here, so every row with a matching name is clicked.
			if (city instanceof CityListModel && ((CityListModel) city).getCity_name().equals("南京")) {
				cityList.performItemClick(null, i, i);
			}
		}
		// Robolectric does not route results between these separately built activities;
		// receiveResult hands the city list's result intent to MainActivity as onActivityResult.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		Screens.waitFor(() -> HomeGoodsTest.names(list).contains("J8南京货"));
		assertTrue(!HomeGoodsTest.names(list).contains("新鲜草莓"));
		assertEquals("南京", label(activity).getText().toString());

		// A fresh city list still shows the located city rather than the picked one, and tapping
		// it returns that city's id "2".
		CityListActivity again = Robolectric.buildActivity(CityListActivity.class, request).setup().get();
		TextView located = Screens.find(again, R.id.tv_city_location);
		Screens.waitFor(() -> located.getText().toString().equals("杭州市"));
		located.performClick();
		assertEquals("2", shadowOf(again).getResultIntent().getStringExtra("id"));
		assertEquals("杭州", shadowOf(again).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void locatedOtherCityIsOfferedAndTakenOnConfirm() {
		HomeGoodsTest.publish(HomeGoodsTest.seller("13980000012"), "J8南京鸭", "7", "11", "1", "3.00");
		// Set before the home screen is built, so the located city is already known when it
		// starts.
		System.setProperty("location.city", "南京市");
		MainActivity activity = HomeGoodsTest.home("2", "杭州");
		// Passing null makes any shown dialog count.
		Dialog dialog = offered(null);
		assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.location_change, "南京市")));
		dialog.findViewById(R.id.tv_dialog_sure).performClick();
		assertEquals("南京", label(activity).getText().toString());
		assertEquals("7", UserInfoUtils.getUserInfo(activity, "city_id"));
		ListView list = HomeGoodsTest.list(activity);
		Screens.waitFor(() -> HomeGoodsTest.names(list).contains("J8南京鸭"));
		assertTrue(!HomeGoodsTest.names(list).contains("新鲜草莓"));

		// A second home screen is set back to the first city; offered(dialog) waits for a dialog
		// other than the one already confirmed, that is, a new offer.
		MainActivity declined = HomeGoodsTest.home("2", "杭州");
		Dialog again = offered(dialog);
		again.findViewById(R.id.tv_dialog_cancel).performClick();
		ListView kept = HomeGoodsTest.list(declined);
		Screens.waitFor(() -> HomeGoodsTest.names(kept).contains("新鲜草莓"));
		assertEquals("杭州", label(declined).getText().toString());

		// For a located city the backend does not know, no new dialog appears, so the latest
		// dialog is still the declined one.
		System.setProperty("location.city", "西安市");
		ListView unknown = HomeGoodsTest.list(HomeGoodsTest.home("2", "杭州"));
		Screens.waitFor(() -> HomeGoodsTest.names(unknown).contains("新鲜草莓"));
		assertTrue(ShadowDialog.getLatestDialog() == again);
	}

	@Test
	public void locatedCityIsOfferedWhenNoneIsStored() {
		System.setProperty("location.city", "南京市");
		// Built directly instead of through HomeGoodsTest.home, so no city is stored beforehand.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		offered(null).findViewById(R.id.tv_dialog_sure).performClick();
		assertEquals("南京", label(activity).getText().toString());
		assertEquals("7", UserInfoUtils.getUserInfo(activity, "city_id"));
	}

	private static Dialog offered(Dialog before) {
		// Compares by reference: the wait ends only once a dialog other than before has been
		// shown.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}
}
