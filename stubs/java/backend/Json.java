/*
 * Reads JSON with a recursive-descent parser that moves one shared position through the text, and
 * writes maps, lists, strings and nulls back out. parse throws when text is left over after the
 * value. write gives null as an empty string and, when asked, writes each string value as Base64.
 * Bare words that look like numbers are returned as strings, not as numbers.
 */
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny JSON reader and writer. Objects read as LinkedHashMap, arrays as ArrayList, numbers and
 * strings as String, true/false as Boolean. The reader is lenient: raw control characters may
 * appear inside strings (the app builds some JSON by hand around wrapped Base64 values).
 */
final class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/**
	 * @return the value of the JSON text
	 * @throws IllegalArgumentException when the text is not JSON
	 */
	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.skip();
		if (json.pos != text.length()) {
			throw json.error();
		}
		return value;
	}

	/**
	 * Writes a value made of maps, lists, strings and nulls.
	 *
	 * @param base64 when true every string value (not the keys) is written as its Base64 (UTF-8,
	 *            standard alphabet, no line breaks)
	 */
	static String write(Object value, boolean base64) {
		StringBuilder out = new StringBuilder();
		write(out, value, base64);
		return out.toString();
	}

	private static void write(StringBuilder out, Object value, boolean base64) {
		if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				quote(out, String.valueOf(entry.getKey()));
				out.append(':');
				write(out, entry.getValue(), base64);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(out, item, base64);
			}
			out.append(']');
		} else if (value == null) {
			quote(out, "");
		} else if (value instanceof Boolean) {
			out.append(value);
		} else {
			String s = value.toString();
			quote(out, base64 ? Base64.getEncoder().encodeToString(s.getBytes(Store.UTF8)) : s);
		}
	}

	private static void quote(StringBuilder out, String s) {
		out.append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			default:
				if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		out.append('"');
	}

	private Object value() {
		skip();
		if (pos >= text.length()) {
			throw error();
		}
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			pos++;
			skip();
			if (peek('}')) {
				return map;
			}
			do {
				skip();
				String key = string();
				skip();
				expect(':');
				map.put(key, value());
				skip();
			} while (peek(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			pos++;
			skip();
			if (peek(']')) {
				return list;
			}
			do {
				list.add(value());
				skip();
			} while (peek(','));
			expect(']');
			return list;
		}
		if (c == '"') {
			return string();
		}
		int start = pos;
		while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0) {
			pos++;
		}
		String word = text.substring(start, pos);
		switch (word) {
		case "true":
			return Boolean.TRUE;
		case "false":
			return Boolean.FALSE;
		case "null":
			return null;
		default:
			if (!word.matches("-?[0-9][0-9.eE+-]*")) {
				throw error();
			}
			return word;
		}
	}

	private String string() {
		expect('"');
		StringBuilder out = new StringBuilder();
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"') {
				return out.toString();
			}
			if (c != '\\') {
				out.append(c);
				continue;
			}
			if (pos >= text.length()) {
				break;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n':
				out.append('\n');
				break;
			case 'r':
				out.append('\r');
				break;
			case 't':
				out.append('\t');
				break;
			case 'b':
				out.append('\b');
				break;
			case 'f':
				out.append('\f');
				break;
			case 'u':
				out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default:
				out.append(e);
			}
		}
		throw error();
	}

	private void skip() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private boolean peek(char c) {
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c)) {
			throw error();
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}
}
