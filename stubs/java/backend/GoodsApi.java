/*
 * Implements the goods endpoints that BackendServer looks up by name. BackendServer calls each one
 * while holding the Store.class lock, so they read and change the shared Store tables without
 * locking of their own. Each endpoint takes a Req and answers a Reply: 101 for an unknown or
 * missing record, 103 for a duplicate or a wrong state, 104 when there is no stock. brief and
 * detail build the records the app reads by picking fields from a goods record and adding names
 * looked up in the reference lists, the seller from UserApi, and the photos, praises, collects and
 * comments of that goods. addgoodsinfo and editgoodsinfo pass the request through fill before
 * saving uploads as photos, and goodslist filters, sorts and then pages its results.
 */
package backend;

import static backend.Store.fmt;
import static backend.Store.money;
import static backend.Store.now;

import backend.Store.Rec;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Goods and their photos, praise, collects, comments and complaints, the goods list with its
 * filters, and the reference lists of the goods host (cities, classes, purposes, units, ways,
 * hot words).
 */
final class GoodsApi {
	/** The fields addgoodsinfo and editgoodsinfo send (besides user_id / goods_id). */
	private static final String[] FIELDS = { "goods_name", "goods_price", "goods_detail", "class_id", "unit_id",
			"purpose_ids", "buy_type", "stock_num", "deposit", "start_time", "end_time", "waiting_time", "express_id",
			"reprocess_fees", "reprocess_server", "telphone", "address", "city_id", "latitude", "longitude", "discount",
			"send_start_fees", "logistics_free_fees", "logistics_fees", "city_logistics_fees", "country_logistics_fees",
			"logistics_radius", "logistics_content" };
	private static final List<String> MONEY = Arrays.asList("goods_price", "deposit", "reprocess_fees", "send_start_fees",
			"logistics_free_fees", "logistics_fees", "city_logistics_fees", "country_logistics_fees");

	private GoodsApi() {
	}

	/** Adds a photo to the goods; all three sizes are the same picture. */
	static Rec addPhoto(String goodsId, String url) {
		return Store.put(Store.photos, new Rec().with("photo_id", Store.nextId(Store.photos)).with("goods_id", goodsId)
				.with("big_img", url).with("thumb_img", url).with("source_img", url));
	}

	private static List<Rec> photosOf(String goodsId) {
		List<Rec> list = new ArrayList<>();
		for (Rec photo : Store.photos.values()) {
			if (photo.s("goods_id").equals(goodsId)) {
				list.add(photo.pick("photo_id", "big_img", "thumb_img", "source_img"));
			}
		}
		return list;
	}

	/** @return the URL of the goods' first photo, or "" */
	static String firstPhoto(String goodsId) {
		List<Rec> list = photosOf(goodsId);
		return list.isEmpty() ? "" : list.get(0).s("big_img");
	}

	static String name(List<Rec> list, String idKey, String id, String nameKey) {
		Rec rec = Store.find(list, idKey, id);
		return rec == null ? "" : rec.s(nameKey);
	}

	/** @return the express ways of the goods as ExpressWayModel / SendWayModel records */
	static List<Rec> waysOf(Rec goods) {
		List<Rec> list = new ArrayList<>();
		for (String id : goods.s("express_id").split(",")) {
			Rec way = Store.find(Store.express, "express_id", id.trim());
			if (way != null) {
				list.add(way.pick("express_id", "express_name").with("is_choose", "0"));
			}
		}
		return list;
	}

	private static int count(Map<String, Rec> table, String goodsId) {
		int n = 0;
		for (Rec rec : table.values()) {
			n += rec.s("goods_id").equals(goodsId) ? 1 : 0;
		}
		return n;
	}

	/** @return the id of the user's praise or collect of the goods, or "0" */
	private static String idOf(Map<String, Rec> table, String userId, String goodsId) {
		for (Map.Entry<String, Rec> entry : table.entrySet()) {
			if (entry.getValue().s("user_id").equals(userId) && entry.getValue().s("goods_id").equals(goodsId)) {
				return entry.getKey();
			}
		}
		return "0";
	}

