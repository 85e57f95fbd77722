/*
 * Opens the user centre's three help entries one after another. For each, it checks that
 * AboutHelpActivity's title matches the entry's text and that the page its web view loads contains
 * the expected heading. Finally it calls the backend's abouthelp directly with mark 4 and expects
 * code 101.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;

/** J33: about us, payment help and the user agreement, each the backend's page in the web view. */
@RunWith(AppRunner.class)
public class AboutHelpTest {

	@Test
	public void eachEntryShowsItsOwnPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View centre = UserCenterTest.userCentre(main);
		// Entries and expected headings are paired by index.
		int[] entries = { R.id.tv_about_us, R.id.tv_pay_help, R.id.tv_user_agreement };
		String[] titles = { "关于我们", "支付帮助", "用户协议" };
		for (int i = 0; i < 3; i++) {
			centre.findViewById(entries[i]).performClick();
			AboutHelpActivity page = Screens.next(main, AboutHelpActivity.class);
			WebView web = page.findViewById(R.id.webview);
			// Waits because the web view gets its URL only after the page has loaded it.
			Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
			assertEquals(((android.widget.TextView) centre.findViewById(entries[i])).getText(),
					((android.widget.TextView) page.findViewById(R.id.tv_base_top_title)).getText());
			// The loaded URL is fetched over the network, so this assertion needs the backend to
			// be reachable.
			try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
				assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h3>" + titles[i] + "</h3>"));
			}
		}
		assertEquals("101", UserCenterTest.call("abouthelp", "mark", "4").getString("code"));
	}
}
