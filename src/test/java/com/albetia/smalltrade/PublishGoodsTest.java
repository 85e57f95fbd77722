/*
 * Drives publishing goods screen by screen under Robolectric: openForm goes from the publish tab's
 * add button through SelectPhotoActivity, filling each photo slot with pickFromAlbum, to
 * PublishGoodsActivity; fill walks the class list, the unit dialog and OrderWayActivity; and send
 * publishes. Screens started for a result run as separate activities, so after each one finishes,
 * returnTo must pass its result back before the caller's state is read. Album, registered under
 * MediaStore.AUTHORITY, gives the album screen three real JPEG files. The tests cover the
 * five-goods publish limit, the stored details and camera capture with the three-photo limit.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.utils.ui.BaseSelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J29: from the publish tab's add button through the photos and the form to the stored goods. */
@RunWith(AppRunner.class)
public class PublishGoodsTest {
	/** The device's images, as the media store lists them: three photos in the app's files. */
	public static class Album extends ContentProvider {
		/**
		 * Ignores the uri, projection, selection and order, and rewrites the three files on every
		 * query, so each listing points at files that exist.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE });
			for (int color : new int[] { Color.RED, Color.GREEN, Color.BLUE }) {
				// The colour value is part of the name, so the three files differ.
				File file = new File(getContext().getFilesDir(), "photo" + color + ".jpg");
				// 40 px wide, the width photoLoaded later uses to recognise these photos.
				Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(color);
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (IOException e) {
					// A failed write fails the test rather than listing a file with missing data.
					throw new AssertionError(e);
				}
				// The length is read after try-with-resources has closed the stream, so it is the
				// size of the whole file.
				cursor.addRow(new Object[] { file.getPath(), file.length() });
			}
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Hands the result of a finished screen to the screen that started it. */
	static void returnTo(Activity caller, Activity callee) {
		// Feeding a result is only meaningful once the callee has set it and finished.
		assertTrue(callee.isFinishing());
		// The callee's own starting intent is passed so the caller's shadow can match it to the
		// request that started it.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	static void clickRow(ListView list, int position) {
		// The position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static void set(Activity activity, int id, String text) {
		((TextView) Screens.find(activity, id)).setText(text);
	}

	/** Takes one photo from the album through the select-photo dialog of a photo screen. */
	static void pickFromAlbum(Activity screen, int index) {
		// Registered before the album option is tapped, so the album screen's query reaches Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_dialog_album).performClick();
		BaseSelectPhotoActivity album = Screens.next(screen, BaseSelectPhotoActivity.class);
		ListView rows = Screens.find(album, R.id.lv_select_photo);
		Screens.waitFor(() -> rows.getChildCount() > 0);
		((ViewGroup) rows.getChildAt(0)).getChildAt(index).performClick();
		returnTo(screen, album);
	}

	/** The publish tab's add button, n album photos, then the form. */
	static PublishGoodsActivity openForm(int photos) {
		MainActivity main = PublishSettingTest.mainTab(R.id.rb_main_publish, PublishFragment.class).get();
		PublishSettingTest.tabView(main, PublishFragment.class).findViewById(R.id.tv_base_top_more).performClick();
		SelectPhotoActivity select = Screens.next(main, SelectPhotoActivity.class);
		AdapterView<?> grid = Screens.find(select, R.id.gridview);
		// Cell i gets album photo i, so each cell holds a differently coloured file.
		for (int i = 0; i < photos; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			pickFromAlbum(select, i);
		}
		select.findViewById(R.id.img_sure).performClick();
		PublishGoodsActivity form = Screens.next(select, PublishGoodsActivity.class);
		// Waiting here lets callers fill a form that has finished loading.
		PublishSettingTest.waitLoaded(form);
		return form;
	}

	/** Picks a day ahead, at the current time, in the way screen's time dialog. */
	private static void pickDay(OrderWayActivity way, int id, int days) {
		way.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the fields pass
		// across unchanged; days 1 gives tomorrow at the current time.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		DatePicker picker = (DatePicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The chosen date only counts once the screen has written it into the view.
		Screens.waitFor(() -> ((TextView) way.findViewById(id)).length() > 0);
	}

