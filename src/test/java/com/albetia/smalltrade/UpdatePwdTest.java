/*
 * Tests changing the password from my info. The first test goes from the user centre to the
 * password screen and requests a code. It checks that setting the old password again is refused,
 * and that a new one is accepted and saved. A fresh login screen then shows that only the new
 * password logs in. The second test taps the code button twice and checks that its countdown label
 * does not run faster than the clock.
 */
package com.albetia.smalltrade;

import static com.albetia.smalltrade.LoginTest.tap;
import static com.albetia.smalltrade.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import backend.BackendServer;

import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J23: a new password from my info, through a code sent to the bound phone. */
@RunWith(AppRunner.class)
public class UpdatePwdTest {

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() {
		LoginTest.newUser("13964000001", "pass01");
		Screens.login("13964000001", "pass01");
		MainActivity main = LoginTest.userCentre().get();
		main.findViewById(R.id.ll_user_info).performClick();
		MyInfoActivity info = Screens.next(main, MyInfoActivity.class);
		info.findViewById(R.id.tv_update_pwd).performClick();
		UpdatePwdActivity update = Screens.next(info, UpdatePwdActivity.class);
		tap(update, R.id.tv_verify_code, R.string.get_su);
		type(update, R.id.et_new_pwd, "pass01");
		type(update, R.id.et_sure_pwd, "pass01");
		type(update, R.id.et_verify_code, BackendServer.lastCode("13964000001"));
		// Even with a valid code, setting the current password again must be refused with
		// not_equal. The same code is then reused for the accepted change.
		tap(update, R.id.tv_sure_update, R.string.not_equal);
		type(update, R.id.et_new_pwd, "pass02");
		type(update, R.id.et_sure_pwd, "pass02");
		tap(update, R.id.tv_sure_update, R.string.update_su);
		assertTrue(update.isFinishing());
		// The login_pwd preference must now hold the hash of the new password, so the app keeps
		// the changed credential locally.
		assertEquals(UserInfoUtils.pwdHash("pass02"), LoginTest.pref("login_pwd"));

		// A new LoginActivity proves the old password now fails with error_name_pwd, and the new
		// one logs in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_log_name, "13964000001");
		type(login, R.id.et_log_pwd, "pass01");
		tap(login, R.id.tv_log, R.string.error_name_pwd);
		type(login, R.id.et_log_pwd, "pass02");
		tap(login, R.id.tv_log, R.string.login_su);
	}

	@Test
	public void codeSentTwiceCountsDownOneSecondAtATime() {
		LoginTest.newUser("13964000002", "pass01");
		Screens.login("13964000002", "pass01");
		ActivityController<UpdatePwdActivity> screen = Robolectric.buildActivity(UpdatePwdActivity.class).setup();
		UpdatePwdActivity update = screen.get();
		long start = System.currentTimeMillis();
		// The toast count is cleared first, so the wait below counts only the two toasts raised by
		// the two taps.
		ShadowToast.reset();
		update.findViewById(R.id.tv_verify_code).performClick();
		update.findViewById(R.id.tv_verify_code).performClick();
		Screens.waitFor(() -> ShadowToast.shownToastCount() == 2);
		Screens.runFor(4000);
		String label = ((TextView) update.findViewById(R.id.tv_verify_code)).getText().toString();
		// The label begins with the seconds left, so cutting it at the first non-digit leaves that
		// number. For example, a label starting with 117 gives 120 - 117 = 3 ticks. At most two
		// ticks beyond the elapsed whole seconds are allowed, so a countdown that moves faster
		// than one per second fails.
		int ticks = 120 - Integer.parseInt(label.replaceAll("\\D.*", ""));
		assertTrue(label, ticks <= (System.currentTimeMillis() - start) / 1000 + 2);
		screen.pause().stop().destroy();
	}
}
