package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The server state, all in memory: tables of records keyed by id, the reference lists read from
 * stubs/data/seed.json, uploaded files and verification codes. Callers hold the Store lock.
 */
final class Store {
	static final Charset UTF8 = StandardCharsets.UTF_8;
	static final String HOST = "http://api.smalltrade.example";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A record: field name to value, named as the JSON keys of the app's models. */
	static final class Rec extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;

		/** @return the value, or "" when absent */
		String s(String key) {
			String value = get(key);
			return value == null ? "" : value;
		}

		Rec with(String key, Object value) {
			put(key, value == null ? "" : value.toString());
			return this;
		}

		/** @return a new record with the listed fields of this one */
		Rec pick(String... keys) {
			Rec rec = new Rec();
			for (String key : keys) {
				rec.with(key, s(key));
			}
			return rec;
		}
	}

	static final Map<String, Rec> users = new LinkedHashMap<>();
	static final Map<String, Rec> settings = new HashMap<>();
	static final Map<String, Rec> goods = new LinkedHashMap<>();
	static final Map<String, Rec> photos = new LinkedHashMap<>();
	static final Map<String, Rec> orders = new LinkedHashMap<>();
	static final Map<String, Rec> addresses = new LinkedHashMap<>();
	static final Map<String, Rec> notices = new LinkedHashMap<>();
	static final Map<String, Rec> ledger = new LinkedHashMap<>();
	static final Map<String, Rec> comments = new LinkedHashMap<>();
	static final Map<String, Rec> praises = new LinkedHashMap<>();
	static final Map<String, Rec> collects = new LinkedHashMap<>();
	/** Goods and order complaints, feedback, withdrawals and refund requests, kept as sent. */
	static final List<Rec> reports = new ArrayList<>();
	/** Phone to {code, sent (epoch ms)}. */
	static final Map<String, Rec> codes = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();

	static final List<Rec> cities = new ArrayList<>();
	static final List<Rec> regions = new ArrayList<>();
	static final List<Rec> classes = new ArrayList<>();
	static final List<Rec> purposes = new ArrayList<>();
	static final List<Rec> units = new ArrayList<>();
	static final List<Rec> express = new ArrayList<>();
	static final List<Rec> banks = new ArrayList<>();
	static final List<Rec> hotwords = new ArrayList<>();
	static final Map<String, Rec> pages = new HashMap<>();
	static Rec version = new Rec();

	private static final Map<Map<String, Rec>, Integer> lastIds = new java.util.IdentityHashMap<>();
	private static int uploads;

	private Store() {
	}

	/** Reads the seed file: reference lists, demo users and goods. */
	static void load(String path) throws IOException {
		@SuppressWarnings("unchecked")
		Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(path)), UTF8));
		cities.addAll(recs(seed.get("cities")));
		regions.addAll(recs(seed.get("regions")));
		classes.addAll(recs(seed.get("classes")));
		purposes.addAll(recs(seed.get("purposes")));
		units.addAll(recs(seed.get("units")));
		express.addAll(recs(seed.get("express")));
		banks.addAll(recs(seed.get("banks")));
		hotwords.addAll(recs(seed.get("hotwords")));
		version = rec(seed.get("version"));
		for (Rec page : recs(seed.get("pages"))) {
			pages.put(page.s("mark"), page);
		}
		for (Rec user : recs(seed.get("users"))) {
			put(users, UserApi.newUser(user.s("user_id"), user.s("telphone"), user.s("login_pwd"))
					.with("nick_name", user.s("nick_name")).with("sex", user.s("sex"))
					.with("user_fees", user.s("user_fees")));
		}
		for (Rec item : recs(seed.get("goods"))) {
			String colors = item.containsKey("colors") ? item.remove("colors") : "9e9e9e";
			item.with("add_time", now()).with("is_shelves", "1").with("is_audit", "1").with("order_num", "0")
					.with("reserve_num", "0").with("start_time", LocalDateTime.now().minusDays(1).format(TIME))
					.with("end_time", LocalDateTime.now().plusDays(30).format(TIME));
			put(goods, item);
			for (String color : colors.split(",")) {
				String name = "seed-" + item.s("goods_id") + "-" + color + ".png";
				files.put(name, png(Integer.parseInt(color, 16)));
				GoodsApi.addPhoto(item.s("goods_id"), HOST + "/files/" + name);
			}
		}
	}

	/** Puts a record under its id (the value of its first field) and remembers the highest id. */
	static Rec put(Map<String, Rec> table, Rec rec) {
		String id = rec.values().iterator().next();
		table.put(id, rec);
		try {
			lastIds.merge(table, Integer.parseInt(id), Math::max);
		} catch (NumberFormatException e) {
			// Ids are numbers.
		}
		return rec;
	}

	/** @return the next free id of the table */
	static String nextId(Map<String, Rec> table) {
		int id = lastIds.getOrDefault(table, 0) + 1;
		lastIds.put(table, id);
		return String.valueOf(id);
	}

	/** @return the first record of the list whose field has the value, or null */
	static Rec find(List<Rec> list, String key, String value) {
		for (Rec rec : list) {
			if (rec.s(key).equals(value)) {
				return rec;
			}
		}
		return null;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** @return the amount of the text (empty or bad text is 0) */
	static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	/** @return the amount with two decimals, e.g. "12.50" */
	static String fmt(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * @return the distance from (la, lo) to the record's latitude/longitude as "850m" or "1.2km";
	 *         "" when either point is unknown (0 or empty)
	 */
	static String distance(String la, String lo, Rec rec) {
		double km = km(la, lo, rec);
		if (km < 0) {
			return "";
		}
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", km);
	}

	/** @return the great-circle distance in km, or -1 when a point is unknown */
	static double km(String la, String lo, Rec rec) {
		double lat1 = money(la).doubleValue(), lng1 = money(lo).doubleValue();
		double lat2 = money(rec.s("latitude")).doubleValue(), lng2 = money(rec.s("longitude")).doubleValue();
		if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) {
			return -1;
		}
		double a = Math.toRadians(lat1 - lat2), b = Math.toRadians(lng1 - lng2);
		double s = Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(s));
	}

	/** Stores an uploaded file and returns its URL on this server. */
	static String save(Req.Upload upload) {
		String name = upload.filename.replaceAll("[^A-Za-z0-9._-]", "");
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? ".jpg" : name.substring(dot);
		name = "upload-" + (++uploads) + ext;
		files.put(name, upload.data);
		return HOST + "/files/" + name;
	}

	/** @return a 48x48 PNG of one colour (the placeholder picture of seeded goods) */
	static byte[] png(int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < 48; y++) {
					z.write(0);
					for (int x = 0; x < 48; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] head = { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8),
				(byte) data.length };
		out.write(head);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF8));
		crc.update(data);
		out.write(type.getBytes(UTF8));
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}

	private static Rec rec(Object value) {
		Rec rec = new Rec();
		if (value instanceof Map) {
			((Map<?, ?>) value).forEach((k, v) -> rec.with(k.toString(), v));
		}
		return rec;
	}

	private static List<Rec> recs(Object value) {
		List<Rec> list = new ArrayList<>();
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(rec(item));
			}
		}
		return list;
	}
}
