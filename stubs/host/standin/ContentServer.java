/*
 * Stand-in for the app's content server (HttpClentLinkNet.BaseAddr, ".../lhsrv/srv"), which can't
 * be had. A small working replacement on the JDK's HTTP server at 127.0.0.1: it answers the paths
 * the app's getters build, in the JSON shapes the app's parsers read, from the catalogue data file
 * beside it (stubs/host/standin/catalogue.json) and from what the app sent, kept in memory
 * (subscriptions, play history, favorites, ratings and comments, users and their points, device
 * passwords, timed-play lists). It pages, searches and filters for real. Song, picture and file
 * addresses point back at it: songs and live streams are a short generated WAV, pictures a small
 * generated PNG in a colour of their own, downloads a small file.
 * Use: ContentServer c = ContentServer.start(); HttpClentLinkNet.BaseAddr = c.baseAddr(); ... c.stop();
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ContentServer implements HttpHandler {
	static final String PREFIX = "/lhsrv/srv";
	static final String CATALOGUE = "stubs/host/standin/catalogue.json";

	private final JsonObject cat;
	private HttpServer server;
	private String base;
	private int seq = 100;
	/** What the app sent: each a list of records under the app's own parameter names. */
	private final List<Map<String, String>> subs = new ArrayList<Map<String, String>>(),
			plays = new ArrayList<Map<String, String>>(), favorites = new ArrayList<Map<String, String>>(),
			comments = new ArrayList<Map<String, String>>(), replies = new ArrayList<Map<String, String>>(),
			users = new ArrayList<Map<String, String>>(), bespoke = new ArrayList<Map<String, String>>(),
			exchanges = new ArrayList<Map<String, String>>();
	private final Map<String, Integer> playCount = new HashMap<String, Integer>(),
			searchCount = new HashMap<String, Integer>(), earned = new HashMap<String, Integer>();
	private final Map<String, String> devicePwd = new HashMap<String, String>(),
			smsCodes = new HashMap<String, String>();

	ContentServer(JsonObject catalogue) {
		cat = catalogue;
		for (JsonObject u : list("users")) {
			users.add(rec(u));
		}
		for (JsonObject c : list("comments")) {
			Map<String, String> r = rec(c);
			r.put("id", "" + seq++);
			comments.add(r);
		}
		// Replies name their comment by its place in the catalogue's comments.
		for (JsonObject c : list("replies")) {
			Map<String, String> r = rec(c);
			r.put("commentId", comments.get(num(r.get("comment"))).get("id"));
			replies.add(r);
		}
		// The catalogue's hot keys rank by their place; each search that finds something counts one.
		int n = cat.getAsJsonArray("hotKeys").size();
		for (int i = 0; i < n; i++) {
			searchCount.put(cat.getAsJsonArray("hotKeys").get(i).getAsString(), n - i);
		}
	}

	/** Loads the catalogue (from the project directory, else the class path) and serves it on a free port of 127.0.0.1. */
	public static ContentServer start() throws IOException {
		File file = new File(CATALOGUE);
		byte[] text = file.exists() ? Files.readAllBytes(file.toPath()) : read(ContentServer.class.getResourceAsStream("catalogue.json"));
		JsonObject catalogue = JsonParser.parseString(new String(text, StandardCharsets.UTF_8)).getAsJsonObject();
		ContentServer c = new ContentServer(catalogue);
		c.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		c.server.createContext("/", c);
		c.server.start();
		c.base = "http://127.0.0.1:" + c.server.getAddress().getPort() + PREFIX;
		return c;
	}

	/** The value for HttpClentLinkNet.BaseAddr. */
	public String baseAddr() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
		Map<String, String> p = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			p.put("h-" + h.getKey().toLowerCase(), h.getValue().get(0));
		}
		Object reply;
		try {
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
			reply = route(path, p);
		} catch (RuntimeException e) {
			reply = fail(e.toString());
		}
		byte[] body = reply instanceof byte[] ? (byte[]) reply
				: new Gson().toJson(reply == null ? fail("no such path: " + path) : reply).getBytes(StandardCharsets.UTF_8);
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") || path.startsWith("/live/xj/") ? "audio/wav"
				: path.endsWith(".html") ? "text/html; charset=UTF-8" : reply instanceof byte[] ? "application/octet-stream"
				: "application/json; charset=UTF-8";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One dispatcher: path (after /lhsrv/srv) and the query, form and header values → the reply. */
	private Object route(String path, Map<String, String> p) {
		String[] a;
		String dev = p.get("deviceId"), phone = p.get("mobileId");
		// 精选, 分类 channels and albums
		if ((a = after(path, "/choice/new_index")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject sc : list("choice")) {
				con.add(o("name", s(sc, "name"), "type", s(sc, "type"), "scname", s(sc, "scname"),
						"channelId", s(sc, "channelId"), "albumDetailList", albumModes(sectionAlbums(sc), 6)));
			}
			return ok("bannerList", banners("choice"), "con", con);
		}
		if ((a = after(path, "/play/hotAblum")) != null) {
			List<JsonObject> albums = albums();
			albums.sort(Comparator.comparingInt((JsonObject x) -> -plays(x)));
			List<Object> con = new ArrayList<Object>();
			for (JsonObject al : albums.subList(0, Math.min(6, albums.size()))) {
				Map<String, String> h = last(a[0], s(al, "id")), sub = sub(a[0], s(al, "id"));
				con.add(o("columnName", s(al, "name"), "pic", pic("a" + s(al, "id")), "channelId", sub == null ? "-1" : sub.get("id"),
						"nindex", h == null ? "1" : h.get("index"), "playTime", h == null ? "0" : h.get("playTime"),
						"columnId", s(al, "id"), "providerCode", s(al, "pc"), "providerName", pname(s(al, "pc"))));
			}
			return ok("con", con);
		}
		if ((a = after(path, "/choice/album")) != null) {
			JsonObject al = album(a[1]);
			Map<String, String> h = last(a[2], a[1]), sub = sub(a[2], a[1]);
			return ok("isSubscribe", sub == null ? "0" : "1", "subscribeId", sub == null ? "" : sub.get("id"),
					"count", "" + songCount(al), "songIndex", h == null ? "1" : h.get("index"), "songList", songs(al, 0, 9999));
		}
		if ((a = after(path, "/classification/channelIndex")) != null || (a = after(path, "/cloudtb/channel/channelIndex")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject t : objs(byId("channels", a[0]), "atypes")) {
				con.add(o("atypeId", s(t, "id"), "atypeName", s(t, "name"), "albumDetailList", albumModes(ids(t, "albums"), 6)));
			}
			return ok("bannerList", banners(a[0]), "con", con);
		}
		if ((a = after(path, "/classification/channelAlbumDetail/list")) != null
				|| (a = after(path, "/cloudtb/channel/channelAlbumDetail/list")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject al : ids(atype(a[0]), "albums")) {
				con.add(o("albumId", s(al, "id"), "albumName", s(al, "name"), "count", "" + songCount(al),
						"logoUrl", pic("a" + s(al, "id")), "providerId", s(al, "pc")));
			}
			return page(con, num(a[1]), 0, size(p, 10));
		}
		if ((a = after(path, "/classification/channelType")) != null || (a = after(path, "/cloudtb/channel/channelType")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject c : list("channels")) {
				con.add(o("id", s(c, "id"), "name", s(c, "name"), "androidLogo", pic("c" + s(c, "id"))));
			}
			return ok("con", con);
		}
		if ((a = after(path, "/cloudtb/channel/channelAlbum/list")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject t : objs(byId("channels", a[0]), "atypes")) {
				con.add(o("atypeId", s(t, "id"), "atypeName", s(t, "name"), "logoUrl", pic("t" + s(t, "id"))));
			}
			return page(con, num(a[1]), 0, size(p, 10));
		}
		// 点播 column tree (合作伙伴, 天天动听 lists), album details, search
		if ((a = after(path, "/wifimusicbox/demand/searchv6")) != null) {
			return page(musicItems(where("nodes", "parent", a[a.length - 2])), num(a[a.length - 1]), 0, size(p, 10));
		}
		if ((a = after(path, "/wifimusicbox/demand/search")) != null) {
			return page(musicItems(where("nodes", "parent", a[0])), num(a[2]), 0, size(p, 10));
		}
		if ((a = after(path, "/wifimusicbox/demand/detailv6")) != null) {
			JsonObject al = album(p.get("pid"));
			int n = songCount(al), size = size(p, 20), pi = num(p.get("pageIndex"));
			Map<String, String> sub = sub(dev, s(al, "id"));
			return ok("perPage", "" + size, "currentPage", "" + pi, "count", "" + n, "totalPage", "" + (n + size - 1) / size,
					"logoUrl", pic("a" + s(al, "id")), "columnId", s(al, "id"), "columnName", s(al, "name"),
					"providerCode", s(al, "pc"), "isSubscribe", empty(dev) ? "-1" : sub == null ? "0" : "1",
					"subscribeId", sub == null ? "" : sub.get("id"), "con", songs(al, pi * size, size));
		}
		if ((a = after(path, "/wifimusicbox/searchV6")) != null) {
			return search(p.containsKey("word") ? p.get("word").trim() : "", p.get("providerCode"), num(p.get("pageIndex")), size(p, 10));
		}
		if ((a = after(path, "/wifimusicbox/search/hotkey")) != null) {
			List<String> keys = new ArrayList<String>(searchCount.keySet());
			keys.sort(Comparator.comparingInt((String k) -> -searchCount.get(k)));
			List<Object> con = new ArrayList<Object>();
			for (String k : keys.subList(0, Math.min(10, keys.size()))) {
				con.add(o("key", k));
			}
			return ok("con", con);
		}
		if ((a = after(path, "/wifimusicbox/sparkling_index")) != null || (a = after(path, "/wifimusicbox/sparkling_index_new")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject n : where("nodes", "parent", "507")) {
				con.add(o("providerCode", s(n, "pc"), "providerName", s(n, "name"), "providerType", "1", "providerColumnId", s(n, "id"),
						"columnType", s(n, "type"), "isRecommend", "1", "providerLogoUrl", pic("n" + s(n, "id")),
						"androidLogoUrl", pic("n" + s(n, "id"))));
			}
			return ok("con", con);
		}
		if ((a = after(path, "/ttdt/index")) != null) {
			JsonObject tt = cat.getAsJsonObject("tt"), hot = album(s(tt, "hotAlbum"));
			return ok("mainAdList", banners("tt"), "newSongs", musicItems(ids(tt, "newAlbums")), "singleSongs",
					o("columnId", s(hot, "id"), "columnName", s(hot, "name"), "songs", songs(hot, 0, 9999)));
		}
		// 直播
		if ((a = after(path, "/qt/radio/category")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject c : where("liveCats", "parent", a[0])) {
				con.add(o("id", s(c, "id"), "name", s(c, "name"), "type", s(c, "type"), "logoUrl", pic("l" + s(c, "id"))));
			}
			return ok("con", con);
		}
		if ((a = after(path, "/qt/radio/item")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject st : where("stations", "cat", a[1])) {
				con.add(station(st, a[0]));
			}
			return page(con, num(a[2]), 1, size(p, 10));
		}
		if ((a = after(path, "/qt/radio/live/current")) != null) {
			for (JsonObject st : list("stations")) {
				if (url("/media/live/" + s(st, "id") + ".wav").equals(p.get("playUrl"))) {
					Map<String, Object> r = station(st, dev);
					r.putAll(ok("frequency", s(st, "fm"), "provideCode", r.get("providerCode")));
					return r;
				}
			}
			return fail("不是本站的直播");
		}
		// messages, versions
		if ((a = after(path, "/message/messageList")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject m : list("messages")) {
				if (num(s(m, "id")) > num(p.get("lastId"))) {
					con.add(o("id", s(m, "id"), "title", s(m, "title"), "type", s(m, "type"), "content", s(m, "content"),
							"status", "0", "createTime", s(m, "createTime"), "updateTime", s(m, "createTime")));
				}
			}
			return ok("con", con);
		}
		if ((a = after(path, "/wifimusicbox/demand/version")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject v : list("appVersions")) {
				con.add(o("versionNo", s(v, "versionNo"), "downUrl", url("/download/ytb-" + s(v, "versionNo") + ".apk")));
			}
			return ok("con", con);
		}
		if ((a = after(path, "/wifimusicbox/box/version")) != null) {
			JsonObject fw = find("firmware", "boxModel", p.get("boxModel"));
			boolean newer = fw != null && s(fw, "softNo").compareTo(p.containsKey("softNo") ? p.get("softNo") : "") > 0;
			return ok("con", o("url", newer ? url("/download/" + p.get("boxModel") + "-" + s(fw, "softNo").replaceAll("\\D", "") + ".gz") : "",
					"softNo", newer ? s(fw, "softNo") : p.get("softNo")));
		}
		// subscriptions and play history
		if ((a = after(path, "/subscribe/play_his")) != null) {
			Map<String, String> r = o("deviceId", p.get("h-deviceid"), "providerCode", p.get("h-providercode"), "columnId",
					p.get("h-columnid"), "playUrl", p.get("h-playurl"), "index", p.get("h-index"), "playTime", p.get("h-playtime"));
			plays.add(r);
			playCount.merge("" + r.get("columnId"), 1, Integer::sum);
			return ok();
		}
		if ((a = after(path, "/subscribe/list")) != null) {
			Map<String, String> latest = null;
			for (Map<String, String> h : plays) {
				latest = a[0].equals(h.get("deviceId")) ? h : latest;
			}
			List<Object> con = new ArrayList<Object>();
			for (Map<String, String> sb : match(subs, "deviceId", a[0])) {
				Map<String, String> h = last(a[0], sb.get("columnId"));
				con.add(o("id", sb.get("id"), "deviceId", a[0], "providerCode", sb.get("providerCode"), "columnId", sb.get("columnId"),
						"columnName", sb.get("columnName"), "index", h == null ? "1" : h.get("index"), "playUrl", sb.get("playUrl"),
						"playTime", h == null ? "0" : h.get("playTime"),
						"isLast", latest != null && sb.get("columnId").equals(latest.get("columnId")) ? "1" : "0"));
			}
			return ok("con", con);
		}
		if ((a = after(path, "/subscribe/add")) != null) {
			if (sub(dev, p.get("columnId")) != null) {
				return fail("已订阅");
			}
			Map<String, String> r = keep(subs, p, "deviceId", "providerCode", "columnId", "columnName", "playUrl", "phone");
			return ok("des", "订阅成功", "subscribeId", r.get("id"));
		}
		if ((a = after(path, "/subscribe/remove")) != null) {
			String d = a[0], id = a[2];
			return done(subs.removeIf(x -> d.equals(x.get("deviceId")) && (id.equals(x.get("columnId")) || id.equals(x.get("id")))));
		}
		// favorites
		if ((a = after(path, "/collect/add")) != null) {
			if (favorite(p) != null) {
				return fail("已收藏");
			}
			keep(favorites, p, "mobileId", "providerCode", "providerName", "albumId", "albumName", "songId", "songName", "playUrl", "logo");
			return ok();
		}
		if ((a = after(path, "/collect/remove")) != null) {
			return done(favorites.remove(favorite(p)));
		}
		if ((a = after(path, "/collect/check")) != null) {
			return favorite(p) != null ? ok() : o("rt", "2", "des", "未收藏");
		}
		if ((a = after(path, "/collect/songList")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (Map<String, String> f : match(favorites, "mobileId", a.length > 0 ? a[0] : phone)) {
				con.add(o("favoriteId", f.get("id"), "songId", f.get("songId"), "index", "" + (con.size() + 1), "songName", f.get("songName"),
						"playUrl", f.get("playUrl"), "picUrl", f.get("logo"), "providerCode", f.get("providerCode"),
						"providerName", f.get("providerName"), "albumId", f.get("albumId"), "albumName", f.get("albumName")));
			}
			return ok("con", con);
		}
		// ratings and comments
		if ((a = after(path, "/wifimusicbox/getStartRating")) != null) {
			Map<String, String> c = rating(p);
			return c == null ? o("rt", "0", "des", "未评分", "score", "", "content", "")
					: ok("score", c.get("score"), "content", c.get("content"));
		}
		if ((a = after(path, "/wifimusicbox/setStartRating")) != null) {
			Map<String, String> c = rating(p);
			c = c != null ? c : keep(comments, p, "mobileId", "deviceId", "albumId", "songId");
			c.put("score", p.get("score"));
			c.put("content", p.containsKey("content") ? p.get("content") : "");
			c.put("createTime", "" + System.currentTimeMillis());
			return ok();
		}
		if ((a = after(path, "/radio/myComment_list")) != null) {
			return ok("con", commentItems(match(comments, "mobileId", phone)));
		}
		if ((a = after(path, "/radio/newcomment_list")) != null) {
			List<Map<String, String>> l = comments;
			for (String k : new String[] { "albumId", "songId" }) {
				l = empty(p.get(k)) ? l : match(l, k, p.get(k));
			}
			return page(commentItems(l), num(p.get("pageIndex")), 0, size(p, 10));
		}
		if ((a = after(path, "/radio/praise")) != null) {
			Map<String, String> c = first(match(comments, "id", p.get("commentId")));
			List<String> by = new ArrayList<String>(Arrays.asList(c.getOrDefault("praise", "").split(",")));
			if (by.contains(phone)) {
				return fail("已赞过");
			}
			by.add(phone);
			c.put("praise", String.join(",", by));
			return ok("praiseCount", "" + (by.size() - 1));
		}
		if ((a = after(path, "/radio/commentsReply")) != null) {
			if (empty(p.get("commentId"))) {
				// A comment on a song: the user's one record for it, which a rating may have made.
				Map<String, String> c = rating(p);
				c = c != null ? c : keep(comments, p, "mobileId", "deviceId", "albumId", "songId");
				c.putIfAbsent("score", "null");
				c.put("content", p.get("content"));
				c.put("createTime", "" + System.currentTimeMillis());
				return ok();
			}
			first(match(comments, "id", p.get("commentId")));
			keep(replies, p, "commentId", "mobileId", "content");
			return ok();
		}
		if ((a = after(path, "/radio/secondComment_list")) != null) {
			return ok("con", replyItems(p.get("commentId")));
		}
		// points and goods
		if ((a = after(path, "/integral/playAlbumCompute")) != null) {
			return award(a[0], "play");
		}
		if ((a = after(path, "/integral/shareCompute")) != null) {
			return award(a[0], "share");
		}
		if ((a = after(path, "/integral/totalScore")) != null) {
			Map<String, String> u = a.length > 0 ? first(match(users, "phone", a[0]), null) : null;
			return u == null ? o("rt", "2", "des", "用户不存在", "totalIntegral", 0) : ok("totalIntegral", num(u.get("points")));
		}
		if ((a = after(path, "/integral/upLimit")) != null) {
			return ok("upLimit", rule("dayLimit"), "todayIntegral", earned.getOrDefault(today(p.get("phone")), 0));
		}
		if ((a = after(path, "/integral/list")) != null) {
			return ok("con", Arrays.asList(o("name", "播放专辑", "integral", rule("play")), o("name", "分享", "integral", rule("share")),
					o("name", "每日上限", "integral", rule("dayLimit"))));
		}
		if ((a = after(path, "/radio/integralProduct")) != null || (a = after(path, "/radio/getProductByName")) != null) {
			return goods(p.containsKey("name") ? p.get("name").trim() : "", p.containsKey("type") ? p.get("type") : "0");
		}
		if ((a = after(path, "/integral/exchange")) != null) {
			Map<String, String> u = first(match(users, "phone", p.get("userPhone")), null);
			JsonObject g = byId("goods", p.get("goodsId"));
			int cost = g.get("changScore").getAsInt() * Math.max(1, num(p.get("amount")));
			if (u == null || num(u.get("points")) < cost) {
				return fail(u == null ? "请先登录" : "积分不足");
			}
			u.put("points", "" + (num(u.get("points")) - cost));
			keep(exchanges, p, "userPhone", "goodsId", "amount", "receiver", "phone", "address", "code");
			return ok("des", "兑换成功", "totalIntegral", num(u.get("points")));
		}
		// device password
		if ((a = after(path, "/activation/command")) != null) {
			devicePwd.put(dev, p.get("password"));
			return ok();
		}
		if ((a = after(path, "/activation/verification")) != null) {
			String pwd = devicePwd.get(dev);
			return pwd == null ? o("rt", "3", "des", "未设置密码") : pwd.equals(p.get("password")) ? ok() : fail("密码错误");
		}
		if ((a = after(path, "/activation/empty")) != null) {
			return done(devicePwd.remove(dev) != null);
		}
		// timed play (bespoke) lists
		if ((a = after(path, "/bespoke/list")) != null) {
			return ok("con", match(bespoke, "deviceId", a[0]));
		}
		if ((a = after(path, "/bespoke/recommend/list")) != null) {
			return ok("con", list("bespokeRecommend"));
		}
		if ((a = after(path, "/bespoke/save")) != null) {
			Map<String, String> r = new LinkedHashMap<String, String>(p);
			r.keySet().removeIf(k -> k.startsWith("h-"));
			r.put("id", "" + seq++);
			bespoke.add(r);
			return ok("id", r.get("id"));
		}
		if ((a = after(path, "/bespoke/delete")) != null) {
			List<String> gone = Arrays.asList(a[0].split(","));
			return done(bespoke.removeIf(x -> gone.contains(x.get("id"))));
		}
		// 听头条 news
		if ((a = after(path, "/tingtoutiao/newsList")) != null || (a = after(path, "/tingtoutiao/newsBanner")) != null) {
			List<Object> con = new ArrayList<Object>();
			for (JsonObject n : where("news", "classid", p.get("classid"))) {
				if (!path.endsWith("Banner") || "1".equals(s(n, "banner"))) {
					String audio = url("/media/n" + s(n, "id") + ".wav");
					con.add(o("classid", s(n, "classid"), "filesize_mp3", "0.1M", "id", s(n, "id"), "mp3_time", s(n, "mp3_time"),
							"newstime", s(n, "newstime"), "record_128", audio, "record_128_hidden_url", audio, "record_64", audio,
							"record_64_hidden_url", audio, "smalltext", s(n, "smalltext"), "title", s(n, "title"),
							"titlepic", pic("n" + s(n, "id"))));
				}
			}
			return path.endsWith("Banner") ? ok("con", con) : page(con, num(p.get("curpage")), 1, size(p, 10));
		}
		// users
		if ((a = after(path, "/phoneUser/login")) != null) {
			Map<String, String> u = first(match(users, "phone", p.get("phone")), null);
			return u != null && u.get("password").equals(p.get("password")) ? ok("con", userMode(u)) : fail("手机号或密码错误");
		}
		if ((a = after(path, "/phoneUser/sendSMS")) != null) {
			// No SMS can be sent from here: the code goes back in the answer.
			smsCodes.put(p.get("phone"), String.format("%06d", new Random().nextInt(1000000)));
			return ok("code", smsCodes.get(p.get("phone")));
		}
		if ((a = after(path, "/phoneUser/valiCode")) != null) {
			return done(p.get("code") != null && p.get("code").equals(smsCodes.get(p.get("phone"))));
		}
		if ((a = after(path, "/phoneUser/register")) != null) {
			if (empty(p.get("phone")) || empty(p.get("password")) || !match(users, "phone", p.get("phone")).isEmpty()) {
				return fail("手机号已注册或信息不全");
			}
			Map<String, String> u = keep(users, p, "phone", "password", "nickName");
			u.put("points", "0");
			return ok("con", userMode(u));
		}
		if ((a = after(path, "/phoneUser/resetPassword")) != null) {
			Map<String, String> u = first(match(users, "phone", p.get("phone")), null);
			if (u == null || p.containsKey("code") && !p.get("code").equals(smsCodes.get(p.get("phone")))) {
				return fail("手机号或验证码错误");
			}
			u.put("password", p.get("password"));
			return ok();
		}
		if ((a = after(path, "/phoneUser/updateInfo")) != null) {
			Map<String, String> u = first(match(users, "id", p.get("id")));
			for (String k : new String[] { "nickName", "icon", "name", "sex", "birthday", "address" }) {
				if (p.containsKey(k)) {
					u.put(k, p.get(k));
				}
			}
			return ok("con", userMode(u));
		}
		// files: songs and streams, pictures, downloads, banner pages
		if (path.startsWith("/media/") || path.startsWith("/live/xj/")) {
			return wav();
		}
		if ((a = after(path, "/pic")) != null) {
			return png(a[0]);
		}
		if ((a = after(path, "/download")) != null) {
			return ("stand-in download " + a[0] + "\n").getBytes(StandardCharsets.UTF_8);
		}
		JsonObject b = path.endsWith(".html") ? find("banners", "linkUrl", path.substring(1)) : null;
		if (b != null) {
			return ("<html><head><meta charset=\"UTF-8\"><title>" + s(b, "title") + "</title></head><body><h3>" + s(b, "title")
					+ "</h3><p>" + s(b, "text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	// ---- replies

	private Map<String, Object> search(String word, String pc, int pi, int size) {
		List<Object> albums = new ArrayList<Object>(), singles = new ArrayList<Object>();
		for (JsonObject al : albums()) {
			if (!empty(pc) && !"-1".equals(pc) && !pc.equals(s(al, "pc"))) {
				continue;
			}
			if (s(al, "name").contains(word) || pname(s(al, "pc")).contains(word)) {
				albums.add(o("type", "3", "id", s(al, "id"), "name", s(al, "name"), "providerCode", s(al, "pc"), "playUrl", "",
						"parentId", s(al, "parent"), "logoUrl", pic("a" + s(al, "id"))));
			}
			for (Map<String, Object> sg : songs(al, 0, 9999)) {
				if (((String) sg.get("name")).contains(word)) {
					singles.add(o("type", "4", "id", sg.get("id"), "name", sg.get("name"), "providerCode", s(al, "pc"),
							"playUrl", sg.get("playUrl"), "parentId", s(al, "id"), "logoUrl", sg.get("picUrl")));
				}
			}
		}
		albums.addAll(singles);
		if (!word.isEmpty() && !albums.isEmpty()) {
			searchCount.merge(word, 1, Integer::sum);
		}
		return page(albums, pi, 0, size);
	}

	private Map<String, Object> goods(String name, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject g : list("goods")) {
			if (s(g, "name").contains(name)) {
				l.add(g);
			}
		}
		// type 0 热门 (most exchanged), 1 最新 (newest), 2 价格 (cheapest first)
		l.sort("1".equals(type) ? Comparator.comparing((JsonObject g) -> s(g, "added")).reversed()
				: "2".equals(type) ? Comparator.comparingInt((JsonObject g) -> g.get("changScore").getAsInt())
				: Comparator.comparingInt((JsonObject g) -> -exchanged(g)));
		List<Object> con = new ArrayList<Object>();
		for (JsonObject g : l) {
			con.add(o("id", s(g, "id"), "name", s(g, "name"), "cover", pic("g" + s(g, "id")), "price", s(g, "price"),
					"changScore", g.get("changScore").getAsInt(), "exchangeNumber", "" + exchanged(g)));
		}
		return ok("con", con);
	}

	private int exchanged(JsonObject g) {
		int n = g.get("exchangeNumber").getAsInt();
		for (Map<String, String> x : match(exchanges, "goodsId", s(g, "id"))) {
			n += Math.max(1, num(x.get("amount")));
		}
		return n;
	}

	/** Adds a play's or a share's points to the user, up to the day's limit. */
	private Map<String, Object> award(String phone, String what) {
		Map<String, String> u = first(match(users, "phone", phone), null);
		if (u == null) {
			return fail("用户不存在");
		}
		int got = earned.getOrDefault(today(phone), 0), add = Math.min(rule(what), rule("dayLimit") - got);
		if (add <= 0) {
			return fail("今日积分已达上限");
		}
		earned.put(today(phone), got + add);
		u.put("points", "" + (num(u.get("points")) + add));
		return ok("integral", add, "totalIntegral", num(u.get("points")));
	}

	private List<Object> commentItems(List<Map<String, String>> l) {
		l = new ArrayList<Map<String, String>>(l);
		l.sort(Comparator.comparingLong((Map<String, String> c) -> -Long.parseLong(c.get("createTime"))));
		List<Object> con = new ArrayList<Object>();
		for (Map<String, String> c : l) {
			List<Object> details = replyItems(c.get("id"));
			con.add(o("id", c.get("id"), "albumId", c.get("albumId"), "songId", c.get("songId"), "discussantIcon", pic("u" + c.get("mobileId")),
					"discussantName", nick(c.get("mobileId")), "schoolName", school(c.get("mobileId")), "content", c.get("content"),
					"score", num(c.get("score")), "createTime", Long.parseLong(c.get("createTime")),
					"praiseCount", c.getOrDefault("praise", "").split(",").length - 1, "detailsCount", details.size(),
					"details", details.subList(0, Math.min(2, details.size()))));
		}
		return con;
	}

	private List<Object> replyItems(String commentId) {
		List<Object> con = new ArrayList<Object>();
		for (Map<String, String> r : match(replies, "commentId", commentId)) {
			con.add(o("discussantName", nick(r.get("mobileId")), "schoolName", school(r.get("mobileId")), "content", r.get("content")));
		}
		return con;
	}

	private Map<String, Object> station(JsonObject st, String dev) {
		String playUrl = url("/media/live/" + s(st, "id") + ".wav");
		Map<String, String> sub = null;
		for (Map<String, String> x : match(subs, "deviceId", dev)) {
			sub = s(st, "id").equals(x.get("columnId")) || playUrl.equals(x.get("playUrl")) ? x : sub;
		}
		return o("id", s(st, "id"), "name", s(st, "name"), "fm", s(st, "fm"), "type", "Channel", "logoUrl", pic("s" + s(st, "id")),
				"playUrl", playUrl, "providerCode", "4", "providerName", pname("4"), "isSubscribe", sub == null ? "0" : "1",
				"subscribeId", sub == null ? "" : sub.get("id"));
	}

	private List<Object> musicItems(List<JsonObject> nodes) {
		List<Object> l = new ArrayList<Object>();
		for (JsonObject n : nodes) {
			l.add(o("id", s(n, "id"), "name", s(n, "name"), "type", s(n, "type"), "logoUrl", pic("a" + s(n, "id")),
					"providerCode", s(n, "pc"), "parentId", s(n, "parent"),
					"sonCount", "" + ("3".equals(s(n, "type")) ? songCount(n) : where("nodes", "parent", s(n, "id")).size())));
		}
		return l;
	}

	private List<Object> albumModes(List<JsonObject> albums, int max) {
		List<Object> l = new ArrayList<Object>();
		for (JsonObject al : albums.subList(0, Math.min(max, albums.size()))) {
			l.add(o("albumId", s(al, "id"), "albumName", s(al, "name"), "logo", pic("a" + s(al, "id")), "providerId", s(al, "pc"),
					"providerName", pname(s(al, "pc")), "columnId", s(al, "parent"), "isTime", "1".equals(s(al, "time")) ? "1" : "0"));
		}
		return l;
	}

	/** A 精选 section's albums: those of its channel's columns (type 1) or of its column (type 2). */
	private List<JsonObject> sectionAlbums(JsonObject sc) {
		if (!"1".equals(s(sc, "type"))) {
			return ids(atype(s(sc, "channelId")), "albums");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : objs(byId("channels", s(sc, "channelId")), "atypes")) {
			for (JsonObject al : ids(t, "albums")) {
				if (!l.contains(al)) {
					l.add(al);
				}
			}
		}
		return l;
	}

	private List<Object> banners(String place) {
		List<Object> l = new ArrayList<Object>();
		for (JsonObject b : where("banners", "place", place)) {
			String img = pic("b" + s(b, "id"));
			l.add(o("id", s(b, "id"), "title", s(b, "title"), "linkType", s(b, "linkType"), "linkUrl", s(b, "linkUrl"),
					"columnId", s(b, "columnId"), "prividerCode", s(b, "pc"), "url", img, "imgUrl", img, "androidMin", img,
					"androidMedi", img, "androidMax", img, "androidMinW", "480", "androidMinH", "200", "androidMediW", "720",
					"androidMediH", "300", "androidMaxW", "1080", "androidMaxH", "450"));
		}
		return l;
	}

	/** Songs from..from+max-1 of an album: the fields of the detail reply and of SingleSong. */
	private List<Map<String, Object>> songs(JsonObject al, int from, int max) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (int i = from; i < Math.min(songCount(al), from + max); i++) {
			String id = s(al, "id") + String.format("%03d", i + 1);
			String name = al.has("songs") ? al.getAsJsonArray("songs").get(i).getAsString() : s(al, "name") + " 第" + (i + 1) + "集";
			l.add(o("id", id, "songId", id, "index", "" + (i + 1), "name", name, "songName", name, "playUrl", url("/media/" + id + ".wav"),
					"picUrl", pic("a" + s(al, "id")), "providerCode", s(al, "pc"), "providerName", pname(s(al, "pc")),
					"albumId", s(al, "id"), "albumName", s(al, "name")));
		}
		return l;
	}

	private int songCount(JsonObject al) {
		return al.has("songs") ? al.getAsJsonArray("songs").size() : al.get("episodes").getAsInt();
	}

	/** One page of l, with the paging values; first is the number of the first page (0 or 1). */
	private Map<String, Object> page(List<?> l, int pi, int first, int size) {
		int from = Math.max(0, pi - first) * size;
		return ok("perPage", "" + size, "currentPage", "" + pi, "count", "" + l.size(), "totalPage", "" + (l.size() + size - 1) / size,
				"con", from >= l.size() ? Collections.emptyList() : l.subList(from, Math.min(l.size(), from + size)));
	}

	// ---- state lookups

	private Map<String, String> last(String dev, String col) {
		Map<String, String> h = null;
		for (Map<String, String> x : match(plays, "deviceId", dev)) {
			h = col.equals(x.get("columnId")) ? x : h;
		}
		return h;
	}

	private Map<String, String> sub(String dev, String col) {
		return first(match(match(subs, "deviceId", dev), "columnId", col), null);
	}

	private Map<String, String> favorite(Map<String, String> p) {
		return first(match(match(match(favorites, "mobileId", p.get("mobileId")), "providerCode", p.get("providerCode")),
				"songId", p.get("songId")), null);
	}

	private Map<String, String> rating(Map<String, String> p) {
		return first(match(match(comments, "mobileId", p.get("mobileId")), "songId", p.get("songId")), null);
	}

	private Map<String, Object> userMode(Map<String, String> u) {
		return o("id", u.get("id"), "phone", u.get("phone"), "nickName", u.get("nickName"), "name", u.get("name"),
				"sex", num(u.get("sex")), "birthday", u.get("birthday"), "address", u.get("address"));
	}

	private String nick(String phone) {
		Map<String, String> u = first(match(users, "phone", phone), null);
		return u != null && !empty(u.get("nickName")) ? u.get("nickName")
				: "用户" + (phone == null ? "" : phone.substring(Math.max(0, phone.length() - 4)));
	}

	private String school(String phone) {
		Map<String, String> u = first(match(users, "phone", phone), null);
		return u == null || u.get("school") == null ? "" : u.get("school");
	}

	private int plays(JsonObject al) {
		return (al.has("plays") ? al.get("plays").getAsInt() : 0) + playCount.getOrDefault(s(al, "id"), 0);
	}

	private int rule(String k) {
		return cat.getAsJsonObject("points").get(k).getAsInt();
	}

	private static String today(String phone) {
		return phone + "@" + new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Stores the given parameters as a new record with an id of its own. */
	private Map<String, String> keep(List<Map<String, String>> into, Map<String, String> p, String... keys) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("id", "" + seq++);
		for (String k : keys) {
			r.put(k, p.containsKey(k) ? p.get(k) : "");
		}
		r.put("createTime", "" + System.currentTimeMillis());
		into.add(r);
		return r;
	}

	private static List<Map<String, String>> match(List<Map<String, String>> l, String k, String v) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> x : l) {
			if (v != null && v.equals(x.get(k))) {
				r.add(x);
			}
		}
		return r;
	}

	private static <T> T first(List<T> l) {
		if (l.isEmpty()) {
			throw new IllegalArgumentException("not found");
		}
		return l.get(0);
	}

	private static <T> T first(List<T> l, T none) {
		return l.isEmpty() ? none : l.get(0);
	}

	// ---- catalogue lookups

	private List<JsonObject> list(String section) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : cat.getAsJsonArray(section)) {
			if (e.isJsonObject()) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	private List<JsonObject> where(String section, String k, String v) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : list(section)) {
			if (s(o, k).equals(v)) {
				l.add(o);
			}
		}
		return l;
	}

	private JsonObject find(String section, String k, String v) {
		List<JsonObject> l = where(section, k, v);
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonObject byId(String section, String id) {
		JsonObject o = find(section, "id", id);
		if (o == null) {
			throw new IllegalArgumentException("no " + section + " " + id);
		}
		return o;
	}

	private JsonObject album(String id) {
		JsonObject al = byId("nodes", id);
		if (!"3".equals(s(al, "type"))) {
			throw new IllegalArgumentException(id + " is not an album");
		}
		return al;
	}

	private List<JsonObject> albums() {
		return where("nodes", "type", "3");
	}

	private JsonObject atype(String id) {
		for (JsonObject c : list("channels")) {
			for (JsonObject t : objs(c, "atypes")) {
				if (s(t, "id").equals(id)) {
					return t;
				}
			}
		}
		throw new IllegalArgumentException("no column " + id);
	}

	private static List<JsonObject> objs(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : o.getAsJsonArray(k)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** The albums whose ids o lists under k. */
	private List<JsonObject> ids(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : o.getAsJsonArray(k)) {
			l.add(album(e.getAsString()));
		}
		return l;
	}

	private String pname(String pc) {
		JsonElement e = cat.getAsJsonObject("providers").get(pc);
		return e == null ? "" : e.getAsString();
	}

	private static String s(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsString() : "";
	}

	private static Map<String, String> rec(JsonObject o) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			r.put(e.getKey(), e.getValue().getAsString());
		}
		return r;
	}

	// ---- small helpers

	private String url(String path) {
		return base + path;
	}

	private String pic(String key) {
		return url("/pic/" + key + ".png");
	}

	/** The segments after prefix, or null when path is not prefix or below it. */
	private static String[] after(String path, String prefix) {
		if (!path.equals(prefix) && !path.startsWith(prefix + "/")) {
			return null;
		}
		String rest = path.substring(prefix.length()).replaceAll("^/+", "");
		return rest.isEmpty() ? new String[0] : rest.split("/");
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> o(Object... kv) {
		Map<String, V> m = new LinkedHashMap<String, V>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], (V) kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = o("rt", "1", "des", "成功");
		m.putAll(o(kv));
		return m;
	}

	private static Map<String, Object> fail(String des) {
		return o("rt", "2", "des", des);
	}

	private static Map<String, Object> done(boolean changed) {
		return changed ? ok() : fail("没有这一项");
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int size(Map<String, String> p, int dflt) {
		int n = num(p.get("pageSize"));
		return n > 0 ? n : dflt;
	}

	private static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	private static void form(String text, Map<String, String> into) throws IOException {
		// A body that is not a form (play_his sends a fixed text and its values as headers) adds nothing.
		if (empty(text)) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** One second of a 440 Hz tone, 8 kHz 8-bit mono PCM. */
	static byte[] wav() {
		int n = 8000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('R'); out.write('I'); out.write('F'); out.write('F');
		le(out, 36 + n, 4);
		for (char c : "WAVEfmt ".toCharArray()) {
			out.write(c);
		}
		le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, 8000, 4); le(out, 8000, 4); le(out, 1, 2); le(out, 8, 2);
		out.write('d'); out.write('a'); out.write('t'); out.write('a');
		le(out, n, 4);
		for (int i = 0; i < n; i++) {
			out.write(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write(v >> (8 * i) & 0xff);
		}
	}

	/** A 64x64 picture in a colour of its own for each name. */
	static byte[] png(String name) {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					img.setRGB(x, y, x < 4 || y < 4 || x > 59 || y > 59 ? c.darker().getRGB() : c.getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
