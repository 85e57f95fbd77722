package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J35: a tapped goods photo opens full screen on that photo, paging through all of them. */
@RunWith(AppRunner.class)
public class ImageBrowerTest {

	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void tappedPhotoOpensFullScreen() {
		GoodsDetailsActivity details = GoodsDetailsTest.open("新鲜草莓");
		ViewPager top = details.findViewById(R.id.viewpager);
		top.setCurrentItem(1, false);
		Screens.waitFor(() -> top.getScrollX() > 0);
		shownPage(top).performClick();
		ImageBrowerActivity viewer = Screens.next(details, ImageBrowerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.viewpager);
		TextView title = viewer.findViewById(R.id.tv_base_top_title);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", title.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", title.getText().toString());
	}
}
