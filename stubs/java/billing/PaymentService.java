package billing;

import android.util.Log;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment services behind Alipay and WeChat Pay (billing, so the outcome is a
 * setting): every payment is refused (unpaid, as if cancelled) unless a test has called
 * {@link #setPaid(boolean) setPaid(true)}. A paid payment first tells the backend that the order
 * is paid, as the service's server notice would: a POST to {@link #NOTIFY_URL} in the app's
 * request format with order_no, mark and channel. OrderPayActivity sends an instalment's order
 * number with a "b" prefix; such a payment is noticed with the plain number and mark "1", any
 * other with mark "0". Both payment helpers (tools.AlipayTools, simcpux.WXPayTools) pay through
 * here, off the main thread.
 */
public class PaymentService {
	private static final String TAG = "PaymentService";
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_WXPAY = "wxpay";
	static final String NOTIFY_URL = "http://api.smalltrade.example/paynotify";
	private static volatile boolean paid = false;

	/**
	 * @param value true to have the following payments paid, false (the default) to have them
	 *            refused
	 */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Takes one payment. When it is paid this sends the server notice and waits for the reply, so
	 * call it off the main thread.
	 *
	 * @param channel {@link #CHANNEL_ALIPAY} or {@link #CHANNEL_WXPAY}
	 * @param orderNo the order number as OrderPayActivity sends it
	 * @return true when paid
	 */
	public static boolean pay(String channel, String orderNo, String total, String subject) {
		Log.i(TAG, channel + " payment of " + total + " for order " + orderNo + " (" + subject + ")");
		if (!paid) {
			Log.i(TAG, "not paid");
			return false;
		}
		String mark = "0";
		String number = orderNo == null ? "" : orderNo;
		if (number.startsWith("b")) {
			mark = "1";
			number = number.substring(1);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_no", number);
		params.put("mark", mark);
		params.put("channel", channel);
		String reply = GetPostUtils.getDataByPostEnstry(NOTIFY_URL, params, 2);
		Log.i(TAG, "paid; notice for order " + number + " mark " + mark + " answered " + reply);
		return true;
	}
}
