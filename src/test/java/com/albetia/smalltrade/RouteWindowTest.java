/*
 * Checks RouteDescPopupWindow shown over a plain activity. It tests the distance and time
 * formatting and the end name, and counts each show through the callback. It also checks that the
 * window hides itself on its timer and on a touch outside, and that it does not show over a
 * finishing activity. Time is moved forward with the main looper's idleFor rather than by real
 * waiting.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.navisdk.ui.routeguide.subview.RouteDescPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

/** The navigation SDK's route description window over an activity. */
@RunWith(AppRunner.class)
public class RouteWindowTest {

	@Test
	public void showsDistanceTimeAndEndAndGoesOnItsTimerOnATouchOutside() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the callback lambda count how many times the window is shown.
		int[] shows = { 0 };
		RouteDescPopupWindow window = new RouteDescPopupWindow(activity, activity.getWindow().getDecorView(),
				() -> shows[0]++);
		// 12345 is shown as "12.3" 公里. 4800 is shown as 1小时20分钟, since 4800 / 60 = 80 minutes. The
		// time text carries two colour spans.
		window.setDistanceAndTime(12345, 4800);
		window.setEndName("西湖");
		window.showWindow();
		assertTrue(window.isShowing());
		assertEquals(1, shows[0]);
		assertEquals(Arrays.asList("12.3", "公里", "1小时20分钟", "西湖"), Screens.texts(window.getContentView()));
		TextView time = window.getContentView().findViewById(com.baidu.navisdk.R.id.route_desc_time);
		assertEquals(2, ((Spanned) time.getText()).getSpans(0, time.length(), ForegroundColorSpan.class).length);
		// The window is still showing at 1900 ms and gone by 2100 ms, so its timer ends somewhere
		// between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(window.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(window.isShowing());

		// Under a kilometre the distance stays in 米, and 30 seconds is shown as <1分钟.
		window.setDistanceAndTime(850, 30);
		window.showWindow();
		assertEquals(Arrays.asList("850", "米", "<1分钟", "西湖"), Screens.texts(window.getContentView()));
		long now = SystemClock.uptimeMillis();
		// An ACTION_OUTSIDE touch at a point off the window dismisses it before its timer runs
		// out.
		window.getContentView().getRootView()
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
		assertFalse(window.isShowing());

		assertEquals(2, shows[0]);

		// Once the activity is finishing, showWindow neither shows the window nor calls the
		// callback, so the count stays at 2.
		activity.finish();
		window.showWindow();
		assertFalse(window.isShowing());
		assertEquals(2, shows[0]);
	}
}
