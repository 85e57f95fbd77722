/*
 * Opens the complaint screen from seed goods 1's details and checks submissions against the
 * backend's request log in target/backend.log. seen is a character offset into that log.
 * complaint() moves it to the log's end when the screen opens, so log() returns only what was
 * written afterwards, and assertions cannot match requests from earlier tests.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** J12: complain about a seller's goods from its details. */
@RunWith(AppRunner.class)
public class ComplaintTest {

	/**
	 * Only ever grows; if the file were shorter than seen, substring would throw.
	 */
	private static int seen;

	/** @return the backend's log since the complaint screen opened */
	private static String log() {
		try {
			return new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8).substring(seen);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static CommAddActivity complaint() {
		GoodsDetailsActivity details = GoodsDetailsTest.open("新鲜草莓");
		// The complaint entry is found by its tag "complaint" inside the top bar's more area.
		details.findViewById(R.id.ll_base_top_more).findViewWithTag("complaint").performClick();
		CommAddActivity screen = Screens.next(details, CommAddActivity.class);
		// log() already skips seen characters, so adding its length moves seen to the current end
		// of the file.
		seen += log().length();
		assertEquals("1", screen.getIntent().getStringExtra("id"));
		return screen;
	}

	@Test
	public void firstReasonIsChosenAndStored() {
		String user = GoodsDetailsTest.newUser();
		CommAddActivity screen = complaint();
		assertEquals(screen.getString(R.string.complaint_add), Screens.<TextView>find(screen, R.id.tv_base_top_title).getText());
		assertTrue(Screens.<RadioButton>find(screen, R.id.rb_cpmplaint_reason_one).isChecked());
		screen.findViewById(R.id.tv_comm_add).performClick();
		Screens.waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.submit_su), Screens.lastToast());
		// A logged request reads as method, path, the parameter map, "->" and the result code, 100
		// here.
		assertTrue(log().contains("POST /addgoodscomplaint {user_id=" + user + ", goods_id=1, complaint_content="
				+ screen.getString(R.string.reason_complaint_one) + "} -> 100"));
	}

	@Test
	public void otherReasonNeedsText() throws Exception {
		GoodsDetailsTest.newUser();
		CommAddActivity screen = complaint();
		screen.findViewById(R.id.rb_cpmplaint_reason_other).performClick();
		screen.findViewById(R.id.tv_comm_add).performClick();
		assertEquals(screen.getString(R.string.input_complaint_content), Screens.lastToast());
		// The fixed wait gives a request time to reach the log before the test asserts that none
		// was sent.
		Thread.sleep(300);
		assertTrue(!screen.isFinishing() && !log().contains("/addgoodscomplaint"));

		Screens.<TextView>find(screen, R.id.et_comment).setText("图片与实物不符");
		screen.findViewById(R.id.tv_comm_add).performClick();
		Screens.waitFor(screen::isFinishing);
		assertTrue(log().contains("complaint_content=图片与实物不符} -> 100"));
	}

	@Test
	public void loggedOutSubmitOpensLogin() {
		// No user is logged in first, so submitting leads to LoginActivity instead of sending.
		CommAddActivity screen = complaint();
		screen.findViewById(R.id.tv_comm_add).performClick();
		Screens.next(screen, LoginActivity.class);
	}
}