	/**
	 * Fills the form: a class, a unit, buy now (or a reservation from tomorrow for two days, with a
	 * deposit) with self pickup, the first purpose and the texts.
	 */
	static void fill(PublishGoodsActivity form, String name, String price, boolean reserve) {
		set(form, R.id.et_goods_name, name);
		form.findViewById(R.id.tv_goods_class).performClick();
		ClassListActivity classes = Screens.next(form, ClassListActivity.class);
		ListView classList = Screens.find(classes, R.id.listview);
		Screens.waitFor(() -> classList.getChildCount() > 1);
		// Offsetting by the header count makes the click land on the first data row.
		int header = classList.getHeaderViewsCount();
		clickRow(classList, header);
		// Only after this second click on the same position is the class screen finishing, which
		// returnTo asserts.
		clickRow(classList, header);
		returnTo(form, classes);
		set(form, R.id.et_goods_price, price);
		form.findViewById(R.id.tv_goods_unit).performClick();
		// The unit dialog may not be the latest dialog, or shown, right after the click, so its
		// list is looked up only once both hold.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_goods_unit) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_goods_unit), 0);
		set(form, R.id.et_goods_num, "10");
		form.findViewById(R.id.tv_way).performClick();
		OrderWayActivity way = Screens.next(form, OrderWayActivity.class);
		PublishSettingTest.waitLoaded(way);
		if (reserve) {
			way.findViewById(R.id.rb_order).performClick();
			pickDay(way, R.id.tv_begin_time, 1);
			pickDay(way, R.id.tv_end_time, 3);
		} else {
			way.findViewById(R.id.rb_now_buy).performClick();
		}
		set(way, R.id.et_wait_time, "2");
		AdapterView<?> ways = Screens.find(way, R.id.gv_express_way);
		((CheckBox) ways.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		set(way, R.id.tv_self_take_address, "杭州西湖路1号");
		if (reserve) {
			// A reservation saved without a deposit is refused with input_goods_setting; the
			// deposit of 5 is then entered and the save repeated.
			way.findViewById(R.id.tv_save).performClick();
			assertEquals(way.getString(R.string.input_goods_setting), Screens.lastToast());
			set(way, R.id.et_order_money, "5");
		}
		way.findViewById(R.id.tv_save).performClick();
		returnTo(form, way);
		AdapterView<?> purposes = Screens.find(form, R.id.gv_goods_purpose);
		((CheckBox) purposes.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
	}

	/** Publishes the filled form and waits until it has closed. */
	static void send(PublishGoodsActivity form) {
		form.findViewById(R.id.tv_sure_publish).performClick();
		// Publishing closes the form only on success; the toast is checked after it has closed.
		Screens.waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.publish_su), Screens.lastToast());
	}

	/** The publish tab's list, once it shows the given number of goods. */
	static ListView publishList(MainActivity main, int count) {
		ListView list = PublishSettingTest.tabView(main, PublishFragment.class).findViewById(R.id.listview);
		Screens.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		return list;
	}

	/** Whether the row at that data position shows a photo the backend served (40 px wide). */
	static boolean photoLoaded(ListView list, int position) {
		// Only visible rows have child views, hence the offset by the first visible position; a
		// row scrolled off gives null and so false.
		View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
		Drawable image = row == null ? null : ((ImageView) row.findViewById(R.id.iv_goods_img)).getDrawable();
		// A bitmap 40 px wide can only come from Album's photos, so a placeholder image does not
		// count.
		return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == 40;
	}

