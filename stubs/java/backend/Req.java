package backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One API request: its parameters and uploaded files. Fields come from the query string, a
 * url-encoded form or a multipart body. A field named para holds Base64 of a JSON object whose
 * values are Base64 again; it is unpacked into the parameters. Without para, plain fields are
 * taken as they are.
 */
final class Req {
	/** An uploaded file part. */
	static final class Upload {
		final String field;
		final String filename;
		final byte[] data;

		Upload(String field, String filename, byte[] data) {
			this.field = field;
			this.filename = filename;
			this.data = data;
		}
	}

	final String endpoint;
	final Map<String, String> params = new LinkedHashMap<>();
	final List<Upload> files = new ArrayList<>();

	Req(String path, String query, String contentType, byte[] body) {
		endpoint = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> raw = new LinkedHashMap<>();
		form(raw, query);
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/")) {
			multipart(raw, contentType, body);
		} else if (body.length > 0) {
			form(raw, new String(body, Store.UTF8));
		}
		String para = raw.remove("para");
		if (para != null) {
			unpack(para);
		}
		raw.forEach(params::putIfAbsent);
	}

	/** @return the parameter, trimmed, or "" when absent */
	String p(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	/** @return the parameter as an int, or the fallback when absent or not a number */
	int num(String name, int fallback) {
		try {
			return Integer.parseInt(p(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void unpack(String para) {
		Object json;
		try {
			json = Json.parse(decode(para));
		} catch (RuntimeException e) {
			return;
		}
		if (json instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) json).entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue().toString();
				String decoded;
				try {
					decoded = decode(value);
				} catch (IllegalArgumentException e) {
					decoded = value;
				}
				params.put(entry.getKey().toString(), decoded);
			}
		}
	}

	/**
	 * Lenient Base64: line breaks and missing padding are accepted, so are the URL-safe letters
	 * and spaces left by a '+' that was not URL-encoded.
	 */
	static String decode(String text) {
		String s = text.replaceAll("[\\r\\n\\t]", "").replace(' ', '+').replace('-', '+').replace('_', '/')
				.replace("=", "");
		if (s.length() % 4 == 1) {
			s = s.substring(0, s.length() - 1);
		}
		while (s.length() % 4 != 0) {
			s += "=";
		}
		return new String(Base64.getDecoder().decode(s), Store.UTF8);
	}

	private static void form(Map<String, String> out, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				out.put(key, value);
			}
		}
	}

	private void multipart(Map<String, String> out, String contentType, byte[] body) {
		int at = contentType.toLowerCase().indexOf("boundary=");
		if (at < 0) {
			return;
		}
		String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(Store.UTF8);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			part(out, Arrays.copyOfRange(body, partStart, next));
			start = next;
		}
	}

	private void part(Map<String, String> out, byte[] part) {
		int headerEnd = indexOf(part, "\r\n\r\n".getBytes(Store.UTF8), 0);
		if (headerEnd < 0) {
			return;
		}
		String headers = new String(part, 0, headerEnd, Store.UTF8);
		int dataEnd = part.length;
		if (dataEnd >= 2 && part[dataEnd - 2] == '\r' && part[dataEnd - 1] == '\n') {
			dataEnd -= 2;
		}
		byte[] data = Arrays.copyOfRange(part, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
		String name = attribute(headers, "name");
		String filename = attribute(headers, "filename");
		if (name == null) {
			return;
		}
		if (filename != null) {
			files.add(new Upload(name, filename, data));
		} else {
			out.put(name, new String(data, Store.UTF8));
		}
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** @return every byte of the stream */
	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(params.toString());
		for (Upload file : files) {
			s.append(" +").append(file.field).append('=').append(file.filename).append('(').append(file.data.length)
					.append("B)");
		}
		return s.toString();
	}
}
