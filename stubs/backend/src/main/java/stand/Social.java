/*
 * Simulates the backend's account and social features entirely in memory, in static collections
 * that load() fills from social.json and the route handlers then read and change. Each device id
 * maps to a user through DEV: userFor gives null for an unbound device, invite verification
 * creates an account, and recovery or TV pairing rebinds the device with bind. A user counts as
 * online through a ping in the last 150 seconds, an open socket of a bound device, or a seed
 * online value, unless the user hides it. Presence, request and share changes are pushed to
 * friends or devices through Ws. load() expects every liked id in the seed data to exist in
 * Cat.BY_ID already.
 */
package stand;

import static stand.Main.*;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.*;
import java.util.stream.*;

/** Accounts (device id -> user), onboarding, profile sync, presence, invites, friends, shares, arena stats, TV pairing. */
final class Social {
  static final class Pl {
    final long id, created = ms(); String name; long updated = created; final List<M> songs = new ArrayList<>();
    Pl(long id, String name) { this.id = id; this.name = name; }
  }
  static final class User {
    int id, wins, kills, deaths, dmg; String nick = "", recovery, tos = "", photo, fcm, seedOnline; boolean admin, banned, hide, seed;
    Integer parent; long created = ms(), lastSeen = ms(); JsonNode avatar; M np;
    M prefs = o("autoplay_enabled", true, "playback_mode", "stream", "download_format", "mp4", "video_quality", "720p", "filter_short", true,
        "filter_long", true, "reco_source", "liked_styles", "remember_position", false, "dynamic_ambient", true);
    long nickAt; String deviceType = "";
    final List<Object> history = new ArrayList<>(); final Set<Object> tutorials = new LinkedHashSet<>(); final List<String> prevNicks = new ArrayList<>();
    final Map<String, Long> pings = new HashMap<>(); final Map<String, Object> storage = new HashMap<>(); final Map<String, M> tvs = new LinkedHashMap<>();
    final Map<String, LinkedHashMap<String, M>> libs = new HashMap<>(); final Map<Long, Pl> pls = new LinkedHashMap<>(); final Map<String, M> subs = new LinkedHashMap<>();
    LinkedHashMap<String, M> lib(String t) { return libs.computeIfAbsent(t, k -> new LinkedHashMap<>()); }
    String name() { return nick.isEmpty() ? "User" + id : nick; }
    String avType() { return photo != null ? "photo" : "dicebear"; }
    String avData() { return photo != null ? photo : avatar != null ? (avatar.path("data").isTextual() ? avatar.get("data").asText() : avatar.toString()) : "{\"seed\":\"" + name() + "\"}"; } // the app syncs {type, data}; friends read data
  }
  static final class Friendship { long id = seq++; int a, b; String status = "pending", type = "request"; long created = ms(), accepted; }
  static final class Invite { String code; int owner; Integer usedBy; long joined; }

  static final Map<Integer, User> USERS = new LinkedHashMap<>();
  static final Map<String, Integer> DEV = new HashMap<>(), SEED_CODES = new HashMap<>();
  static final Map<String, String> DTYPE = new HashMap<>();
  static final Map<String, Invite> INVITES = new LinkedHashMap<>();
  static final List<Friendship> FR = new ArrayList<>();
  static final List<M> SHARES = new ArrayList<>();
  static final Map<String, Object[]> PAIR = new HashMap<>(); // code -> {tvDevice, createdMs, pairedUserId}
  static final Map<Integer, byte[]> AVATARS = new HashMap<>();
  static final Set<String> BANNED = new HashSet<>();
  static JsonNode changelog;
  static int nextUser = 100; static long seq = 1;

