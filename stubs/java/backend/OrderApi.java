package backend;

import static backend.Store.fmt;
import static backend.Store.money;
import static backend.Store.now;

import backend.Store.Rec;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders. States: 0 unpaid, 1 deposit paid, 2 paid, 3 shipped / ready for pickup, 4 received, 5
 * commented, 6 cancelled, 7 refund requested, 8 refunded, 9 rest payment due, 10 returning, 11
 * return confirmed. Transitions not listed in the methods are refused with 103.
 */
final class OrderApi {
	/** The text of each state, used in notices. */
	static final String[] STATES = { "待付款", "已付定金", "已付款", "已发货", "已收货", "已评价", "已取消", "退款申请中", "已退款", "待补款",
			"退货中", "已退货" };

	private OrderApi() {
	}

	/**
	 * Moves the order to the target state when its state is one of from.
	 *
	 * @return false (nothing changed) when the state is not one of from
	 */
	static boolean move(Rec order, String target, String... from) {
		if (!Arrays.asList(from).contains(order.s("order_state"))) {
			return false;
		}
		order.with("order_state", target);
		return true;
	}

	/** @return the order as OrderDetailsModel (a superset of OrderListModel) */
	private static Rec model(Rec order) {
		Rec seller = UserApi.user(order.s("business_id"));
		Rec model = new Rec();
		model.putAll(order);
		model.remove("deleted");
		return model.with("business_name", seller == null ? "" : seller.s("nick_name")).with("business_img",
				seller == null ? "" : seller.s("user_img"));
	}

	private static Rec byNo(String orderNo) {
		return Store.find(new ArrayList<>(Store.orders.values()), "order_no", orderNo);
	}

	/**
	 * addorder: the server computes the total, (deposit for buy_type "0", else the price) x buy_num
	 * + reprocessing (when asked) + the fee of the chosen way. 101 bad request, 103 not enough stock
	 * or the reserve period is over.
	 */
	static Reply addorder(Req req) {
		Rec buyer = UserApi.user(req.p("user_id"));
		Rec goods = Store.goods.get(req.p("goods_id"));
		int num = req.num("buy_num", 0);
		String way = req.p("express_id");
		if (buyer == null || goods == null || !goods.s("is_shelves").equals("1") || num < 1
				|| goods.s("business_id").equals(buyer.s("user_id"))
				|| !Arrays.asList(goods.s("express_id").replace(" ", "").split(",")).contains(way)) {
			return Reply.code(101);
		}
		boolean reserve = goods.s("buy_type").equals("0");
		if (num > money(goods.s("stock_num")).intValue()
				|| (reserve && (now().compareTo(goods.s("start_time")) < 0 || now().compareTo(goods.s("end_time")) > 0))) {
			return Reply.code(103);
		}
		Rec order = new Rec().with("order_id", Store.nextId(Store.orders));
		if (way.equals("1")) {
			order.with("address_id", "0").with("consignee", buyer.s("nick_name")).with("telphone", buyer.s("telphone"))
					.with("address", goods.s("address"));
		} else {
			Rec address = Store.addresses.get(req.p("address_id"));
			if (address == null || !address.s("user_id").equals(buyer.s("user_id"))) {
				return Reply.code(101);
			}
			order.with("address_id", address.s("address_id")).with("consignee", address.s("consignee"))
					.with("telphone", address.s("telphone")).with("address", UserApi.addressText(address));
		}
		BigDecimal unit = money(goods.s(reserve ? "deposit" : "goods_price"));
		BigDecimal reprocess = money(req.p("reprocess_fees")).signum() > 0 ? money(goods.s("reprocess_fees"))
				: BigDecimal.ZERO;
		BigDecimal subtotal = unit.multiply(BigDecimal.valueOf(num)).add(reprocess);
		BigDecimal logistics = BigDecimal.ZERO;
		if (way.equals("2") && subtotal.compareTo(money(goods.s("logistics_free_fees"))) < 0) {
			logistics = money(goods.s("logistics_fees"));
		} else if (way.equals("3")) {
			logistics = money(goods.s("city_logistics_fees"));
		} else if (way.equals("4")) {
			logistics = money(goods.s("country_logistics_fees"));
		}
		BigDecimal total = subtotal.add(logistics);
		String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
				+ String.format("%04d", Integer.parseInt(order.s("order_id")));
		order.with("order_no", no).with("user_id", buyer.s("user_id")).with("business_id", goods.s("business_id"))
				.with("business_tel", goods.s("telphone")).with("goods_id", goods.s("goods_id"))
				.with("goods_name", goods.s("goods_name")).with("thumb_img", GoodsApi.firstPhoto(goods.s("goods_id")))
				.with("goods_price", goods.s("goods_price")).with("deposit", goods.s("deposit"))
				.with("unit_name", GoodsApi.name(Store.units, "unit_id", goods.s("unit_id"), "unit_name"))
				.with("buy_num", num).with("order_type", goods.s("buy_type")).with("order_state", "0")
				.with("express_id", way).with("express_name", GoodsApi.name(Store.express, "express_id", way, "express_name"))
				.with("appointment_time", req.p("appointment_time")).with("remind_time", req.p("remind_time"))
				.with("memo", req.p("memo")).with("reprocess_fees", fmt(reprocess))
				.with("reprocess_server", reprocess.signum() > 0 ? goods.s("reprocess_server") : "")
				.with("logistics_fees", fmt(logistics)).with("total_fees", fmt(total))
				.with("deposit_fees", reserve ? fmt(total) : "0.00").with("rest_fees", "0.00").with("paid_fees", "0.00")
				.with("add_time", now()).with("deleted", "0");
		Store.put(Store.orders, order);
		stock(order, -num);
		NoticeApi.orderNotice(order, order.s("business_id"), "7",
				"您有新订单：" + order.s("goods_name") + " x" + num + "，合计" + fmt(total) + "元，订单号" + no + "。");
		return Reply.ok(new Rec().with("order_no", no).with("order_id", order.s("order_id")));
	}