	/** @return a GoodsListModel record */
	static Rec brief(Rec goods, String la, String lo) {
		Rec seller = UserApi.user(goods.s("business_id"));
		return goods.pick("goods_id", "goods_name", "goods_price", "goods_detail").with("big_img",
				firstPhoto(goods.s("goods_id"))).with("buy_type", goods.s("buy_type"))
				.with("unit_name", name(Store.units, "unit_id", goods.s("unit_id"), "unit_name"))
				.with("reserve_num", goods.s("reserve_num")).with("order_num", goods.s("order_num"))
				.with("distance", Store.distance(la, lo, goods)).with("business_id", goods.s("business_id"))
				.with("business_name", seller == null ? "" : seller.s("nick_name"))
				.with("business_img", seller == null ? "" : seller.s("user_img")).with("longitude", goods.s("longitude"))
				.with("latitude", goods.s("latitude")).with("is_recommend", goods.s("is_recommend"))
				.with("is_shelves", goods.s("is_shelves")).with("praise_count", count(Store.praises, goods.s("goods_id")))
				.with("add_time", goods.s("add_time"));
	}

	private static List<Rec> commentsOf(String goodsId) {
		List<Rec> list = new ArrayList<>();
		for (Rec comment : Store.comments.values()) {
			if (comment.s("goods_id").equals(goodsId)) {
				list.add(0, comment.pick("comment_id", "user_name", "user_img", "add_time", "comment_content", "score"));
			}
		}
		return list;
	}

	/**
	 * @return the goods with all the fields of GoodsDetailsModel and PublishGoodsDetailsModel
	 *         (one superset serves goodsinfo and goodsdetail)
	 */
	private static Map<String, Object> detail(Rec goods, String userId, String la, String lo) {
		String id = goods.s("goods_id");
		Rec seller = UserApi.user(goods.s("business_id"));
		List<Rec> photos = photosOf(id), comments = commentsOf(id), ways = waysOf(goods), purposes = new ArrayList<>();
		List<String> purposeNames = new ArrayList<>(), wayNames = new ArrayList<>();
		for (String purposeId : goods.s("purpose_ids").split(",")) {
			Rec purpose = Store.find(Store.purposes, "purpose_id", purposeId.trim());
			if (purpose != null) {
				purposes.add(purpose.pick("purpose_id", "purpose_name"));
				purposeNames.add(purpose.s("purpose_name"));
			}
		}
		for (Rec way : ways) {
			wayNames.add(way.s("express_name"));
		}
		double score = 0;
		for (Rec comment : comments) {
			score += money(comment.s("score")).doubleValue();
		}
		List<Rec> more = new ArrayList<>();
		for (Rec other : Store.goods.values()) {
			if (other != goods && other.s("business_id").equals(goods.s("business_id")) && other.s("is_shelves").equals("1")
					&& more.size() < 4) {
				more.add(brief(other, la, lo));
			}
		}
		Rec first = photos.isEmpty() ? new Rec() : photos.get(0);
		Rec flat = new Rec();
		flat.putAll(goods);
		flat.with("reprocess_sever", goods.s("reprocess_server")).with("purpose_id", goods.s("purpose_ids"))
				.with("purpose_name", String.join(",", purposeNames)).with("express", String.join(",", wayNames))
				.with("class_name", name(Store.classes, "class_id", goods.s("class_id"), "class_name"))
				.with("unit_name", name(Store.units, "unit_id", goods.s("unit_id"), "unit_name"))
				.with("city_name", name(Store.cities, "city_id", goods.s("city_id"), "city_name"))
				.with("business_name", seller == null ? "" : seller.s("nick_name"))
				.with("business_img", seller == null ? "" : seller.s("user_img"))
				.with("distance", Store.distance(la, lo, goods)).with("praise_count", count(Store.praises, id))
				.with("praise_id", idOf(Store.praises, userId, id)).with("collect_count", count(Store.collects, id))
				.with("collect_id", idOf(Store.collects, userId, id)).with("comment_count", comments.size())
				.with("average_score", String.format(Locale.ROOT, "%.1f", comments.isEmpty() ? 0 : score / comments.size()))
				.with("no_pass_reason", "").with("photo_id", first.s("photo_id")).with("big_img", first.s("big_img"))
				.with("thumb_img", first.s("thumb_img")).with("source_img", first.s("source_img"));
		Map<String, Object> map = new LinkedHashMap<>(flat);
		map.put("goodsphotolist", photos);
		map.put("goodscommentlist", comments.subList(0, Math.min(3, comments.size())));
		map.put("goodsexpresslist", ways);
		map.put("goodspurposelist", purposes);
		map.put("moregoodslist", more);
		return map;
	}