  static void load() throws Exception {
    JsonNode s = readData("social.json");
    s.path("inviteCodes").fields().forEachRemaining(e -> SEED_CODES.put(e.getKey(), e.getValue().asInt()));
    for (JsonNode n : s.get("users")) {
      User u = new User();
      u.id = n.get("id").asInt(); u.nick = tx(n, "nickname"); u.admin = n.path("admin").asBoolean(); u.seed = true;
      u.recovery = n.path("recovery").asText(null); u.parent = n.has("parent") ? n.get("parent").asInt() : null; u.seedOnline = n.path("online").asText(null);
      for (JsonNode v : n.path("liked")) { Cat.T t = Cat.BY_ID.get(v.asText()); u.lib("liked").put(t.id, o("video_id", t.id, "type", "liked", "title", t.title, "artist", t.artist, "duration", t.dur)); }
      Cat.T np = Cat.BY_ID.get(tx(n, "nowPlaying"));
      if (np != null) u.np = o("title", np.title, "artist", np.artist, "video_id", np.id);
      JsonNode a = n.path("arena");
      if (a.size() == 4) { u.wins = a.get(0).asInt(); u.kills = a.get(1).asInt(); u.deaths = a.get(2).asInt(); u.dmg = a.get(3).asInt(); }
      USERS.put(u.id, u);
    }
    for (JsonNode f : s.path("friendships")) friendship(f.get(0).asInt(), f.get(1).asInt(), f.get(2).asText(), true);
    for (JsonNode c : s.path("chat"))
      Ws.CHAT.add(Ws.msg(USERS.get(c.get("user").asInt()), "phone", tx(c, "message"), ms() - c.path("ago").asLong() * 1000, tx(c, "video_id"), "", "", 0));
    changelog = s.path("changelog");
    String b = System.getenv("BANNED_DEVICES"); // comma-separated device ids that sync as is_banned
    if (b != null) BANNED.addAll(List.of(b.split(",")));
  }

