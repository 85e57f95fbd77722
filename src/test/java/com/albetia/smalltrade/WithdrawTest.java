/*
 * Tests a withdrawal from start to finish. A new user earns 50.00 from a sale, opens the withdraw
 * entry, passes the password screen, picks a bank in BankListActivity and withdraws 20. The test
 * then checks that the centre shows 30.00, that the bank is remembered, and that 30.01 is refused.
 * open and send are shared steps, and send waits for an expected toast instead of asserting at
 * once.
 */
package com.albetia.smalltrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J27: withdrawing through the password check and the bank picker; the balance is the limit. */
@RunWith(AppRunner.class)
public class WithdrawTest {

	/** Opens the withdraw entry of the user centre and passes the password check. */
	private static ApplyForBalanceActivity open(MainActivity main, View centre) {
		centre.findViewById(R.id.ll_apply_money).performClick();
		SureApplyActivity sure = Screens.next(main, SureApplyActivity.class);
		((TextView) sure.findViewById(R.id.et_log_pwd)).setText("654321");
		sure.findViewById(R.id.tv_sure).performClick();
		// The wrong password 654321 must give error_name_pwd. Only 123456, the password the
		// registered user logs in with, finishes the screen and opens the apply screen.
		assertEquals(sure.getString(R.string.error_name_pwd), Screens.lastToast());
		((TextView) sure.findViewById(R.id.et_log_pwd)).setText("123456");
		sure.findViewById(R.id.tv_sure).performClick();
		assertTrue(sure.isFinishing());
		return Screens.next(sure, ApplyForBalanceActivity.class);
	}

	private static void send(ApplyForBalanceActivity apply, String amount, int toast) {
		((TextView) apply.findViewById(R.id.et_out_money)).setText(amount);
		apply.findViewById(R.id.tv_sure).performClick();
		// The test waits until the last toast is the expected message, rather than checking it
		// right after the tap.
		Screens.waitFor(() -> apply.getString(toast).equals(Screens.lastToast()));
	}

	@Test
	public void withdrawsPartOfTheBalanceAndIsRefusedMoreThanTheRest() throws Exception {
		String id = UserCenterTest.newUser();
		UserCenterTest.sale(id, "50.00");
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric
				.buildActivity(MainActivity.class).setup();
		View centre = UserCenterTest.userCentre(main.get());
		String balance = main.get().getString(R.string.user_free, "50.00");
		Screens.waitFor(() -> Screens.texts(centre).contains(balance));

		ApplyForBalanceActivity apply = open(main.get(), centre);
		assertEquals("50.00", ((TextView) apply.findViewById(R.id.tv_balance_money)).getText().toString());
		((TextView) apply.findViewById(R.id.et_account)).setText("6222020200112233");
		((TextView) apply.findViewById(R.id.et_card_name)).setText("王五");
		// With no bank picked, sending is refused with bank_name_empty.
		send(apply, "20", R.string.bank_name_empty);
		apply.findViewById(R.id.ll_bank_name).performClick();
		// The picker intent is peeked rather than taken. Its result is then handed back through
		// receiveResult, since Robolectric does not route results between activities on its own.
		Intent pick = shadowOf(apply).peekNextStartedActivityForResult().intent;
		BankListActivity banks = Screens.next(apply, BankListActivity.class);
		UserCenterTest.tap(banks.findViewById(R.id.listview), "招商银行");
		shadowOf(apply).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("招商银行", ((TextView) apply.findViewById(R.id.tv_bank_name)).getText().toString());
		send(apply, "20", R.string.apply_su);
		assertTrue(apply.isFinishing());

		// After the pause and resume, the centre must show 30.00, which is 50.00 minus the 20
		// withdrawn.
		main.pause().resume();
		String rest = main.get().getString(R.string.user_free, "30.00");
		Screens.waitFor(() -> Screens.texts(centre).contains(rest));
		ApplyForBalanceActivity again = open(main.get(), centre);
		// The new apply screen must show the bank chosen the first time.
		assertEquals("招商银行", ((TextView) again.findViewById(R.id.tv_bank_name)).getText().toString());
		// 30.01 is one cent over the 30.00 left, so money_no is shown, the screen stays open and
		// the backend balance is unchanged.
		send(again, "30.01", R.string.money_no);
		assertFalse(again.isFinishing());
		assertEquals("30.00", UserCenterTest.call("userinfo", "user_id", id).getString("user_frees"));
		// Called directly, the backend refuses a negative amount with code 101.
		assertEquals("101", UserCenterTest.call("addapplytokenmoney", "user_id", id, "apply_amount", "-1",
				"user_card_no", "6222").getString("code"));
	}
}
