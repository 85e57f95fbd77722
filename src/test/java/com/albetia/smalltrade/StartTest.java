/*
 * Checks LoadingActivity's two start-up paths, chosen by the saved "count" value. With no count it
 * shows a four-page guide whose last page shows a start button. That button stores count "1" and
 * opens the city list as a first visit. With count saved it skips the guide and goes to the city
 * list, or to the main screen once a city_id has been saved.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the guide on first launch, the splash on later ones. */
@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsGuideWhoseLastPageOpensCityList() {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ViewPager pager = Screens.find(activity, R.id.vp_load);
		LinearLayout dots = Screens.find(activity, R.id.linear_doc);
		View start = Screens.find(activity, R.id.bn_loading_start);
		// Four guide pages, each with a dot. On the first page the start button is hidden.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertEquals(View.GONE, start.getVisibility());

		pager.setCurrentItem(3);
		// The page change is reported to the activity by hand, as if the pager had settled. On the
		// last page the button shows, and the current page's dot is the disabled one.
		activity.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, start.getVisibility());
		assertTrue(!dots.getChildAt(3).isEnabled() && dots.getChildAt(0).isEnabled());

		start.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), next.getComponent().getClassName());
		// Starting saves count "1", which later launches read to skip the guide, and opens the
		// city list flagged is_first.
		assertTrue(next.getBooleanExtra("is_first", false));
		assertEquals("1", UserInfoUtils.getUserInfo(activity, "count"));
	}

	@Test
	public void laterLaunchShowsSplashThenCityListOrMain() {
		// With count already 1, relative_first stays hidden. Without a saved city the splash goes
		// to the city list, still flagged as first.
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "count", "1");
		LoadingActivity noCity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(View.GONE, noCity.findViewById(R.id.relative_first).getVisibility());
		assertTrue(Screens.next(noCity, CityListActivity.class).getIntent().getBooleanExtra("is_first", false));

		// Once a city is saved, the splash goes to the main screen instead.
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		LoadingActivity withCity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Screens.next(withCity, MainActivity.class);
	}
}
