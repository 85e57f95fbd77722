/*
 * Covers searching from the hot-word popup. popup taps a search button and waits for a new popup
 * whose hot-word grid has loaded. words reads that grid's keywords. search types a word, taps
 * search and waits for the results screen to show a list or the no_data text. The test checks a
 * hot-word tap, a typed keyword, that a searched word joins the hot words, and the empty state
 * when nothing matches.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.smalltrade.model.HotWordSearchModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J5: the hot-word popup and a typed keyword open the search results; no match shows the empty state. */
@RunWith(AppRunner.class)
public class SearchTest {

	/** Taps the search button and returns the popup's content once the hot words are shown. */
	static View popup(View button) {
		// The popup shown before the tap is kept, so the wait needs a different popup whose
		// gv_search grid has an adapter.
		View before = content();
		button.performClick();
		Screens.waitFor(() -> content() != before && ((GridView) content().findViewById(R.id.gv_search)).getAdapter() != null);
		return content();
	}

	private static View content() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null ? null : window.getContentView();
	}

	private static List<String> words(View popup) {
		GridView grid = popup.findViewById(R.id.gv_search);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is a HotWordSearchModel, and its keyword is key_words.
			words.add(((HotWordSearchModel) grid.getAdapter().getItem(i)).getKey_words());
		}
		return words;
	}

	private static View button(MainActivity activity) {
		// The home fragment is taken to be the first one in the fragment manager. Its search
		// button is found by the tag "search".
		return activity.getFragmentManager().getFragments().get(0).getView().findViewWithTag("search");
	}

	static GoodsListActivity search(Activity activity, View popup, String word) {
		((TextView) popup.findViewById(R.id.et_search)).setText(word);
		popup.findViewById(R.id.tv_search).performClick();
		GoodsListActivity results = Screens.next(activity, GoodsListActivity.class);
		// Either a list adapter or the no_data text ends the wait, so the same helper serves
		// searches with and without results.
		Screens.waitFor(() -> Screens.<ListView>find(results, R.id.listview).getAdapter() != null
				|| Screens.texts(results.getWindow().getDecorView()).contains(results.getString(R.string.no_data)));
		return results;
	}

	@Test
	public void hotWordOrTypedKeywordListsMatchesAndNoMatchShowsEmptyState() {
		// A goods is published under a new seller first, so the typed keyword has a known match.
		HomeGoodsTest.publish(HomeGoodsTest.seller("13980000021"), "J8搜到的梨", "2", "21", "1", "8.00");
		MainActivity activity = HomeGoodsTest.home("2", "杭州");
		View popup = popup(button(activity));
		assertTrue(words(popup).contains("草莓"));
		GridView grid = popup.findViewById(R.id.gv_search);
		int row = words(popup).indexOf("草莓");
		// Clicking a hot word copies it into the popup's search box.
		grid.performItemClick(null, row, row);
		assertEquals("草莓", ((TextView) popup.findViewById(R.id.et_search)).getText().toString());
		ListView found = Screens.find(search(activity, popup, "草莓"), R.id.listview);
		assertTrue(HomeGoodsTest.names(found).contains("新鲜草莓"));

		// Part of a goods name finds that goods, and the results screen is titled search_list.
		GoodsListActivity results = search(activity, popup(button(activity)), "搜到的梨");
		assertEquals(results.getString(R.string.search_list), Screens.<TextView>find(results, R.id.tv_base_top_title).getText().toString());
		assertEquals(List.of("J8搜到的梨"), HomeGoodsTest.names(Screens.find(results, R.id.listview)));
		popup = popup(button(activity));
		// A word that was just searched shows up among the hot words in the next popup.
		assertTrue(words(popup).contains("搜到的梨"));

		// A keyword with no match leaves the list empty and shows no_data.
		GoodsListActivity none = search(activity, popup, "J8无此物");
		assertTrue(HomeGoodsTest.names(Screens.find(none, R.id.listview)).isEmpty());
		assertTrue(Screens.texts(none.getWindow().getDecorView()).contains(none.getString(R.string.no_data)));
	}
}
