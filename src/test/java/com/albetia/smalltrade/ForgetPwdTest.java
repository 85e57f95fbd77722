/*
 * Walks the forgotten-password flow from the login screen. A phone is entered first to reveal the
 * password fields, then a code is requested and read back with BackendServer.lastCode. The test
 * checks a wrong code, the right code, and then logging in with the old and the new password. The
 * second test covers an unregistered phone and a code that has expired, forced through the system
 * property backend.codeTtlSeconds.
 */
package com.albetia.smalltrade;

import static com.albetia.smalltrade.LoginTest.tap;
import static com.albetia.smalltrade.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import backend.BackendServer;

import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J22: a new password through a code sent to the phone, from the login screen. */
@RunWith(AppRunner.class)
public class ForgetPwdTest {

	@Test
	public void newPasswordThroughCodeReplacesTheOldOne() {
		LoginTest.newUser("13963000001", "pass01");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_pwd).performClick();
		ForgetPwdActivity forget = Screens.next(login, ForgetPwdActivity.class);
		// Tapping confirm with no phone entered asks for one.
		tap(forget, R.id.tv_sure, R.string.input_usertel);
		type(forget, R.id.et_phone, "13963000001");
		forget.findViewById(R.id.tv_sure).performClick();
		// The first confirm with a phone reveals the password section.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_pwd).getVisibility());
		tap(forget, R.id.tv_verify_code, R.string.get_su);
		type(forget, R.id.et_new_pwd, "pass02");
		type(forget, R.id.et_sure_pwd, "pass02");
		type(forget, R.id.et_verify_code, "x");
		tap(forget, R.id.tv_sure, R.string.verify_error);
		type(forget, R.id.et_verify_code, BackendServer.lastCode("13963000001"));
		tap(forget, R.id.tv_sure, R.string.update_su);
		assertTrue(forget.isFinishing());

		type(login, R.id.et_log_name, "13963000001");
		type(login, R.id.et_log_pwd, "pass01");
		// After the change, the old password is rejected.
		tap(login, R.id.tv_log, R.string.error_name_pwd);
		type(login, R.id.et_log_pwd, "pass02");
		tap(login, R.id.tv_log, R.string.login_su);
		assertTrue(UserInfoUtils.isLogin(login));
	}

	@Test
	public void unknownPhoneAndExpiredCodeAreTold() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// An unregistered phone still gets a code; it is refused only at the final submit, with
		// no_exist.
		type(forget, R.id.et_phone, "13963000009");
		forget.findViewById(R.id.tv_sure).performClick();
		tap(forget, R.id.tv_verify_code, R.string.get_su);
		type(forget, R.id.et_new_pwd, "pass02");
		type(forget, R.id.et_sure_pwd, "pass02");
		type(forget, R.id.et_verify_code, BackendServer.lastCode("13963000009"));
		tap(forget, R.id.tv_sure, R.string.no_exist);

		LoginTest.newUser("13963000002", "pass01");
		forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.et_phone, "13963000002");
		forget.findViewById(R.id.tv_sure).performClick();
		tap(forget, R.id.tv_verify_code, R.string.get_su);
		type(forget, R.id.et_new_pwd, "pass02");
		type(forget, R.id.et_sure_pwd, "pass02");
		type(forget, R.id.et_verify_code, BackendServer.lastCode("13963000002"));
		// The backend shares this JVM's system properties, so a zero lifetime set after the code
		// was issued makes it expired at check time. The finally block clears the property for
		// later tests.
		System.setProperty("backend.codeTtlSeconds", "0");
		try {
			tap(forget, R.id.tv_sure, R.string.verify_outtime);
		} finally {
			System.clearProperty("backend.codeTtlSeconds");
		}
	}
}
