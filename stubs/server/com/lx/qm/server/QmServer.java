// Replacement of the app's backend for local runs and tests: an in-memory HTTP server, started from seed.json.
package com.lx.qm.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves POST /qm/&lt;method&gt; (form or multipart) for every method the app calls, and GET /qm/pic/&lt;path&gt;
 * for the pictures and pages under pic_server. Answers follow the client's rules: {"success":{...}} or
 * {"error":{"code":..,"message":..}}, every scalar a string, a list of one an object, newest first.
 */
public class QmServer implements HttpHandler {

	/**
	 * FULL stamps registration, comment, post and system times; MINUTE stamps publish, start and
	 * end times of content.
	 */
	private static final String FULL = "yyyy-MM-dd HH:mm:ss", MINUTE = "yyyy-MM-dd HH:mm";
	/**
	 * The location of a post that has none; km treats it as unknown, so such a post sorts last by
	 * distance and shows an empty distance.
	 */
	private static final String NOWHERE = "0.000000,0.000000";
	/**
	 * The user fields sent to the client by userOut. register fills each with "" for a new user,
	 * so every key is always present when read.
	 */
	private static final String[] USER_KEYS = {"user_status", "user_pic", "cuser_id", "user_code", "user_name",
			"usertoken", "user_gender", "department", "user_phone", "school_time", "user_regphone", "qq",
			"user_email", "user_hometown", "user_league", "user_verify", "reg_time"};
	/**
	 * Captures the name attribute of a multipart part; parse accepts a match only if it starts
	 * before the blank line that ends the part's headers.
	 */
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	/**
	 * One server per process, shared by the static start, stop and shares; backend is the handler
	 * start created, and its state lives until the next start after a stop.
	 */
	private static HttpServer server;
	private static QmServer backend;

	/** Starts the server on 127.0.0.1:port with fresh data from the seed; does nothing if one runs. */
	public static synchronized void start(int port) throws Exception {
		// A second start, even with another port, returns without effect while a server runs.
		if (server == null) {
			// Binds only the loopback address; a backlog of 0 lets the system pick its default
			// queue length.
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			// Every path under /qm/ reaches handle; the port goes in so picture URLs in answers
			// point back to this server.
			s.createContext("/qm/", backend = new QmServer(port));
			s.start();
			server = s;
		}
	}

	/**
	 * stop(0) ends at once without waiting for open exchanges; clearing server lets the next start
	 * build a new QmServer, so all data returns to the seed.
	 */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** How often the running server was told (NewsShareResult) that the item went to the platform: 1 Sina, 2 Tencent, 3 Renren. */
	public static int shares(String newsId, String org) {
		// Locks the same object as handle, so the count is not read while a share is being
		// recorded.
		synchronized (backend) {
			// The key is built the same way share() builds it, e.g. "42/1" for item 42 shared to
			// Sina.
			Integer n = backend.shares.get(newsId + "/" + org);
			return n == null ? 0 : n;
		}
	}

	public static void main(String[] args) throws Exception {
		// With no argument the server listens on 18106.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18106;
		start(port);
		System.out.println("backend replacement listening on http://127.0.0.1:" + port + "/qm/");
	}

	/** A business error, answered as {"error":{"code":..,"message":..}}. */
	private static class Fail extends RuntimeException {
		/**
		 * Goes out as the error's code; the exception message goes out as its message.
		 */
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * Base URL of the picture route. It is sent as pic_server in every success answer and put
	 * before relative module links.
	 */
	private final String picServer;
	private final JSONObject seed;
	/**
	 * Reference time for the seed: its "ago", "day", "from", "to" and "valid" values are hours
	 * counted from this moment.
	 */
	private final long started = System.currentTimeMillis();
	private final Random random = new Random();
	// users by id; client id -> user id; device (imei/mac) -> client id
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/**
	 * Client id to user id, set by register and read by active and register to find the user of a
	 * device.
	 */
	private final Map<String, String> clientUser = new HashMap<String, String>();
	/**
	 * "imei/mac" to the client id active handed out, so the same device gets the same id again.
	 */
	private final Map<String, String> devices = new HashMap<String, String>();
	// subscriptions by owner ("u"+user id, or "c"+client id before registration), in order
	private final Map<String, List<String>> subs = new HashMap<String, List<String>>();
	// newest content id an owner has seen per service on the home page
	private final Map<String, String> seen = new HashMap<String, String>();
	// ids of a user's posts with new comments or replies
	private final Map<String, Set<String>> unread = new HashMap<String, Set<String>>();
	/**
	 * "clientId/pushId" pairs already sent; push sends a pair only when adding it succeeds, so
	 * each push goes once per client id.
	 */
	private final Set<String> delivered = new HashSet<String>();
	/**
	 * "newsId/org" to the number of NewsShareResult reports.
	 */
	private final Map<String, Integer> shares = new HashMap<String, Integer>();
	/**
	 * Loaded from the seed; posts and comments grow with publish and addComment and shrink with
	 * drop.
	 */
	private final List<JSONObject> modules, services, contents, posts, comments;
	/**
	 * Picture-route path to bytes: painted placeholders, uploads, their thumbnails and the
	 * download package.
	 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * seq is the last id handed out to content, posts, comments and upload names; it starts at the
	 * largest seed id so new ids never clash. userSeq does the same for user ids.
	 */
	private int seq, userSeq;
	// the request being answered (requests are answered one at a time)
	private Map<String, String> q;
	/**
	 * File parts of a multipart request by field name; only non-empty ones are kept.
	 */
	private Map<String, byte[]> f;
	/**
	 * The user named by cuser_id and usertoken, or null; call sets it before any method runs.
	 */
	private JSONObject me;