  /** The account of a device, null for a device without one (invite-only: accounts come from an invite code, a recovery phrase or TV pairing). */
  static User userFor(String dev) {
    User u = USERS.get(DEV.get(dev));
    if (u != null) u.lastSeen = ms();
    return u;
  }
  static User create(String dev) {
    User u = new User(); u.id = nextUser++; u.banned = BANNED.contains(dev); USERS.put(u.id, u); DEV.put(dev, u.id);
    return u;
  }
  static void bind(String dev, User u) { // moves a device to u, dropping the blank account it had
    User old = USERS.get(DEV.put(dev, u.id));
    if (old != null && old != u && old.nick.isEmpty() && old.recovery == null) USERS.remove(old.id);
  }
  static boolean mine(String dev, User u) { return Objects.equals(DEV.get(dev), u.id); }
  static List<String> onlineDevices(User u) {
    Set<String> out = new LinkedHashSet<>();
    if (u.seedOnline != null) out.add(u.seedOnline);
    u.pings.forEach((d, t) -> { if (t > ms() - 150_000 && mine(d, u)) out.add(DTYPE.getOrDefault(d, "phone")); });
    for (Ws.Conn c : Ws.CONNS) if (mine(c.dev, u)) out.add(DTYPE.getOrDefault(c.dev, "phone"));
    return new ArrayList<>(out);
  }
  static boolean online(User u) { return !u.hide && !onlineDevices(u).isEmpty(); }
  static String code(int n, String alphabet) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
    return b.toString();
  }
  static Friendship friendship(int a, int b, String type, boolean accepted) {
    Friendship f = new Friendship(); f.a = a; f.b = b; f.type = type;
    if (accepted) { f.status = "accepted"; f.accepted = ms(); }
    FR.add(f);
    return f;
  }
  static Friendship between(int a, int b) { return FR.stream().filter(f -> (f.a == a && f.b == b) || (f.a == b && f.b == a)).findFirst().orElse(null); }
  static boolean friends(User a, User b) { Friendship f = between(a.id, b.id); return f != null && f.status.equals("accepted"); }
  static List<User> friends(User u) { return USERS.values().stream().filter(v -> v != u && friends(u, v)).toList(); }
  static M card(User v) { return o("id", v.id, "nickname", v.name(), "avatar_type", v.avType(), "avatar_data", v.avData()); }
  static M npOf(User u) { return online(u) ? u.np : null; }
  static void presence(User u, boolean was) {
    if (was != online(u)) Ws.toFriends(u, "friend:online_status", o("invite_id", u.id, "is_online", !was));
  }
  static void setNowPlaying(User u, JsonNode np) {
    M m = np == null || !np.isObject() ? null : o("title", tx(np, "title"), "artist", tx(np, "artist"), "thumbnail", tx(np, "thumbnail"), "video_id", tx(np, "video_id"));
    if (Objects.equals(m, u.np)) return;
    u.np = m;
    Ws.toFriends(u, "friend:now_playing", o("invite_id", u.id, "now_playing", npOf(u) == null ? null : o("title", m.get("title"), "artist", m.get("artist"))));
  }
  static M child(User c, String status, String code, long joined) {
    M m = o("status", status, "code", code, "joined_at", joined > 0 ? date(joined) : null);
    if (c != null) m.putAll(o("id", c.id, "nickname", c.nick, "last_seen", date(c.lastSeen), "online_devices", onlineDevices(c),
        "avatar_type", c.avType(), "avatar_data", c.avData(), "is_listening", npOf(c) != null, "now_playing", npOf(c)));
    return m;
  }
  static M lbRow(User u) { return o("nickname", u.name(), "wins", u.wins, "kills", u.kills, "deaths", u.deaths, "damage_dealt", u.dmg, "avatar_type", u.avType(), "avatar_data", u.avData()); }
  static List<User> leaderboard(User me) {
    return USERS.values().stream().filter(u -> !u.nick.isEmpty() || u.wins > 0 || u == me).sorted(Comparator.comparingInt((User u) -> -u.wins).thenComparingInt(u -> -u.kills)).toList();
  }
  static String nickError(User me, String n) {
    if (n.length() < 2 || n.length() > 20 || !n.matches("[\\p{L}\\p{N}_. -]+")) return "A nickname has 2 to 20 letters, digits, spaces, dots, dashes or underscores.";
    return USERS.values().stream().anyMatch(u -> u != me && u.nick.equalsIgnoreCase(n)) ? "This nickname is already taken." : null;
  }
  static Friendship find(R r) { // by friendship id, else by the other user's id
    long id = r.l("friendship_id");
    int me = r.u().id;
    return FR.stream().filter(f -> f.id == id && (f.a == me || f.b == me)).findFirst().orElseGet(() -> between(me, (int) id));
  }
  static M share(R r) { return SHARES.stream().filter(s -> num(s.get("id")) == r.l("share_id") && s.get("to").equals(r.u().id)).findFirst().orElse(null); }
  static String tvDev(User u, long id) { return u.tvs.entrySet().stream().filter(e -> num(e.getValue().get("id")) == id).map(Map.Entry::getKey).findFirst().orElse(null); }

  static void routes() {
    // Onboarding and profile
    on("POST", "/api/invite/verify", r -> {
      String code = r.s("code").trim().toUpperCase(Locale.ROOT);
      Invite inv = INVITES.get(code);
      Integer owner = inv != null ? (Integer) inv.owner : SEED_CODES.get(code); // seed codes are reusable, generated ones single-use
      if (owner == null) return fail("This invite code is not valid.");
      User u = r.u = Objects.requireNonNullElseGet(userFor(r.dev), () -> create(r.dev));
      if (inv != null) {
        if (inv.usedBy != null && inv.usedBy != u.id) return fail("This invite code has already been used.");
        inv.usedBy = u.id; inv.joined = ms();
      }
      if (u.parent == null && owner != u.id && USERS.containsKey(owner)) {
        u.parent = owner;
        if (between(owner, u.id) == null) friendship(owner, u.id, "invite_tree", true);
      }
      if (u.recovery == null) u.recovery = IntStream.range(0, 12).mapToObj(i -> code(1, "bdfgklmnprstvz") + code(1, "aeiou") + code(1, "lmnrst") + code(1, "aeiou") + code(1, "bdkmnprst")).collect(Collectors.joining(" "));
      return o("success", true, "recovery_phrase", u.recovery, "invite_id", u.id);
    });
    on("POST", "/api/recovery/verify", r -> {
      String ph = String.join(" ", lc(r.s("recovery_phrase").trim()).split("\\s+"));
      User u = USERS.values().stream().filter(x -> ph.equals(x.recovery)).findFirst().orElse(null);
      if (u == null) return fail("No account has this recovery phrase.");
      bind(r.dev, u);
      return o("success", true, "recovery_phrase", u.recovery, "nickname", u.nick, "invite_id", u.id);
    });
    on("POST", "/api/tos/accept", r -> { r.u().tos = r.s("version").isEmpty() ? tosV : r.s("version"); return o("success", true, "tos_version", r.u().tos); });
    on("GET", "/api/user/check-nickname", r -> { String e = nickError(r.u(), r.q("nickname").trim()); return o("available", e == null, "error", e); });
    on("POST", "/api/user/nickname", r -> {
      User u = r.u();
      String n = r.s("nickname").trim(), e = nickError(u, n);
      if (e != null) return fail(e);
      if (!u.nick.isEmpty() && !u.nick.equals(n)) { u.prevNicks.add(u.nick); u.nickAt = System.currentTimeMillis(); }
      u.nick = n;
      return o("success", true, "nickname", n);
    });
    // a nickname can change again 7 days after its last change
    on("GET", "/api/user/nickname-status", r -> o("can_change", System.currentTimeMillis() - r.u().nickAt > 7 * 86_400_000L));
    on("POST", "/api/user/hide-status", r -> { User u = r.u(); boolean was = online(u); u.hide = r.b.path("hide_status").asBoolean(); presence(u, was); return OK(); });
    on("POST", "/api/user/device-type", r -> { r.u().deviceType = r.s("device_type"); return OK(); });
    on("GET", "/api/user/previous-nicknames", r -> o("nicknames", r.u().prevNicks));
    on("GET", "/api/user/sync", r -> {
      if (BANNED.contains(r.dev)) return o("is_banned", true); // a banned device, with an account or not
      User u = r.u();
      return o("is_banned", u.banned, "nickname", u.nick, "hide_status", u.hide, "preferences", u.prefs, "search_history", u.history, "tutorials_completed", u.tutorials,
          "avatar", u.avatar, "invite_id", u.id, "is_admin", u.admin, "tos_version", u.tos, "avatar_type", u.avType(), "avatar_data", u.avData());
    });
    on("POST", "/api/user/sync", r -> {
      User u = r.u(); JsonNode b = r.b;
      if (b.path("preferences").isObject()) u.prefs.putAll(J.convertValue(b.get("preferences"), Map.class));
      if (b.path("search_history").isArray()) { u.history.clear(); b.get("search_history").forEach(x -> u.history.add(x.asText())); }
      b.path("tutorials_completed").forEach(x -> u.tutorials.add(x.asText()));
      if (b.path("avatar").isObject()) u.avatar = b.get("avatar");
      if (b.has("hide_status")) { boolean was = online(u); u.hide = b.get("hide_status").asBoolean(); presence(u, was); }
      return OK();
    });
    on("POST", "/api/user/device-ping", r -> { // {device_type, app_version, now_playing?}: presence + now playing, relayed to friends
      User u = r.u();
      boolean was = online(u);
      if (!r.s("device_type").isEmpty()) DTYPE.put(r.dev, r.s("device_type"));
      u.pings.put(r.dev, ms());
      presence(u, was);
      if (r.b.has("now_playing")) setNowPlaying(u, r.b.get("now_playing"));
      return o("success", true, "server_time", ms());
    });
    on("POST", "/api/user/offline", r -> {
      User u = r.u();
      boolean was = online(u);
      u.pings.remove(r.dev);
      if (onlineDevices(u).isEmpty()) u.np = null;
      presence(u, was);
      return OK();
    });
    on("POST", "/api/user/storage", r -> {
      r.u().storage.put(r.s("device_type").isEmpty() ? "phone" : r.s("device_type"), r.l("used_bytes"));
      return o("success", true, "used_bytes", r.u().storage.values().stream().mapToLong(Main::num).sum(), "storage_limit_gb", 5);
    });
    on("POST", "/api/user/avatar-upload", r -> {
      var f = r.c.uploadedFile("avatar");
      byte[] d = f == null ? new byte[0] : f.content().readAllBytes();
      if (d.length == 0 || d.length > 5_000_000) return fail(d.length == 0 ? "No picture was sent." : "The picture is larger than 5 MB.");
      AVATARS.put(r.u().id, d);
      r.u().photo = "/avatars/" + r.u().id + ".jpg?v=" + crc(d); // relative: the app prefixes its base URL
      return o("success", true, "url", r.u().photo);
    });
    on("GET", "/avatars/{f}", r -> Cat.send(r, AVATARS.get((int) parseLong(r.p("f").replace(".jpg", ""))), "image/jpeg"));
    on("DELETE", "/api/account", r -> {
      int id = r.u().id;
      USERS.remove(id);
      DEV.values().removeIf(v -> v == id);
      FR.removeIf(f -> f.a == id || f.b == id);
      return OK();
    });
    on("GET", "/api/changelog/all", r -> o("versions", changelog));
    on("POST", "/api/user/fcm-token", r -> { r.u().fcm = r.s("token"); return o("success", !r.u().fcm.isEmpty()); }); // the app's path is unknown

    // Invites (max 3 unless admin)
    on("GET", "/api/invite/status", r -> {
      User u = r.u();
      List<M> kids = new ArrayList<>();
      Set<Integer> seen = new HashSet<>();
      long used = 0, pending = 0;
      for (Invite i : INVITES.values()) if (i.owner == u.id) {
        User c = i.usedBy == null ? null : USERS.get(i.usedBy);
        used++; if (i.usedBy == null) pending++;
        if (c == null || (friends(u, c) && seen.add(c.id))) kids.add(child(c, i.usedBy == null ? "pending" : c == null ? "deleted" : "active", i.code, i.joined));
      }
      // the rest of the friends (the inviter, accepted requests): the app lists friends from these children alone
      for (User c : friends(u)) if (seen.add(c.id)) kids.add(child(c, "active", null, between(u.id, c.id).accepted));
      return o("invite_id", u.id, "unlimited_invites", u.admin, "is_admin", u.admin, "can_generate", u.admin || used < 3, "max_invites", u.admin ? 999 : 3, "used_invites", used,
          "active_count", used - pending, "pending_count", pending, "storage_limit_gb", 5, "children", kids);
    });
    on("POST", "/api/invite/generate", r -> {
      User u = r.u();
      if (!u.admin && INVITES.values().stream().filter(i -> i.owner == u.id).count() >= 3) return fail("All your invites are used.");
      Invite i = new Invite(); i.owner = u.id;
      do i.code = code(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"); while (INVITES.containsKey(i.code) || SEED_CODES.containsKey(i.code));
      INVITES.put(i.code, i);
      return o("success", true, "code", i.code);
    });

    // Friends
    on("GET", "/api/friends", r -> o("friends", friends(r.u()).stream().map(f -> {
      M m = card(f);
      m.putAll(o("compatible", true, "friendship_id", between(f.id, r.u().id).id, "is_online", online(f), "now_playing", npOf(f)));
      return m;
    }).toList()));
    on("GET", "/api/users/search", r -> {
      String q = lc(r.q("q").trim());
      return o("users", q.isEmpty() ? List.of() : USERS.values().stream().filter(v -> v != r.u() && !v.nick.isEmpty() && lc(v.nick).contains(q)).limit(20).map(v -> {
        Friendship f = between(v.id, r.u().id);
        M m = card(v);
        m.put("friendship_status", f == null ? "none" : f.status);
        return m;
      }).toList());
    });
    on("GET", "/api/users/suggestions", r -> { // friends of friends first
      User me = r.u();
      Set<User> fof = friends(me).stream().flatMap(f -> friends(f).stream()).collect(Collectors.toSet());
      return o("suggestions", USERS.values().stream().filter(v -> v != me && !v.nick.isEmpty() && between(v.id, me.id) == null)
          .sorted(Comparator.comparingInt(v -> fof.contains(v) ? 0 : 1)).limit(10).map(Social::card).toList());
    });
    on("POST", "/api/friend-request", r -> {
      User me = r.u(), t = USERS.get((int) r.l("target_id"));
      if (t == null || t == me) return fail(t == null ? "This user was not found." : "Cannot friend yourself");
      Friendship f = between(me.id, t.id);
      if (f != null && f.status.equals("accepted"))
        return fail(f.type.equals("invite_tree") || Objects.equals(me.parent, t.id) || Objects.equals(t.parent, me.id) ? "already_friends_parent_child" : "already_friends");
      if (f != null && f.a == me.id) return fail("already_pending");
      if (f != null || t.seed) { // the other side already asked, or a simulated seed user: accepted at once
        if (f == null) f = friendship(me.id, t.id, "request", false);
        f.status = "accepted"; f.accepted = ms();
        Ws.toUser(t.id, "friend:online_status", o("invite_id", me.id, "is_online", online(me)));
        return o("success", true, "accepted", true, "friendship_id", f.id);
      }
      f = friendship(me.id, t.id, "request", false);
      Ws.toUser(t.id, "friend:request", o("friendship_id", f.id, "requester_id", me.id, "requester_nickname", me.name()));
      return o("success", true, "friendship_id", f.id);
    });
    on("GET", "/api/friend-requests/pending", r -> o("requests", FR.stream().filter(f -> f.status.equals("pending") && f.b == r.u().id && USERS.containsKey(f.a)).map(f -> {
      User q = USERS.get(f.a);
      return o("id", f.id, "requester_id", q.id, "requester_nickname", q.name(), "requester_avatar_type", q.avType(), "requester_avatar_data", q.avData(), "created_at", date(f.created));
    }).toList()));
    on("POST", "/api/friend-request/accept", r -> {
      Friendship f = find(r);
      User q = f == null ? null : USERS.get(f.a);
      if (q == null || !f.status.equals("pending") || f.b != r.u().id) return fail("This friend request is gone.");
      f.status = "accepted"; f.accepted = ms();
      Ws.toUser(f.a, "friend:online_status", o("invite_id", f.b, "is_online", online(r.u())));
      Ws.toUser(f.b, "friend:online_status", o("invite_id", f.a, "is_online", online(q)));
      return OK();
    });
    on("POST", "/api/friend-request/reject", r -> o("success", FR.remove(find(r)))); // also removes an accepted friend
    on("GET", "/api/user/friend-profile/{id}", r -> {
      User me = r.u(), v = USERS.get((int) parseLong(r.p("id")));
      if (v == null) return err(r, 404, "This user was not found.");
      Friendship f = between(me.id, v.id);
      M m = card(v);
      m.putAll(o("is_online", online(v), "last_seen", date(v.seedOnline != null ? ms() : v.lastSeen), "is_self", v == me, "online_devices", onlineDevices(v), "compatible", true,
          "friendship", f == null ? null : o("id", f.id, "status", f.status, "type", f.type, "accepted_at", f.accepted > 0 ? date(f.accepted) : null),
          "now_playing", v == me || friends(me, v) ? npOf(v) : null));
      return m;
    });

    // Song shares (friends only; the receiver's sockets get friend:song_share)
    on("POST", "/api/song-share", r -> {
      User me = r.u(), t = USERS.get((int) r.l("friend_id"));
      if (t == null || !friends(me, t)) return fail(t == null ? "This user was not found." : "Songs can be shared with friends only.");
      if (r.s("video_id").isEmpty()) return fail("No song was given.");
      M s = o("id", seq++, "sender_id", me.id, "to", t.id, "video_id", r.s("video_id"), "title", r.s("title"), "artist", r.s("artist"),
          "thumbnail_url", r.s("thumbnail_url"), "duration", r.l("duration"), "liked", false, "created_at", date(ms()));
      SHARES.add(0, s);
      Ws.toUser(t.id, "friend:song_share", o("share_id", s.get("id"), "sender_nickname", me.name(), "title", s.get("title")));
      return o("success", true, "share_id", s.get("id"));
    });
    on("GET", "/api/song-shares/received", r -> o("shares", SHARES.stream().filter(s -> s.get("to").equals(r.u().id)).map(s -> {
      M m = new M(s);
      User f = USERS.get((Integer) s.get("sender_id"));
      m.put("sender_nickname", f == null ? "?" : f.name());
      return m;
    }).toList()));
    on("POST", "/api/song-share/liked", r -> { M s = share(r); if (s != null) s.put("liked", true); return o("success", s != null); });
    on("POST", "/api/song-share/remove", r -> o("success", SHARES.remove(share(r))));

    on("GET", "/api/arena/stats", r -> {
      User u = r.u();
      List<User> lb = leaderboard(u);
      return o("rank", lb.indexOf(u) + 1, "wins", u.wins, "kills", u.kills, "deaths", u.deaths, "damage_dealt", u.dmg, "online_humans", Arena.count(false),
          "online_bots", Arena.count(true), "leaderboard", lb.stream().limit(10).map(Social::lbRow).toList());
    });

    // TV pairing: the TV (X-VX-Device, signed; signature not checked) asks for a code, a phone confirms it, the TV then shares the phone's account
    on("POST", "/api/tv/pair/request", r -> {
      User owner = USERS.values().stream().filter(u -> u.tvs.containsKey(r.dev)).findFirst().orElse(null);
      if (owner != null) return o("already_paired", true, "nickname", owner.name());
      PAIR.values().removeIf(p -> p[0].equals(r.dev) || (long) p[1] < ms() - 300_000);
      String c;
      do c = code(6, "0123456789"); while (PAIR.containsKey(c));
      PAIR.put(c, new Object[]{r.dev, ms(), null});
      DTYPE.put(r.dev, "tv");
      return o("code", c, "expires_in", 300);
    });
    on("GET", "/api/tv/pair/status/{code}", r -> {
      Object[] p = PAIR.get(r.p("code"));
      return o("status", p == null || (p[2] == null && (long) p[1] < ms() - 300_000) ? "expired" : p[2] == null ? "pending" : "paired");
    });
    Fn confirm = r -> {
      User u = r.u();
      Object[] p = PAIR.get(r.s("code").replaceAll("\\D", ""));
      if (p == null || p[2] != null || (long) p[1] < ms() - 300_000) return fail("This code is wrong or has expired.");
      if (p[0].equals(r.dev) || u.tvs.size() >= 3) return fail(u.tvs.size() >= 3 ? "Three TVs are paired already: remove one first." : "A TV cannot pair with itself.");
      p[2] = u.id;
      bind((String) p[0], u);
      long id = seq++;
      u.tvs.put((String) p[0], o("id", id, "paired_at", date(ms()), "device_name", "TV " + (u.tvs.size() + 1)));
      return o("success", true, "tv_id", id);
    };
    on("POST", "/api/tv/pair/confirm", confirm);
    on("POST", "/api/tv-pair/confirm", confirm);
    on("POST", "/api/tv/pair/unpair-self", r -> {
      boolean any = USERS.values().stream().anyMatch(u -> u.tvs.remove(r.dev) != null);
      DEV.remove(r.dev);
      return o("success", true, "was_paired", any);
    });
    on("GET", "/api/tv/pair/info", r -> o("count", r.u().tvs.size(), "max_devices", 3, "devices", r.u().tvs.entrySet().stream().map(e -> {
      M m = new M(e.getValue());
      Long t = r.u().pings.get(e.getKey());
      m.put("is_online", (t != null && t > ms() - 150_000) || Ws.CONNS.stream().anyMatch(c -> c.dev.equals(e.getKey())));
      return m;
    }).toList()));
    on("POST", "/api/tv/pair/rename", r -> {
      String d = tvDev(r.u(), r.l("tv_id"));
      if (d == null || r.s("name").isBlank()) return fail(d == null ? "This TV is not paired." : "Give the TV a name.");
      r.u().tvs.get(d).put("device_name", r.s("name").trim());
      return OK();
    });
    on("DELETE", "/api/tv/pair", r -> {
      String d = tvDev(r.u(), r.ql("tv_id"));
      if (d == null) return fail("This TV is not paired.");
      r.u().tvs.remove(d);
      Ws.toDevice(d, "unpaired", o("reason", "device_removed"));
      DEV.remove(d);
      return OK();
    });
  }
}
