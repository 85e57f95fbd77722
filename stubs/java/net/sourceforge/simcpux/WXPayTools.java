package net.sourceforge.simcpux;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.albetia.smalltrade.R;
import com.albetia.utils.tools.TipUtils;

import billing.PaymentService;

/**
 * Stand-in for the WeChat Pay helper (the WeChat sample code's WXPayTools): the payment runs on
 * its own thread through the billing stand-in, and its outcome is shown as the payment succeeded
 * or failed tip. WeChat reports a payment to no screen of the app, so the paying screen gets no
 * message; the order is paid on the server through the payment notice.
 */
public class WXPayTools {
	private static WXPayTools instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private WXPayTools() {
	}

	public static synchronized WXPayTools getInstance(Context context) {
		if (instance == null) {
			instance = new WXPayTools();
		}
		return instance;
	}

	/**
	 * @param order_no the order number
	 * @param total the amount in yuan
	 * @param title what is paid for
	 */
	public void pay(final Context context, final String order_no, final String total, final String title) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final boolean paid = PaymentService.pay(PaymentService.CHANNEL_WXPAY, order_no, total, title);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						TipUtils.showToast(context, paid ? R.string.pay_su : R.string.pay_fa);
					}
				});
			}
		}).start();
	}
}
