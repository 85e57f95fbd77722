/*
 * Drives the publish tab's list of the user's own goods. Goods come either from the publish form
 * helpers or straight from GoodsDataManager, and publishList waits until the list holds the given
 * count. row maps a data position to the visible child view and item to the adapter entry, both
 * shifted by the header count. Tests cover an edit (photos, price, quantity), taking goods off the
 * shelf and back on, deleting, including goods already gone from the backend, paging by scroll,
 * pull-to-refresh, the photos sent with an update, and a reserve goods past its end.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.model.PublishGoodsDetailsModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** J30: the publish tab's own goods: edit, shelf off and on, delete. */
@RunWith(AppRunner.class)
public class ManageGoodsTest {
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
	}

	/** The view under root that shows exactly that text. */
	private static View withText(View root, String text) {
		// Searches depth first and returns the first view in child order whose text matches
		// exactly, or null when none does.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only children on screen, so the first visible position is subtracted.
		// A position scrolled out of view gives null.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private static GoodsListModel item(ListView list, int position) {
		// The adapter's positions include headers, so data position 0 is at the header count.
		return (GoodsListModel) list.getAdapter().getItem(list.getHeaderViewsCount() + position);
	}

	@Test
	public void editsTakesOffAndDeletesOwnGoods() {
		PublishSettingTest.newUser("13970000021");
		// Two goods are sent through the form in order. The later one is listed first, so item 0
		// is the second name.
		for (String name : new String[] { "老南瓜", "新大米" }) {
			PublishGoodsActivity form = PublishGoodsTest.openForm(1);
			PublishGoodsTest.fill(form, name, "20", false);
			PublishGoodsTest.send(form);
		}
		ActivityController<MainActivity> controller = PublishSettingTest.mainTab(R.id.rb_main_publish,
				PublishFragment.class);
		MainActivity main = controller.get();
		ListView list = PublishGoodsTest.publishList(main, 2);
		// The first row's big image is kept so the test can check that it changes after the edit.
		String photo = item(list, 0).getBig_img();
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		UpdatePublishGoodsActivity update = Screens.next(main, UpdatePublishGoodsActivity.class);
		PublishSettingTest.waitLoaded(update);
		assertEquals("新大米", ((TextView) update.findViewById(R.id.et_goods_name)).getText().toString());
		AdapterView<?> photos = Screens.find(update, R.id.gv_publish_image);
		// One grid photo is tapped and two are picked from the album. The grid must then hold 3
		// entries with an upload_success toast.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		PublishGoodsTest.pickFromAlbum(update, 2);
		Screens.waitFor(() -> photos.getAdapter().getCount() == 3);
		assertEquals(update.getString(R.string.upload_success), Screens.lastToast());
		// The first photo's delete icon asks for confirmation. Once confirmed, the grid drops back
		// to 2 with a delete_su toast.
		photos.getChildAt(0).findViewById(R.id.iv_edit_del).performClick();
		confirm();
		Screens.waitFor(() -> photos.getAdapter().getCount() == 2);
		assertEquals(update.getString(R.string.delete_su), Screens.lastToast());
		PublishGoodsTest.set(update, R.id.et_goods_price, "12.8");
		// Price 12.8 and quantity 0 are sent. The reloaded row shows the price with two decimals,
		// 12.80.
		PublishGoodsTest.set(update, R.id.et_goods_num, "0");
		update.findViewById(R.id.tv_sure_publish).performClick();
		Screens.waitFor(update::isFinishing);
		assertEquals(update.getString(R.string.update_su), Screens.lastToast());

		// Pausing and resuming reloads the list so the edited price and new image appear.
		controller.pause().resume();
		String price = String.format(main.getString(R.string.goods_publish_price), "12.80");
		Screens.waitFor(() -> Screens.texts(row(list, 0)).contains(price));
		assertNotEquals(photo, item(list, 0).getBig_img());

		// The first toggle takes the goods off the shelf and the row shows no_putaway.
		row(list, 0).findViewById(R.id.tv_is_putaway).performClick();
		confirm();
		String off = main.getString(R.string.no_putaway);
		Screens.waitFor(() -> Screens.texts(row(list, 0)).contains(off));
		// The second toggle is refused with order_store_edit, and the row stays off the shelf.
		row(list, 0).findViewById(R.id.tv_is_putaway).performClick();
		confirm();
		Screens.waitFor(() -> main.getString(R.string.order_store_edit).equals(Screens.lastToast()));
		assertTrue(Screens.texts(row(list, 0)).contains(off));

		// The delete control is found by its label text.
		withText(row(list, 0), main.getString(R.string.del)).performClick();
		confirm();
		PublishGoodsTest.publishList(main, 1);
		assertEquals(main.getString(R.string.delete_su), Screens.lastToast());

		// The goods is deleted on the backend first. Deleting it from the screen then shows
		// delete_fa and keeps the row, so one data row remains once headers and footers are left
		// out.
		GoodsDataManager.delGoodsInfo("1", item(list, 0).getGoods_id());
		withText(row(list, 0), main.getString(R.string.del)).performClick();
		confirm();
		Screens.waitFor(() -> main.getString(R.string.delete_fa).equals(Screens.lastToast()));
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	private static void drag(ListView list, int action, float y) {
		// The event is recycled after dispatch, so it must not be reused.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Publishes a goods for the user through the backend, without photos; a reserve one when it has an end time. */
	private static void addGoods(String user, String name, String end_time) {
		// end_time is passed twice. An empty end time sets the flag argument to "1", and any other
		// value sets it to "0".
		GoodsDataManager.addGoodsInfo("", "", "", "", "", "", "", "", "", "1", "1", end_time, "", "2", "0", "0", "", "0",
				"", "", "1", "1", end_time.isEmpty() ? "1" : "0", "5", "1", "9", "11", name, user, new ArrayList<String>());
	}

	@Test
	public void listsOwnGoodsInPagesWithLoadMoreAndRefresh() {
		PublishSettingTest.newUser("13970000022");
		String user = UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id");
		// 31 goods are one more than a page of 30. Newest comes first, so item 0 is number 31 and,
		// after the second page, item 30 is number 1.
		for (int i = 1; i <= 31; i++) {
			addGoods(user, "货品" + i, "");
		}
		MainActivity main = PublishSettingTest.mainTab(R.id.rb_main_publish, PublishFragment.class).get();
		ListView list = PublishGoodsTest.publishList(main, 30);
		assertEquals("货品31", item(list, 0).getGoods_name());
		// This clicks the slot just past the 30 goods rows.
		list.performItemClick(null, list.getHeaderViewsCount() + 30, 0);
		// The list scrolls to its last row and then reports idle, which asks for the second page.
		list.setSelection(list.getCount() - 1);
		Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		PublishSettingTest.tab(main, PublishFragment.class).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		PublishSettingTest.tab(main, PublishFragment.class).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		PublishGoodsTest.publishList(main, 31);
		assertEquals("货品1", item(list, 30).getGoods_name());

		// A new goods is added first, so a reload from the top must put it first.
		addGoods(user, "货品32", "");
		list.setSelection(0);
		Screens.waitFor(() -> list.getFirstVisiblePosition() == 0);
		// Dragging from y 10 down to 900 at the top of the list pulls to refresh, which reloads
		// page one: 30 rows with the newest goods first.
		drag(list, MotionEvent.ACTION_DOWN, 10);
		drag(list, MotionEvent.ACTION_MOVE, 900);
		drag(list, MotionEvent.ACTION_UP, 900);
		PublishGoodsTest.publishList(main, 30);
		assertEquals("货品32", item(list, 0).getGoods_name());
	}

	@Test
	public void anEditSendsItsNewPhotos() throws Exception {
		String id = UserCenterTest.call("addgoodsinfo", "user_id", HomeGoodsTest.seller("13970000024"), "goods_name",
				"换图青菜").getString("goods_id");
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "edit.jpg");
		// A three-byte file is the only new photo sent with the update, so the detail must then
		// list exactly one photo.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		GoodsDataManager.updateGoodsInfo("", "", "", "", "", "", "", "", "", "1", "1", "", "", "2", "0", "0", "", "0", "",
				"", "1", "1", "1", "5", "1", "9", "11", "换图青菜", id, Arrays.asList(photo.getPath()));
		assertEquals(1, ModelUtils.getModel("code", "result", PublishGoodsDetailsModel.class,
				GoodsDataManager.getGoodsdetail(id), true).getGoodsphotolist().size());
	}

	@Test
	public void reserveGoodsPastItsEndStaysOffTheShelf() {
		PublishSettingTest.newUser("13970000023");
		// The end time is fixed and already past, which makes this a reserve goods that has ended.
		addGoods(UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id"), "预订青梅",
				"2020-01-01 00:00:00");
		MainActivity main = PublishSettingTest.mainTab(R.id.rb_main_publish, PublishFragment.class).get();
		ListView list = PublishGoodsTest.publishList(main, 1);
		row(list, 0).findViewById(R.id.tv_is_putaway).performClick();
		confirm();
		Screens.waitFor(() -> Screens.texts(row(list, 0)).contains(main.getString(R.string.no_putaway)));
		// Taking the goods off works, but putting it back is refused with order_time_out, and the
		// row stays off the shelf.
		row(list, 0).findViewById(R.id.tv_is_putaway).performClick();
		confirm();
		Screens.waitFor(() -> main.getString(R.string.order_time_out).equals(Screens.lastToast()));
		assertTrue(Screens.texts(row(list, 0)).contains(main.getString(R.string.no_putaway)));
	}
}
