/*
 * Exercises the home tab's goods list against the backend. Helpers register a seller, publish
 * goods straight through GoodsDataManager, save the city into user prefs before MainActivity is
 * built, and read back the GoodsListModel entries of the list adapter. Filters are driven through
 * popups. open taps a bar button and waits for a new popup window, tap clicks a row of the latest
 * popup's list, and pick also waits until the home list's adapter object is replaced, which is how
 * a reload is recognised. One test covers city, class, purpose and price order plus the details
 * intent; the other covers paging, refresh and switching city.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.fragment.MainFragment;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.model.LoginModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J4: the home list of the chosen city in pages, narrowed by class and purpose, ordered; a row opens details. */
@RunWith(AppRunner.class)
public class HomeGoodsTest {

	/** Registers a seller with the phone and returns its user_id. */
	static String seller(String phone) {
		// The verify code must be requested first so that lastCode has one for this phone to hand
		// to register.
		UserDataManager.getVerifyCode(phone);
		String reply = UserDataManager.register(backend.BackendServer.lastCode(phone), "", "0", "pwd", phone);
		// The register reply is parsed with the code and result keys into a LoginModel, and only
		// its user_id is kept; publish then uses it as the goods' owner.
		return ModelUtils.getModel("code", "result", LoginModel.class, reply, true).getUser_id();
	}

	/** Publishes goods of the seller as the publish screen sends them. */
	static void publish(String user, String name, String city, String classId, String purpose, String price) {
		// Every positional argument is fixed except city, purpose, classId, price, name and user.
		// The published goods therefore differ only in what the filters look at, and they carry an
		// empty photo list.
		GoodsDataManager.addGoodsInfo("0", "0", "0", "0", "0", "", "0", "10", "addr", "1", "0", "", "", city, "30.27",
				"120.15", "13900000000", "0", "", "detail", purpose, "1", "1", "100", "1", price, classId, name, user,
				new ArrayList<String>());
	}

	/** Opens the home tab with the chosen city. */
	static MainActivity home(String cityId, String cityName) {
		// The city is saved before the activity is built, so it is already in the prefs when setup
		// runs the activity's lifecycle and the home list loads.
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", cityId);
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_name", cityName);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static ListView list(MainActivity activity) {
		// Takes the home tab to be the first fragment the manager holds.
		Fragment home = activity.getFragmentManager().getFragments().get(0);
		return home.getView().findViewById(R.id.listview);
	}

