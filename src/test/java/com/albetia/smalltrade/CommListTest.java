/*
 * Adds 31 comments to seed goods "3" straight through GoodsDataManager. It then checks that the
 * details screen previews the latest three, and that the full comment list, opened from details,
 * loads a second page once scrolled to its end. The end of paging shows as the footer view going
 * away.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.model.CommListModel;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J13: the goods' comments, newest first, thirty a page. */
@RunWith(AppRunner.class)
public class CommListTest {

	@Test
	public void commentsArePaged() {
		String user = GoodsDetailsTest.newUser();
		// 31 comments is one more than a page, so the oldest comment only appears after a second
		// page loads. The last argument cycles through 1, 2, 3, 4, 5, 0.
		for (int i = 1; i <= 31; i++) {
			GoodsDataManager.addComment("3", "0", user, "评论" + i, i % 6);
		}
		GoodsDetailsActivity details = GoodsDetailsTest.open("散养土鸡蛋");
		ListView latest = details.findViewById(R.id.lv_info_comm);
		assertEquals(3, latest.getAdapter().getCount());
		assertTrue(Screens.texts(latest).contains("评论31"));

		details.findViewById(R.id.ll_goods_info_comm).performClick();
		CommListActivity comments = Screens.next(details, CommListActivity.class);
		assertEquals(details.getString(R.string.goods_info_comm),
				Screens.<TextView>find(comments, R.id.tv_base_top_title).getText());
		ListView list = comments.findViewById(R.id.listview);
		Screens.waitFor(() -> list.getAdapter() != null && Screens.texts(list).contains("评论31"));
		int rows = list.getCount();
		// Selecting the last row and waiting for it to be the last visible position puts the list
		// at its end before the scroll state is reported.
		list.setSelection(rows - 1);
		Screens.waitFor(() -> list.getLastVisiblePosition() == rows - 1);
		comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer disappearing is taken as the last page having loaded.
		Screens.waitFor(() -> list.getFooterViewsCount() == 0);
		boolean oldest = false;
		// Searched through the adapter's models rather than the screen text, since the oldest row
		// may not be laid out.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			oldest |= item instanceof CommListModel && ((CommListModel) item).getComment_content().equals("评论1");
		}
		assertTrue(oldest);
	}
}