	private QmServer(int port) throws Exception {
		picServer = "http://127.0.0.1:" + port + "/qm/pic/";
		// Loads seed.json from beside this class, decoded as UTF-8.
		seed = new JSONObject(new String(read(QmServer.class.getResourceAsStream("seed.json")), "UTF-8"));
		modules = list(seed, "modules");
		services = list(seed, "services");
		contents = list(seed, "contents");
		posts = list(seed, "posts");
		comments = list(seed, "comments");
		List<JSONObject> all = new ArrayList<JSONObject>(modules);
		all.addAll(services);
		for (JSONObject s : all) {
			// Each module and service gets a 96x96 icon under the path it names.
			paint(s.getString("service_ico"), 96, 96);
		}
		for (JSONObject u : list(seed, "users")) {
			// Tokens are new on each start, so a token kept from an earlier run fails user() with
			// code 30.
			u.put("usertoken", token(16)).put("reg_time", fmt(FULL, started));
			users.put(u.getString("cuser_id"), u);
			// Keeps userSeq at the highest seed id, so register's ++userSeq gives a free id.
			userSeq = Math.max(userSeq, u.getInt("cuser_id"));
			paint(u.getString("user_pic"), 96, 96);
		}
		for (JSONObject c : contents) {
			// an activity starts "day" days from the server's start, at "at" o'clock
			String[] at = c.optString("at", "0:00").split(":");
			// Example: with day 1 and at "9:30", start is today's midnight plus 33 hours plus 30
			// minutes, so 9:30 tomorrow; with hours 2, et is 11:30.
			long start = day(started) + (c.optLong("day") * 24 + Long.parseLong(at[0])) * 3600000L + Long.parseLong(at[1]) * 60000L;
			// st and et are stored in milliseconds on the content itself and read by item,
			// calendar and contentDetail.
			c.put("st", start).put("et", start + c.optLong("hours") * 3600000L);
			JSONArray pics = c.optJSONArray("pics");
			for (int i = 0; pics != null && i < pics.length(); i++) {
				paint(pics.getString(i), 480, 320);
			}
		}
		for (JSONObject p : posts) {
			// Stored as "x,y" with six decimals; km reads the first number as longitude and the
			// second as latitude.
			p.put("location", where(p.optString("x"), p.optString("y")));
			// A seed post has no separate thumbnail, so ico is the picture itself; a post without
			// a picture gets "" for both, and paint skips an empty path.
			p.put("pic", p.optString("pic")).put("ico", p.optString("pic"));
			paint(p.getString("pic"), 480, 320);
		}
		all = new ArrayList<JSONObject>(contents);
		all.addAll(posts);
		all.addAll(comments);
		for (JSONObject x : all) {
			// Example: "ago" 3 puts t three hours before start. Lists are ordered by id, not by t.
			x.put("t", started - x.optLong("ago") * 3600000L);
			// Contents, posts and comments share one id range, so a comment's target id names
			// exactly one content or post.
			seq = Math.max(seq, x.getInt("id"));
		}
		JSONObject startup = seed.getJSONObject("startup");
		all = list(startup, "images");
		all.add(startup.getJSONObject("default"));
		for (JSONObject i : all) {
			// Each start-up image gets an 800x480 landscape (hsrc) and a 480x800 portrait (vsrc)
			// picture.
			paint(i.getString("hsrc"), 800, 480);
			paint(i.getString("vsrc"), 480, 800);
		}
		JSONObject v = seed.getJSONObject("version");
		// The download_url value is used as a picture-route path, so it resolves against
		// file_server, which checkVersion sets to picServer.
		files.put(v.getString("download_url"), ("placeholder package, version " + v.getString("version")).getBytes("UTF-8"));
	}