	/** The goods listed, in order. */
	static List<GoodsListModel> goods(ListView list) {
		List<GoodsListModel> goods = new ArrayList<GoodsListModel>();
		// The adapter is checked for null on every pass, so a list that has not loaded yet gives
		// an empty result. The instanceof test skips entries that are not goods, such as header or
		// footer slots of a wrapping adapter.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof GoodsListModel) {
				goods.add((GoodsListModel) list.getAdapter().getItem(i));
			}
		}
		return goods;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (GoodsListModel model : goods(list)) {
			names.add(model.getGoods_name());
		}
		return names;
	}

	/** Taps the row of the popup's list (left window_list or right window_list_right) and waits for the reload. */
	static void pick(ListView home, int listId, int row) {
		// The reload is detected by the identity of the adapter. A reload that kept the same
		// adapter object would never end the wait.
		Object before = home.getAdapter();
		tap(listId, row);
		Screens.waitFor(() -> home.getAdapter() != before);
	}

	private static void tap(int listId, int row) {
		// Always reads the most recently shown popup, so open must have shown the intended one
		// first.
		ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(listId);
		// Passes no view, with the row used as both position and id.
		popup.performItemClick(null, row, row);
	}

	/** Taps the filter button (on home, the bar in the head, which lies over frag_main's own). */
	static void open(View bar, int button) {
		// The current latest popup is remembered so the wait ends only once a different popup has
		// appeared. A click that shows no new popup never satisfies it.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		bar.findViewById(button).performClick();
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
	}

	@Test
	public void homeListsTheCitysGoodsNarrowedAndOrderedByTheFilters() {
		// Two goods go to city "2", with different classes and purposes, and one goes to city "3".
		// Only the city-2 pair may appear on the home list.
		String user = seller("13980000001");
		publish(user, "J8叶菜", "2", "11", "1", "5.00");
		publish(user, "J8浆果", "2", "21", "2", "50.00");
		publish(user, "J8沪菜", "3", "11", "1", "6.00");
		MainActivity activity = home("2", "杭州");
		ListView list = list(activity);
		// The filter bar is taken as the second child of the home fragment's root view, the one in
		// the head rather than frag_main's own.
		View bar = ((ViewGroup) activity.getFragmentManager().getFragments().get(0).getView()).getChildAt(1);
		Screens.waitFor(() -> names(list).containsAll(List.of("J8叶菜", "J8浆果")));
		assertTrue(!names(list).contains("J8沪菜"));

		open(bar, R.id.rb_main_class);
		// Left row 1 is tapped without waiting, since it only fills the right list. The right row
		// then reloads and must keep the class "11" goods but drop the class "21" one.
		tap(R.id.window_list, 1);
		pick(list, R.id.window_list_right, 1);
		assertTrue(names(list).contains("J8叶菜") && !names(list).contains("J8浆果"));
		open(bar, R.id.rb_main_class);
		tap(R.id.window_list, 1);
		// Tapping left row 2 after row 1 switches the left selection. Right row 0 then narrows the
		// list to the class "21" goods, and the class button takes that row's label as its text.
		tap(R.id.window_list, 2);
		pick(list, R.id.window_list_right, 0);
		assertTrue(names(list).contains("J8浆果") && !names(list).contains("J8叶菜"));
		assertEquals("时令水果", ((TextView) bar.findViewById(R.id.rb_main_class)).getText().toString());
		open(bar, R.id.rb_main_class);
		// Left row 0 reloads the list without the class narrowing. The purpose check below needs
		// both goods back as candidates.
		pick(list, R.id.window_list, 0);

		open(bar, R.id.rb_main_use);
		// Purpose row 2 keeps the goods published with purpose "2" and drops the one with purpose
		// "1".
		pick(list, R.id.window_list, 2);
		assertTrue(names(list).contains("J8浆果") && !names(list).contains("J8叶菜"));
		open(bar, R.id.rb_main_use);
		// Purpose row 0 reloads without the purpose narrowing before the order filter is tried.
		pick(list, R.id.window_list, 0);

		open(bar, R.id.rb_main_order);
		pick(list, R.id.window_list, 2);
		List<GoodsListModel> goods = goods(list);
		// Order row 2 must list prices from high to low. Each adjacent pair is checked as parsed
		// numbers, so for example 50.00 must come before 5.00, which a text comparison would get
		// wrong.
		for (int i = 1; i < goods.size(); i++) {
			assertTrue(Double.parseDouble(goods.get(i - 1).getGoods_price()) >= Double.parseDouble(goods.get(i).getGoods_price()));
		}

		// The positions ListView takes count its header rows, so the goods index is shifted by the
		// header count.
		int row = list.getHeaderViewsCount() + names(list).indexOf("J8浆果");
		list.performItemClick(null, row, row);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the seller's user_id under business_id.
		assertEquals(user, details.getStringExtra("business_id"));
	}

	@Test
	public void homeListLoadsTheNextPageOnScrollAndRefreshOrCitySwitchStartsOver() {
		String user = seller("13980000002");
		// 31 goods are published in city "9", one more than the first page of 30, so exactly one
		// goods is left for the second page.
		for (int i = 0; i < 31; i++) {
			publish(user, "J8成都" + i, "9", "12", "3", "1.00");
		}
		// The location.city property is set only for the first load and cleared once the 30 rows
		// are in.
		System.setProperty("location.city", "成都市");
		MainActivity activity = home("9", "成都");
		ListView list = list(activity);
		Screens.waitFor(() -> names(list).size() == 30);
		System.clearProperty("location.city");
		// A full first page leaves one footer on the list. Once the last page has arrived, the
		// count drops to 0, as checked below.
		assertEquals(1, list.getFooterViewsCount());
		MainFragment home = (MainFragment) activity.getFragmentManager().getFragments().get(0);
		// Reports the last visible item as the end of the list: first 0, with visible and total
		// both equal to the header count plus 31. The idle states that follow then ask for the
		// next page.
		home.onScroll(list, 0, list.getHeaderViewsCount() + 31, list.getHeaderViewsCount() + 31);
		home.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		home.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> names(list).size() > 30);
		assertEquals(0, list.getFooterViewsCount());
		// onRefresh starts over from the first page, so the list goes back to exactly 30 rows.
		home.onRefresh();
		Screens.waitFor(() -> names(list).size() == 30);

		home.onScroll(list, 0, list.getHeaderViewsCount() + 31, list.getHeaderViewsCount() + 31);
		home.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> names(list).size() > 30);
		// The result mimics a city picker returning id "2". The list reloads with that city's
		// goods and none of the city-9 goods remain.
		home.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("id", "2").putExtra("name", "杭州"));
		Screens.waitFor(() -> names(list).contains("新鲜草莓"));
		assertTrue(!names(list).contains("J8成都0"));
	}
}
