package backend;

import static backend.Store.fmt;
import static backend.Store.money;
import static backend.Store.now;

import backend.Store.Rec;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Users, verification codes, balance and ledger, delivery addresses, delivery settings and the
 * small reference endpoints of the user host.
 */
final class UserApi {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String PHONE = "1[0-9]{10}";

	private UserApi() {
	}

	/** @return a new user record with a zero balance */
	static Rec newUser(String id, String phone, String pwd) {
		return new Rec().with("user_id", id).with("telphone", phone).with("login_pwd", pwd)
				.with("nick_name", "用户" + id).with("sex", "0").with("user_img", "").with("user_fees", "0.00")
				.with("qq_account", "").with("qq_code", "").with("weixin_account", "").with("weixin_code", "")
				.with("microblog_account", "").with("microblog_code", "").with("is_push", "1")
				.with("device_token", "").with("device_type", "").with("latitude", "").with("longitude", "")
				.with("add_time", now());
	}

	static Rec user(String id) {
		return Store.users.get(id);
	}

	static Rec userByPhone(String phone) {
		return Store.find(new ArrayList<>(Store.users.values()), "telphone", phone);
	}

	/** Adds the amount (negative to take) to the user's balance. */
	static void addBalance(Rec user, BigDecimal amount) {
		user.with("user_fees", fmt(money(user.s("user_fees")).add(amount)));
	}

	/**
	 * Writes a ledger entry with the balance after the change.
	 *
	 * @param type "1" income, "2" pay
	 */
	static void ledger(Rec user, String type, String typeName, BigDecimal amount, String orderId) {
		String id = Store.nextId(Store.ledger);
		Store.put(Store.ledger, new Rec().with("id", id).with("user_id", user.s("user_id")).with("type", type)
				.with("type_name", typeName).with("change_amount", fmt(amount))
				.with("user_frees", user.s("user_fees")).with("add_time", now()).with("order_id", orderId));
	}

