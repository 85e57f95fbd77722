/*
 * Checks the share menu from the goods details and from the user centre, and the WeChat entry
 * screen's handling of an answer. shareTo picks a platform in the open menu, waits for the success
 * toast, and returns the last line the share service logged under FrontiaShare. The tests then
 * check that line's platform, title and link. Cancel must close the menu without logging, and only
 * an answer carrying an error code is logged by the entry screen.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.albetia.smalltrade.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** J11: the share menu of the goods details and the user centre, and WeChat's answer. */
@RunWith(AppRunner.class)
public class ShareTest {

	/** Picks the platform in the open share menu; returns what the share service logged. */
	private static String shareTo(Activity activity, int platform) {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		GridView grid = menu.getContentView().findViewById(R.id.gridview);
		// Waits until the grid has its six platform cells before reading their labels.
		Screens.waitFor(() -> grid.getChildCount() == 6);
		assertEquals(Arrays.asList("WeChat", "Moments", "QQ", "Sina Weibo", "SMS", "Tencent Weibo"), Screens.texts(grid));
		// Picking a platform closes the menu. The share_su_add_integer toast marks the share as
		// done, after which the latest FrontiaShare log line is its record.
		grid.performItemClick(grid.getChildAt(platform), platform, 0);
		assertFalse(menu.isShowing());
		Screens.waitFor(() -> activity.getString(R.string.share_su_add_integer).equals(Screens.lastToast()));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FrontiaShare");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void sharingAGoodsHandsItsTitleAndLinkToThePlatform() {
		GoodsDetailsActivity details = MapsTest.details(MapsTest.home(), "新鲜草莓");
		details.findViewById(R.id.tv_base_top_more).performClick();
		String shared = shareTo(details, 1);
		// Index 1 is Moments, which is logged as WEIXIN_TIMELINE.
		assertTrue(shared, shared.startsWith("share to WEIXIN_TIMELINE"));
		assertTrue(shared, shared.contains("title=新鲜草莓, "));
		assertTrue(shared, shared.contains("link=http://share.example/goodshtml.aspx?id=1, "));
	}

	@Test
	public void userCentreSharesTheAppAndWeChatAnswersAreTaken() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_user_center).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.tv_user_share) != null);
		main.findViewById(R.id.tv_user_share).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Cancel closes the menu without sharing, so nothing is logged under FrontiaShare.
		menu.getContentView().findViewById(R.id.tv_share_cancel).performClick();
		assertFalse(menu.isShowing());
		assertTrue(ShadowLog.getLogsForTag("FrontiaShare").isEmpty());
		main.findViewById(R.id.tv_user_share).performClick();
		// Index 4 is SMS, and the app's name is its title.
		String shared = shareTo(main, 4);
		assertTrue(shared, shared.startsWith("share to SMS"));
		assertTrue(shared, shared.contains("title=" + main.getString(R.string.app_name) + ", "));
		assertTrue(shared, shared.contains("link=http://app.example/Mobile/Download.html#"));

		// An answer with ERR_OK and a message finishes the entry screen and logs "reason:"
		// followed by the message.
		Intent answer = new Intent(main, WXEntryActivity.class).putExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ERR_OK)
				.putExtra(BaseResp.EXTRA_ERR_STR, "sent");
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
		assertEquals("reason:sent", ShadowLog.getLogsForTag("devlog_a").get(0).msg);
		// Without extras the screen still finishes, but nothing more is logged.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("devlog_a").size());
	}
}