	/**
	 * The picture route answers from files, then from page(); anything else is parsed and sent to
	 * call. The whole answer is built under the lock because q, f and me hold the current request.
	 */
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/qm/".length());
		String type = "application/json; charset=UTF-8";
		byte[] out = null;
		synchronized (this) {
			JSONObject res;
			try {
				if (path.startsWith("pic/")) {
					path = path.substring(4);
					// page returns null for a path it doesn't know, which leads to a 404.
					out = files.containsKey(path) ? files.get(path) : page(path);
					type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
							: path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
					// No JSON for this route: out already holds the bytes, or null.
					res = null;
				} else {
					parse(ex);
					res = call(path);
				}
			} catch (Fail e) {
				// Business errors are answered with HTTP 200 and the error object; the client
				// reads the code.
				res = error(e.code, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception is printed and answered as code 99, still with HTTP 200.
				res = error("99", "服务器内部错误");
			}
			if (res != null) {
				out = res.toString().getBytes("UTF-8");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 sends no body, while 0 would mean chunked. So a missing file gives a 404
		// and an empty one a 200, both without a body.
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		if (out != null) {
			os.write(out);
		}
		// Closing the body ends the exchange, even when nothing was written.
		os.close();
	}

	private JSONObject call(String m) throws Exception {
		// Resolved before dispatch, so a wrong token fails every method with code 30, active
		// included, before it runs.
		me = user();
		JSONObject d;
		if (m.equals("active")) d = active();
		else if (m.equals("register")) d = register();
		else if (m.equals("index")) d = index();
		else if (m.equals("serviceslist")) d = serviceslist();
		else if (m.equals("newslist")) d = newslist();
		else if (m.equals("suqu_info")) d = q.containsKey("content_type") ? postList(match(p("content_type"),
				p("service_id"), p("lable"), ""), p("service_id"), p("content_type"), null) : calendar();
		else if (m.equals("report_detail")) d = reportDetail();
		else if (m.equals("report_tips")) d = reportTips();
		else if (m.equals("startupimglist")) d = startupImages();
		else if (m.equals("contentDetail")) d = contentDetail();
		else if (m.equals("push")) d = push();
		else if (m.equals("addcomment")) d = addComment();
		else if (m.equals("commentlist")) d = commentList();
		else if (m.equals("checkcomments")) d = drop(comments, find(comments, p("comment_id")));
		else if (m.equals("checkreport")) d = drop(posts, post(p("report_id"), false));
		else if (m.equals("checkfeedback")) d = drop(posts, post(p("feedback_id"), true));
		else if (m.equals("checkversion")) d = checkVersion();
		else if (m.equals("report") || m.equals("feedback")) d = publish(m.equals("feedback"));
		else if (m.equals("feedbacklist")) d = feedbackList();
		else if (m.equals("OrderService")) d = order();
		else if (m.equals("reportlist")) d = reportList();
		else if (m.equals("NewsShareResult")) d = share();
		else throw new Fail("1", "没有这个接口");
		// ok hashes d before systime is added, so systime is outside the etag.
		JSONObject res = ok(d);
		if (m.equals("startupimglist")) {
			res.getJSONObject("success").put("systime", fmt(FULL, System.currentTimeMillis()));
		}
		return res;
	}

	// ---- users and devices

	/** The user the request names; code 30 when its token doesn't match that user. */
	private JSONObject user() throws Exception {
		// Without both id and token the request is anonymous; a missing token alone is not an
		// error.
		String id = p("cuser_id"), token = p("usertoken");
		if (id.length() == 0 || token.length() == 0) {
			return null;
		}
		JSONObject u = users.get(id);
		// An unknown user id or a token that differs gives code 30.
		if (u == null || !token.equals(u.getString("usertoken"))) {
			throw new Fail("30", "登录已失效，请重新登录");
		}
		return u;
	}

	/**
	 * Methods that need a signed-in user fail here with code 31 when the request is anonymous.
	 */
	private JSONObject registered() {
		if (me == null) {
			throw new Fail("31", "请先注册");
		}
		return me;
	}

	private String myId() throws Exception {
		return me == null ? "" : me.getString("cuser_id");
	}

	/**
	 * Before registration, subscriptions live under the client id. Requests with no client id all
	 * share the key "c".
	 */
	private String owner() throws Exception {
		return me != null ? "u" + myId() : "c" + p("client_id");
	}

	/**
	 * The empty list is stored before it is returned, so callers such as order change the stored
	 * list in place.
	 */
	private List<String> subsOf(String owner) {
		if (!subs.containsKey(owner)) {
			subs.put(owner, new ArrayList<String>());
		}
		return subs.get(owner);
	}

	private JSONObject userOut(JSONObject u) throws Exception {
		return copy(u, USER_KEYS);
	}

	private JSONObject active() throws Exception {
		// A device without an IMEI can't be told apart from others, so it always gets a new id.
		String imei = p("imei"), key = imei.matches("0*") ? null : imei + "/" + p("mac");
		String cid = key == null ? null : devices.get(key);
		if (cid == null) {
			cid = token(12);
			if (key != null) {
				devices.put(key, cid);
			}
		}
		// A client that never registered has no entry, and the user is then null.
		JSONObject u = users.get(clientUser.get(cid));
		// order_services joins the user's subscriptions if this client registered, else those of
		// the client.
		JSONObject d = o("uid", cid, "order_services", join(subsOf(u != null ? "u" + u.getString("cuser_id") : "c" + cid)),
				"sms_center", seed.getString("sms_center"), "new_student", u == null ? "0" : u.optString("new_student", "0"));
		if (u != null) {
			d.put("user", userOut(u));
		}
		return d;
	}

	/** Creates the user of this client, or updates the one the request or the client names. */
	private JSONObject register() throws Exception {
		String cid = p("client_id");
		// The signed-in user comes first; otherwise the user earlier registered from this client,
		// else a new one.
		JSONObject u = me != null ? me : users.get(clientUser.get(cid));
		if (u == null) {
			// Example: with 12 as the highest user id, the new user gets "13".
			String id = "" + (++userSeq);
			// A new user starts with status "1" and verify "0"; every other user key is then set
			// to "", so userOut and postOut find each key.
			u = o("cuser_id", id, "usertoken", token(16), "user_status", "1", "user_verify", "0", "reg_time",
					fmt(FULL, System.currentTimeMillis()));
			for (String k : USER_KEYS) {
				if (!u.has(k)) {
					u.put(k, "");
				}
			}
			users.put(id, u);
			// Subscriptions made before registration move to the user's key, so registering keeps
			// them.
			List<String> before = subs.remove("c" + cid);
			if (before != null) {
				subs.put("u" + id, before);
			}
		}
		String id = u.getString("cuser_id");
		// A request without a client id binds no client to the user.
		if (cid.length() > 0) {
			clientUser.put(cid, id);
		}
		// Only non-empty fields are written, so an empty value never clears a stored one.
		for (String k : new String[] {"user_name", "user_code", "department", "user_phone", "school_time", "qq",
				"user_hometown", "user_league"}) {
			if (p(k).length() > 0) {
				u.put(k, p(k));
			}
		}
		if (p("email").length() > 0) {
			u.put("user_email", p("email"));
		}
		// "1" stores male and "0" female; any other value leaves gender unchanged.
		if (p("user_gender").equals("1") || p("user_gender").equals("0")) {
			u.put("user_gender", p("user_gender").equals("1") ? "男" : "女");
		}
		// a student number marks a current student, a department without one a new student
		if (p("user_code").length() > 0 || p("department").length() > 0) {
			// A student number marks "0"; a department without one marks "1". Sending neither
			// leaves the flag as it was.
			u.put("new_student", p("user_code").length() > 0 ? "0" : "1");
		}
		if (f.get("user_pic") != null) {
			// Each upload gets a new name, "u/<id>_<seq>", and user_pic takes the full picture
			// path, not the thumbnail.
			u.put("user_pic", save("u/" + id + "_" + (++seq), f.get("user_pic"))[0]);
		}
		return userOut(u);
	}

	// ---- services and content

	private JSONObject service(String id) throws Exception {
		// Services are searched before modules.
		JSONObject s = find(services, "service_id", id);
		return s != null ? s : find(modules, "service_id", id);
	}

	private List<JSONObject> contentOf(String serviceId) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject c : contents) {
			if (c.getString("service_id").equals(serviceId)) {
				r.add(c);
			}
		}
		// newest orders by id, largest first.
		return newest(r);
	}

	/** A content row of the home page and of a service's list. */
	private JSONObject item(JSONObject c) throws Exception {
		// Fields that don't belong to the item's type are sent as "".
		String t = c.getString("type"), title = c.getString("title"), pic = firstPic(c);
		boolean news = t.equals("0"), act = t.equals("1"), inter = t.equals("2");
		// For an activity, show_date is its start; for other types, show() gives a relative
		// publish time.
		return o("news_title", news ? title : "", "s_content_id", c.getString("id"), "content_type", t,
				"news_pic1", news ? pic : "", "comments_counts", "" + commentsOf(c.getString("id")).size(),
				"show_date", act ? fmt("MM-dd HH:mm", c.getLong("st")) : show(c.getLong("t")),
				"publish_time", fmt(MINUTE, c.getLong("t")), "start_time", act ? fmt(MINUTE, c.getLong("st")) : "",
				"end_time", act ? fmt(MINUTE, c.getLong("et")) : "", "activity_addr", c.optString("addr"),
				"activity_name", act ? title : "", "interactive_pic", inter ? pic : "",
				"interactive_desc", inter ? c.getString("text") : "", "report_count", inter ? reportCount(c) : "",
				"interactive_lable", c.optString("lable"), "title", inter ? title : "");
	}

	private String firstPic(JSONObject c) throws Exception {
		JSONArray pics = c.optJSONArray("pics");
		return pics == null || pics.length() == 0 ? "" : pics.getString(0);
	}

	/** Interactive posts that answer an interactive item: its label's posts. */
	private String reportCount(JSONObject c) throws Exception {
		// For a label that is set, match counts type-2 posts with that label in every service; for
		// an item without a label, it counts all type-2 posts of the item's service.
		return "" + match("2", c.getString("service_id"), c.optString("lable"), "").size();
	}