	/** @return the sum of the user's ledger entries of the type whose time starts with the prefix */
	private static String total(String userId, String type, String timePrefix) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Rec entry : Store.ledger.values()) {
			if (entry.s("user_id").equals(userId) && entry.s("type").equals(type)
					&& entry.s("add_time").startsWith(timePrefix)) {
				sum = sum.add(money(entry.s("change_amount")));
			}
		}
		return fmt(sum);
	}

	/** Sends a new 6-digit code to the phone (written to the log). */
	private static void sendCode(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Store.codes.put(phone, new Rec().with("code", code).with("sent", System.currentTimeMillis()));
		BackendServer.log("verify code " + phone + ": " + code);
	}

	/** @return the last code sent to the phone, or null */
	static String lastCode(String phone) {
		Rec rec = Store.codes.get(phone);
		return rec == null ? null : rec.s("code");
	}

	/**
	 * Checks and, when right, uses up the code of the phone.
	 *
	 * @return 0 right, 1 wrong, 2 expired
	 */
	private static int checkCode(String phone, String code) {
		Rec rec = Store.codes.get(phone);
		if (rec == null || code.isEmpty() || !rec.s("code").equals(code)) {
			return 1;
		}
		long ttl = Integer.getInteger("backend.codeTtlSeconds", 600) * 1000L;
		if (System.currentTimeMillis() - Long.parseLong(rec.s("sent")) > ttl) {
			return 2;
		}
		Store.codes.remove(phone);
		return 0;
	}

	private static Rec loginModel(Rec user) {
		String id = user.s("user_id");
		int collects = 0, noComment = 0, goods = 0;
		for (Rec collect : Store.collects.values()) {
			collects += collect.s("user_id").equals(id) ? 1 : 0;
		}
		for (Rec order : Store.orders.values()) {
			noComment += order.s("user_id").equals(id) && order.s("order_state").equals("4") ? 1 : 0;
		}
		for (Rec item : Store.goods.values()) {
			goods += item.s("business_id").equals(id) ? 1 : 0;
		}
		return user.pick("user_id", "nick_name", "user_img").with("income_amount", total(id, "1", ""))
				.with("pay_amount", total(id, "2", "")).with("collect_count", collects)
				.with("no_comment_count", noComment).with("qq_account", user.s("qq_account"))
				.with("qq_code", user.s("qq_code")).with("weixin_account", user.s("weixin_account"))
				.with("weixin_code", user.s("weixin_code")).with("microblog_account", user.s("microblog_account"))
				.with("microblog_code", user.s("microblog_code")).with("user_fees", user.s("user_fees"))
				.with("telphone", user.s("telphone")).with("sex", user.s("sex")).with("total_num", goods);
	}

	/** login: 103 unknown phone, 104 wrong password. */
	static Reply login(Req req) {
		Rec user = userByPhone(req.p("login_name"));
		if (user == null) {
			return Reply.code(103);
		}
		if (!user.s("login_pwd").equalsIgnoreCase(req.p("login_pwd"))) {
			return Reply.code(104);
		}
		user.with("device_token", req.p("device_token")).with("device_type", req.p("device_type"))
				.with("latitude", req.p("latitude")).with("longitude", req.p("longitude"));
		return Reply.ok(loginModel(user));
	}

	/** regist: 103 bad phone, 104 phone taken, 105 code wrong, 106 code expired. */
	static Reply regist(Req req) {
		String phone = req.p("login_name");
		if (!phone.matches(PHONE) || req.p("login_pwd").isEmpty()) {
			return Reply.code(103);
		}
		if (userByPhone(phone) != null) {
			return Reply.code(104);
		}
		int check = checkCode(phone, req.p("verify_code"));
		if (check != 0) {
			return Reply.code(check == 1 ? 105 : 106);
		}
		Rec user = Store.put(Store.users, newUser(Store.nextId(Store.users), phone, req.p("login_pwd")));
		user.with("device_token", req.p("device_token")).with("device_type", req.p("device_type"));
		NoticeApi.notice(user.s("user_id"), "0", "欢迎加入小买卖！完善资料后即可发布物品。");
		return Reply.ok(loginModel(user));
	}

	/** mobileverify: 103 when the phone is not a mobile number. */
	static Reply mobileverify(Req req) {
		String phone = req.p("user_tel");
		if (!phone.matches(PHONE)) {
			return Reply.code(103);
		}
		sendCode(phone);
		return Reply.ok();
	}

	/** mobileverifyedit: sends a code to the user's bound phone; 103 when there is none. */
	static Reply mobileverifyedit(Req req) {
		Rec user = user(req.p("user_id"));
		if (user == null || !user.s("telphone").matches(PHONE)) {
			return Reply.code(103);
		}
		sendCode(user.s("telphone"));
		return Reply.ok();
	}

	/** pwdedit: 103 no such user, 104 code wrong, 105 code expired. */
	static Reply pwdedit(Req req) {
		Rec user = userByPhone(req.p("telphone"));
		if (user == null || req.p("new_pwd").isEmpty()) {
			return Reply.code(103);
		}
		int check = checkCode(user.s("telphone"), req.p("verify_code"));
		if (check != 0) {
			return Reply.code(check == 1 ? 104 : 105);
		}
		user.with("login_pwd", req.p("new_pwd"));
		return Reply.ok();
	}

	/**
	 * useredit, mark 1 nick, 2 sex, 3 phone (with code), 4 QQ, 5 WeChat, 6 Weibo: 101 failure, 104
	 * bad phone, 105 code wrong, 106 code expired, 107 nick taken, 108 phone bound to another user.
	 */
	static Reply useredit(Req req) {
		Rec user = user(req.p("user_id"));
		String value = req.p("key_words");
		if (user == null) {
			return Reply.code(101);
		}
		switch (req.p("mark")) {
		case "1":
			if (value.isEmpty()) {
				return Reply.code(101);
			}
			for (Rec other : Store.users.values()) {
				if (other != user && other.s("nick_name").equals(value)) {
					return Reply.code(107);
				}
			}
			user.with("nick_name", value);
			break;
		case "2":
			user.with("sex", value.equals("1") ? "1" : "0");
			break;
		case "3":
			if (!value.matches(PHONE)) {
				return Reply.code(104);
			}
			Rec owner = userByPhone(value);
			if (owner != null && owner != user) {
				return Reply.code(108);
			}
			int check = checkCode(value, req.p("verify_code"));
			if (check != 0) {
				return Reply.code(check == 1 ? 105 : 106);
			}
			user.with("telphone", value);
			break;
		case "4":
			user.with("qq_account", value);
			break;
		case "5":
			user.with("weixin_account", value);
			break;
		case "6":
			user.with("microblog_account", value);
			break;
		default:
			return Reply.code(101);
		}
		return Reply.ok();
	}

	/** updateuserimg: part user_photo; the whole reply body is Base64. */
	static Reply updateuserimg(Req req) {
		Rec user = user(req.p("user_id"));
		Reply reply = Reply.code(101);
		for (Req.Upload upload : req.files) {
			if (user != null && upload.field.equals("user_photo") && upload.data.length > 0) {
				user.with("user_img", Store.save(upload));
				reply = Reply.of("user_img", user.s("user_img"));
			}
		}
		reply.wrapped = true;
		return reply;
	}

	/** userinfo: balance and totals; an unknown or empty user gets no name and zero amounts. */
	static Reply userinfo(Req req) {
		Rec user = user(req.p("user_id"));
		if (user == null) {
			return Reply.ok(new Rec().with("user_image", "").with("nick_name", "").with("user_frees", "0.00")
					.with("total_pay", "0.00").with("day_pay", "0.00").with("month_pay", "0.00").with("total_income", "0.00")
					.with("day_income", "0.00").with("month_income", "0.00"));
		}
		String id = user.s("user_id"), day = now().substring(0, 10), month = now().substring(0, 7);
		return Reply.ok(new Rec().with("user_image", user.s("user_img")).with("nick_name", user.s("nick_name"))
				.with("user_frees", user.s("user_fees")).with("total_pay", total(id, "2", ""))
				.with("day_pay", total(id, "2", day)).with("month_pay", total(id, "2", month))
				.with("total_income", total(id, "1", "")).with("day_income", total(id, "1", day))
				.with("month_income", total(id, "1", month)).with("is_push", user.s("is_push")));
	}

	/** noticesetting: is_push 1/0; 101 unknown user. */
	static Reply noticesetting(Req req) {
		Rec user = user(req.p("user_id"));
		if (user == null) {
			return Reply.code(101);
		}
		user.with("is_push", req.p("is_push").equals("0") ? "0" : "1");
		return Reply.ok();
	}

	/** feedback: 101 when empty. */
	static Reply feedback(Req req) {
		if (req.p("content").isEmpty()) {
			return Reply.code(101);
		}
		Store.reports.add(new Rec().with("kind", "feedback").with("user_id", req.p("user_id"))
				.with("content", req.p("content")).with("add_time", now()));
		return Reply.ok();
	}

	/** incomepaylist: the user's ledger entries of mark 1 income / 2 pay, newest first. */
	static Reply incomepaylist(Req req) {
		List<Rec> list = new ArrayList<>();
		for (Rec entry : Store.ledger.values()) {
			if (entry.s("user_id").equals(req.p("user_id")) && entry.s("type").equals(req.p("mark"))) {
				list.add(entry.pick("type", "type_name", "change_amount", "user_frees", "add_time"));
			}
		}
		Collections.reverse(list);
		return Reply.page(list, req);
	}

	/** addapplytokenmoney (withdraw): 103 more than the balance, 101 bad amount. */
	static Reply addapplytokenmoney(Req req) {
		Rec user = user(req.p("user_id"));
		BigDecimal amount = money(req.p("apply_amount"));
		if (user == null || amount.signum() <= 0 || req.p("user_card_no").isEmpty()) {
			return Reply.code(101);
		}
		if (amount.compareTo(money(user.s("user_fees"))) > 0) {
			return Reply.code(103);
		}
		addBalance(user, amount.negate());
		ledger(user, "2", "提现", amount, "");
		Store.reports.add(new Rec().with("kind", "withdraw").with("user_id", user.s("user_id"))
				.with("bank_name", req.p("bank_name")).with("card_master", req.p("card_master"))
				.with("user_card_no", req.p("user_card_no")).with("account_type", req.p("account_type"))
				.with("apply_amount", fmt(amount)).with("add_time", now()));
		NoticeApi.notice(user.s("user_id"), "8", "提现申请已提交：" + fmt(amount) + "元，将转入" + req.p("bank_name")
				+ "（" + req.p("user_card_no") + "）。");
		return Reply.ok();
	}

	/** configureinfo: the user's delivery settings; empty strings when none were saved. */
	static Reply configureinfo(Req req) {
		if (user(req.p("user_id")) == null) {
			return Reply.code(101);
		}
		Rec saved = Store.settings.get(req.p("user_id"));
		return Reply.ok((saved == null ? new Rec() : saved).pick(SETTINGS));
	}

	private static final String[] SETTINGS = { "address", "city_logistics_fees", "country_logistics_fees", "discount",
			"latitude", "logistics_content", "logistics_fees", "logistics_free_fees", "logistics_radius", "longitude",
			"send_start_fees" };

	/** configureinfoedit: 101 unknown user. */
	static Reply configureinfoedit(Req req) {
		if (user(req.p("user_id")) == null) {
			return Reply.code(101);
		}
		Rec rec = new Rec();
		for (String key : SETTINGS) {
			rec.with(key, req.p(key));
		}
		Store.settings.put(req.p("user_id"), rec);
		return Reply.ok();
	}

	static Reply banklist(Req req) {
		return Reply.list(Store.banks);
	}

	/** regionlist: the regions of the layer under pid; 101 with [] when there are none. */
	static Reply regionlist(Req req) {
		List<Rec> list = new ArrayList<>();
		for (Rec region : Store.regions) {
			if (region.s("pid").equals(req.p("pid"))) {
				list.add(region.pick("region_id", "region_name"));
			}
		}
		return Reply.list(list);
	}

	/** abouthelp: mark 1 about, 2 pay help, 3 agreement; the URL of a page on this server. */
	static Reply abouthelp(Req req) {
		if (!Store.pages.containsKey(req.p("mark"))) {
			return Reply.code(101);
		}
		return Reply.of("url", Store.HOST + "/page/" + req.p("mark"));
	}

	/** checksoftversion: the current version record (the app compares version_num). */
	static Reply checksoftversion(Req req) {
		return Reply.ok(Store.version);
	}

	private static String regionName(String id) {
		Rec region = Store.find(Store.regions, "region_id", id);
		return region == null ? "" : region.s("region_name");
	}

	private static Rec addressModel(Rec address) {
		return address.pick("address_id", "consignee", "telphone", "country_id", "province_id").with("province_name",
				regionName(address.s("province_id"))).with("city_id", address.s("city_id"))
				.with("city_name", regionName(address.s("city_id"))).with("district_id", address.s("district_id"))
				.with("district_name", regionName(address.s("district_id"))).with("zip_code", address.s("zip_code"))
				.with("address_detail", address.s("address_detail")).with("is_default", address.s("is_default"));
	}

	/** @return the address as one line: province, city, district and detail */
	static String addressText(Rec address) {
		Rec model = addressModel(address);
		return model.s("province_name") + model.s("city_name") + model.s("district_name") + model.s("address_detail");
	}

	private static List<Rec> addressesOf(String userId) {
		List<Rec> list = new ArrayList<>();
		for (Rec address : Store.addresses.values()) {
			if (address.s("user_id").equals(userId)) {
				list.add(address);
			}
		}
		return list;
	}

	/** Makes the address the user's only default, or, when it is not, keeps one default. */
	private static void keepOneDefault(Rec address) {
		List<Rec> all = addressesOf(address.s("user_id"));
		boolean any = false;
		for (Rec other : all) {
			if (other != address && address.s("is_default").equals("1")) {
				other.with("is_default", "0");
			}
			any |= other.s("is_default").equals("1");
		}
		if (!any && !all.isEmpty()) {
			all.get(0).with("is_default", "1");
		}
	}

	private static Reply saveAddress(Req req, Rec address) {
		if (user(req.p("user_id")) == null || req.p("consignee").isEmpty()) {
			return Reply.code(101);
		}
		for (String key : new String[] { "user_id", "consignee", "telphone", "country_id", "province_id", "city_id",
				"district_id", "zip_code", "address_detail" }) {
			address.with(key, req.p(key));
		}
		address.with("is_default", req.p("is_default").equals("1") ? "1" : "0");
		Store.put(Store.addresses, address);
		keepOneDefault(address);
		return Reply.ok();
	}

	static Reply addressadd(Req req) {
		return saveAddress(req, new Rec().with("address_id", Store.nextId(Store.addresses)));
	}

	/** addressedit: 101 unknown address. */
	static Reply addressedit(Req req) {
		Rec address = Store.addresses.get(req.p("address_id"));
		return address == null ? Reply.code(101) : saveAddress(req, address);
	}

	static Reply address(Req req) {
		Rec address = Store.addresses.get(req.p("address_id"));
		return address == null ? Reply.code(101) : Reply.ok(addressModel(address));
	}

	/** addressdel: 101 unknown address. */
	static Reply addressdel(Req req) {
		Rec address = Store.addresses.remove(req.p("address_id"));
		if (address == null) {
			return Reply.code(101);
		}
		List<Rec> rest = addressesOf(address.s("user_id"));
		if (!rest.isEmpty()) {
			keepOneDefault(rest.get(0));
		}
		return Reply.ok();
	}

	/** addresslist: the default first, then the newest. */
	static Reply addresslist(Req req) {
		List<Rec> list = new ArrayList<>();
		for (Rec address : addressesOf(req.p("user_id"))) {
			list.add(0, addressModel(address));
		}
		list.sort((a, b) -> b.s("is_default").compareTo(a.s("is_default")));
		return Reply.page(list, req);
	}

	/** getdefaultaddress: 101 when the user has none. */
	static Reply getdefaultaddress(Req req) {
		for (Rec address : addressesOf(req.p("user_id"))) {
			if (address.s("is_default").equals("1")) {
				return Reply.ok(addressModel(address));
			}
		}
		return Reply.code(101);
	}
}
