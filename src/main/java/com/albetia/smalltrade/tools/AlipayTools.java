/*
 * Starts an Alipay payment through PaymentService on a new thread and reports the outcome to the
 * caller's Handler as an empty message, so the caller reacts on the Handler's own thread. On
 * failure the tip is also posted to the activity's UI thread, since a toast cannot be shown from
 * the worker thread.
 */
package com.albetia.smalltrade.tools;

import android.app.Activity;
import android.os.Handler;

import com.albetia.smalltrade.R;
import com.albetia.utils.tools.TipUtils;

import billing.PaymentService;

/**
 * Bridge to Alipay. The payment runs on its own thread; its outcome goes to the caller's handler
 * as message {@link #PAY_SUCCESS} (paid) or {@link #PAY_FAILED} (not paid, which also shows the
 * payment failed tip).
 */
public class AlipayTools {
	/**
	 * Message of a paid order.
	 */
	public static final int PAY_SUCCESS = 10000;
	/**
	 * Message of a payment that failed or was cancelled.
	 */
	public static final int PAY_FAILED = 10001;

	/**
	 * @param subject what is paid for, as the payment shows it
	 * @param body a longer description of the payment
	 * @param total the amount in yuan
	 * @param order_no the order number
	 */
	public static void pay(final Activity activity, final Handler handler, final String subject, final String body,
			final String total, final String order_no) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Subject and body are joined into one description; for example, "Rice" and "5 kg
				// bag" give "Rice / 5 kg bag".
				boolean paid = PaymentService.pay(PaymentService.CHANNEL_ALIPAY, order_no, total, subject + " / " + body);
				if (paid) {
					handler.sendEmptyMessage(PAY_SUCCESS);
				} else {
					// The message is sent before the tip is posted, so the handler may act before
					// the tip appears.
					handler.sendEmptyMessage(PAY_FAILED);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							TipUtils.showToast(activity, R.string.pay_fa);
						}
					});
				}
			}
		}).start();
	}
}