	/** goodsinfo: GoodsDetailsModel; praise_id / collect_id "0" when the user has none. */
	static Reply goodsinfo(Req req) {
		Rec goods = Store.goods.get(req.p("goods_id"));
		if (goods == null) {
			return Reply.code(101);
		}
		return Reply.ok(detail(goods, req.p("user_id"), req.p("latitude"), req.p("longitude")));
	}

	/** goodsdetail: PublishGoodsDetailsModel, for the seller's edit screen. */
	static Reply goodsdetail(Req req) {
		Rec goods = Store.goods.get(req.p("goods_id"));
		return goods == null ? Reply.code(101) : Reply.ok(detail(goods, "", "", ""));
	}

	/** Copies the request's goods fields into the record, normalising numbers and times. */
	private static void fill(Rec goods, Req req) {
		for (String key : FIELDS) {
			if (req.params.containsKey(key) || !goods.containsKey(key)) {
				String value = req.p(key);
				goods.with(key, MONEY.contains(key) ? fmt(money(value)) : value);
			}
		}
		goods.with("buy_type", goods.s("buy_type").equals("0") ? "0" : "1");
		goods.with("stock_num", Math.max(0, money(goods.s("stock_num")).intValue()));
		if (goods.s("start_time").isEmpty()) {
			goods.with("start_time", goods.s("add_time"));
		}
		if (goods.s("end_time").isEmpty()) {
			goods.with("end_time", LocalDateTime.now().plusYears(1).format(Store.TIME));
		}
	}

	/** addgoodsinfo: multipart, para + repeated file parts path; 101 unknown user or no name. */
	static Reply addgoodsinfo(Req req) {
		if (UserApi.user(req.p("user_id")) == null || req.p("goods_name").isEmpty()) {
			return Reply.code(101);
		}
		Rec goods = new Rec().with("goods_id", Store.nextId(Store.goods)).with("business_id", req.p("user_id"))
				.with("add_time", now()).with("is_shelves", "1").with("is_audit", "1").with("is_recommend", "0")
				.with("order_num", "0").with("reserve_num", "0");
		fill(goods, req);
		Store.put(Store.goods, goods);
		for (Req.Upload upload : req.files) {
			if (upload.data.length > 0) {
				addPhoto(goods.s("goods_id"), Store.save(upload));
			}
		}
		return Reply.of("goods_id", goods.s("goods_id"));
	}

	/** editgoodsinfo: para with goods_id + repeated file parts path, added as photos; 101 unknown goods. */
	static Reply editgoodsinfo(Req req) {
		Rec goods = Store.goods.get(req.p("goods_id"));
		if (goods == null) {
			return Reply.code(101);
		}
		fill(goods, req);
		for (Req.Upload upload : req.files) {
			if (upload.data.length > 0) {
				addPhoto(goods.s("goods_id"), Store.save(upload));
			}
		}
		return Reply.ok();
	}

