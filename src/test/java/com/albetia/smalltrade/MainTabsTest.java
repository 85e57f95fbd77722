/*
 * Checks each bottom tab of MainActivity while logged out. shown returns the first fragment that
 * is not hidden, which relies on tabs being hidden rather than removed. open clicks a tab button
 * and waits until the shown fragment has the wanted class. Home must list a seeded goods for city
 * "2", publish shows no_data, notice shows the login prompt and the user centre its title. Tapping
 * the user info row then starts LoginActivity.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.albetia.smalltrade.fragment.MainFragment;
import com.albetia.smalltrade.fragment.NoticeFragment;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.fragment.UserCenterFragment;
import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen's four tabs, logged out: home lists the city's goods, the others their states. */
@RunWith(AppRunner.class)
public class MainTabsTest {

	private static Fragment shown(MainActivity activity) {
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				return fragment;
			}
		}
		// Reached only when every fragment is hidden.
		throw new AssertionError("no tab shown");
	}

	private static Fragment open(MainActivity activity, int tab, Class<? extends Fragment> type) {
		activity.findViewById(tab).performClick();
		Screens.waitFor(() -> type.isInstance(shown(activity)));
		return shown(activity);
	}

	@Test
	public void eachTabShowsItsOwnContent() {
		// The city is saved before the build so the home list loads city "2".
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		Fragment home = shown(activity);
		assertTrue(home instanceof MainFragment);
		ListView goods = home.getView().findViewById(R.id.listview);
		Screens.waitFor(() -> Screens.texts(goods).contains("新鲜草莓"));

		View publish = open(activity, R.id.rb_main_publish, PublishFragment.class).getView();
		Screens.waitFor(() -> Screens.texts(publish).contains(activity.getString(R.string.no_data)));

		View notices = open(activity, R.id.rb_main_notice, NoticeFragment.class).getView();
		Screens.waitFor(() -> Screens.texts(notices).contains(activity.getString(R.string.login)));

		View user = open(activity, R.id.rb_main_user_center, UserCenterFragment.class).getView();
		Screens.waitFor(() -> Screens.texts(user).contains(activity.getString(R.string.user_center_title)));
		// Without a login, the info row opens LoginActivity instead of the user's info.
		user.findViewById(R.id.ll_user_info).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