	/** The subscribed services, in the order the client lists them, each with its newest five items. */
	private JSONObject index() throws Exception {
		String owner = owner();
		// An empty order_serviceids splits to one empty string, so every subscription ranks equal
		// and keeps its order.
		final List<String> order = Arrays.asList(p("order_serviceids").split(","));
		List<String> ids = new ArrayList<String>(subsOf(owner));
		// Unlisted ids rank after every listed one, and the sort is stable. Example: order "7,3"
		// with subscriptions [3, 5, 7] gives [7, 3, 5].
		Collections.sort(ids, new Comparator<String>() {
			public int compare(String a, String b) {
				return rank(a) - rank(b);
			}

			private int rank(String id) {
				return order.contains(id) ? order.indexOf(id) : order.size();
			}
		});
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String id : page(ids)) {
			JSONObject s = service(id);
			List<JSONObject> all = contentOf(id), items = new ArrayList<JSONObject>();
			// The newest id this owner saw for the service; each item with a larger id is new.
			// Example: seen 10 and items 15 down to 8 give 5 updates (11 to 15).
			int before = Integer.parseInt(seen.containsKey(owner + "/" + id) ? seen.get(owner + "/" + id) : "0");
			int updates = 0;
			for (JSONObject c : all) {
				if (c.getInt("id") > before) {
					updates++;
				}
				if (items.size() < 5) {
					items.add(item(c));
				}
			}
			if (all.size() > 0) {
				// Each fetch marks the newest item as seen, so the next fetch counts only items
				// added after it.
				seen.put(owner + "/" + id, all.get(0).getString("id"));
			}
			// more than five new items: a last "more" item carries their number, as the client reads it
			if (updates > 5) {
				items.add(o("update_count", "" + updates));
			}
			JSONObject so = copy(s, "service_id", "service_name", "service_ico");
			out.add(shape(so, "content_count", items.size(), "content", items));
		}
		// total_page counts subscribed services, paged by pagesize.
		return o("total_page", pages(ids.size())).put("services", shape(o(), "count", out.size(), "service", out));
	}

