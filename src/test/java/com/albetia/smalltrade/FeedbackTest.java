/*
 * Logs in a fresh user, opens FeedBackActivity from the user centre, and submits once with blank
 * text and once with real text. It then asks the backend directly to confirm that it also refuses
 * empty content.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J32: feedback from the user centre; empty feedback is neither sent nor taken. */
@RunWith(AppRunner.class)
public class FeedbackTest {

	@Test
	public void sendsFeedbackAndKeepsEmptyFeedbackBack() throws Exception {
		String id = UserCenterTest.newUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterTest.userCentre(main).findViewById(R.id.tv_feed_back).performClick();
		FeedBackActivity feedback = Screens.next(main, FeedBackActivity.class);
		View submit = feedback.findViewById(R.id.tv_submit);
		((TextView) feedback.findViewById(R.id.et_feed_back)).setText("  ");
		submit.performClick();
		assertEquals(feedback.getString(R.string.feed_back_hint), Screens.lastToast());
		assertFalse(feedback.isFinishing());

		((TextView) feedback.findViewById(R.id.et_feed_back)).setText("希望能按距离排序");
		submit.performClick();
		Screens.waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feed_succece), Screens.lastToast());
		// An empty content sent straight to the backend answers "101" rather than the success code
		// 100 seen in other tests.
		assertEquals("101", UserCenterTest.call("feedback", "user_id", id, "content", "").getString("code"));
	}
}
