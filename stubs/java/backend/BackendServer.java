package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The stand-in for the app's two backend hosts (api.smalltrade.example and app.server.example,
 * both 127.0.0.1 through stubs/hosts). POST /&lt;endpoint&gt; answers the API (the host is ignored,
 * the last path segment names the endpoint); GET /files/&lt;name&gt; serves uploaded pictures and GET
 * /page/&lt;mark&gt; the about, pay help and agreement pages. Every request is logged to System.out
 * and target/backend.log.
 */
public final class BackendServer {
	private static final Map<String, Function<Req, Reply>> ROUTES = new HashMap<>();
	private static final Object LOG = new Object();
	private static boolean started;
	private static HttpServer server;

	static {
		// User host.
		ROUTES.put("checksoftversion", UserApi::checksoftversion);
		ROUTES.put("login", UserApi::login);
		ROUTES.put("regist", UserApi::regist);
		ROUTES.put("mobileverify", UserApi::mobileverify);
		ROUTES.put("mobileverifyedit", UserApi::mobileverifyedit);
		ROUTES.put("pwdedit", UserApi::pwdedit);
		ROUTES.put("useredit", UserApi::useredit);
		ROUTES.put("updateuserimg", UserApi::updateuserimg);
		ROUTES.put("userinfo", UserApi::userinfo);
		ROUTES.put("noticesetting", UserApi::noticesetting);
		ROUTES.put("feedback", UserApi::feedback);
		ROUTES.put("incomepaylist", UserApi::incomepaylist);
		ROUTES.put("addapplytokenmoney", UserApi::addapplytokenmoney);
		ROUTES.put("configureinfoedit", UserApi::configureinfoedit);
		ROUTES.put("banklist", UserApi::banklist);
		ROUTES.put("regionlist", UserApi::regionlist);
		ROUTES.put("abouthelp", UserApi::abouthelp);
		ROUTES.put("addresslist", UserApi::addresslist);
		ROUTES.put("addressadd", UserApi::addressadd);
		ROUTES.put("address", UserApi::address);
		ROUTES.put("addressdel", UserApi::addressdel);
		ROUTES.put("addressedit", UserApi::addressedit);
		ROUTES.put("getdefaultaddress", UserApi::getdefaultaddress);
		ROUTES.put("orderlist", OrderApi::orderlist);
		ROUTES.put("orderinfo", OrderApi::orderinfo);
		ROUTES.put("orderback", OrderApi::orderback);
		ROUTES.put("addordercomplaint", OrderApi::addordercomplaint);
		// Goods host.
		ROUTES.put("configureinfo", UserApi::configureinfo);
		ROUTES.put("fillmoney", OrderApi::fillmoney);
		ROUTES.put("applyrefund", OrderApi::applyrefund);
		ROUTES.put("delorder", OrderApi::delorder);
		ROUTES.put("editorderstate", OrderApi::editorderstate);
		ROUTES.put("payorder", OrderApi::payorder);
		ROUTES.put("addorder", OrderApi::addorder);
		ROUTES.put("hotwordlist", GoodsApi::hotwordlist);
		ROUTES.put("citylist", GoodsApi::citylist);
		ROUTES.put("cityconfirm", GoodsApi::cityconfirm);
		ROUTES.put("addgoodscomplaint", GoodsApi::addgoodscomplaint);
		ROUTES.put("addgoodscomment", GoodsApi::addgoodscomment);
		ROUTES.put("goodscommentlist", GoodsApi::goodscommentlist);
		ROUTES.put("addgoodspraise", GoodsApi::addgoodspraise);
		ROUTES.put("deletegoodspraise", GoodsApi::deletegoodspraise);
		ROUTES.put("addgoodscollect", GoodsApi::addgoodscollect);
		ROUTES.put("deletegoodscollect", GoodsApi::deletegoodscollect);
		ROUTES.put("goodscollectlist", GoodsApi::goodscollectlist);
		ROUTES.put("goodsinfo", GoodsApi::goodsinfo);
		ROUTES.put("goodsdetail", GoodsApi::goodsdetail);
		ROUTES.put("goodspurposelist", GoodsApi::goodspurposelist);
		ROUTES.put("goodsclasslist", GoodsApi::goodsclasslist);
		ROUTES.put("goodsunitlist", GoodsApi::goodsunitlist);
		ROUTES.put("goodslist", GoodsApi::goodslist);
		ROUTES.put("delgoodsinfo", GoodsApi::delgoodsinfo);
		ROUTES.put("addgoodsinfo", GoodsApi::addgoodsinfo);
		ROUTES.put("editgoodsinfo", GoodsApi::editgoodsinfo);
		ROUTES.put("updategoodsimg", GoodsApi::updategoodsimg);
		ROUTES.put("delgoodsphoto", GoodsApi::delgoodsphoto);
		ROUTES.put("expresslist", GoodsApi::expresslist);
		// Notices (the app's NoticeDataManager) and the billing stand-in.
		ROUTES.put("noticelist", NoticeApi::noticelist);
		ROUTES.put("noticecount", NoticeApi::noticecount);
		ROUTES.put("addnotice", NoticeApi::addnotice);
		ROUTES.put("noticeinfo", NoticeApi::noticeinfo);
		ROUTES.put("addnoticesign", NoticeApi::addnoticesign);
		ROUTES.put("paynotify", OrderApi::paynotify);
	}