	/** updategoodsimg: part goods_image; replies the new PhotoListModel. */
	static Reply updategoodsimg(Req req) {
		Rec goods = Store.goods.get(req.p("goods_id"));
		for (Req.Upload upload : req.files) {
			if (goods != null && upload.data.length > 0) {
				return Reply.ok(addPhoto(goods.s("goods_id"), Store.save(upload)).pick("photo_id", "big_img", "thumb_img",
						"source_img"));
			}
		}
		return Reply.code(101);
	}

	static Reply delgoodsphoto(Req req) {
		return Store.photos.remove(req.p("photo_id")) == null ? Reply.code(101) : Reply.ok();
	}

	/**
	 * delgoodsinfo, mark 1 delete (101 unknown), 2 put on the shelf (103 reserve period over, 104
	 * no stock), 3 take off the shelf.
	 */
	static Reply delgoodsinfo(Req req) {
		Rec goods = Store.goods.get(req.p("goods_id"));
		if (goods == null) {
			return Reply.code(101);
		}
		switch (req.p("mark")) {
		case "1":
			Store.goods.remove(goods.s("goods_id"));
			Store.collects.values().removeIf(c -> c.s("goods_id").equals(goods.s("goods_id")));
			return Reply.ok();
		case "2":
			if (goods.s("buy_type").equals("0") && goods.s("end_time").compareTo(now()) < 0) {
				return Reply.code(103);
			}
			if (money(goods.s("stock_num")).signum() <= 0) {
				return Reply.code(104);
			}
			goods.with("is_shelves", "1");
			return Reply.ok();
		case "3":
			goods.with("is_shelves", "0");
			return Reply.ok();
		default:
			return Reply.code(101);
		}
	}

	private static double sortKey(Rec goods, String key) {
		return money(goods.s(key)).doubleValue();
	}

	/**
	 * goodslist, sorted by order_mark, the index in R.array.main_order: 0 default (recommended,
	 * then newest), 1 price low to high, 2 price high to low, 3 nearest, 4 best selling.
	 * business_id "0" lists the goods on the shelf of every seller, otherwise all goods
	 * of that seller (their own publish list shows the shelf state). city_id, class_id (a top class
	 * matches its children) and purpose_id "0" mean all; key_word matches name or detail.
	 */
	static Reply goodslist(Req req) {
		String seller = req.p("business_id"), city = req.p("city_id"), classId = req.p("class_id");
		String purpose = req.p("purpose_id"), word = req.p("key_word").toLowerCase();
		String la = req.p("latitude"), lo = req.p("longitude");
		if (!word.isEmpty() && req.num("page", 1) == 1) {
			searched(req.p("key_word"));
		}
		List<Rec> matches = new ArrayList<>();
		for (Rec goods : Store.goods.values()) {
			boolean ok = seller.equals("0") ? goods.s("is_shelves").equals("1")
					: goods.s("business_id").equals(seller);
			ok &= city.isEmpty() || city.equals("0") || goods.s("city_id").equals(city);
			ok &= classId.isEmpty() || classId.equals("0") || goods.s("class_id").equals(classId)
					|| name(Store.classes, "class_id", goods.s("class_id"), "pid").equals(classId);
			ok &= purpose.isEmpty() || purpose.equals("0")
					|| Arrays.asList(goods.s("purpose_ids").replace(" ", "").split(",")).contains(purpose);
			ok &= word.isEmpty() || goods.s("goods_name").toLowerCase().contains(word)
					|| goods.s("goods_detail").toLowerCase().contains(word);
			if (ok) {
				matches.add(0, goods);
			}
		}
		Comparator<Rec> order;
		switch (req.p("order_mark")) {
		case "1":
			order = Comparator.comparingDouble(g -> sortKey(g, "goods_price"));
			break;
		case "2":
			order = Comparator.comparingDouble((Rec g) -> sortKey(g, "goods_price")).reversed();
			break;
		case "3":
			order = Comparator.comparingDouble(g -> {
				double km = Store.km(la, lo, g);
				return km < 0 ? Double.MAX_VALUE : km;
			});
			break;
		case "4":
			order = Comparator.comparingDouble((Rec g) -> sortKey(g, "order_num") + sortKey(g, "reserve_num")).reversed();
			break;
		default:
			order = Comparator.comparing((Rec g) -> g.s("is_recommend")).reversed();
		}
		matches.sort(order);
		List<Rec> list = new ArrayList<>();
		for (Rec goods : matches) {
			list.add(brief(goods, la, lo));
		}
		return Reply.page(list, req);
	}

