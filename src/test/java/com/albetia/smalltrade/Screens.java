/*
 * Test helpers that act on the app's screens and wait for the work those screens start. waitFor is
 * the single loop behind every wait: it runs the main looper in 20 ms steps while checking for
 * running fetch threads. runFor uses it to let time pass, next to follow a started activity,
 * staysASecond to detect a running countdown, and login to log in through the login screen. texts,
 * lastToast and find read back what a screen shows.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as a user would: wait for the screens' background fetches, follow the
 * activities they start, read what they show.
 */
public final class Screens {
	private Screens() {
	}

	/**
	 * Runs the main looper, a frame at a time, until the condition holds with no fetch running and
	 * every answer handled (fetches run on plain threads), so that a screen that loads twice, as on
	 * create and on resume, has settled before the test goes on.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// A 15 second wall-clock limit, checked after each round, ends a wait that never settles.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Being idle is checked both before and after the looper runs. A fetch that ends
			// during idleFor may post its answer afterwards, so the round counts only if both
			// checks are clear and the condition holds in the same round.
			boolean settled = !fetching();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (settled && condition.getAsBoolean() && !fetching()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The sleep gives fetch threads real time to run, since idleFor only moves the
				// looper's clock.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Whether a plain thread ("Thread-N"), as the screens start for a fetch, is running. */
	private static boolean fetching() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads with the default "Thread-N" name count, so threads given other names
			// are never waited for.
			if (thread.getName().matches("Thread-\\d+")) {
				return true;
			}
		}
		return false;
	}

	/** Lets the main looper run, as a screen's would, for the given time. */
	public static void runFor(long millis) {
		// The end is a wall-clock time. Meanwhile waitFor keeps stepping the looper 20 ms per
		// round.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Waits for the next activity that the given one starts, and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] intent = new Intent[1];
		// The array carries the intent out of the lambda. Each poll takes the next started intent,
		// so an unrelated intent started first is the one compared, and the test fails.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!intent[0].getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + intent[0].getComponent().getClassName());
		}
		// The expected activity is built with the intent that was actually started, so its extras
		// reach it.
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/**
	 * Whether the view's text stays the same for a second once the main looper has run what it
	 * holds (a running countdown changes it).
	 */
	public static boolean staysASecond(TextView view) {
		// Running the queued work first keeps a pending update from being mistaken for a change.
		shadowOf(Looper.getMainLooper()).idle();
		String before = view.getText().toString();
		// 1100 ms is a little over a second, so a countdown that ticks each second changes at
		// least once.
		runFor(1100);
		return before.equals(view.getText().toString());
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not visible is skipped together with its whole subtree. Text views with
		// empty text are left out as well.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The text of the latest toast (TipUtils shows its text in tv_toast_content). */
	public static String lastToast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown. Otherwise the text is read from the toast's
		// own view, in tv_toast_content.
		return toast == null ? null
				: ((TextView) toast.getView().findViewById(R.id.tv_toast_content)).getText().toString();
	}

	/** Logs in through LoginActivity as a user would, and waits until it has finished. */
	public static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_log_name)).setText(phone);
		((TextView) login.findViewById(R.id.et_log_pwd)).setText(password);
		login.findViewById(R.id.tv_log).performClick();
		// Finishing is the login screen's sign of success. A failed login ends in waitFor's
		// timeout.
		waitFor(login::isFinishing);
	}

	public static <T extends View> T find(Activity activity, int id) {
		T view = activity.findViewById(id);
		// Fails the test at once when the id is not in the layout, rather than later with a
		// NullPointerException.
		assertNotNull(view);
		return view;
	}
}
