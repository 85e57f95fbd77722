/*
 * Follows the goods details' "more" link to a list of that seller's goods. It publishes 32 goods
 * for one seller, reaches the list from the home screen and checks the first page's order. It then
 * triggers the next page, applies a filter that starts the list over, and checks that searching
 * from the list leaves that filter in place.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** J6: the details' more link lists only that seller's goods, in pages; a filter starts over; its search keeps its filters, not the list its word. */
@RunWith(AppRunner.class)
public class SellerGoodsTest {

	@Test
	public void moreLinkListsOnlyTheSellersGoods() {
		String user = HomeGoodsTest.seller("13980000031");
		// 30 goods plus the two below make 32, more than one page.
		for (int i = 0; i < 30; i++) {
			HomeGoodsTest.publish(user, "J8卖家米" + i, "5", "31", "3", "4.00");
		}
		HomeGoodsTest.publish(user, "J8卖家菜", "2", "11", "1", "2.00");
		HomeGoodsTest.publish(user, "J8卖家果", "3", "21", "2", "9.00");
		MainActivity activity = HomeGoodsTest.home("2", "杭州");
		ListView home = HomeGoodsTest.list(activity);
		Screens.waitFor(() -> HomeGoodsTest.names(home).contains("J8卖家菜"));
		// Header rows count in the list's positions, so they are added to the goods' index among
		// the names.
		int row = home.getHeaderViewsCount() + HomeGoodsTest.names(home).indexOf("J8卖家菜");
		home.performItemClick(null, row, row);
		GoodsDetailsActivity details = Screens.next(activity, GoodsDetailsActivity.class);
		TextView more = Screens.find(details, R.id.tv_goods_info_more);
		// The details screen has loaded the seller's other goods once "J8卖家米0" appears, and only
		// then is "more" tapped.
		Screens.waitFor(() -> Screens.texts(details.getWindow().getDecorView()).contains("J8卖家米0"));
		more.performClick();

		GoodsListActivity seller = Screens.next(details, GoodsListActivity.class);
		ListView list = Screens.find(seller, R.id.listview);
		Screens.waitFor(() -> list.getAdapter() != null);
		// The two goods published last come first in the list.
		assertEquals(List.of("J8卖家果", "J8卖家菜"), HomeGoodsTest.names(list).subList(0, 2));
		assertEquals(seller.getString(R.string.goods_list), Screens.<TextView>find(seller, R.id.tv_base_top_title).getText().toString());
		// The activity is told that the last row, at headers plus 31, is visible, then that
		// scrolling has stopped. This loads the next page, after which all 32 of the seller's
		// goods show.
		seller.onScroll(list, 0, list.getHeaderViewsCount() + 31, list.getHeaderViewsCount() + 31);
		seller.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		seller.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> HomeGoodsTest.names(list).size() == 32);
		assertTrue(HomeGoodsTest.names(list).stream().allMatch(name -> name.startsWith("J8卖家")));

		HomeGoodsTest.open(seller.getWindow().getDecorView(), R.id.rb_main_use);
		// Picking row 1 of the filter window starts the list over and leaves only "J8卖家菜".
		HomeGoodsTest.pick(list, R.id.window_list, 1);
		assertEquals(List.of("J8卖家菜"), HomeGoodsTest.names(list));

		// The search opens from this screen's own top-right button and shows its results on a
		// separate screen. Afterwards the seller's list still holds only the filtered goods.
		GoodsListActivity found = SearchTest.search(seller, SearchTest.popup(Screens.find(seller, R.id.ll_base_top_more)), "卖家菜");
		assertEquals(List.of("J8卖家菜"), HomeGoodsTest.names(Screens.find(found, R.id.listview)));
		HomeGoodsTest.open(seller.getWindow().getDecorView(), R.id.rb_main_use);
		// Row 0 starts the list over without that filter, back to a first page of 30 of the 32
		// goods.
		HomeGoodsTest.pick(list, R.id.window_list, 0);
		assertEquals(30, HomeGoodsTest.names(list).size());
	}
}