	/** Changes the goods' stock by delta and its reserve / sale count by -delta. */
	private static void stock(Rec order, int delta) {
		Rec goods = Store.goods.get(order.s("goods_id"));
		if (goods != null) {
			String counter = goods.s("buy_type").equals("0") ? "reserve_num" : "order_num";
			goods.with("stock_num", Math.max(0, money(goods.s("stock_num")).intValue() + delta));
			goods.with(counter, Math.max(0, money(goods.s(counter)).intValue() - delta));
		}
	}

	/**
	 * Pays the order: mark 0 pays total_fees (0 -> 1 for a reserve order, else 0 -> 2), mark 1 pays
	 * rest_fees (9 -> 2). With no channel the buyer's balance pays.
	 *
	 * @return 100, 101 unknown order, 103 state not payable or balance too low
	 */
	private static int pay(Rec order, String mark, String channel) {
		if (order == null) {
			return 101;
		}
		boolean rest = mark.equals("1");
		String from = rest ? "9" : "0";
		if (!order.s("order_state").equals(from)) {
			return 103;
		}
		BigDecimal amount = money(order.s(rest ? "rest_fees" : "total_fees"));
		Rec buyer = UserApi.user(order.s("user_id"));
		String what = rest ? "尾款支付" : "订单支付";
		if (channel == null) {
			if (buyer == null || money(buyer.s("user_fees")).compareTo(amount) < 0) {
				return 103;
			}
			UserApi.addBalance(buyer, amount.negate());
		} else {
			what += "（" + channel + "）";
		}
		if (buyer != null) {
			UserApi.ledger(buyer, "2", what, amount, order.s("order_id"));
		}
		order.with("order_state", rest || !order.s("order_type").equals("0") ? "2" : "1");
		order.with("paid_fees", fmt(money(order.s("paid_fees")).add(amount)));
		NoticeApi.orderNotice(order, order.s("user_id"), rest ? "4" : "2", amount);
		NoticeApi.orderNotice(order, order.s("business_id"), "7",
				"买家已支付" + fmt(amount) + "元：" + order.s("goods_name") + "，订单号" + order.s("order_no") + "。");
		return 100;
	}

	/** payorder: balance payment, mark 0 first payment, 1 rest payment; 103 balance low or state. */
	static Reply payorder(Req req) {
		return Reply.code(pay(byNo(req.p("order_no")), req.p("mark"), null));
	}

	/**
	 * paynotify (from the billing stand-in, not the app): order_no (a "b" prefix marks the rest
	 * payment), mark 0/1, channel; marks the order paid without touching the balance.
	 */
	static Reply paynotify(Req req) {
		String no = req.p("order_no"), mark = req.p("mark");
		if (byNo(no) == null && no.startsWith("b")) {
			no = no.substring(1);
			mark = "1";
		}
		String channel = req.p("channel");
		channel = channel.equals("alipay") ? "支付宝" : channel.equals("wxpay") ? "微信支付" : channel.isEmpty() ? "第三方支付" : channel;
		return Reply.code(pay(byNo(no), mark, channel));
	}

	/** orderlist: user_type 2 buyer / 1 seller, goods_id "0" all, comment_state 1 = state 4 only. */
	static Reply orderlist(Req req) {
		String user = req.p("user_id"), goodsId = req.p("goods_id");
		boolean seller = req.p("user_type").equals("1");
		List<Rec> list = new ArrayList<>();
		for (Rec order : Store.orders.values()) {
			boolean ok = seller ? order.s("business_id").equals(user)
					: order.s("user_id").equals(user) && order.s("deleted").equals("0");
			ok &= goodsId.isEmpty() || goodsId.equals("0") || order.s("goods_id").equals(goodsId);
			ok &= !req.p("comment_state").equals("1") || order.s("order_state").equals("4");
			if (ok) {
				list.add(0, model(order));
			}
		}
		return Reply.page(list, req);
	}

	static Reply orderinfo(Req req) {
		Rec order = Store.orders.get(req.p("order_id"));
		return order == null ? Reply.code(101) : Reply.ok(model(order));
	}

