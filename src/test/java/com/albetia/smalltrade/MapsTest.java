/*
 * Drives the map screens under Robolectric: the home goods map with its markers and info windows,
 * the goods map's first location fix, two location requests made at once, the route opened from a
 * goods' distance, the address picker with its place search, and MapActivity's three modes. The
 * helpers read the map's projection to find where a LatLng sits on screen, drag that point under
 * the centre, and tap the centre to read the info window's tv_name. Location fixes in these tests
 * land on LOCATED. home() saves city_id and waits for the goods list, so tests that need the list
 * or a login call it first.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.model.MapListModel;
import com.albetia.smalltrade.utils.BDLocationUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J10: the goods map, the route to a goods, the address picker and the place search. */
@RunWith(AppRunner.class)
public class MapsTest {
	/**
	 * The tap in the picker and the place search are both expected to yield this point and
	 * WULIN_ADDRESS as its address.
	 */
	private static final LatLng WULIN = new LatLng(30.2750, 120.1650);
	private static final String WULIN_ADDRESS = "浙江省杭州市下城区武林广场1号";
	/**
	 * This is the point the location fix resolves to in these tests. It is also one end of the
	 * strawberries' route: ROUTE_MIDDLE's latitude is (30.2741 + 30.2781) / 2 = 30.2761, where
	 * 30.2781 is the latitude set in strawberries().
	 */
	private static final LatLng LOCATED = new LatLng(30.2741, 120.1551);
	/** Middle of the route from the located point to the strawberries (goods 1). */
	private static final LatLng ROUTE_MIDDLE = new LatLng((30.2741 + 30.2781) / 2, (120.1551 + 120.1452) / 2);

