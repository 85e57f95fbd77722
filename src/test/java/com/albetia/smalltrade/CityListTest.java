/*
 * Drives CityListActivity against the backend. open builds the screen with an is_first extra and
 * waits for the fetched list to be bound. rowOf maps a city name to its list position. The
 * first-run test checks search narrowing and that a tapped city is saved to user info before
 * MainActivity starts. The for-result test checks that the id and name come back in the result
 * intent and that the screen finishes.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.model.CityListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J2: picking a city from the backend's list. */
@RunWith(AppRunner.class)
public class CityListTest {

	private static CityListActivity open(boolean first) {
		Intent intent = new Intent().putExtra("is_first", first);
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		ListView list = Screens.find(activity, R.id.lv_country_all_list);
		// setup() returns before the city list is fetched; a non-null adapter means the backend's
		// answer has been bound.
		Screens.waitFor(() -> list.getAdapter() != null);
		return activity;
	}

	private static int rowOf(ListView list, String name) {
		// Positions include header and footer rows and skip non-CityListModel items, so the
		// returned index can be passed straight to performItemClick.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CityListModel && ((CityListModel) item).getCity_name().equals(name)) {
				return i;
			}
		}
		// Throws instead of returning -1, so a city missing from the backend's list fails clearly
		// rather than clicking a wrong row.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void firstRunListsSearchesAndSavesTheTappedCity() {
		CityListActivity activity = open(true);
		ListView list = Screens.find(activity, R.id.lv_country_all_list);
		TextView located = Screens.find(activity, R.id.tv_city_location);
		assertEquals("杭州市", located.getText().toString());
		// Only data rows are counted: header and footer views are subtracted from the adapter
		// count.
		int all = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertTrue(all > 3);

		EditText search = Screens.find(activity, R.id.et_city_search);
		search.setText("shang");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.waitFor(() -> true);
		int narrowed = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		// The search must keep at least one city and drop some; the exact number kept is not
		// pinned.
		assertTrue(narrowed >= 1 && narrowed < all);

		int row = rowOf(list, "上海");
		// There is no row view here, so null is passed and the position doubles as the id.
		list.performItemClick(null, row, row);
		assertEquals("上海", UserInfoUtils.getUserInfo(activity, "city_name"));
		assertTrue(!UserInfoUtils.getUserInfo(activity, "city_id").isEmpty());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openedForResultReturnsIdAndName() {
		CityListActivity activity = open(false);
		ListView list = Screens.find(activity, R.id.lv_country_all_list);
		int row = rowOf(list, "杭州");
		list.performItemClick(null, row, row);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("杭州", shadow.getResultIntent().getStringExtra("name"));
		// "2" is the same id that other tests store as city_id for this city.
		assertEquals("2", shadow.getResultIntent().getStringExtra("id"));
		assertTrue(activity.isFinishing());
	}
}
