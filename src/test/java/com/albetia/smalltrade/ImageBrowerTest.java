/*
 * Checks ImageBrowerActivity, the full-screen pager of goods photos. shownPage finds the pager
 * child whose left edge equals the scroll offset, and loaded waits until that page's ImageView
 * holds a 48-pixel-wide bitmap. save then taps the top-right button and decodes the file whose
 * path the last toast names. One test starts the viewer from an intent and saves two pages; the
 * other opens it from the details pager and checks index, title counter, double-tap zoom and
 * paging.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J35: a tapped goods photo opens full screen on that photo, paging through all of them. */
@RunWith(AppRunner.class)
public class ImageBrowerTest {

	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are laid side by side, so the page on screen is the one whose left matches
			// scrollX. With 480-pixel pages, page 1 sits at 480 when scrollX is 480.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static ImageView loaded(ViewPager pager) {
		ImageView photo = (ImageView) shownPage(pager);
		// A width of 48 marks the real photo as loaded, so a placeholder drawable does not end the
		// wait.
		Screens.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);
		return photo;
	}

	private static void save(ImageBrowerActivity viewer, int color) {
		loaded(viewer.findViewById(R.id.viewpager));
		viewer.findViewById(R.id.tv_base_top_more).performClick();
		String saved = Screens.lastToast();
		// The saved path starts at the toast's first '/', so any words before it are dropped.
		Bitmap file = BitmapFactory.decodeFile(saved.substring(saved.indexOf('/')));
		// Alpha is masked off. The values are compared as plain numbers with a delta of 0x060606,
		// so the tolerance applies to the packed RGB value as a whole, not per channel.
		assertEquals(color, file.getPixel(24, 24) & 0xffffff, 0x060606);
	}

	@Test
	public void savesThePhotoShown() {
		ArrayList<String> urls = new ArrayList<>();
		// The same three URLs serve as both "list" and "big". posi 2 opens on the third, whose
		// name carries the colour the first save expects.
		for (String name : new String[] { "1-e53935", "1-f48fb1", "2-43a047" }) {
			urls.add("http://api.smalltrade.example/files/seed-" + name + ".png");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowerActivity.class)
				.putStringArrayListExtra("list", urls).putStringArrayListExtra("big", urls).putExtra("posi", 2);
		ImageBrowerActivity viewer = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
		save(viewer, 0x43a047);
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0, false);
		// The pager is first jumped to page 0 without animation, whose URL name carries the colour
		// expected here.
		save(viewer, 0xe53935);
	}

	@Test
	public void tappedPhotoOpensFullScreen() {
		GoodsDetailsActivity details = GoodsDetailsTest.open("新鲜草莓");
		ViewPager top = details.findViewById(R.id.viewpager);
		top.setCurrentItem(1, false);
		// setCurrentItem on the details pager only settles once scrollX has moved off 0, so the
		// tap must wait for that.
		Screens.waitFor(() -> top.getScrollX() > 0);
		shownPage(top).performClick();
		ImageBrowerActivity viewer = Screens.next(details, ImageBrowerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.viewpager);
		TextView title = viewer.findViewById(R.id.tv_base_top_title);
		// The viewer opens on the index tapped in details, and its title shows position over
		// count.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", title.getText().toString());

		ImageView photo = loaded(pager);
		float[] before = new float[9], after = new float[9];
		// The image matrix is read before the taps so its x scale can be compared afterwards.
		photo.getImageMatrix().getValues(before);
		long t = SystemClock.uptimeMillis();
		// Four events 60 ms apart alternate down and up, making two quick taps at one point. The x
		// scale is then expected to exceed 1.5 times its start.
		for (int i = 0; i < 4; i++) {
			photo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_UP, 100, 100, 0));
		}
		Screens.waitFor(() -> {
			photo.getImageMatrix().getValues(after);
			return after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.5f;
		});

		pager.setCurrentItem(0);
		assertEquals("1/2", title.getText().toString());
	}
}