	private BackendServer() {
	}

	/**
	 * Loads stubs/data/seed.json and serves on -Dbackend.host (default 127.0.0.1), port
	 * -Dbackend.port (default 80). Only the first call in a JVM does anything; when the port is taken the failure is logged.
	 */
	public static synchronized void start() {
		// The property also covers copies of this class in other class loaders (test sandboxes).
		if (started || System.getProperty("backend.started") != null) {
			return;
		}
		started = true;
		System.setProperty("backend.started", "true");
		int port = Integer.getInteger("backend.port", 80);
		String host = System.getProperty("backend.host", "127.0.0.1");
		try {
			Store.load("stubs/data/seed.json");
		} catch (IOException | RuntimeException e) {
			log("cannot read stubs/data/seed.json: " + e);
		}
		// Threads made from a daemon thread are daemons, so the server never keeps a JVM alive.
		Thread binder = new Thread(() -> {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
				http.createContext("/", BackendServer::handle);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread thread = new Thread(r, "backend");
					thread.setDaemon(true);
					return thread;
				}));
				http.start();
				server = http;
				log("backend listening on " + host + ":" + port);
			} catch (IOException e) {
				log("backend cannot listen on " + host + ":" + port + ": " + e);
			}
		});
		binder.setDaemon(true);
		binder.start();
		try {
			binder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the server and keeps running while it serves. */
	public static void main(String[] args) throws InterruptedException {
		start();
		if (server != null) {
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	/**
	 * @return the last verification code sent to the phone, or null (for tests); a server started
	 *         by another class loader or process is read from target/backend.log
	 */
	public static String lastCode(String phone) {
		synchronized (Store.class) {
			if (UserApi.lastCode(phone) != null) {
				return UserApi.lastCode(phone);
			}
		}
		String code = null, prefix = "verify code " + phone + ": ";
		synchronized (LOG) {
			try {
				for (String line : Files.readAllLines(Paths.get("target/backend.log"), Store.UTF8)) {
					code = line.startsWith(prefix) ? line.substring(prefix.length()) : code;
				}
			} catch (IOException e) {
				return null;
			}
		}
		return code;
	}

	/** Writes the line to System.out and appends it to target/backend.log. */
	static void log(String line) {
		synchronized (LOG) {
			System.out.println(line);
			try {
				Files.createDirectories(Paths.get("target"));
				try (OutputStream out = new FileOutputStream("target/backend.log", true)) {
					out.write((line + "\n").getBytes(Store.UTF8));
				}
			} catch (IOException e) {
				System.out.println("cannot write target/backend.log: " + e);
			}
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
		try {
			if (method.equals("GET") && path.startsWith("/files/")) {
				byte[] data;
				synchronized (Store.class) {
					data = Store.files.get(path.substring(7));
				}
				String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
				log(method + " " + path + (data == null ? " -> 404" : ""));
				send(exchange, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
				return;
			}
			if (method.equals("GET") && path.startsWith("/page/")) {
				log(method + " " + path);
				send(exchange, 200, "text/html; charset=UTF-8", page(path.substring(6)).getBytes(Store.UTF8));
				return;
			}
			Req req = new Req(path, exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Content-Type"), Req.readAll(exchange.getRequestBody()));
			Function<Req, Reply> api = ROUTES.get(req.endpoint);
			if (api == null) {
				log(method + " " + path + " " + req + " -> 404");
				send(exchange, 404, "text/plain", "no such endpoint".getBytes(Store.UTF8));
				return;
			}
			Reply reply;
			synchronized (Store.class) {
				reply = api.apply(req);
			}
			log(method + " " + path + " " + req + " -> " + reply.code);
			send(exchange, 200, "application/json; charset=UTF-8", reply.body().getBytes(Store.UTF8));
		} catch (RuntimeException e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			log(method + " " + path + " -> 500 " + trace);
			send(exchange, 500, "text/plain", "server error".getBytes(Store.UTF8));
		} finally {
			exchange.close();
		}
	}

	/** @return the HTML of a static page (1 about, 2 pay help, 3 agreement, or the download note) */
	private static String page(String mark) {
		Store.Rec page;
		synchronized (Store.class) {
			page = Store.pages.get(mark);
		}
		String title = page == null ? "小买卖" : page.s("title");
		String body = page == null ? "当前已是最新版本。" : page.s("body");
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