	/** Counts a searched word for the hot word list. */
	private static void searched(String word) {
		Rec hot = Store.find(Store.hotwords, "key_words", word);
		if (hot == null) {
			hot = new Rec().with("hot_word_id", Store.hotwords.size() + 1).with("key_words", word).with("count", 0);
			Store.hotwords.add(hot);
		}
		hot.with("count", Integer.parseInt(hot.s("count")) + 1);
	}

	/** hotwordlist: the 12 most searched words. */
	static Reply hotwordlist(Req req) {
		List<Rec> sorted = new ArrayList<>(Store.hotwords);
		sorted.sort(Comparator.comparingInt((Rec h) -> Integer.parseInt(h.s("count"))).reversed());
		List<Rec> list = new ArrayList<>();
		for (Rec hot : sorted.subList(0, Math.min(12, sorted.size()))) {
			list.add(hot.pick("hot_word_id", "key_words"));
		}
		return Reply.list(list);
	}

	/** addgoodspraise: 103 duplicate, 101 unknown user or goods. */
	static Reply addgoodspraise(Req req) {
		return addMark(Store.praises, "praise_id", req);
	}

	/** addgoodscollect: 103 duplicate, 101 unknown user or goods. */
	static Reply addgoodscollect(Req req) {
		return addMark(Store.collects, "collect_id", req);
	}

	private static Reply addMark(Map<String, Rec> table, String idKey, Req req) {
		String user = req.p("user_id"), goods = req.p("goods_id");
		if (UserApi.user(user) == null || !Store.goods.containsKey(goods)) {
			return Reply.code(101);
		}
		if (!idOf(table, user, goods).equals("0")) {
			return Reply.code(103);
		}
		String id = Store.nextId(table);
		Store.put(table, new Rec().with(idKey, id).with("user_id", user).with("goods_id", goods).with("add_time", now()));
		return Reply.of(idKey, id);
	}

	static Reply deletegoodspraise(Req req) {
		return Store.praises.remove(req.p("praise_id")) == null ? Reply.code(101) : Reply.ok();
	}

	static Reply deletegoodscollect(Req req) {
		return Store.collects.remove(req.p("collect_id")) == null ? Reply.code(101) : Reply.ok();
	}

	/** goodscollectlist: the user's collects, newest first (MyCollectListModel). */
	static Reply goodscollectlist(Req req) {
		List<Rec> list = new ArrayList<>();
		for (Rec collect : Store.collects.values()) {
			Rec goods = Store.goods.get(collect.s("goods_id"));
			if (goods != null && collect.s("user_id").equals(req.p("user_id"))) {
				Rec brief = brief(goods, req.p("latitude"), req.p("longitude"));
				list.add(0, brief.pick("goods_id", "goods_name", "goods_price", "unit_name", "buy_type", "reserve_num",
						"order_num", "distance", "business_id", "business_name", "business_img")
						.with("collect_id", collect.s("collect_id")).with("thumb_img", brief.s("big_img")));
			}
		}
		return Reply.page(list, req);
	}

