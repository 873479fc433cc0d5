// Stand-in for the app's web service (used by tests and the start launcher): the in-memory store it answers from,
// filled from the class path resource standin/seed.json. Tests may read and change its public fields (lock on the store).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
	/** A user; serialised with the app's field names, never with the password. */
	public static class User {
		public String objectId, username, displayName, email, gender, profilePicture, phone, channel = "1";
		public String CreditsId, PowerLevel = "1", createdAt, updatedAt, facebookToken, weiboToken, password;
		public long facebookId = -1, weiboId = -1;
		public boolean emailVerified;

		public JsonObject toJson() {
			JsonObject o = StandInServer.GSON.toJsonTree(this).getAsJsonObject();
			o.remove("password");
			return o;
		}
	}

	public static class Comment {
		public String content, createdAt, fromUserId, fromUserName, fromUserProfilePicture;
	}

	/** A timeline entry, type "user" or "news"; likeAmount/commentAmount follow likedBy/comments. */
	public static class Activity {
		public String objectId, fromUserId, fromUserName, profilePicture, activityContent, type = "user";
		public String activityMatchId, activityTeamId, photoUrl, linkUrl, newsChannel, createdAt, updatedAt;
		public boolean withPhoto;
		public int likeAmount, commentAmount;
		public Set<String> likedBy = new LinkedHashSet<>();
		public List<Comment> comments = new ArrayList<>();

		public JsonObject toJson(String viewer) {
			likeAmount = likedBy.size();
			commentAmount = comments.size();
			JsonObject o = StandInServer.GSON.toJsonTree(this).getAsJsonObject();
			o.remove("likedBy");
			o.remove("comments");
			o.addProperty("liked", viewer != null && likedBy.contains(viewer));
			return o;
		}
	}

	// Social data, changed by the endpoints.
	public final Map<String, User> users = new LinkedHashMap<>();
	/** follower objectId -> objectIds that user follows */
	public final Map<String, Set<String>> follows = new LinkedHashMap<>();
	public final Map<String, Integer> credits = new LinkedHashMap<>();
	public final Map<String, Activity> activities = new LinkedHashMap<>();
	/** DeviceToken -> the posted installation JSON */
	public final Map<String, JsonObject> installations = new LinkedHashMap<>();

	// Football data, as in the seed (keys as in seed.json).
	public final Map<String, JsonObject> leagues = new LinkedHashMap<>();
	public final Map<Integer, JsonObject> teams = new LinkedHashMap<>();
	public final Map<Integer, JsonObject> players = new LinkedHashMap<>();
	public final Map<Integer, JsonObject> games = new LinkedHashMap<>();
	/** scheduleId -> events {n event number, h half, m minute, s second, p player id, r rel player id, t team id, d description} */
	public final Map<Integer, List<JsonObject>> events = new LinkedHashMap<>();
	/** scheduleId -> [[statsCNName, home, away], ...] */
	public final Map<Integer, JsonArray> stats = new LinkedHashMap<>();
	/** scheduleId -> {"home":{"formation":"4-3-3","GoalKeeper":[ids],"First0":[..],..},"visit":{..}} */
	public final Map<Integer, JsonObject> formations = new LinkedHashMap<>();
	public final List<JsonObject> sentences = new ArrayList<>();
	public int sentenceTurn;
	/** counter behind new objectIds ("u1001", "a1002", ...) */
	public int seq = 1000;

	public Store() {
		reset();
	}

	/** Drops everything and loads the seed again. */
	public synchronized void reset() {
		users.clear(); follows.clear(); credits.clear(); activities.clear(); installations.clear();
		leagues.clear(); teams.clear(); players.clear(); games.clear(); events.clear(); stats.clear(); formations.clear();
		sentences.clear();
		sentenceTurn = 0;
		seq = 1000;
		JsonObject seed;
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json")) {
			if (in == null) throw new IllegalStateException("standin/seed.json is not on the class path");
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("leagues").entrySet())
			leagues.put(e.getKey().toUpperCase(), e.getValue().getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("teams")) teams.put(num(e, "teamID"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("players")) players.put(num(e, "id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("games")) games.put(num(e, "id"), e.getAsJsonObject());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("events").entrySet()) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement x : e.getValue().getAsJsonArray()) list.add(x.getAsJsonObject());
			events.put(Integer.valueOf(e.getKey()), list);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("stats").entrySet())
			stats.put(Integer.valueOf(e.getKey()), e.getValue().getAsJsonArray());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("formations").entrySet())
			formations.put(Integer.valueOf(e.getKey()), e.getValue().getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("sentences")) sentences.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = StandInServer.GSON.fromJson(o, User.class);
			if (u.CreditsId == null) u.CreditsId = "c" + u.objectId;
			if (u.updatedAt == null) u.updatedAt = u.createdAt;
			users.put(u.objectId, u);
			credits.put(u.objectId, o.has("credits") ? o.get("credits").getAsInt() : 0);
			Set<String> f = new LinkedHashSet<>();
			if (o.has("follows")) for (JsonElement x : o.getAsJsonArray("follows")) f.add(x.getAsString());
			follows.put(u.objectId, f);
		}
		for (JsonElement e : seed.getAsJsonArray("activities")) {
			JsonObject o = e.getAsJsonObject();
			Activity a = StandInServer.GSON.fromJson(o, Activity.class);
			if (o.has("photo")) a.photoUrl = StandInServer.SERVICE_URL + "/Images/Activity/" + o.get("photo").getAsString();
			a.withPhoto = a.photoUrl != null;
			if (a.updatedAt == null) a.updatedAt = a.createdAt;
			User from = users.get(a.fromUserId);
			if (from != null) {
				if (a.fromUserName == null) a.fromUserName = from.displayName;
				if (a.profilePicture == null) a.profilePicture = from.profilePicture;
			}
			for (Comment c : a.comments) {
				User cu = users.get(c.fromUserId);
				if (cu != null && c.fromUserName == null) c.fromUserName = cu.displayName;
			}
			activities.put(a.objectId, a);
		}
	}

	public synchronized User newUser() {
		User u = new User();
		u.objectId = "u" + (++seq);
		u.CreditsId = "c" + u.objectId;
		u.createdAt = u.updatedAt = now();
		users.put(u.objectId, u);
		credits.put(u.objectId, 0);
		follows.put(u.objectId, new LinkedHashSet<>());
		return u;
	}

	/** The user whose username or email is name (case-insensitive), or null. */
	public synchronized User findUser(String name) {
		if (name == null || name.trim().isEmpty()) return null;
		for (User u : users.values())
			if (name.trim().equalsIgnoreCase(u.username) || name.trim().equalsIgnoreCase(u.email)) return u;
		return null;
	}

	public JsonObject team(int id) {
		return teams.get(id);
	}

	public static String now() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
	}

	static int num(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? 0 : v.getAsInt();
	}

	static String str(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}
}
