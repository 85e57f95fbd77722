package backend;

import static backend.Store.fmt;
import static backend.Store.now;

import backend.Store.Rec;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Notices, as NoticeListAdapter shows them by type: 0/7/8 plain text (0 system, 7 order event, 8
 * account), 1 a user's own notice (class, time, content), 2 payment, 3 income, 4 rest payment, 5
 * return, 6 refund. Types 2-6 carry the order's goods, amount, state text (content), order number
 * (class_name) and date (notice_time).
 */
final class NoticeApi {
	private NoticeApi() {
	}

	/** Writes a plain notice to the user. */
	static Rec notice(String userId, String type, String content) {
		String id = Store.nextId(Store.notices);
		return Store.put(Store.notices, new Rec().with("id", id).with("user_id", userId).with("type", type)
				.with("content", content).with("read_state", "0").with("add_time", now()).with("notice_time", "")
				.with("class_name", "").with("goods_name", "").with("change_amount", "").with("order_id", "")
				.with("user_type", ""));
	}

	/** Writes a notice about the order to the user (its buyer or its seller). */
	static Rec orderNotice(Rec order, String userId, String type, String content) {
		return notice(userId, type, content).with("order_id", order.s("order_id"))
				.with("class_name", order.s("order_no")).with("notice_time", order.s("add_time"))
				.with("goods_name", order.s("goods_name"))
				.with("user_type", userId.equals(order.s("business_id")) ? "1" : "2");
	}

	/** Writes a money notice about the order; its content is the order's state text. */
	static Rec orderNotice(Rec order, String userId, String type, BigDecimal amount) {
		String state = OrderApi.STATES[Integer.parseInt(order.s("order_state"))];
		return orderNotice(order, userId, type, state).with("change_amount", fmt(amount));
	}

	/** @return the notice as NoticeListModel, with the order's current way, address and state */
	private static Rec model(Rec notice) {
		Rec order = Store.orders.get(notice.s("order_id"));
		Rec model = notice.pick("id", "type", "read_state", "add_time", "notice_time", "class_name", "content",
				"goods_name", "change_amount", "order_id", "user_type");
		for (String key : new String[] { "express_id", "express_name", "address", "appointment_time", "order_state" }) {
			model.with(key, order == null ? "" : order.s(key));
		}
		return model;
	}

	/** noticelist: the user's notices, newest first. */
	static Reply noticelist(Req req) {
		List<Rec> list = new ArrayList<>();
		for (Rec notice : Store.notices.values()) {
			if (notice.s("user_id").equals(req.p("user_id"))) {
				list.add(0, model(notice));
			}
		}
		return Reply.page(list, req);
	}

	/** noticecount: {count} of the user's unread notices. */
	static Reply noticecount(Req req) {
		int count = 0;
		for (Rec notice : Store.notices.values()) {
			count += notice.s("user_id").equals(req.p("user_id")) && notice.s("read_state").equals("0") ? 1 : 0;
		}
		return Reply.of("count", String.valueOf(count));
	}

	/** addnotice: the user's own notice (type 1) with a class and a time; 101 unknown user or empty. */
	static Reply addnotice(Req req) {
		if (UserApi.user(req.p("user_id")) == null || req.p("content").isEmpty()) {
			return Reply.code(101);
		}
		notice(req.p("user_id"), "1", req.p("content")).with("notice_time", req.p("notice_time")).with("class_name",
				GoodsApi.name(Store.classes, "class_id", req.p("class_id"), "class_name"));
		return Reply.ok();
	}

	/** noticeinfo: {content}; 101 unknown notice. */
	static Reply noticeinfo(Req req) {
		Rec notice = Store.notices.get(req.p("id"));
		return notice == null ? Reply.code(101) : Reply.of("content", notice.s("content"));
	}

	/** addnoticesign: marks the notice read; 101 unknown notice. */
	static Reply addnoticesign(Req req) {
		Rec notice = Store.notices.get(req.p("id"));
		if (notice == null) {
			return Reply.code(101);
		}
		notice.with("read_state", "1");
		return Reply.ok();
	}
}
