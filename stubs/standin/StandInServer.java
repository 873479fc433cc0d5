// Stand-in for the app's web service (used by tests and the start launcher): every URL the app calls, on
// velbetix.host ports 8999 (main) and 8998 (installation service), answered from the in-memory Store.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velbetix.stack.utils.Configuration;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class StandInServer {
	public static final String HOST = Configuration.SERVICE_HOST;
	public static final int MAIN_PORT = 8999, PUSH_PORT = 8998;
	public static final String SERVICE_URL = "http://" + HOST + ":" + MAIN_PORT;
	public static final int PAGE_SIZE = 20;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** System property holding a Runnable that stops the instance of another class loader. */
	private static final String STOP_KEY = "standin.server.stop";
	private static final String[] STATUS_CN = {"", "未开赛", "进行中", "中场", "完场", "推迟", "取消", "待定", "腰斩", "中断"};
	private static final String[] STATUS_EN = {"", "Not started", "In play", "Half time", "Finished", "Postponed", "Cancelled",
			"Pending", "Abandoned", "Interrupted"};
	private static final Map<Integer, String> EVENT_TEXT = Map.of(2, "黄牌", 7, "红牌", 10, "中场", 11, "进球", 13, "结束",
			21, "开始", 22, "换人");
	private static final List<String> LINES = List.of("GoalKeeper", "First0", "First1", "First2", "First3");

	private static final Store STORE = new Store();
	private static HttpServer mainServer, pushServer;
	private static ExecutorService pool;
	private static boolean started;

	private StandInServer() {
	}

	/** Starts both ports once; later calls do nothing. A port held by another process is waited for. */
	public static synchronized void start() {
		if (started) return;
		started = true;
		Object other = System.getProperties().get(STOP_KEY);
		if (other instanceof Runnable) ((Runnable) other).run(); // an instance of another class loader gives way
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		mainServer = bind(MAIN_PORT, false);
		pushServer = bind(PUSH_PORT, true);
		System.getProperties().put(STOP_KEY, (Runnable) StandInServer::stop);
	}

	public static synchronized void stop() {
		if (!started) return;
		started = false;
		if (mainServer != null) mainServer.stop(0);
		if (pushServer != null) pushServer.stop(0);
		mainServer = pushServer = null;
		pool.shutdownNow();
		System.getProperties().remove(STOP_KEY);
	}

	/** Fresh store from the seed; the server keeps running and store() stays the same object. */
	public static void reset() {
		STORE.reset();
	}

	public static Store store() {
		return STORE;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in web service on " + SERVICE_URL + " and port " + PUSH_PORT);
		Thread.currentThread().join();
	}

	private static HttpServer bind(int port, boolean push) {
		long t0 = System.currentTimeMillis();
		while (true) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 50);
				s.createContext("/", ex -> handle(ex, push));
				s.setExecutor(pool);
				s.start();
				return s;
			} catch (IOException e) {
				// another process holds the port (say another test run): wait for it, up to 10 minutes
				if (System.currentTimeMillis() - t0 > 600000) {
					throw new IllegalStateException("standin: cannot bind " + HOST + ":" + port, e);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			}
		}
	}

	private static void handle(HttpExchange ex, boolean push) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String[] seg = ex.getRequestURI().getRawPath().replaceFirst("^/+", "").split("/", 3);
			String op = seg[0].toLowerCase() + "/" + (seg.length > 1 ? seg[1].toLowerCase() : "");
			String rest = seg.length > 2 ? seg[2] : "";
			Object reply;
			if (op.startsWith("images/") && !push && !rest.isEmpty()) {
				reply = png(op + rest);
				type = "image/png";
			} else if (push) {
				synchronized (STORE) {
					reply = op.equals("installationwebservice/setup") ? setup(parse(body)) : null;
				}
			} else {
				synchronized (STORE) {
					reply = route(op, rest, parse(body));
				}
			}
			if (reply == null) {
				code = 404;
				reply = "not found";
				type = "text/plain; charset=utf-8";
			}
			out = reply instanceof byte[] ? (byte[]) reply
					: (reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : reply.toString()).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The body as a JSON object; {} when it is not a whole one. */
	private static JsonObject parse(String body) {
		try {
			JsonElement e = JsonParser.parseString(body);
			if (e.isJsonObject()) return e.getAsJsonObject();
		} catch (RuntimeException ignored) {
		}
		return new JsonObject();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String arg(String[] a, int i) {
		return i < a.length ? a[i].trim() : "";
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String s(JsonObject o, String key) {
		JsonElement v = o.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static String q(String id) {
		return GSON.toJson(id);
	}

	private static Object route(String op, String rest, JsonObject b) {
		Store st = STORE;
		String[] a = Arrays.stream(rest.split(",", -1)).map(StandInServer::decode).toArray(String[]::new);
		switch (op) {
		case "userwebservice/signup": {
			String email = s(b, "username").trim(), pw = s(b, "password");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || pw.length() < 6) return "0";
			if (st.findUser(email) != null) return "-1";
			Store.User u = st.newUser();
			u.username = u.email = email;
			u.displayName = email.substring(0, email.indexOf('@'));
			u.password = pw;
			return q(u.objectId);
		}
		case "userwebservice/login":
			return login(b);
		case "userwebservice/setprofile": {
			Store.User u = st.users.get(s(b, "objectId"));
			if (u == null) return "0";
			if (b.has("displayName")) u.displayName = s(b, "displayName");
			if (b.has("gender")) u.gender = s(b, "gender");
			if (b.has("profilePicture")) u.profilePicture = s(b, "profilePicture");
			if (b.has("email")) u.email = s(b, "email");
			if (b.has("phone")) u.phone = s(b, "phone");
			u.updatedAt = Store.now();
			return "1";
		}
		case "userwebservice/resetpassword": {
			Store.User u = st.findUser(s(b, "username"));
			String np = s(b, "newpassword");
			if (u == null || u.password == null || !u.password.equals(s(b, "oldpassword")) || np.length() < 6) return "0";
			u.password = np;
			u.updatedAt = Store.now();
			return "1";
		}
		case "userwebservice/getfollowingusers": {
			JsonArray r = new JsonArray();
			for (String id : st.follows.getOrDefault(arg(a, 0), Set.of()))
				if (st.users.containsKey(id)) r.add(st.users.get(id).toJson());
			return r;
		}
		case "userwebservice/relationchange": {
			String from = arg(a, 0), to = arg(a, 1), action = arg(a, 2).toLowerCase();
			if (!st.users.containsKey(from) || !st.users.containsKey(to) || from.equals(to)) return "0";
			Set<String> f = st.follows.computeIfAbsent(from, k -> new LinkedHashSet<>());
			if (action.equals("follow")) f.add(to);
			else if (action.equals("unfollow")) f.remove(to);
			else return "0";
			return "1";
		}
		case "creditwebservice/query":
			return st.users.containsKey(arg(a, 0)) ? String.valueOf(st.credits.getOrDefault(arg(a, 0), 0)) : "-2";
		case "activitywebservice/getactivity":
			return timeline(arg(a, 2), toInt(arg(a, 3), 1), x -> true);
		case "activitywebservice/velbetixgetusertimeline": {
			String user = arg(a, 0);
			Set<String> followed = st.follows.getOrDefault(user, Set.of());
			Set<String> matches = gamesOf(arg(a, 3)).stream().map(g -> s(g, "id")).collect(Collectors.toSet());
			return timeline(user, toInt(arg(a, 1), 1), x -> x.fromUserId != null && (x.fromUserId.equals(user)
					|| followed.contains(x.fromUserId)) || matches.contains(x.activityMatchId));
		}
		case "activitywebservice/likeactivity": {
			Store.Activity x = st.activities.get(arg(a, 1));
			String user = arg(a, 0);
			if (x == null || !st.users.containsKey(user)) return "-1";
			if (!x.likedBy.remove(user)) x.likedBy.add(user);
			x.likeAmount = x.likedBy.size();
			return String.valueOf(x.likeAmount);
		}
		case "activitywebservice/getactivitycomment":
			return comments(st.activities.get(arg(a, 0)));
		case "activitywebservice/commentactivity": {
			Store.Activity x = st.activities.get(s(b, "activityId"));
			JsonArray arr = b.has("activityComment") && b.get("activityComment").isJsonArray() ? b.getAsJsonArray("activityComment")
					: new JsonArray();
			if (x == null || arr.isEmpty() || !arr.get(0).isJsonObject() || s(arr.get(0).getAsJsonObject(), "content").isBlank())
				return "[]";
			JsonObject o = arr.get(0).getAsJsonObject();
			Store.Comment c = new Store.Comment();
			c.content = s(o, "content");
			c.createdAt = given(s(o, "createdAt"), Store.now());
			c.fromUserId = given(s(o, "fromUserId"), null);
			Store.User u = st.users.get(c.fromUserId);
			c.fromUserName = given(s(o, "fromUserName"), u == null ? null : u.displayName);
			c.fromUserProfilePicture = given(s(o, "fromUserProfilePicture"), u == null ? null : u.profilePicture);
			x.comments.add(c);
			x.commentAmount = x.comments.size();
			return comments(x);
		}
		case "activitywebservice/getuseractivity": {
			String user = arg(a, 0);
			return page(sorted(x -> user.equals(x.fromUserId)), toInt(arg(a, 1), 1), user);
		}
		case "activitywebservice/getmatchralatedtimeline": {
			String match = arg(a, 2);
			return page(sorted(x -> match.equals(x.activityMatchId)), toInt(arg(a, 1), 1), arg(a, 0));
		}
		case "activitywebservice/postactivity":
			return post(b);
		case "sentencewebservice/getcelebritysentence": {
			if (st.sentences.isEmpty()) return new JsonObject();
			return st.sentences.get(Math.floorMod(st.sentenceTurn++, st.sentences.size()));
		}
		case "teamwebservice/velbetixsearchteam": {
			String qs = decode(rest).trim().toLowerCase();
			JsonArray r = new JsonArray();
			if (qs.isEmpty()) return null; // the route needs its query segment
			for (JsonObject t : st.teams.values()) {
				boolean hit = false;
				for (String k : new String[] {"teamCNName", "teamENName", "teamCNAlias", "teamENAlias"})
					hit |= s(t, k).toLowerCase().contains(qs);
				if (!hit) continue;
				JsonObject o = teamJson(t);
				o.remove("logo");
				o.addProperty("logoUrl", SERVICE_URL + "/Images/Team/" + logo(t));
				o.addProperty("sLogoUrl", SERVICE_URL + "/Images/Team/s_" + logo(t));
				r.add(o);
			}
			return r;
		}
		case "teamwebservice/getleagueteams": {
			JsonArray r = new JsonArray();
			for (JsonObject t : leagueTeams(arg(a, 0))) r.add(teamJson(t));
			return r;
		}
		case "teamwebservice/getleaguetable":
			return table(arg(a, 0));
		case "teamwebservice/getteamplayers": {
			int team = toInt(arg(a, 0), -1);
			List<JsonObject> all = st.events.values().stream().flatMap(List::stream).collect(Collectors.toList());
			JsonArray r = new JsonArray();
			for (JsonObject p : st.players.values()) {
				if (Store.num(p, "team") != team) continue;
				String pos = s(p, "pos"), id = s(p, "id");
				int i = Math.max(0, "GDMF".indexOf(pos.isEmpty() ? "?" : pos.substring(0, 1)));
				JsonObject o = new JsonObject();
				o.addProperty("playerID", id);
				o.addProperty("playerCNName", s(p, "cnName"));
				o.addProperty("playerCNAlias", s(p, "cnAlias"));
				o.addProperty("firstName", s(p, "firstName"));
				o.addProperty("lastName", s(p, "lastName"));
				o.addProperty("position", new String[] {"门将", "后卫", "中场", "前锋"}[i]);
				o.addProperty("positionENName", new String[] {"Goalkeeper", "Defender", "Midfielder", "Forward"}[i]);
				o.addProperty("number", s(p, "number"));
				o.addProperty("portrait", "p" + id + ".png");
				o.addProperty("sPortrait", "s_p" + id + ".png");
				o.addProperty("injuryStatus", p.has("injury") ? s(p, "injury") : "0");
				o.addProperty("goals", String.valueOf(count(all, id, 11)));
				o.addProperty("redCards", String.valueOf(count(all, id, 7)));
				o.addProperty("yellowCards", String.valueOf(count(all, id, 2)));
				r.add(o);
			}
			return r;
		}
		case "schedulewebservice/getteamschedule":
			return games(gamesOf(arg(a, 0)));
		case "schedulewebservice/getfollowedschedule": {
			List<JsonObject> gs = gamesOf(decode(rest));
			JsonObject r = new JsonObject();
			r.add("currentScheduleList", games(filter(gs, 2, 3)));
			r.add("futureScheduleList", games(filter(gs, 1)));
			r.add("otherScheduleList", games(filter(gs, 5, 6, 7, 8, 9)));
			r.add("passedScheduleList", games(filter(gs, 4)));
			return r;
		}
		case "schedulewebservice/getmatch": {
			int id = toInt(arg(a, 0), -1);
			JsonObject g = st.games.get(id), r = new JsonObject();
			List<JsonObject> ev = events(id);
			r.addProperty("ActivityCount", st.activities.values().stream().filter(x -> arg(a, 0).equals(x.activityMatchId)).count());
			r.addProperty("QuizCount", g == null ? 0 : Store.num(g, "quiz"));
			r.addProperty("IsNotStart", g != null && Store.num(g, "status") == 1);
			JsonObject none = new JsonObject();
			none.addProperty("EventNumber", 0);
			r.add("LatestEvent", ev.isEmpty() ? none : eventJson(ev.get(ev.size() - 1)));
			return r;
		}
		case "schedulewebservice/getmatchstats": {
			int id = toInt(arg(a, 0), -1);
			JsonObject g = st.games.get(id);
			boolean swap = g != null && toInt(arg(a, 1), -1) == Store.num(g, "visit");
			JsonArray r = new JsonArray();
			for (JsonElement e : st.stats.getOrDefault(id, new JsonArray())) {
				JsonArray row = e.getAsJsonArray();
				JsonObject o = new JsonObject();
				o.addProperty("StatsCNName", row.get(0).getAsString());
				o.addProperty("HomeStat", row.get(swap ? 2 : 1).getAsInt());
				o.addProperty("AwayStat", row.get(swap ? 1 : 2).getAsInt());
				r.add(o);
			}
			return r;
		}
		case "schedulewebservice/getformation": {
			int id = toInt(arg(a, 0), -1);
			JsonObject f = st.formations.get(id), g = st.games.get(id), r = new JsonObject();
			r.add("HPlayer", side(f, g, true));
			r.add("VPlayer", side(f, g, false));
			return r;
		}
		case "schedulewebservice/getmatchplayerstats": {
			int id = toInt(arg(a, 0), -1);
			JsonObject g = st.games.get(id), r = new JsonObject();
			JsonArray list = new JsonArray();
			List<JsonObject> ev = st.events.getOrDefault(id, List.of());
			for (JsonObject p : g == null ? List.<JsonObject>of() : st.players.values()) {
				int team = Store.num(p, "team");
				if (team != Store.num(g, "home") && team != Store.num(g, "visit")) continue;
				String pid = s(p, "id");
				JsonObject o = new JsonObject();
				o.addProperty("playerID", Store.num(p, "id"));
				o.addProperty("teamID", team);
				o.addProperty("goals", count(ev, pid, 11));
				o.addProperty("redCards", count(ev, pid, 7));
				o.addProperty("yellowCards", count(ev, pid, 2));
				o.addProperty("playerCNName", s(p, "cnName"));
				o.addProperty("playerCNAlias", s(p, "cnAlias"));
				o.addProperty("firstName", s(p, "firstName"));
				o.addProperty("lastName", s(p, "lastName"));
				o.addProperty("portrait", "p" + pid + ".png");
				o.addProperty("isHome", team == Store.num(g, "home") ? "1" : "0");
				list.add(o);
			}
			r.add("PlayerDatas", list);
			return r;
		}
		case "schedulewebservice/getliveevents": {
			JsonArray r = new JsonArray();
			for (JsonObject e : events(toInt(arg(a, 0), -1))) r.add(eventJson(e));
			return r;
		}
		default:
			return null;
		}
	}

	private static String given(String v, String dflt) {
		return v.isBlank() || v.equals("null") ? dflt : v;
	}

	private static Object login(JsonObject b) {
		Store st = STORE;
		String name = s(b, "username"), pw = s(b, "password");
		int type = toInt(s(b, "type"), -1);
		long social = -1;
		try {
			social = Long.parseLong(s(b, "socialId").trim());
		} catch (RuntimeException ignored) {
		}
		JsonObject rejected = new JsonObject();
		rejected.addProperty("channel", "0");
		if (type == 0) {
			Store.User u = st.findUser(name);
			return u != null && u.password != null && u.password.equals(pw) ? u.toJson() : rejected;
		}
		if ((type != 1 && type != 2) || social <= 0) return rejected;
		Store.User u = null;
		for (Store.User x : st.users.values())
			if ((type == 1 ? x.weiboId : x.facebookId) == social) u = x;
		if (u == null) {
			u = st.newUser();
			u.username = u.displayName = name;
			if (type == 1) u.weiboId = social;
			else u.facebookId = social;
		}
		if (!pw.isEmpty()) {
			if (type == 1) u.weiboToken = pw;
			else u.facebookToken = pw;
		}
		u.updatedAt = Store.now();
		return u.toJson();
	}

	private static Object post(JsonObject b) {
		Store.User u = STORE.users.get(s(b, "fromUserId"));
		if (u == null || s(b, "activityContent").isBlank()) return "0";
		Store.Activity x = new Store.Activity();
		x.objectId = "a" + (++STORE.seq);
		x.fromUserId = u.objectId;
		x.fromUserName = given(s(b, "fromUserName"), u.displayName);
		x.profilePicture = given(s(b, "profilePicture"), u.profilePicture);
		x.activityContent = s(b, "activityContent");
		x.activityMatchId = given(s(b, "activityMatchId"), null);
		x.activityTeamId = given(s(b, "activityTeamId"), null);
		x.photoUrl = given(s(b, "photoUrl"), null);
		x.withPhoto = x.photoUrl != null;
		x.linkUrl = given(s(b, "linkUrl"), null);
		x.newsChannel = given(s(b, "newsChannel"), null);
		x.createdAt = x.updatedAt = Store.now();
		STORE.activities.put(x.objectId, x);
		return q(x.objectId);
	}

	private static Object setup(JsonObject b) {
		String token = s(b, "DeviceToken").trim();
		if (token.isEmpty()) return "0";
		STORE.installations.put(token, b);
		return "1";
	}

	/** Activities matching the filter, newest first (later insertions first on equal times). */
	private static List<Store.Activity> sorted(Predicate<Store.Activity> p) {
		List<Store.Activity> l = new ArrayList<>(STORE.activities.values());
		java.util.Collections.reverse(l);
		return l.stream().filter(p).sorted(Comparator.comparing((Store.Activity x) -> x.createdAt == null ? "" : x.createdAt)
				.reversed()).collect(Collectors.toList());
	}

	private static JsonArray page(List<Store.Activity> l, int page, String viewer) {
		JsonArray r = new JsonArray();
		int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
		for (int i = from; i < Math.min(l.size(), from + PAGE_SIZE); i++) r.add(l.get(i).toJson(viewer));
		return r;
	}

	private static JsonObject timeline(String viewer, int page, Predicate<Store.Activity> normal) {
		JsonObject r = new JsonObject();
		r.add("normalActivity", page(sorted(x -> "user".equals(x.type) && normal.test(x)), page, viewer));
		JsonArray top = new JsonArray();
		for (Store.Activity x : sorted(x -> "news".equals(x.type))) top.add(x.toJson(viewer));
		r.add("topNewsActivity", top);
		return r;
	}

	private static JsonObject comments(Store.Activity x) {
		JsonObject r = new JsonObject();
		r.add("activityComment", GSON.toJsonTree(x == null ? List.of() : x.comments));
		return r;
	}

	private static String logo(JsonObject t) {
		return s(t, "teamENAlias").toLowerCase().replaceAll("[^a-z0-9]+", "_") + ".png";
	}

	private static JsonObject teamJson(JsonObject t) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"teamID", "teamCNName", "teamENName", "teamCNAlias", "teamENAlias", "leagueAlias"})
			o.add(k, t.get(k));
		o.addProperty("logo", logo(t));
		return o;
	}

	private static List<JsonObject> leagueTeams(String league) {
		return STORE.teams.values().stream().filter(t -> s(t, "leagueAlias").equalsIgnoreCase(league)).collect(Collectors.toList());
	}

	private static JsonArray table(String league) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : leagueTeams(league)) {
			int id = Store.num(t, "teamID"), pl = 0, w = 0, d = 0, l = 0, gf = 0, ga = 0;
			for (JsonObject g : STORE.games.values()) {
				if (Store.num(g, "status") != 4 || !s(g, "league").equalsIgnoreCase(league)) continue;
				boolean home = Store.num(g, "home") == id;
				if (!home && Store.num(g, "visit") != id) continue;
				int f = Store.num(g, home ? "hs" : "vs"), a = Store.num(g, home ? "vs" : "hs");
				pl++;
				gf += f;
				ga += a;
				if (f > a) w++;
				else if (f == a) d++;
				else l++;
			}
			JsonObject o = new JsonObject();
			o.addProperty("teamID", id);
			o.addProperty("teamCNAlias", s(t, "teamCNAlias"));
			o.addProperty("teamENAlias", s(t, "teamENAlias"));
			o.addProperty("logo", logo(t));
			int[] v = {pl, w, d, l, gf, ga, 3 * w + d};
			String[] k = {"played", "won", "drawn", "lost", "goalsFor", "goalsAgainst", "points"};
			for (int i = 0; i < k.length; i++) o.addProperty(k[i], v[i]);
			rows.add(o);
		}
		rows.sort(Comparator.comparingInt((JsonObject o) -> -Store.num(o, "points"))
				.thenComparingInt(o -> Store.num(o, "goalsAgainst") - Store.num(o, "goalsFor"))
				.thenComparingInt(o -> -Store.num(o, "goalsFor")).thenComparingInt(o -> Store.num(o, "teamID")));
		JsonArray r = new JsonArray();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("rank", i + 1);
			rows.get(i).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
			r.add(o);
		}
		return r;
	}

	/** Games of any of the team ids (separated by ' or , or blanks), by time. */
	private static List<JsonObject> gamesOf(String teamIds) {
		Set<Integer> ids = new HashSet<>();
		for (String t : teamIds.split("[',\\s]+")) if (toInt(t, -1) >= 0) ids.add(toInt(t, -1));
		return STORE.games.values().stream().filter(g -> ids.contains(Store.num(g, "home")) || ids.contains(Store.num(g, "visit")))
				.sorted(Comparator.comparing(g -> s(g, "time"))).collect(Collectors.toList());
	}

	private static List<JsonObject> filter(List<JsonObject> gs, Integer... statuses) {
		List<Integer> l = Arrays.asList(statuses);
		return gs.stream().filter(g -> l.contains(Store.num(g, "status"))).collect(Collectors.toList());
	}

	private static JsonArray games(List<JsonObject> gs) {
		JsonArray r = new JsonArray();
		for (JsonObject g : gs) r.add(gameJson(g));
		return r;
	}

	private static JsonObject gameJson(JsonObject g) {
		JsonObject o = new JsonObject(), lg = STORE.leagues.getOrDefault(s(g, "league").toUpperCase(), new JsonObject());
		int st = Store.num(g, "status");
		boolean score = st == 2 || st == 3 || st == 4 || st == 7;
		o.addProperty("ScheduleID", Store.num(g, "id"));
		o.addProperty("StatusID", st);
		o.addProperty("HomeTeamID", Store.num(g, "home"));
		o.addProperty("VisitTeamID", Store.num(g, "visit"));
		o.addProperty("HomeShootoutGoals", Store.num(g, "hso"));
		o.addProperty("VisitShootoutGoals", Store.num(g, "vso"));
		o.addProperty("MatchType", "联赛");
		o.addProperty("MatchTypeENName", "League");
		o.addProperty("MatchWeek", s(g, "week"));
		o.addProperty("HomeOutcomeScore", score ? s(g, "hs") : "");
		o.addProperty("VisitOutcomeScore", score ? s(g, "vs") : "");
		o.addProperty("MatchScoreText", score ? Store.num(g, "hs") + " - " + Store.num(g, "vs") : "");
		o.addProperty("MatchGTM8Time", s(g, "time"));
		o.addProperty("Status", st >= 0 && st < STATUS_CN.length ? STATUS_CN[st] : "");
		o.addProperty("StatusENName", st >= 0 && st < STATUS_EN.length ? STATUS_EN[st] : "");
		o.addProperty("LeagueCNName", s(lg, "cnName"));
		o.addProperty("LeagueENName", s(lg, "enName"));
		o.addProperty("LeagueCNAlias", s(lg, "cnAlias"));
		o.addProperty("LeagueENAlias", s(lg, "enAlias"));
		for (String side : new String[] {"Home", "Visit"}) {
			JsonObject t = STORE.teams.getOrDefault(Store.num(g, side.toLowerCase()), new JsonObject());
			o.addProperty(side + "Logo", logo(t));
			o.addProperty(side + "SLogo", "s_" + logo(t));
			o.addProperty(side + "CNName", s(t, "teamCNName"));
			o.addProperty(side + "ENName", s(t, "teamENName"));
			o.addProperty(side + "CNAlias", s(t, "teamCNAlias"));
			o.addProperty(side + "ENAlias", s(t, "teamENAlias"));
		}
		return o;
	}

	/** The game's live events by half, minute, second. */
	private static List<JsonObject> events(int id) {
		List<JsonObject> l = new ArrayList<>(STORE.events.getOrDefault(id, List.of()));
		l.sort(Comparator.comparingInt((JsonObject e) -> Store.num(e, "h")).thenComparingInt(e -> Store.num(e, "m"))
				.thenComparingInt(e -> Store.num(e, "s")));
		return l;
	}

	private static int count(List<JsonObject> events, String playerId, int number) {
		return (int) events.stream().filter(e -> Store.num(e, "n") == number && playerId.equals(s(e, "p"))).count();
	}

	private static JsonObject eventJson(JsonObject e) {
		JsonObject o = new JsonObject(), p = STORE.players.get(Store.num(e, "p")), r = STORE.players.get(Store.num(e, "r"));
		int n = Store.num(e, "n"), teamId = e.has("t") ? Store.num(e, "t") : p != null ? Store.num(p, "team") : 0;
		JsonObject t = STORE.teams.getOrDefault(teamId, new JsonObject());
		o.addProperty("EventNumber", n);
		o.addProperty("EventText", EVENT_TEXT.getOrDefault(n, ""));
		o.addProperty("HalfID", Store.num(e, "h"));
		o.addProperty("Minutes", String.valueOf(Store.num(e, "m")));
		o.addProperty("Seconds", String.format("%02d", Store.num(e, "s")));
		o.addProperty("TeamID", teamId);
		o.addProperty("TeamCNName", s(t, "teamCNName"));
		o.addProperty("TeamENName", s(t, "teamENName"));
		o.addProperty("TeamCNAlias", s(t, "teamCNAlias"));
		o.addProperty("TeamENAlias", s(t, "teamENAlias"));
		if (p != null) {
			o.addProperty("OffensivePlayerID", s(p, "id"));
			o.addProperty("PlayerNumber", s(p, "number"));
			o.addProperty("PlayerCNName", s(p, "cnName"));
			o.addProperty("PlayerCNAlias", s(p, "cnAlias"));
			o.addProperty("FirstName", s(p, "firstName"));
			o.addProperty("LastName", s(p, "lastName"));
		}
		if (r != null) {
			o.addProperty("RelsReplacedPlayerID", s(r, "id"));
			o.addProperty("RelPlayerNumber", s(r, "number"));
			o.addProperty("RelCNName", s(r, "cnName"));
			o.addProperty("RelCNAlias", s(r, "cnAlias"));
			o.addProperty("RelFirstName", s(r, "firstName"));
			o.addProperty("RelLastName", s(r, "lastName"));
		}
		String desc = e.has("d") ? s(e, "d")
				: (s(t, "teamCNAlias") + " " + (p == null ? "" : s(p, "cnName") + " ")
						+ (r == null ? EVENT_TEXT.getOrDefault(n, "") : "换下 " + s(r, "cnName"))).trim();
		o.addProperty("CNDescription", desc);
		return o;
	}

	/** One side of a formation: [{"Key":line,"Value":[players]}] for the lines present. */
	private static JsonArray side(JsonObject f, JsonObject g, boolean home) {
		JsonArray r = new JsonArray();
		JsonObject sd = f == null ? null : f.getAsJsonObject(home ? "home" : "visit");
		if (sd == null || g == null) return r;
		for (String line : LINES) {
			if (!sd.has(line)) continue;
			JsonArray vals = new JsonArray();
			for (JsonElement id : sd.getAsJsonArray(line)) {
				JsonObject p = STORE.players.get(id.getAsInt());
				if (p == null) continue;
				JsonObject v = new JsonObject();
				v.addProperty("playerID", s(p, "id"));
				v.addProperty("playerNumber", s(p, "number"));
				v.addProperty("playerCNName", s(p, "cnName"));
				v.addProperty("playerCNAlias", s(p, "cnAlias"));
				v.addProperty("firstName", s(p, "firstName"));
				v.addProperty("lastName", s(p, "lastName"));
				v.addProperty("isHome", home ? "1" : "0");
				v.addProperty("starter", "1");
				v.addProperty("formation", s(sd, "formation"));
				v.addProperty("teamID", s(g, home ? "home" : "visit"));
				vals.add(v);
			}
			JsonObject o = new JsonObject();
			o.addProperty("Key", line);
			o.add("Value", vals);
			r.add(o);
		}
		return r;
	}

	/** A 24x24 PNG of one colour taken from the image path. */
	private static byte[] png(String name) {
		BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		int h = name.toLowerCase().hashCode();
		Color c = Color.getHSBColor((h & 0xffff) / 65536f, 0.55f + ((h >>> 16) & 0xff) / 1024f, 0.85f);
		for (int i = 0; i < 24 * 24; i++) img.setRGB(i % 24, i / 24, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