	/**
	 * addgoodscomment: score 0-5; with an order_id (not "0") the buyer's order must be received
	 * (state 4) and becomes commented (5), otherwise 103.
	 */
	static Reply addgoodscomment(Req req) {
		Rec user = UserApi.user(req.p("user_id"));
		Rec goods = Store.goods.get(req.p("goods_id"));
		String orderId = req.p("order_id");
		Rec order = Store.orders.get(orderId);
		if (user == null || req.p("comment_content").isEmpty() || (goods == null && order == null)) {
			return Reply.code(101);
		}
		if (!orderId.isEmpty() && !orderId.equals("0")) {
			if (order == null || !order.s("user_id").equals(user.s("user_id"))) {
				return Reply.code(101);
			}
			if (!OrderApi.move(order, "5", "4")) {
				return Reply.code(103);
			}
			NoticeApi.orderNotice(order, order.s("business_id"), "7", "买家已评价订单：" + order.s("goods_name"));
		}
		String id = Store.nextId(Store.comments);
		Store.put(Store.comments, new Rec().with("comment_id", id).with("goods_id", req.p("goods_id"))
				.with("order_id", orderId).with("user_id", user.s("user_id")).with("user_name", user.s("nick_name"))
				.with("user_img", user.s("user_img")).with("comment_content", req.p("comment_content"))
				.with("score", Math.max(0, Math.min(5, req.num("score", 5)))).with("add_time", now()));
		return Reply.ok();
	}

	/** goodscommentlist: newest first. */
	static Reply goodscommentlist(Req req) {
		return Reply.page(commentsOf(req.p("goods_id")), req);
	}

	/** addgoodscomplaint: 101 unknown goods or no content. */
	static Reply addgoodscomplaint(Req req) {
		if (!Store.goods.containsKey(req.p("goods_id")) || req.p("complaint_content").isEmpty()) {
			return Reply.code(101);
		}
		Store.reports.add(new Rec().with("kind", "goods complaint").with("goods_id", req.p("goods_id"))
				.with("user_id", req.p("user_id")).with("content", req.p("complaint_content")).with("add_time", now()));
		return Reply.ok();
	}

	/** citylist: key_word matches the name or the spelling; sorted by spelling. */
	static Reply citylist(Req req) {
		String word = req.p("key_word").toUpperCase();
		List<Rec> list = new ArrayList<>();
		for (Rec city : Store.cities) {
			if (city.s("city_name").contains(word) || city.s("city_name_all_spell").startsWith(word)) {
				list.add(city.pick("city_id", "city_name", "city_name_all_spell"));
			}
		}
		list.sort(Comparator.comparing(c -> c.s("city_name_all_spell")));
		return Reply.list(list);
	}

	/** cityconfirm: city_name (e.g. 杭州市) to {city_id}, plain; "" when the city is unknown. */
	static Reply cityconfirm(Req req) {
		String name = req.p("city_name");
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		Reply reply = Reply.of("city_id", name.isEmpty() ? "" : name(Store.cities, "city_name", name, "city_id"));
		reply.plain = true;
		return reply;
	}

	/** goodsclasslist: the classes under pid ("0" = top), each with its childclasslist. */
	static Reply goodsclasslist(Req req) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Rec parent : Store.classes) {
			if (parent.s("pid").equals(req.p("pid"))) {
				List<Rec> children = new ArrayList<>();
				for (Rec child : Store.classes) {
					if (child.s("pid").equals(parent.s("class_id"))) {
						children.add(child.pick("class_id", "class_name", "rate", "pid"));
					}
				}
				Map<String, Object> map = new LinkedHashMap<>(parent.pick("class_id", "class_name", "pid", "rate"));
				map.put("childclasslist", children);
				list.add(map);
			}
		}
		return list.isEmpty() ? Reply.list(new ArrayList<Rec>()) : Reply.ok(list);
	}

	static Reply goodspurposelist(Req req) {
		return Reply.list(Store.purposes);
	}

	static Reply goodsunitlist(Req req) {
		return Reply.list(Store.units);
	}

	static Reply expresslist(Req req) {
		List<Rec> list = new ArrayList<>();
		for (Rec way : Store.express) {
			list.add(way.pick("express_id", "express_name").with("is_choose", "0"));
		}
		return Reply.list(list);
	}
}
