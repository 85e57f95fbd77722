/*
 * Drives the goods details screen's praise row under Robolectric, checking each tap by the toast
 * it produces and by the number shown in tv_info_praise. Opening the details screen again after a
 * tap shows whether the server kept the new count. A screen opened before the praise keeps its old
 * view of the praise state, which is how the duplicate refusal is reached.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** J8: praise a seller's goods and take it back; the count follows and the server keeps it. */
@RunWith(AppRunner.class)
public class PraiseTest {

	private static TextView tap(GoodsDetailsActivity details, int message) {
		// The toast count is taken before the click, so the wait ends only on a toast raised by
		// this tap and not on an earlier one.
		int shown = ShadowToast.shownToastCount();
		details.findViewById(R.id.ll_info_praise).performClick();
		Screens.waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(details.getString(message), Screens.lastToast());
		return details.findViewById(R.id.tv_info_praise);
	}

	private static int count(GoodsDetailsActivity details) {
		// parseInt throws if the view holds anything but a plain integer, which fails the test.
		return Integer.parseInt(((TextView) details.findViewById(R.id.tv_info_praise)).getText().toString());
	}

	@Test
	public void praiseCountsAndUndoes() {
		GoodsDetailsTest.newUser();
		GoodsDetailsActivity details = GoodsDetailsTest.open("新鲜草莓");
		int before = count(details);
		tap(details, R.string.praise_su);
		assertEquals(before + 1, count(details));
		GoodsDetailsActivity again = GoodsDetailsTest.open("新鲜草莓");
		assertEquals(before + 1, count(again));

		tap(again, R.string.praise_del_su);
		assertEquals(before, count(again));
		assertEquals(before, count(GoodsDetailsTest.open("新鲜草莓")));
	}

	@Test
	public void duplicatePraiseIsRefusedAndTheRowStaysUsable() {
		GoodsDetailsTest.newUser();
		GoodsDetailsActivity first = GoodsDetailsTest.open("散养土鸡蛋");
		// Opened before the praise is made, so this screen still offers a praise; its taps get
		// goods_praise_re until the first screen undoes it.
		GoodsDetailsActivity stale = GoodsDetailsTest.open("散养土鸡蛋");
		tap(first, R.string.praise_su);
		tap(stale, R.string.goods_praise_re);
		tap(stale, R.string.goods_praise_re);
		tap(first, R.string.praise_del_su);
		tap(stale, R.string.praise_su);
	}

	@Test
	public void loggedOutPraiseOpensLogin() {
		// No user is set up here, so the tap must start LoginActivity instead of praising.
		GoodsDetailsActivity details = GoodsDetailsTest.open("新鲜草莓");
		details.findViewById(R.id.ll_info_praise).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