	/** delorder: the buyer hides an unpaid or cancelled order; 103 in other states. */
	static Reply delorder(Req req) {
		Rec order = Store.orders.get(req.p("order_id"));
		if (order == null) {
			return Reply.code(101);
		}
		if (!Arrays.asList("0", "6").contains(order.s("order_state"))) {
			return Reply.code(103);
		}
		order.with("deleted", "1");
		return Reply.ok();
	}

	/**
	 * editorderstate to: 6 cancel (buyer, from 0), 3 shipped (seller, from 1/2), 4 received (buyer,
	 * from 3; the seller is credited what was paid), 11 return confirmed (buyer, from 10; the buyer
	 * gets back what was paid). 103 otherwise.
	 */
	static Reply editorderstate(Req req) {
		Rec order = Store.orders.get(req.p("order_id"));
		if (order == null) {
			return Reply.code(101);
		}
		BigDecimal paid = money(order.s("paid_fees"));
		switch (req.p("order_state")) {
		case "6":
			if (!move(order, "6", "0")) {
				return Reply.code(103);
			}
			stock(order, money(order.s("buy_num")).intValue());
			NoticeApi.orderNotice(order, order.s("business_id"), "7", "买家已取消订单：" + order.s("goods_name") + "。");
			return Reply.ok();
		case "3":
			if (!move(order, "3", "1", "2")) {
				return Reply.code(103);
			}
			NoticeApi.orderNotice(order, order.s("user_id"), "7",
					(order.s("express_id").equals("1") ? "卖家已备好货，请按时到店自取：" : "卖家已发货：") + order.s("goods_name") + "。");
			return Reply.ok();
		case "4":
			if (!move(order, "4", "3")) {
				return Reply.code(103);
			}
			Rec seller = UserApi.user(order.s("business_id"));
			if (seller != null && paid.signum() > 0) {
				UserApi.addBalance(seller, paid);
				UserApi.ledger(seller, "1", "订单收入", paid, order.s("order_id"));
				NoticeApi.orderNotice(order, seller.s("user_id"), "3", paid);
			}
			return Reply.ok();
		case "11":
			if (!move(order, "11", "10")) {
				return Reply.code(103);
			}
			stock(order, money(order.s("buy_num")).intValue());
			Rec buyer = UserApi.user(order.s("user_id"));
			if (buyer != null && paid.signum() > 0) {
				UserApi.addBalance(buyer, paid);
				UserApi.ledger(buyer, "1", "退货退款", paid, order.s("order_id"));
				NoticeApi.orderNotice(order, buyer.s("user_id"), "6", paid);
			}
			NoticeApi.orderNotice(order, order.s("business_id"), "7", "买家已确认退货：" + order.s("goods_name") + "。");
			return Reply.ok();
		default:
			return Reply.code(103);
		}
	}

	/** orderback: the seller returns the order (0/1/2 -> 10); 103 otherwise. */
	static Reply orderback(Req req) {
		Rec order = Store.orders.get(req.p("order_id"));
		if (order == null) {
			return Reply.code(101);
		}
		if (!move(order, "10", "0", "1", "2")) {
			return Reply.code(103);
		}
		NoticeApi.orderNotice(order, order.s("user_id"), "5", money(order.s("paid_fees")));
		return Reply.ok();
	}

	/** fillmoney: the seller sets the rest payment of a deposit-paid order (1 -> 9); 103 otherwise. */
	static Reply fillmoney(Req req) {
		Rec order = Store.orders.get(req.p("order_id"));
		BigDecimal rest = money(req.p("rest_fees"));
		if (order == null || rest.signum() < 0) {
			return Reply.code(101);
		}
		if (!move(order, "9", "1")) {
			return Reply.code(103);
		}
		order.with("rest_fees", fmt(rest));
		NoticeApi.orderNotice(order, order.s("user_id"), "7",
				"卖家已填写尾款" + fmt(rest) + "元，请尽快支付：" + order.s("goods_name") + "。");
		return Reply.ok();
	}

	/** applyrefund: the buyer asks for a refund (1/2 -> 7); 103 otherwise. */
	static Reply applyrefund(Req req) {
		Rec order = Store.orders.get(req.p("order_id"));
		if (order == null) {
			return Reply.code(101);
		}
		if (!move(order, "7", "1", "2")) {
			return Reply.code(103);
		}
		Store.reports.add(new Rec().with("kind", "refund").with("order_id", order.s("order_id"))
				.with("user_id", req.p("user_id")).with("content", req.p("apply_reason")).with("add_time", now()));
		NoticeApi.orderNotice(order, order.s("business_id"), "6", money(order.s("paid_fees")));
		return Reply.ok();
	}

	/** addordercomplaint: 101 unknown order or no content. */
	static Reply addordercomplaint(Req req) {
		if (!Store.orders.containsKey(req.p("order_id")) || req.p("complaint_content").isEmpty()) {
			return Reply.code(101);
		}
		Store.reports.add(new Rec().with("kind", "order complaint").with("order_id", req.p("order_id"))
				.with("user_id", req.p("user_id")).with("content", req.p("complaint_content")).with("add_time", now()));
		return Reply.ok();
	}
}
