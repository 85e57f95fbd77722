/*
 * Covers collecting a goods from its details and managing it in the user's collection. count reads
 * the collect counter on a details screen. tap clicks the collect control and checks the toast it
 * caused. collection opens MyCollectListActivity through the user-centre tab. swipeDelete swipes
 * the first data row left to reveal its delete button, then confirms the dialog. Each test starts
 * with a fresh user from GoodsDetailsTest.newUser, so no collection carries over.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9: collect a seller's goods, find it in my collection, open it, delete it by swipe. */
@RunWith(AppRunner.class)
public class CollectTest {

	private static int count(GoodsDetailsActivity details) {
		return Integer.parseInt(((TextView) details.findViewById(R.id.tv_info_collect)).getText().toString());
	}

	private static void tap(GoodsDetailsActivity details, int message) {
		// The toast count is taken before the click, so the wait ends only on a toast this tap
		// produced, not an older one with the same text.
		int shown = ShadowToast.shownToastCount();
		details.findViewById(R.id.ll_info_collect).performClick();
		Screens.waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(details.getString(message), Screens.lastToast());
	}

	private static MyCollectListActivity collection() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_user_center).performClick();
		// The user-centre content appears after the tab click, so the collect entry may at first
		// be absent or hidden.
		Screens.waitFor(() -> main.findViewById(R.id.tv_collect) != null && main.findViewById(R.id.tv_collect).isShown());
		main.findViewById(R.id.tv_collect).performClick();
		return Screens.next(main, MyCollectListActivity.class);
	}

	private static void swipeDelete(MyCollectListActivity mine, ListView list) {
		// getChildAt indexes visible children; skipping the header count gives the first data row
		// while the list is at its top.
		View row = list.getChildAt(list.getHeaderViewsCount());
		long t = SystemClock.uptimeMillis();
		// The gesture starts 10 px in from the right edge, at the row's vertical centre.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		// This sends seven events 10 ms apart: DOWN at i=0, MOVE for i=1..5 and UP at i=6. Each
		// moves 60 px further left, 360 px in total.
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x - i * 60, y, 0));
		}
		// Clicks every touchable in the row whose text is the delete label, that is, the button
		// the swipe revealed.
		for (View v : row.getTouchables()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(mine.getString(R.string.del))) {
				v.performClick();
			}
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
	}

	@Test
	public void collectListOpenAndSwipeDelete() {
		GoodsDetailsTest.newUser();
		GoodsDetailsActivity details = GoodsDetailsTest.open("新鲜草莓");
		int before = count(details);
		tap(details, R.string.collect_su);
		assertEquals(before + 1, count(details));

		MyCollectListActivity mine = collection();
		ListView list = mine.findViewById(R.id.listview);
		Screens.waitFor(() -> Screens.texts(list).containsAll(Arrays.asList("新鲜草莓", "果园老王", "1.1km", "¥30.00")));
		int row = list.getHeaderViewsCount();
		// The data row's position is the header count, and 0 is passed as the id.
		list.performItemClick(list.getChildAt(row), row, 0);
		assertEquals("1", Screens.next(mine, GoodsDetailsActivity.class).getIntent().getStringExtra("goods_id"));

		swipeDelete(mine, list);
		View screen = mine.getWindow().getDecorView();
		Screens.waitFor(() -> Screens.texts(screen).contains(mine.getString(R.string.no_data)));
		assertTrue(!Screens.texts(screen).contains("新鲜草莓"));
		assertEquals(mine.getString(R.string.delete_su), Screens.lastToast());
		// Deleting from the collection brings the goods' counter back to its value before
		// collecting.
		assertEquals(before, count(GoodsDetailsTest.open("新鲜草莓")));
	}

	@Test
	public void collectTakenBackFromDetailsAndRefusedTwice() {
		GoodsDetailsTest.newUser();
		GoodsDetailsActivity details = GoodsDetailsTest.open("散养土鸡蛋");
		// stale is opened before the collect, so its two taps check that a repeated collect is
		// refused each time.
		GoodsDetailsActivity stale = GoodsDetailsTest.open("散养土鸡蛋");
		int before = count(details);
		tap(details, R.string.collect_su);
		tap(stale, R.string.goods_collect_re);
		tap(stale, R.string.goods_collect_re);

		MyCollectListActivity mine = collection();
		ListView list = mine.findViewById(R.id.listview);
		Screens.waitFor(() -> Screens.texts(list).contains("散养土鸡蛋"));
		// Taking the collect back from details removes the entry while the list screen still shows
		// its row.
		tap(details, R.string.collect_del_su);
		assertEquals(before, count(details));
		swipeDelete(mine, list);
		// The swipe then deletes an entry that is already gone, and the app reports the failure.
		Screens.waitFor(() -> mine.getString(R.string.delete_fa).equals(Screens.lastToast()));
	}
}