	/**
	 * The MotionEvent has downTime 0, the current uptime and metaState 0. It goes straight to
	 * dispatchTouchEvent, so the view handles it as if the window had delivered it.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Drags the map until the place lies under its centre (to a fraction of a pixel). */
	private static void drag(MapView map, LatLng place) {
		// Projecting screen pixels (0,0) and (1,1) gives the top-left corner's LatLng and the size
		// of one pixel in degrees on each axis. This treats the projection as linear across the
		// view.
		LatLng corner = map.getMap().getProjection().fromScreenLocation(new Point(0, 0));
		LatLng pixel = map.getMap().getProjection().fromScreenLocation(new Point(1, 1));
		// The press lands on the place's current pixel. For example, with the corner at longitude
		// 120.10 and a pixel of 0.0001 degrees, 120.1650 gives x = 650. Latitude falls as y grows,
		// so both differences are negative for places below the corner and the ratio stays
		// positive.
		touch(map, MotionEvent.ACTION_DOWN, (float) ((place.longitude - corner.longitude) / (pixel.longitude - corner.longitude)),
				(float) ((place.latitude - corner.latitude) / (pixel.latitude - corner.latitude)));
		// Releasing at the centre, with no move events in between, is the gesture meant to carry
		// the pressed point to the centre.
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f);
	}

	/** Brings the place to the centre and taps it; returns the info window's text, or null. */
	private static String tap(MapView map, LatLng place) {
		drag(map, place);
		// After the drag, a press and release on the same centre pixel taps whatever marker or
		// point now lies there.
		touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f);
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f);
		// tv_name is searched inside the MapView, so it is found only while an info window is
		// shown on the map; null means the tap opened none.
		TextView name = map.findViewById(R.id.tv_name);
		return name == null ? null : name.getText().toString();
	}

	/** The route to the strawberries is planned: the map spans its two ends. */
	private static void assertRouteShown(Activity activity) {
		MapView map = Screens.find(activity, R.id.bmapView);
		// A zoom below 16 is the sign that the map was fitted to both route ends. The centre must
		// then match their midpoint within 1e-5 degrees.
		Screens.waitFor(() -> map.getMap().getMapStatus().zoom < 16);
		assertAt(ROUTE_MIDDLE, map.getMap().getMapStatus().target);
	}

	private static MapView mapOf(Activity activity) {
		MapView map = Screens.find(activity, R.id.bmapView);
		// drag() divides by the size of a projected pixel, so the map must be laid out (width > 0)
		// and zoomed past level 10 before its projection is used.
		Screens.waitFor(() -> map.getWidth() > 0 && map.getMap().getMapStatus().zoom > 10);
		return map;
	}

	private static void assertAt(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 1e-5);
		assertEquals(expected.longitude, actual.longitude, 1e-5);
	}

	static MainActivity home() {
		// city_id must be saved before the activity is built, so that the home list loads the city
		// whose goods include the awaited strawberries.
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.waitFor(() -> Screens.texts(activity.findViewById(R.id.listview)).contains("新鲜草莓"));
		return activity;
	}

	/** Taps the home row of the named goods and returns its details, loaded. */
	static GoodsDetailsActivity details(MainActivity home, String name) {
		ListView list = home.findViewById(R.id.listview);
		// Rows that are not GoodsListModel, such as headers, are skipped by the instanceof check.
		// Every row with a matching name is clicked. With no match, no click happens and no
		// details screen is started.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof GoodsListModel && ((GoodsListModel) item).getGoods_name().equals(name)) {
				list.performItemClick(null, i, 0);
			}
		}
		GoodsDetailsActivity details = Screens.next(home, GoodsDetailsActivity.class);
		// The visible top-right button is used as the sign that the details have finished loading.
		Screens.waitFor(() -> details.findViewById(R.id.tv_base_top_more).isShown());
		return details;
	}

	/** Hands the finished screen's result to the screen that asked for it. */
	private static Intent giveBack(Activity from, Activity to) {
		// Robolectric does not pass results between hand-built activities. The finished screen's
		// result code and intent are read from its shadow and delivered to the caller, keyed by
		// the intent that started the finished screen.
		assertTrue(from.isFinishing());
		Intent data = shadowOf(from).getResultIntent();
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), data);
		return data;
	}

	private static LatLng point(MapListModel goods) {
		// la and lo are strings in the model. parseDouble throws on null or malformed text, which
		// fails the test at that point.
		return new LatLng(Double.parseDouble(goods.getLa()), Double.parseDouble(goods.getLo()));
	}

	@Test
	public void homeMapShowsAMarkerPerGoodsAndATapOpensItsDetails() {
		MainActivity main = home();
		ListView rows = main.findViewById(R.id.listview);
		// The home title bar's right button opens the goods map, which gets the goods as the
		// serializable "list" extra.
		main.findViewById(R.id.tv_base_top_more).performClick();
		MapLocationActivity map = Screens.next(main, MapLocationActivity.class);
		MapView view = mapOf(map);
		@SuppressWarnings("unchecked")
		List<MapListModel> goods = (List<MapListModel>) map.getIntent().getSerializableExtra("list");
		// The map is expected to hold one entry per goods row, so header and footer views are
		// subtracted from the list count.
		assertEquals(rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount(), goods.size());
		MapListModel strawberries = null;
		for (MapListModel g : goods) {
			// Keeps the last entry named like the strawberries for the checks after the loop. It
			// stays null if there is none.
			strawberries = g.getShop_name().equals("新鲜草莓") ? g : strawberries;
			// Goods with exactly the same la/lo strings share a spot, so a tap there may open any
			// of their windows. The assertion accepts any shop name at that spot.
			List<String> here = new ArrayList<String>();
			for (MapListModel other : goods) {
				if (other.getLa().equals(g.getLa()) && other.getLo().equals(g.getLo())) {
					here.add(other.getShop_name());
				}
			}
			assertTrue(g.getShop_name(), here.contains(tap(view, point(g))));
		}
		// The location button must recentre the map on the fix.
		map.findViewById(R.id.iv_map_location).performClick();
		assertAt(LOCATED, view.getMap().getMapStatus().target);
		assertEquals("新鲜草莓", tap(view, point(strawberries)));
		// Clicking the window's name closes the window and opens the goods details, carrying that
		// entry's goods_id.
		view.findViewById(R.id.tv_name).performClick();
		assertNull(view.findViewById(R.id.tv_name));
		GoodsDetailsActivity details = Screens.next(map, GoodsDetailsActivity.class);
		assertEquals(strawberries.getGoods_id(), details.getIntent().getStringExtra("goods_id"));
		Screens.waitFor(() -> Screens.texts(details.getWindow().getDecorView()).contains("新鲜草莓"));
	}

	@Test
	public void goodsMapCentresAtLevel12OnTheFirstGoodFixEvenAfterAFailedOne() {
		MapListModel goods = strawberries();
		ActivityController<MapLocationActivity> controller = Robolectric.buildActivity(MapLocationActivity.class,
				new Intent().putExtra("source", 0).putExtra("list", new ArrayList<MapListModel>(Arrays.asList(goods))));
		// The post runs on the main looper during setup and hands the listener a null fix before
		// any real one. The screen must ignore it and still centre at zoom exactly 12 (delta 0) on
		// LOCATED.
		new Handler(Looper.getMainLooper()).post(() -> controller.get().myListenner.onReceiveLocation(null));
		MapView view = mapOf(controller.setup().get());
		assertEquals(12, view.getMap().getMapStatus().zoom, 0);
		assertAt(LOCATED, view.getMap().getMapStatus().target);
		assertEquals("新鲜草莓", tap(view, point(goods)));
	}

	@Test
	public void twoLocationRequestsAtOnceBothGetTheFix() {
		List<BDLocation> fixes = new ArrayList<BDLocation>();
		// Both requests go to the same singleton before either fix arrives. The wait ends only if
		// each callback is called, bringing the list to two entries.
		BDLocationUtils.getInstance().getLocation(RuntimeEnvironment.getApplication(), fixes::add);
		BDLocationUtils.getInstance().getLocation(RuntimeEnvironment.getApplication(), fixes::add);
		Screens.waitFor(() -> fixes.size() == 2);
	}

	@Test
	public void detailsDistanceOpensTheRouteFromTheLocatedPoint() {
		GoodsDetailsActivity details = details(home(), "新鲜草莓");
		TextView distance = Screens.find(details, R.id.tv_info_distance);
		assertEquals("1.1km", distance.getText().toString());
		distance.performClick();
		MapLocationActivity route = Screens.next(details, MapLocationActivity.class);
		// The route screen labels itself with the my_location_route string.
		assertTrue(Screens.texts(route.getWindow().getDecorView()).contains(route.getString(R.string.my_location_route)));
		assertRouteShown(route);
	}

	private static MapAddressActivity openPicker(PublishSettingActivity settings) {
		// The take-address row on the settings screen opens the picker. mapOf waits for the map so
		// that later taps and drags can use its projection.
		settings.findViewById(R.id.ll_take_address).performClick();
		MapAddressActivity picker = Screens.next(settings, MapAddressActivity.class);
		mapOf(picker);
		return picker;
	}

	/** Confirms the picker's place, Wulin square, and hands it to the settings. */
	private static void confirmWulin(MapAddressActivity picker, PublishSettingActivity settings) {
		// Before confirming, the picker's address line must still read WULIN_ADDRESS.
		assertEquals(WULIN_ADDRESS, ((TextView) picker.findViewById(R.id.tv_map_address)).getText().toString());
		picker.findViewById(R.id.tv_base_top_more).performClick();
		Intent data = giveBack(picker, settings);
		// The result carries la and lo as doubles. If either is missing it reads as 0, and the
		// check fails.
		assertAt(WULIN, new LatLng(data.getDoubleExtra("la", 0), data.getDoubleExtra("lo", 0)));
		assertEquals(WULIN_ADDRESS, ((TextView) settings.findViewById(R.id.tv_self_take_address)).getText().toString());
	}

	@Test
	public void addressPickerReturnsTheTappedPlaceAndTheSearchedOne() {
		// home() saves city_id before the login. The new MainActivity built after the login shows
		// that user's centre.
		home();
		Screens.login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_user_center).performClick();
		// The publish-setting row appears in the user centre only after it loads, so the test
		// waits until the lookup finds it.
		Screens.waitFor(() -> main.findViewById(R.id.tv_publish_setting) != null);
		main.findViewById(R.id.tv_publish_setting).performClick();
		PublishSettingActivity settings = Screens.next(main, PublishSettingActivity.class);
		Screens.waitFor(() -> settings.findViewById(R.id.ll_take_address).isShown());
		MapAddressActivity picker = openPicker(settings);
		TextView address = Screens.find(picker, R.id.tv_map_address);
		// Tapping a point sets the address line through a reverse lookup, and the wait ends when
		// it shows WULIN_ADDRESS.
		tap(Screens.find(picker, R.id.bmapView), WULIN);
		Screens.waitFor(() -> address.getText().toString().equals(WULIN_ADDRESS));
		// Looking around the map keeps the tapped place.
		drag(Screens.find(picker, R.id.bmapView), LOCATED);
		// Waiting on a condition that is already true serves as a pause, so the drag can take
		// effect before the confirm checks that the tapped address was kept.
		Screens.waitFor(() -> true);
		confirmWulin(picker, settings);

		picker = openPicker(settings);
		// Clicking the address line opens the place search screen.
		picker.findViewById(R.id.tv_map_address).performClick();
		SelectPosiActivity search = Screens.next(picker, SelectPosiActivity.class);
		EditText keyword = Screens.find(search, R.id.et_position_search);
		ListView places = Screens.find(search, R.id.lv_position);
		keyword.setText("no such place");
		Screens.waitFor(() -> true);
		// A keyword with no match leaves the list without any adapter.
		assertNull(places.getAdapter());
		keyword.setText("广场");
		Screens.waitFor(() -> places.getAdapter() != null);
		// The only match shows two texts: the place's name, then WULIN_ADDRESS.
		assertEquals(Arrays.asList("武林广场", WULIN_ADDRESS), Screens.texts(places));
		// A later keyword with no match must leave the loaded results in place, because row 0 is
		// still clicked afterwards and must return the earlier match.
		keyword.setText("no such place");
		Screens.waitFor(() -> true);
		places.performItemClick(null, 0, 0);
		giveBack(search, picker);
		// Choosing the result recentres the picker's map on WULIN.
		assertAt(WULIN, ((MapView) picker.findViewById(R.id.bmapView)).getMap().getMapStatus().target);
		confirmWulin(picker, settings);

		// With location.city set empty, the picker must show the address extra it was opened with
		// and centre on LOCATED. The finally block clears the property so later tests start
		// without it.
		System.setProperty("location.city", "");
		try {
			picker = openPicker(settings);
			assertEquals(picker.getIntent().getStringExtra("address"),
					((TextView) picker.findViewById(R.id.tv_map_address)).getText().toString());
			assertAt(LOCATED, ((MapView) picker.findViewById(R.id.bmapView)).getMap().getMapStatus().target);
		} finally {
			System.clearProperty("location.city");
		}
	}

	private static MapListModel strawberries() {
		// Only the name and coordinates are set; goods_id and the other fields stay unset.
		MapListModel goods = new MapListModel();
		goods.setShop_name("新鲜草莓");
		goods.setLa("30.2781");
		goods.setLo("120.1452");
		return goods;
	}

	@Test
	public void mapActivityShowsGoodsPlansRoutesAndPicksTheCentre() {
		home();
		MapListModel goods = strawberries();
		ArrayList<MapListModel> list = new ArrayList<MapListModel>(Arrays.asList(goods));
		// Source 0 opens the screen in goods mode, with the list extra as its markers.
		MapActivity shops = Robolectric
				.buildActivity(MapActivity.class, new Intent().putExtra("source", 0).putExtra("list", list)).setup().get();
		assertEquals("新鲜草莓", tap(mapOf(shops), point(goods)));

		// Without a mode the screen plans the route, and its location button plans it again.
		Intent toGoods = new Intent().putExtra("la", goods.getLa()).putExtra("lo", goods.getLo());
		// An intent with only la/lo and no source plans the route to that point.
		MapActivity route = Robolectric.buildActivity(MapActivity.class, toGoods).setup().get();
		assertRouteShown(route);
		route.findViewById(R.id.iv_map_location).performClick();
		assertRouteShown(route);

		// Source 2 opens the centre picker, which confirms the address under the map's centre.
		MapActivity picker = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("source", 2)).setup().get();
		MapView map = mapOf(picker);
		// At this point the lookup finds no address: confirming shows the no_result toast and the
		// screen stays open.
		drag(map, new LatLng(29.0, 118.0));
		picker.findViewById(R.id.tv_base_top_more).performClick();
		Screens.waitFor(() -> picker.getString(R.string.no_result).equals(Screens.lastToast()));
		assertFalse(picker.isFinishing());
		drag(map, WULIN);
		// With WULIN under the centre, confirming finishes the screen and returns WULIN_ADDRESS as
		// the "address" extra.
		picker.findViewById(R.id.tv_base_top_more).performClick();
		Screens.waitFor(picker::isFinishing);
		assertEquals(WULIN_ADDRESS, shadowOf(picker).getResultIntent().getStringExtra("address"));
	}
}
