/*
 * Exercises the profile screen against the backend: uploading an avatar from an album result,
 * toggling sex, changing the nick name and rebinding the phone with a verification code, plus the
 * backend's refusals. save() opens the edit screen from a profile row, types the value, confirms,
 * and waits either for the screen to finish or for the expected refusal toast. Users come from
 * UserCenterTest and Screens.login. The checks compare the backend record with what the app stores
 * locally under user_img and telphone.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.ui.BaseSelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** J24: the profile's avatar, sex, nick name and phone, with the backend's refusals. */
@RunWith(AppRunner.class)
public class MyInfoTest {

	/**
	 * A toast of 0 means no refusal is expected. The && binds tighter than ||, so the wait then
	 * ends only when the edit screen is finishing.
	 */
	private static UpdateMyInfoActivity save(MyInfoActivity info, int row, int field, String value, int toast) {
		info.findViewById(row).performClick();
		UpdateMyInfoActivity edit = Screens.next(info, UpdateMyInfoActivity.class);
		((TextView) edit.findViewById(field)).setText(value);
		edit.findViewById(R.id.tv_base_top_more).performClick();
		Screens.waitFor(() -> edit.isFinishing() || toast != 0 && edit.getString(toast).equals(Screens.lastToast()));
		return edit;
	}

	@Test
	public void changesAvatarSexAndNickNameAndSeesThemBack() throws Exception {
		String id = UserCenterTest.newUser();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		UserCenterTest.userCentre(main.get()).findViewById(R.id.ll_user_info).performClick();
		MyInfoActivity info = Screens.next(main.get(), MyInfoActivity.class);

		info.findViewById(R.id.img_photo).performClick();
		// popupWindow is read directly from the activity. Its album item starts
		// BaseSelectPhotoActivity, whose intent is taken next.
		info.popupWindow.getContentView().findViewById(R.id.tv_window_album).performClick();
		Intent album = shadowOf(info).getNextStartedActivity();
		assertEquals(BaseSelectPhotoActivity.class.getName(), album.getComponent().getClassName());
		File photo = new File(info.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 400x400 PNG is written to the cache so the upload has a real file to send.
			Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SystemPhotoModel model = new SystemPhotoModel();
		model.setFilePath(photo.getPath());
		// The album's answer is delivered as a SystemPhotoModel in the "model" extra, holding only
		// the file path.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("model", model));
		Screens.waitFor(() -> info.getString(R.string.upload_success).equals(Screens.lastToast()));
		// The backend's user_image URL is downloaded. Its bytes must equal the local file whose
		// path the app saved under user_img, so the uploaded content is the file the app keeps.
		String url = UserCenterTest.call("userinfo", "user_id", id).getString("user_image");
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			in.transferTo(served);
		}
		String small = com.albetia.smalltrade.utils.UserInfoUtils.getUserInfo(info, "user_img");
		assertArrayEquals(Files.readAllBytes(new File(small).toPath()), served.toByteArray());

		CheckBox sex = info.findViewById(R.id.cb_sex);
		// A new user starts unchecked. The click must reach the backend, which is confirmed by the
		// update_su toast.
		assertFalse(sex.isChecked());
		sex.performClick();
		Screens.waitFor(() -> info.getString(R.string.update_su).equals(Screens.lastToast()));

		// Appending the user id keeps the nick name unique across runs. A 0 toast means the save
		// must finish the screen.
		assertTrue(save(info, R.id.ll_nick_name, R.id.et_nick_name, "阿明" + id, 0).isFinishing());
		// Pausing and resuming the main screen makes the user centre reload, and the new nick name
		// must appear there.
		main.pause().resume();
		Screens.waitFor(() -> Screens.texts(UserCenterTest.userCentre(main.get())).contains("阿明" + id));

		// The phone is built from the issue11.users property. The assertions after the login
		// expect it to belong to the user changed above.
		Screens.login(String.format("13911%06d", Integer.getInteger("issue11.users")), "123456");
		// A fresh profile screen reads the stored profile, so sex, nick name and the image URL
		// (replacing the local path) must all have persisted.
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.cb_sex)).isChecked());
		assertEquals("阿明" + id, ((TextView) again.findViewById(R.id.tv_nick_name)).getText().toString());
		assertEquals(url, com.albetia.smalltrade.utils.UserInfoUtils.getUserInfo(again, "user_img"));
	}

	@Test
	public void refusesATakenNickNameAWrongCodeAndABoundPhone() throws Exception {
		UserCenterTest.newUser();
		// The second registered user's id gives a nick name already in use, so the save below is
		// refused with nick_name_re and the screen stays open.
		String other = UserCenterTest.register();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertFalse(save(info, R.id.ll_nick_name, R.id.et_nick_name, "用户" + other, R.string.nick_name_re).isFinishing());

		// The 900000 offset keeps this phone apart from the phones of the numbered users.
		String phone = String.format("13911%06d", 900000 + Integer.getInteger("issue11.users"));
		info.findViewById(R.id.ll_phone).performClick();
		UpdateMyInfoActivity edit = Screens.next(info, UpdateMyInfoActivity.class);
		((TextView) edit.findViewById(R.id.et_phone)).setText(phone);
		edit.findViewById(R.id.tv_get_yanzheng).performClick();
		Screens.waitFor(() -> edit.getString(R.string.get_su).equals(Screens.lastToast()));
		// lastCode returns the code the backend issued for this phone.
		String code = backend.BackendServer.lastCode(phone);
		((TextView) edit.findViewById(R.id.et_yan_zheng)).setText(code.equals("000000") ? "111111" : "000000");
		edit.findViewById(R.id.tv_base_top_more).performClick();
		Screens.waitFor(() -> edit.getString(R.string.verify_error).equals(Screens.lastToast()));

		((TextView) edit.findViewById(R.id.et_phone)).setText(String.format("13911%06d", Integer.getInteger("issue11.users")));
		((TextView) edit.findViewById(R.id.et_yan_zheng)).setText(code);
		// This phone is already bound to an account, so even with the right code the backend
		// refuses with tell_binding_re.
		edit.findViewById(R.id.tv_base_top_more).performClick();
		Screens.waitFor(() -> edit.getString(R.string.tell_binding_re).equals(Screens.lastToast()));

		((TextView) edit.findViewById(R.id.et_phone)).setText(phone);
		// With the fresh phone and its issued code the save finishes.
		edit.findViewById(R.id.tv_base_top_more).performClick();
		Screens.waitFor(edit::isFinishing);
		// The new phone is written to the local user info.
		assertEquals(phone, com.albetia.smalltrade.utils.UserInfoUtils.getUserInfo(info, "telphone"));
		// Logging in with the new phone and the given login_pwd must return code "100".
		assertEquals("100", UserCenterTest.call("login", "login_name", phone, "login_pwd",
				"14e1b600b1fd579f47433b88e8d85291").getString("code"));
	}
}
