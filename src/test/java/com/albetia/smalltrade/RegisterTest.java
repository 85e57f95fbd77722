/*
 * Walks the two registration screens against the test backend. The screen reached from the login
 * link shows its code field only after a phone is entered. RegisterActivity reports each kind of
 * failure with its own toast. Taps that expect a toast go through LoginTest.tap, typing goes
 * through LoginTest.type, and saved login data is read with LoginTest.pref. The second test sets a
 * system property for a single step and clears it in finally, so the property does not outlive
 * that step.
 */
package com.albetia.smalltrade;

import static com.albetia.smalltrade.LoginTest.pref;
import static com.albetia.smalltrade.LoginTest.tap;
import static com.albetia.smalltrade.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ActivityUtils;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J20: register from the login screen's link, or on the one-page screen. */
@RunWith(AppRunner.class)
public class RegisterTest {

	@Test
	public void registerFromLoginLogsTheNewUserIn() {
		// Activities that earlier tests left registered in ActivityUtils are removed first, so
		// only this test's screens are tracked.
		for (Activity leftByOtherTests : ActivityUtils.getInstance().getAliveActivity()) {
			ActivityUtils.getInstance().removeActivity(leftByOtherTests);
		}
		MainActivity main = LoginTest.userCentre().get();
		main.findViewById(R.id.ll_user_info).performClick();
		LoginActivity login = Screens.next(main, LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		RegisterTestActivity register = Screens.next(login, RegisterTestActivity.class);

		register.findViewById(R.id.tv_register_server).performClick();
		// The terms link starts an activity with mark "3". The intent is only read here, not
		// started.
		assertEquals("3", shadowOf(register).getNextStartedActivity().getStringExtra("mark"));
		// After one tap on rb_register_server, register does nothing, not even a toast. The reset
		// just before makes that countable. A second tap restores registering, and the missing
		// phone is then reported with input_reg_name.
		register.findViewById(R.id.rb_register_server).performClick();
		ShadowToast.reset();
		register.findViewById(R.id.tv_register).performClick();
		assertEquals(0, ShadowToast.shownToastCount());
		register.findViewById(R.id.rb_register_server).performClick();
		register.findViewById(R.id.tv_register).performClick();
		assertEquals(register.getString(R.string.input_reg_name), Screens.lastToast());
		assertEquals(View.GONE, register.findViewById(R.id.ll_verify_code).getVisibility());

		type(register, R.id.et_reg_name, "13962000001");
		register.findViewById(R.id.tv_register).performClick();
		// With a phone entered, register asks the backend for a code. Waiting for lastCode makes
		// sure the request has arrived before the code field is checked.
		Screens.waitFor(() -> BackendServer.lastCode("13962000001") != null);
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_verify_code).getVisibility());
		type(register, R.id.et_reg_verify_code, BackendServer.lastCode("13962000001"));
		// This tap, with the code entered, moves on to the password step. The two different
		// passwords then give input_reg_unequal.
		register.findViewById(R.id.tv_register).performClick();
		type(register, R.id.et_reg_pwd, "pass01");
		type(register, R.id.et_sure_pwd, "pass02");
		tap(register, R.id.tv_register, R.string.input_reg_unequal);
		type(register, R.id.et_sure_pwd, "pass01");
		tap(register, R.id.tv_register, R.string.register_su);

		// A successful registration finishes both the register and login screens but not main. It
		// also stores the phone, the password hash and a user id.
		assertTrue(register.isFinishing() && login.isFinishing() && !main.isFinishing());
		assertEquals("13962000001", pref("telphone"));
		assertEquals(UserInfoUtils.pwdHash("pass01"), pref("login_pwd"));
		assertTrue(!pref("user_id").isEmpty());
		ShadowToast.reset();
		Screens.login("13962000001", "pass01");
	}

	@Test
	public void registerActivityTellsTheServersAnswersApart() {
		// This phone is already registered, so the final register tap below must fail with
		// name_exist.
		LoginTest.newUser("13962000002", "pass02");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits, one short, are refused with phone_format before any code is sent.
		type(register, R.id.et_reg_name, "1396200000");
		tap(register, R.id.tv_verify_code, R.string.phone_format);
		type(register, R.id.et_reg_name, "13962000002");
		tap(register, R.id.tv_verify_code, R.string.get_su);
		type(register, R.id.et_reg_pwd, "pass03");
		type(register, R.id.et_reg_sure_pwd, "pass03");
		type(register, R.id.et_verify_code, BackendServer.lastCode("13962000002"));
		tap(register, R.id.tv_register, R.string.name_exist);

		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_reg_name, "13962000003");
		type(register, R.id.et_reg_pwd, "pass03");
		type(register, R.id.et_reg_sure_pwd, "pass03");
		tap(register, R.id.tv_verify_code, R.string.get_su);
		// A code with an "x" in front never matches, which gives code_error.
		type(register, R.id.et_verify_code, "x" + BackendServer.lastCode("13962000003"));
		tap(register, R.id.tv_register, R.string.code_error);
		// With the lifetime set to 0, the correct code counts as already expired and gives
		// code_time_out. Once the property is cleared, the same code succeeds on the last tap.
		System.setProperty("backend.codeTtlSeconds", "0");
		try {
			type(register, R.id.et_verify_code, BackendServer.lastCode("13962000003"));
			tap(register, R.id.tv_register, R.string.code_time_out);
		} finally {
			System.clearProperty("backend.codeTtlSeconds");
		}
		tap(register, R.id.tv_register, R.string.register_su);
		assertTrue(register.isFinishing());
	}
}
