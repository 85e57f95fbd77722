package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reply {"code":"100","msg":"","result":...}. Every string inside result is sent as Base64
 * unless the reply is plain.
 */
final class Reply {
	final int code;
	final Object result;
	/** Strings of result are written as they are. */
	boolean plain;
	/** The whole body is Base64 (updateuserimg). */
	boolean wrapped;

	private Reply(int code, Object result) {
		this.code = code;
		this.result = result;
	}

	/** @return a success reply with the result (a map, a list, or "" for an action) */
	static Reply ok(Object result) {
		return new Reply(100, result);
	}

	/** @return a success reply of an action */
	static Reply ok() {
		return new Reply(100, "");
	}

	/** @return a reply of the code with an empty result ("") */
	static Reply code(int code) {
		return new Reply(code, "");
	}

	/** @return one page of the list (page is 1-based, page_size 30 by default); 101 with [] when empty */
	static Reply page(List<? extends Map<String, String>> items, Req req) {
		int size = Math.max(1, req.num("page_size", 30));
		int page = Math.max(1, req.num("page", 1));
		int from = Math.min(items.size(), (page - 1) * size);
		int to = Math.min(items.size(), page * size);
		return list(new ArrayList<>(items.subList(from, to)));
	}

	/** @return the list; 101 with [] when it is empty */
	static Reply list(List<? extends Map<String, String>> items) {
		return new Reply(items.isEmpty() ? 101 : 100, new ArrayList<>(items));
	}

	/** @return a one-key object, e.g. {"praise_id": id} */
	static Reply of(String key, String value) {
		Map<String, String> map = new LinkedHashMap<>();
		map.put(key, value);
		return ok(map);
	}

	String body() {
		String value = "".equals(result) ? "\"\"" : Json.write(result, !plain);
		String json = "{\"code\":\"" + code + "\",\"msg\":\"\",\"result\":" + value + "}";
		return wrapped ? java.util.Base64.getEncoder().encodeToString(json.getBytes(Store.UTF8)) : json;
	}
}