	@Test
	public void publishesGoodsWithPhotosUpToTheLimit() {
		PublishSettingTest.newUser("13970000011");
		PublishGoodsActivity form = openForm(2);
		fill(form, "自家蜂蜜", "", false);
		// With the price still empty the form refuses with input_goods_price and stays open for
		// the price to be added.
		form.findViewById(R.id.tv_sure_publish).performClick();
		assertEquals(form.getString(R.string.input_goods_price), Screens.lastToast());
		set(form, R.id.et_goods_price, "35.5");
		send(form);
		// Four more goods make five in all; only the last (i == 5) is a reservation, and its price
		// is i.
		for (int i = 2; i <= 5; i++) {
			PublishGoodsActivity next = openForm(1);
			fill(next, "土鸡蛋" + i, i + "", i == 5);
			send(next);
		}

		MainActivity main = PublishSettingTest.mainTab(R.id.rb_main_publish, PublishFragment.class).get();
		ListView list = publishList(main, 5);
		Screens.waitFor(() -> photoLoaded(list, 0) && photoLoaded(list, 1));
		assertTrue(Screens.texts(list).containsAll(Arrays.asList("土鸡蛋5", "土鸡蛋4")));
		// With five goods listed the add button only shows publist_limit and starts no screen.
		PublishSettingTest.tabView(main, PublishFragment.class).findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(main.getString(R.string.publist_limit), Screens.lastToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Data position 4 is the first goods published, the one with two photos and price 35.5,
		// shown as 35.50.
		GoodsListModel first = (GoodsListModel) list.getAdapter().getItem(list.getHeaderViewsCount() + 4);
		ShowPublishGoodsDetailActivity show = Robolectric.buildActivity(ShowPublishGoodsDetailActivity.class,
				new Intent().putExtra("goods_id", first.getGoods_id())).setup().get();
		PublishSettingTest.waitLoaded(show);
		assertTrue(Screens.texts(show.findViewById(R.id.ll_base_container)).containsAll(
				Arrays.asList("自家蜂蜜", "叶菜", "35.50", "斤", "10", show.getString(R.string.now_buy))));
		assertEquals(2, ((ViewPager) show.findViewById(R.id.viewpager)).getAdapter().getCount());
		// Data position 0 is the last goods published, the reservation, so its way reads as order.
		show = Robolectric.buildActivity(ShowPublishGoodsDetailActivity.class,
				new Intent().putExtra("goods_id", ((GoodsListModel) list.getAdapter().getItem(list.getHeaderViewsCount()))
						.getGoods_id())).setup().get();
		PublishSettingTest.waitLoaded(show);
		assertEquals(show.getString(R.string.order), ((TextView) show.findViewById(R.id.tv_way)).getText().toString());
	}

	/** Taps the capture button and lets the camera focus, which takes the picture. */
	private static Camera shoot(SelectPhotoActivity select) {
		select.findViewById(R.id.img_capture).performClick();
		// The activity keeps its camera in a private field named camera, read here by reflection.
		Camera camera = ReflectionHelpers.getField(select, "camera");
		// A successful focus is what makes the activity take the picture.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		return camera;
	}

	@Test
	public void takesCameraAndAlbumPhotosUpToThree() {
		MainActivity main = PublishSettingTest.mainTab(R.id.rb_main_publish, PublishFragment.class).get();
		PublishSettingTest.tabView(main, PublishFragment.class).findViewById(R.id.tv_base_top_more).performClick();
		SelectPhotoActivity select = Screens.next(main, SelectPhotoActivity.class);
		SurfaceView surface = Screens.find(select, R.id.surface);
		// The surface callback is invoked directly, before any shot is taken.
		select.surfaceCreated(surface.getHolder());
		AdapterView<?> grid = Screens.find(select, R.id.gridview);
		// With the storage gone the shot is not kept.
		File cache = new File(ConstantParam.IMAGE_SAVE_CACHE);
		// listFiles returns null if the cache directory does not exist, so the directory must be
		// there when the test starts.
		for (File file : cache.listFiles()) {
			file.delete();
		}
		// The directory is removed only after it is emptied, since File.delete does not remove a
		// non-empty directory.
		cache.delete();
		shoot(select);
		// The capture button being enabled again marks the end of the failed save; slot 0 stays
		// empty.
		Screens.waitFor(() -> select.findViewById(R.id.img_capture).isEnabled());
		assertEquals("", grid.getAdapter().getItem(0));
		cache.mkdirs();
		Camera camera = shoot(select);
		// While it is saved a tap on the preview starts no focus, and leaving closes the camera.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		select.surfaceDestroyed(surface.getHolder());
		// The shot's path appears in slot 0 only once saving has finished, after the surface was
		// destroyed.
		Screens.waitFor(() -> !grid.getAdapter().getItem(0).equals(""));
		String shot = (String) grid.getAdapter().getItem(0);
		for (int i = 1; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			pickFromAlbum(select, i);
		}
		// All three slots are full, so a fourth capture is refused with photo_limit.
		select.findViewById(R.id.img_capture).performClick();
		assertEquals(select.getString(R.string.photo_limit), Screens.lastToast());
		Screens.waitFor(() -> grid.getChildCount() == 3);
		// Deleting cell 0 removes the camera shot, so the two album photos are all that image_list
		// passes on.
		grid.getChildAt(0).findViewById(R.id.img_del).performClick();
		select.findViewById(R.id.img_sure).performClick();
		List<String> photos = shadowOf(select).getNextStartedActivity().getStringArrayListExtra("image_list");
		assertEquals(2, photos.size());
		assertFalse(photos.contains(shot));
	}
}