	private JSONObject serviceslist() throws Exception {
		JSONObject groups = o();
		// Modules (su_qu) come only with the first page.
		if (n("pageindex", 1) == 1) {
			List<JSONObject> qu = new ArrayList<JSONObject>();
			for (JSONObject m : modules) {
				String url = m.getString("target_url");
				qu.add(copy(m, "service_id", "service_name", "service_ico", "service_desc", "target_type", "service_label")
						.put("target_url", url.length() == 0 || url.startsWith("http") ? url : picServer + url));
			}
			groups.put("su_qu", shape(o(), "count", qu.size(), "service", qu));
		}
		// a new student's list puts the new students' services first
		final String group = p("new_student").equals("1") ? "new" : "old";
		List<JSONObject> di = new ArrayList<JSONObject>(services);
		if (p("order_by").equals("2")) {
			// order_by 2 sorts by the group field, largest first; values are compared as strings.
			Collections.sort(di, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString(group).compareTo(a.optString(group));
				}
			});
		}
		// order_tag: the user's subscriptions, or the defaults before there are any
		List<String> mine = subsOf(owner());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : page(di)) {
			String id = s.getString("service_id");
			// Until the owner has a subscription, order_tag is the service's default for the group
			// ("0" when unset); after that, "1" marks each subscribed service.
			String tag = mine.isEmpty() ? s.optString(group, "0") : mine.contains(id) ? "1" : "0";
			out.add(copy(s, "service_id", "service_name", "service_ico", "service_desc", "target_type", "target_user")
					.put("content_total", "" + contentOf(id).size()).put("order_tag", tag));
		}
		groups.put("su_di", shape(o("total_page", pages(di.size())), "count", out.size(), "service", out));
		return o().put("services", groups);
	}

	private JSONObject newslist() throws Exception {
		String id = p("service_id");
		JSONObject s = find(services, "service_id", id);
		// Only services have their own list; a module id gives code 33.
		if (s == null) {
			throw new Fail("33", "服务不存在");
		}
		List<JSONObject> all = contentOf(id), items = new ArrayList<JSONObject>();
		for (JSONObject c : page(all)) {
			items.add(item(c));
		}
		int orders = 0;
		// order_count is the number of owners, users or still-anonymous clients, whose
		// subscriptions hold this service.
		for (List<String> l : subs.values()) {
			orders += l.contains(id) ? 1 : 0;
		}
		JSONObject so = copy(s, "service_id", "service_name", "service_desc", "service_ico", "target_user", "provider_name")
				.put("content_total", "" + all.size()).put("order_count", "" + orders).put("total_page", pages(all.size()));
		return o().put("service", shape(so, "content_count", items.size(), "content", items));
	}

	/** Upcoming activities by start time; the calendar module shows those of every service. */
	private JSONObject calendar() throws Exception {
		String id = p("service_id");
		JSONObject s = service(id);
		// An unknown id or a module id lists the activities of all services.
		boolean all = s == null || modules.contains(s);
		long now = System.currentTimeMillis();
		List<JSONObject> acts = new ArrayList<JSONObject>();
		for (JSONObject c : contents) {
			// Activities that are running or still to come are listed; an activity drops out once
			// its end time has passed.
			if (c.getString("type").equals("1") && c.getLong("et") >= now && (all || c.getString("service_id").equals(id))) {
				acts.add(c);
			}
		}
		Collections.sort(acts, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.valueOf(a.optLong("st")).compareTo(b.optLong("st"));
			}
		});
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : page(acts)) {
			// The difference of day starts plus half a day, divided by a day, gives whole days
			// even for 23- or 25-hour days. Today gives 0 and tomorrow 1; a start on an earlier
			// day gives a negative value, which becomes 0, and anything beyond 2 becomes 3.
			int days = (int) ((day(c.getLong("st")) - day(now) + 43200000L) / 86400000L);
			int tag = Math.max(0, Math.min(days, 3));
			// the days after the next two ("以后") show their day with the time
			out.add(o("activity_name", c.getString("title"), "s_content_id", c.getString("id"), "content_type", "1",
					"activity_addr", c.optString("addr"), "start_time", fmt(MINUTE, c.getLong("st")),
					"end_time", fmt(MINUTE, c.getLong("et")), "date_tag", "" + tag,
					"show_date", fmt(tag == 3 ? "MM-dd HH:mm" : "HH:mm", c.getLong("st"))));
		}
		// An unknown service still gets an answer, carrying only its id.
		JSONObject so = s == null ? o("service_id", id) : copy(s, "service_id", "service_name", "service_desc", "service_ico");
		so.put("content_total", "" + acts.size()).put("total_page", pages(acts.size()));
		return o().put("service", shape(so, "count", out.size(), "content", out));
	}

	/** A news (0), activity (1) or interactive (2) item; each fetch counts a view. */
	private JSONObject contentDetail() throws Exception {
		JSONObject c = find(contents, p("s_content_id"));
		if (c == null) {
			throw new Fail("33", "内容不存在");
		}
		// Views are counted in memory only and reset with the server.
		c.put("views", c.optInt("views") + 1);
		String id = c.getString("id"), t = c.getString("type"), title = c.getString("title"), text = c.getString("text");
		List<String> pics = new ArrayList<String>();
		JSONArray arr = c.optJSONArray("pics");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			pics.add(arr.getString(i));
		}
		// comment_permiss defaults to "1" when the seed omits it.
		JSONObject d = o("s_content_id", id, "content_type", t, "comment_permiss", c.optString("comment_permiss", "1"),
				"show_date", show(c.getLong("t")), "publish_time", fmt(MINUTE, c.getLong("t")),
				"view_count", "" + c.getInt("views"), "comments_count", "" + commentsOf(id).size(),
				"page_view", "page/" + id + ".html");
		d.put("pic", shape(o(), "count", pics.size(), "news_pic", pics));
		JSONObject so = copy(service(c.getString("service_id")), "service_id", "service_name", "service_ico", "provider_name");
		if (t.equals("1")) {
			// The common fields in d get the type's own keys and go under "activity",
			// "interactive" or "news".
			so.put("activity", d.put("activity_name", title).put("activity_desc", text).put("activity_addr", c.optString("addr"))
					.put("activity_pic", firstPic(c)).put("start_time", fmt(MINUTE, c.getLong("st")))
					.put("end_time", fmt(MINUTE, c.getLong("et"))));
		} else if (t.equals("2")) {
			so.put("interactive", d.put("title", title).put("interactive_desc", text).put("interactive_pic", firstPic(c))
					.put("interactive_lable", c.optString("lable")).put("report_count", reportCount(c)));
		} else {
			so.put("news", d.put("news_title", title).put("news_content", text).put("news_pic1", firstPic(c)));
		}
		return o().put("service", so);
	}

	/** The page behind page_view (and the web module's link): a content item as HTML. */
	private byte[] page(String path) throws Exception {
		// Only "page/<digits>.html" is served, and the digits are the content id, e.g.
		// "page/12.html" gives "12".
		JSONObject c = path.matches("page/\\d+\\.html") ? find(contents, path.replaceAll("\\D", "")) : null;
		if (c == null) {
			return null;
		}
		// & is escaped before <, so the & of "&lt;" is not escaped again.
		String title = c.getString("title").replace("&", "&amp;").replace("<", "&lt;");
		String text = c.getString("text").replace("&", "&amp;").replace("<", "&lt;");
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>").getBytes("UTF-8");
	}

	private JSONObject order() throws Exception {
		List<String> mine = subsOf(owner());
		for (String id : p("service_ids").split(",")) {
			id = id.trim();
			// Unknown ids and modules can't be subscribed to and are skipped.
			if (find(services, "service_id", id) == null) {
				continue;
			}
			// Any status but "1" unsubscribes; "1" appends the service once, at the end of the
			// list.
			if (!p("order_status").equals("1")) {
				mine.remove(id);
			} else if (!mine.contains(id)) {
				mine.add(id);
			}
		}
		return o("result", "1");
	}

	private JSONObject share() throws Exception {
		// Example: share_org "1,3" for news 42 adds one to "42/1" and to "42/3"; empty entries are
		// ignored.
		for (String org : p("share_org").split(",")) {
			if (org.length() > 0) {
				String key = p("news_id") + "/" + org;
				shares.put(key, shares.containsKey(key) ? shares.get(key) + 1 : 1);
			}
		}
		return o("result", "1");
	}

	// ---- posts (types 2 interactive, 3 find, 4 lost and found, 5 feedback) and comments

	/** Posts of a type, newest first; an interactive label matches across services. */
	private List<JSONObject> match(String type, String serviceId, String label, String author) throws Exception {
		// An empty label or "全部" matches any label.
		boolean anyLabel = label.length() == 0 || label.equals("全部");
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject p : newest(posts)) {
			// An empty service id matches every service. For interactive posts with a set label
			// the service is ignored, so the label matches across services; otherwise the service
			// must be equal. An empty author matches any author.
			if (p.getString("type").equals(type) && (serviceId.length() == 0 || (type.equals("2") && !anyLabel)
					|| serviceId.equals(p.optString("service_id"))) && (anyLabel || label.equals(p.optString("lable")))
					&& (author.length() == 0 || author.equals(p.getString("user")))) {
				r.add(p);
			}
		}
		return r;
	}

	private JSONObject post(String id, boolean feedback) throws Exception {
		JSONObject p = find(posts, id);
		// The post is accepted only if its being feedback (type 5) agrees with the flag.
		return p != null && p.getString("type").equals("5") == feedback ? p : null;
	}

	/** A post with its newest five comments; feedback in its own keys unless asReport. */
	private JSONObject postOut(JSONObject p, double[] at, boolean asReport) throws Exception {
		String id = p.getString("id"), type = p.getString("type");
		// Keys take a "feedback_" or "report_" prefix; asReport sends feedback under report keys,
		// as reportDetail needs.
		boolean fb = type.equals("5") && !asReport;
		String k = fb ? "feedback" : "report";
		// The author is looked up in users by the post's user id.
		JSONObject u = users.get(p.getString("user"));
		JSONObject r = o(k + "_id", id, k + "_type", type, "cuser_id", u.getString("cuser_id"),
				"user_name", u.getString("user_name"), "content", p.getString("content"), k + "_pic", p.getString("pic"),
				k + "_ico", p.getString("ico"), "user_pic", u.getString("user_pic"), "show_date", show(p.getLong("t")),
				"create_time", fmt(FULL, p.getLong("t")));
		if (fb) {
			r.put("contact", p.optString("contact"));
		} else {
			// distance is "" when no position was given or the post has none.
			r.put("lable", p.optString("lable")).put("location", p.optString("location", NOWHERE)).put("distance", distance(p, at));
		}
		// Up to five newest comments go inline, while comments_count gives the total.
		List<JSONObject> all = commentsOf(id), inline = new ArrayList<JSONObject>();
		for (int i = 0; i < all.size() && i < 5; i++) {
			inline.add(commentOut(all.get(i)));
		}
		r.put("comments_count", "" + all.size());
		return r.put("comments", shape(o(), "count", inline.size(), "comment", inline));
	}

	/** A page of posts in the shape of suqu_info (5 arguments) and reportlist. */
	private JSONObject postList(List<JSONObject> found, String serviceId, String type, double[] at) throws Exception {
		Set<String> labels = new LinkedHashSet<String>();
		// The label list comes from every post of the type in the service, not from the filtered
		// posts, in newest-first order of first use; empty labels and the catch-all label are left
		// out.
		for (JSONObject p : match(type, serviceId, "", "")) {
			String l = p.optString("lable");
			if (l.length() > 0 && !l.equals("全部")) {
				labels.add(l);
			}
		}
		List<JSONObject> labelOut = new ArrayList<JSONObject>(), out = new ArrayList<JSONObject>();
		for (String l : labels) {
			labelOut.add(o("lable_text", l));
		}
		for (JSONObject p : page(found)) {
			out.add(postOut(p, at, false));
		}
		// content_total counts every match, not only this page.
		JSONObject reports = o("content_total", "" + found.size()).put("lables", shape(o(), "lable_count", labelOut.size(), "lable", labelOut));
		return o("total_page", pages(found.size())).put("reports", shape(reports, "count", out.size(), "report", out));
	}

	/** Posts near a position (order_by 1) or newest first, of a service, label or author. */
	private JSONObject reportList() throws Exception {
		// s_content_id is used as the service id and report_userid as the author filter.
		List<JSONObject> found = match(p("report_type"), p("s_content_id"), p("lable"), p("report_userid"));
		double[] at = null;
		try {
			// at holds latitude (coordinate_y) then longitude (coordinate_x); a missing or
			// unparsable value leaves at null.
			at = new double[] {Double.parseDouble(p("coordinate_y")), Double.parseDouble(p("coordinate_x"))};
		} catch (NumberFormatException e) {
			// no position given
		}
		// Posts without a location are at Double.MAX_VALUE and go last; the sort is stable, so
		// equal distances stay newest first.
		if (at != null && p("order_by").equals("1")) {
			final double[] from = at;
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(km(a, from), km(b, from));
				}
			});
		}
		return postList(found, p("s_content_id"), p("report_type"), at);
	}

	private String where(String x, String y) {
		try {
			// Locale.US keeps the decimal point a dot whatever the default locale.
			return String.format(Locale.US, "%.6f,%.6f", Double.parseDouble(x), Double.parseDouble(y));
		} catch (NumberFormatException e) {
			return NOWHERE;
		}
	}

	/** Kilometres from at (latitude, longitude) to a post's location ("longitude,latitude"). */
	private double km(JSONObject p, double[] at) {
		String loc = p.optString("location", NOWHERE);
		if (at == null || loc.equals(NOWHERE)) {
			return Double.MAX_VALUE;
		}
		String[] xy = loc.split(",");
		double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(Double.parseDouble(xy[1]));
		double dLon = Math.toRadians(Double.parseDouble(xy[0]) - at[1]);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		// min(1, ...) keeps rounding from pushing the asin argument above 1.
		return 12742 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private String distance(JSONObject p, double[] at) {
		double d = km(p, at);
		// Below 1 km it is whole metres, e.g. 0.4567 gives "457m"; above, one decimal, e.g. 2.34
		// gives "2.3km".
		return d == Double.MAX_VALUE ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.US, "%.1fkm", d);
	}

	/** report (types 2-4) and feedback (5), multipart with an optional picture "pic". */
	private JSONObject publish(boolean feedback) throws Exception {
		JSONObject u = registered();
		// Status "2" means the user may not post, code 32.
		if (u.getString("user_status").equals("2")) {
			throw new Fail("32", "你已被禁言");
		}
		String type = feedback ? "5" : p("report_type");
		// Feedback is always type 5; a report must name a single type from 2 to 5.
		if (!type.matches("[2-5]")) {
			throw new Fail("1", "发布类型不对");
		}
		// A picture alone is enough; text of only spaces with no picture is refused.
		if (p("content").trim().length() == 0 && f.get("pic") == null) {
			throw new Fail("1", "内容不能为空");
		}
		String id = "" + (++seq);
		JSONObject post = o("id", id, "type", type, "user", myId(), "content", p("content"));
		post.put("t", System.currentTimeMillis());
		if (feedback) {
			post.put("contact", p("contact"));
		} else {
			// Reports keep the service, label and position; feedback keeps only a contact.
			post.put("service_id", p("s_content_id")).put("lable", p("report_lable"))
					.put("location", where(p("coordinate_x"), p("coordinate_y")));
		}
		// Pictures go under "r/<id>" or "f/<id>"; without one, both picture and thumbnail are "".
		String[] pic = f.get("pic") == null ? new String[] {"", ""} : save((feedback ? "f/" : "r/") + id, f.get("pic"));
		posts.add(post.put("pic", pic[0]).put("ico", pic[1]));
		return o("result", "1", feedback ? "feedback_id" : "report_id", id);
	}

	private JSONObject feedbackList() throws Exception {
		// Every user's feedback, newest first.
		List<JSONObject> all = match("5", "", "", ""), out = new ArrayList<JSONObject>();
		for (JSONObject p : page(all)) {
			out.add(postOut(p, null, false));
		}
		return o("total_page", pages(all.size()), "feedback_total", "" + all.size())
				.put("feedbacks", shape(o(), "count", out.size(), "feedback", out));
	}

	private List<JSONObject> commentsOf(String target) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			// Contents and posts share one id range, so a target id names just one of them.
			if (c.getString("target").equals(target)) {
				r.add(c);
			}
		}
		return newest(r);
	}

	private JSONObject commentOut(JSONObject c) throws Exception {
		JSONObject u = users.get(c.getString("user"));
		// check_status is always "1": drop removes comments instead of marking them.
		return o("comment_id", c.getString("id"), "comments_content", c.getString("text"),
				"comments_time", fmt(FULL, c.getLong("t")), "check_status", "1", "cuser_id", u.getString("cuser_id"),
				"user_name", u.getString("user_name"), "user_pic", u.getString("user_pic"),
				"to_userid", c.optString("to_userid"), "to_username", c.optString("to_username"));
	}

	private JSONObject commentList() throws Exception {
		List<JSONObject> all = commentsOf(p("s_content_id")), out = new ArrayList<JSONObject>();
		for (JSONObject c : page(all)) {
			out.add(commentOut(c));
		}
		// count is the total, so a page of one among many is still an array
		return o("total_page", pages(all.size())).put("comments", shape(o(), "count", all.size(), "comment", out));
	}

	/** Stores a comment or reply; the post's author and the one replied to get a notice. */
	private JSONObject addComment() throws Exception {
		JSONObject u = registered();
		if (u.getString("user_status").equals("2")) {
			throw new Fail("32", "你已被禁言");
		}
		// to_userid "0" means the comment replies to no one.
		String target = p("s_content_id"), to = p("to_userid").equals("0") ? "" : p("to_userid");
		if (p("comments").trim().length() == 0) {
			throw new Fail("1", "评论不能为空");
		}
		JSONObject post = find(posts, target);
		// The target must be a post or a content item, else code 33.
		if (post == null && find(contents, target) == null) {
			throw new Fail("33", "评论的内容不存在");
		}
		String id = "" + (++seq);
		JSONObject c = o("id", id, "target", target, "type", p("content_type"), "user", myId(), "text", p("comments"),
				"to_userid", to, "to_username", to.length() > 0 ? p("to_username") : "");
		comments.add(c.put("t", System.currentTimeMillis()));
		// Notices exist only for posts: the author and the user replied to are told, when each is
		// a known user other than the commenter.
		if (post != null) {
			for (String uid : new String[] {post.getString("user"), to}) {
				if (users.containsKey(uid) && !uid.equals(myId())) {
					if (!unread.containsKey(uid)) {
						unread.put(uid, new HashSet<String>());
					}
					// unread holds post ids per user id; a set, so repeated comments give one
					// notice.
					unread.get(uid).add(target);
				}
			}
		}
		return o("result", "1", "comment_id", id);
	}

	/** checkcomments, checkreport, checkfeedback: the author deletes (check_status 2) what they wrote. */
	private JSONObject drop(List<JSONObject> list, JSONObject x) throws Exception {
		registered();
		if (x == null) {
			throw new Fail("33", "内容不存在或已删除");
		}
		// Only the author may delete, code 34 for others.
		if (!x.getString("user").equals(myId())) {
			throw new Fail("34", "只能删除自己发的内容");
		}
		// Only check_status 2, delete, is supported.
		if (!p("check_status").equals("2")) {
			throw new Fail("1", "不支持的操作");
		}
		list.remove(x);
		// Deleting a post also removes its comments and every user's notice for it; deleting a
		// comment removes only that comment.
		if (list == posts) {
			for (JSONObject c : commentsOf(x.getString("id"))) {
				comments.remove(c);
			}
			for (Set<String> s : unread.values()) {
				s.remove(x.getString("id"));
			}
		}
		return o("result", "1");
	}

	/** The posts named, with their comments; reading them clears the user's notices for them. */
	private JSONObject reportDetail() throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Unknown ids are skipped in the answer, but their notices are still cleared.
		for (String id : p("report_ids").split(",")) {
			JSONObject p = find(posts, id.trim());
			if (p != null) {
				out.add(postOut(p, null, true));
			}
			if (me != null && unread.containsKey(myId())) {
				unread.get(myId()).remove(id.trim());
			}
		}
		return o().put("reports", shape(o(), "count", out.size(), "report", out));
	}

	/** Type 1: the user's posts with new comments; 2-5: others' posts newer than max_reprot_id. */
	private JSONObject reportTips() throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (p("tips_type").equals("1")) {
			// Type 1 lists the signed-in user's posts with notices; ids whose posts were deleted
			// are skipped.
			for (String id : me != null && unread.containsKey(myId()) ? unread.get(myId()) : new HashSet<String>()) {
				if (find(posts, id) != null) {
					found.add(find(posts, id));
				}
			}
			found = newest(found);
		} else {
			// max_reprot_id is spelled as the client sends it; a missing value counts from 0.
			int max = n("max_reprot_id", 0);
			// Other users' posts of the type and label, in every service, with an id above max.
			for (JSONObject p : match(p("tips_type"), "", p("lable"), "")) {
				if (p.getInt("id") > max && !p.getString("user").equals(myId())) {
					found.add(p);
				}
			}
		}
		List<String> ids = new ArrayList<String>();
		for (JSONObject p : found) {
			ids.add(p.getString("id"));
		}
		return o("code", "0", "count", "" + ids.size(), "report_ids", join(ids), "message", "");
	}

	// ---- start-up images, version, pushes

	private JSONObject startupImages() throws Exception {
		JSONObject startup = seed.getJSONObject("startup");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject i : list(startup, "images")) {
			// Only the end decides: an image is listed until "to" hours after start, even before
			// its starttime.
			long end = started + i.getLong("to") * 3600000L;
			if (end > System.currentTimeMillis()) {
				out.add(copy(i, "pic_id", "pic_name", "hsrc", "vsrc").put("starttime", fmt(FULL, started + i.getLong("from") * 3600000L))
						.put("endtime", fmt(FULL, end)));
			}
		}
		// The default image is always sent.
		JSONObject d = o().put("defaultImage", copy(startup.getJSONObject("default"), "pic_name", "hsrc", "vsrc"));
		return shape(d, "count", out.size(), "images", out);
	}

	private JSONObject checkVersion() throws Exception {
		JSONObject v = seed.getJSONObject("version");
		// Parts are compared as numbers up to the latest version's length; a missing or
		// non-numeric part of the client's version counts as 0.
		String[] have = p("client_v").split("\\."), latest = v.getString("version").split("\\.");
		boolean newer = false;
		// The first part that differs decides. Example: client "1.2" against latest "1.3.0" gives
		// 3 > 2, so newer; "1.4" gives false, as does an equal version.
		for (int i = 0; i < latest.length; i++) {
			int a = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
			if (Integer.parseInt(latest[i]) != a) {
				newer = Integer.parseInt(latest[i]) > a;
				break;
			}
		}
		// Without an upgrade, upgrade_type is "0" and the links are empty.
		return o("upgrade_type", newer ? v.getString("upgrade_type") : "0", "upgrademess", newer ? v.getString("upgrademess") : "",
				"file_server", newer ? picServer : "", "download_url", newer ? v.getString("download_url") : "",
				"version", v.getString("version"));
	}

	/** The pushes this client hasn't had yet and that are still valid; each is delivered once. */
	private JSONObject push() throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : list(seed, "pushes")) {
			long end = started + x.getLong("valid") * 3600000L;
			// A push is valid until "valid" hours after start; clients with no id share one
			// delivery key.
			if (end > System.currentTimeMillis() && delivered.add(p("client_id") + "/" + x.getString("push_id"))) {
				out.add(copy(x, "push_id", "push_title", "push_content", "push_target_type", "push_target_id")
						.put("invalid_time", fmt(FULL, end)));
			}
		}
		return shape(o(), "count", out.size(), "push", out);
	}

	// ---- pictures

	/** A solid placeholder picture for a path the seed names. */
	private void paint(String path, int w, int h) throws Exception {
		// Empty paths and paths already stored are skipped, so a seed path is painted once and
		// uploads are never overwritten.
		if (path.length() > 0 && !files.containsKey(path)) {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			// The hue comes from the low byte of the path's hash, so a path always gets the same
			// colour.
			g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
			g.fillRect(0, 0, w, h);
			g.dispose();
			files.put(path, png(img));
		}
	}

	/** Keeps an uploaded picture and a thumbnail of it; returns both paths. */
	private String[] save(String name, byte[] b) throws Exception {
		// A first byte of 0x89 begins the PNG signature; anything else is stored as .jpg.
		String pic = name + (b.length > 0 && b[0] == (byte) 0x89 ? ".png" : ".jpg"), ico = pic;
		files.put(pic, b);
		// ImageIO.read gives null for bytes it can't read; then, as for pictures 160 pixels wide
		// or less, the thumbnail is the picture itself.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
		if (img != null && img.getWidth() > 160) {
			// Width 160 with the aspect kept, e.g. 640x480 becomes 160x120, and at least 1 pixel
			// high.
			int h = Math.max(1, img.getHeight() * 160 / img.getWidth());
			BufferedImage small = new BufferedImage(160, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(img, 0, 0, 160, h, null);
			g.dispose();
			ico = name + "_s.png";
			files.put(ico, png(small));
		}
		return new String[] {pic, ico};
	}

	private static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- request parsing

	private void parse(HttpExchange ex) throws Exception {
		// Reset for each request; query fields are read first and body fields of the same name
		// replace them.
		q = new HashMap<String, String>();
		f = new HashMap<String, byte[]>();
		if (ex.getRequestURI().getRawQuery() != null) {
			form(ex.getRequestURI().getRawQuery());
		}
		byte[] body = read(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		// A request that isn't multipart is read as a URL-encoded form.
		if (type == null || !type.startsWith("multipart/")) {
			form(new String(body, "UTF-8"));
			return;
		}
		// Every string part was URL-encoded once by the client; a file part wins over an empty
		// string part of the same name.
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		// ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
		for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(part);
			// Pieces without headers, a body or a name, such as the preamble and the closing "--",
			// are skipped.
			if (head < 0 || !m.find() || m.start() > head) {
				continue;
			}
			// The CRLF before the next boundary belongs to the delimiter and is dropped.
			byte[] raw = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes("ISO-8859-1");
			if (part.substring(0, head).contains("filename=")) {
				if (raw.length > 0) {
					f.put(m.group(1), raw);
				}
			} else {
				// String parts are read as UTF-8, then URL-decoded.
				q.put(m.group(1), decode(new String(raw, "UTF-8")));
			}
		}
	}

	private void form(String s) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			// Pairs without "=" or with an empty name are skipped; a later duplicate replaces an
			// earlier one.
			if (i > 0) {
				q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// URLDecoder throws on a malformed escape such as "%zz"; the text is then kept as it
			// came.
			return s;
		}
	}

	private String p(String key) {
		// A missing field is "", so callers compare without null checks.
		return q.containsKey(key) ? q.get(key) : "";
	}

	private int n(String key, int def) {
		try {
			// A missing or non-numeric value gives the default.
			return Integer.parseInt(p(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---- answers

	/** Wraps data in "success" with its etag (a hash of the data), status, pic_server and sys_time. */
	private JSONObject ok(JSONObject d) throws Exception {
		// The etag is the MD5 hex of the data alone, before status, pic_server and sys_time are
		// added.
		byte[] hash = MessageDigest.getInstance("MD5").digest(d.toString().getBytes("UTF-8"));
		StringBuilder etag = new StringBuilder();
		for (byte b : hash) {
			etag.append(String.format("%02x", b));
		}
		d.put("etag", etag.toString()).put("status", "1").put("pic_server", picServer)
				.put("sys_time", fmt(FULL, System.currentTimeMillis()));
		return o().put("success", d);
	}

	private static JSONObject error(String code, String message) {
		try {
			return o().put("error", o("code", code, "message", message));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The client's list rule: count > 1 an array, count 1 a single item under the same key. */
	private static JSONObject shape(JSONObject o, String countKey, int count, String key, List<?> items) throws Exception {
		o.put(countKey, "" + count);
		// Count 0 adds no list key. commentList passes the total as count, so a page of one
		// comment among many still goes out as an array.
		if (count > 1) {
			o.put(key, new JSONArray(items));
		} else if (count == 1 && items.size() > 0) {
			o.put(key, items.get(0));
		}
		return o;
	}

	private static JSONObject o(String... kv) throws Exception {
		JSONObject o = new JSONObject();
		// Keys and values alternate; a trailing key without a value is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			// A missing key is copied as "", so every copied field exists and is a string.
			o.put(k, from.optString(k));
		}
		return o;
	}

	private <T> List<T> page(List<T> all) {
		// pagesize defaults to 10 and pageindex to 1, both at least 1. Example: 25 items with size
		// 10 give items 20 to 24 on page 3 and an empty list on page 4.
		int size = Math.max(1, n("pagesize", 10)), from = (Math.max(1, n("pageindex", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private String pages(int total) {
		int size = Math.max(1, n("pagesize", 10));
		// Rounds up and never below 1: 25 items in pages of 10 give 3, and 0 items give 1.
		return "" + Math.max(1, (total + size - 1) / size);
	}

	// ---- small helpers

	private static List<JSONObject> list(JSONObject o, String key) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		// A missing key gives an empty list.
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			r.add(a.getJSONObject(i));
		}
		return r;
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject x : list) {
			// The first match wins; values are compared as strings.
			if (x.optString(key).equals(value)) {
				return x;
			}
		}
		return null;
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		return find(list, "id", id);
	}

	/**
	 * Sorts a copy by numeric id, largest first, and leaves the list passed in unchanged.
	 */
	private static List<JSONObject> newest(List<JSONObject> list) {
		List<JSONObject> r = new ArrayList<JSONObject>(list);
		Collections.sort(r, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("id") - a.optInt("id");
			}
		});
		return r;
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) {
			sb.append(sb.length() > 0 ? "," : "").append(s);
		}
		return sb.toString();
	}

	private String token(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static String fmt(String pattern, long t) {
		// A new formatter each call, in the default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
	}

	/** The start of t's day. */
	private static long day(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** How a time is shown in lists: 刚刚, N分钟前, 今天 HH:mm, MM-dd HH:mm. */
	private static String show(long t) {
		// Example: 150000 ms ago gives "2分钟前". An hour or more ago gives the time alone for today,
		// else the date and time.
		long ago = System.currentTimeMillis() - t;
		if (ago < 60000L) {
			return "刚刚";
		}
		if (ago < 3600000L) {
			return ago / 60000L + "分钟前";
		}
		return day(t) == day(System.currentTimeMillis()) ? "今天 " + fmt("HH:mm", t) : fmt("MM-dd HH:mm", t);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads until the stream ends, then closes it.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
