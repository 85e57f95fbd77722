/*
 * Drives LoginActivity from the user centre and MyInfoActivity. Helpers register a user through
 * the verify code, open MainActivity on its user-centre tab with a city saved, type into fields,
 * tap and wait for a given toast, read saved prefs and confirm the latest dialog. The first test
 * tries a wrong phone and a wrong password, then logs in, comes back to the centre showing the
 * user, and logs out. The second logs out from the info screen.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21: log in from a gated screen and get back to it; wrong password or phone; log out. */
@RunWith(AppRunner.class)
public class LoginTest {

	/**
	 * The view is found by id in the activity and cast to TextView, so edit fields accept the
	 * text.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) Screens.find(activity, id)).setText(text);
	}

	/** Clicks the view and waits for the toast. */
	static void tap(Activity activity, int id, int toast) {
		// Toasts are reset first so that an earlier toast with the same text cannot satisfy the
		// wait.
		ShadowToast.reset();
		Screens.find(activity, id).performClick();
		Screens.waitFor(() -> activity.getString(toast).equals(Screens.lastToast()));
	}

	/** A new user registered through the backend, as the register screens send it. */
	static void newUser(String phone, String password) {
		// The verify code must be requested first so lastCode has one for this phone.
		UserDataManager.getVerifyCode(phone);
		UserDataManager.register(backend.BackendServer.lastCode(phone), "", "0", password, phone);
	}

	/** The main screen on its user centre tab. */
	static ActivityController<MainActivity> userCentre() {
		UserInfoUtils.saveUserInfoByName(RuntimeEnvironment.getApplication(), "city_id", "2");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_main_user_center).performClick();
		// The wait ends once the centre's info row has been inflated.
		Screens.waitFor(() -> main.get().findViewById(R.id.ll_user_info) != null);
		return main;
	}

	static String pref(String key) {
		return UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), key);
	}

	static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
	}

	@Test
	public void loginFromUserCentreComesBackLoggedInAndLogoutClears() {
		newUser("13961000001", "pass01");
		ActivityController<MainActivity> centre = userCentre();
		MainActivity main = centre.get();
		main.findViewById(R.id.ll_user_info).performClick();
		LoginActivity login = Screens.next(main, LoginActivity.class);
		type(login, R.id.et_log_name, "13961000009");
		type(login, R.id.et_log_pwd, "pass01");
		// A phone without an account yields phone_error. The right phone with a wrong password
		// yields error_name_pwd, and neither logs in or closes the screen.
		tap(login, R.id.tv_log, R.string.phone_error);
		type(login, R.id.et_log_name, "13961000001");
		type(login, R.id.et_log_pwd, "wrong1");
		tap(login, R.id.tv_log, R.string.error_name_pwd);
		assertFalse(UserInfoUtils.isLogin(login) || login.isFinishing());

		type(login, R.id.et_log_pwd, "pass01");
		tap(login, R.id.tv_log, R.string.login_su);
		// A successful login finishes the screen without starting another, so the user lands back
		// on the centre that opened it.
		assertTrue(login.isFinishing());
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
		assertEquals("13961000001", pref("telphone"));
		// The stored password is pwdHash of the password, not the plain text.
		assertEquals(UserInfoUtils.pwdHash("pass01"), pref("login_pwd"));
		// Pausing and resuming makes the centre refresh. It then shows its prefix text followed by
		// the saved user_id.
		centre.pause().resume();
		Screens.waitFor(() -> Screens.texts(main.findViewById(R.id.ll_user_info)).contains("用户" + pref("user_id")));

		main.findViewById(R.id.tv_log_out).performClick();
		// Logout only happens after the dialog's sure button is clicked.
		confirmDialog();
		assertFalse(UserInfoUtils.isLogin(main));
		// Logging out empties the telphone pref and starts LoginActivity.
		assertEquals("", pref("telphone"));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutFromMyInfo() {
		newUser("13961000002", "pass02");
		Screens.login("13961000002", "pass02");
		MainActivity main = userCentre().get();
		main.findViewById(R.id.ll_user_info).performClick();
		MyInfoActivity info = Screens.next(main, MyInfoActivity.class);
		info.findViewById(R.id.tv_log_out).performClick();
		confirmDialog();
		assertFalse(UserInfoUtils.isLogin(info));
		// Logging out from the info screen also finishes that screen before login opens.
		assertTrue(info.isFinishing());
		Screens.next(info, LoginActivity.class);
	}
}
