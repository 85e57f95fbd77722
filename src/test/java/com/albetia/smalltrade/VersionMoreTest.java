/*
 * Tests the version check that MainActivity makes at start and the More screen's version label and
 * pages. backendVersion reaches the backend's static version map by reflection, so one test can
 * raise the version and restore it afterwards. page taps an entry and waits for the web view to
 * load a URL.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** J34: the version check at home start, and the More screen's entries. */
@RunWith(AppRunner.class)
public class VersionMoreTest {

	@SuppressWarnings("unchecked")
	private static Map<String, String> backendVersion() throws Exception {
		// Reflection reads the static version field of backend.Store. The returned map is the live
		// one, so writing to it changes what the backend answers.
		Field field = Class.forName("backend.Store").getDeclaredField("version");
		field.setAccessible(true);
		return (Map<String, String>) field.get(null);
	}

	/** Taps the entry and returns the URL the page it opens shows. */
	private static String page(MoreActivity more, int entry) {
		more.findViewById(entry).performClick();
		AboutHelpActivity page = Screens.next(more, AboutHelpActivity.class);
		WebView web = Screens.find(page, R.id.webview);
		// The URL is read only once the web view has loaded one.
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void sameVersionStaysQuietAndMoreShowsItWithItsEntries() {
		MainActivity activity = HomeGoodsTest.home("2", "杭州");
		// version_num 1.0 in the user info shows the check has finished. Waiting for the goods
		// list as well gives any dialog time to appear before the test asserts that none did.
		Screens.waitFor(() -> "1.0".equals(UserInfoUtils.getUserInfo(activity, "version_num")));
		Screens.waitFor(() -> !HomeGoodsTest.names(HomeGoodsTest.list(activity)).isEmpty());
		assertNull(ShadowDialog.getLatestDialog());

		activity.findViewById(R.id.rb_main_user_center).performClick();
		// The More entry exists only once the user centre's view is inflated, so the test waits
		// for it.
		Screens.waitFor(() -> activity.findViewById(R.id.tv_user_more) != null);
		activity.findViewById(R.id.tv_user_more).performClick();
		MoreActivity more = Screens.next(activity, MoreActivity.class);
		assertEquals(more.getString(R.string.version_num, "1.0"),
				Screens.<TextView>find(more, R.id.tv_more_version_num).getText().toString());
		// The agreement entry must load page 3 and the about entry page 1.
		assertTrue(page(more, R.id.tv_user_agreement).endsWith("/page/3"));
		assertTrue(page(more, R.id.tv_about_us).endsWith("/page/1"));
	}

	@Test
	public void newerVersionOffersItsDialogWhoseSureOpensTheDownload() throws Exception {
		Map<String, String> version = backendVersion();
		// A copy of the entries lets the finally block restore the shared map even when an
		// assertion fails; otherwise later tests would see version 3.
		Map<String, String> saved = new HashMap<String, String>(version);
		version.put("version_num", "3");
		version.put("version_name", "1.1");
		try {
			MainActivity activity = HomeGoodsTest.home("2", "杭州");
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(Screens.texts(dialog.getWindow().getDecorView())
					.contains(activity.getString(R.string.version_update) + " 1.1"));
			dialog.findViewById(R.id.tv_update_sure).performClick();
			Intent download = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			// The download must view the itunes_url taken from the entries before the change.
			assertEquals(saved.get("itunes_url"), download.getDataString());
		} finally {
			version.putAll(saved);
		}
	}
}
