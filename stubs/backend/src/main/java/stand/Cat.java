/*
 * Loads catalogue, podcast and lyrics JSON into in-memory tables and renders one tone MP4 and one
 * PNG per entry: ALL and BY_ID hold tracks and episodes, TRACKS only tracks, and Main calls load
 * before routes. The route handlers read these tables. Search ranks with score() over normalised
 * title, artist and tags, while next, related and recommendations use related(), which weights
 * tags shared with the seeds 2 and their artists 3, then views. Subscriptions, library lists and
 * playlists live on the caller's User, and library and playlist changes are pushed as events to
 * that account's sockets. Song and playlist ids share the counter seq.
 */
package stand;

import static stand.Main.*;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import stand.Social.*;

/** Catalogue, playback, lyrics, recognition, YouTube import, podcasts, library and playlists. */
final class Cat {
  static final class T { String id, title, artist, published = "", channel; int dur, idx; long views; List<String> tags = new ArrayList<>(); JsonNode ep; }
  static final List<T> TRACKS = new ArrayList<>(), ALL = new ArrayList<>();
  static final Map<String, T> BY_ID = new HashMap<>();
  static final Map<String, String> LYR = new HashMap<>(), DESC = new HashMap<>();
  static final Map<String, JsonNode> PODS = new LinkedHashMap<>(), YTPL = new LinkedHashMap<>(), YTCH = new LinkedHashMap<>();
  static long seq = 1000;

  static void load() throws Exception {
    JsonNode c = readData("catalog.json");
    for (JsonNode n : c.get("tracks")) {
      T t = add(tx(n, "id"), tx(n, "title"), tx(n, "artist"), n.get("duration").asInt());
      n.path("tags").forEach(x -> t.tags.add(x.asText()));
      t.views = n.path("views").asLong(); t.published = tx(n, "published");
      TRACKS.add(t);
    }
    c.path("descriptions").fields().forEachRemaining(e -> DESC.put(e.getKey(), e.getValue().asText()));
    c.path("ytPlaylists").forEach(n -> YTPL.put(tx(n, "playlistId"), n));
    c.path("ytChannels").forEach(n -> YTCH.put(tx(n, "channelId"), n));
    for (JsonNode ch : readData("podcasts.json").get("channels")) {
      PODS.put(tx(ch, "channelId"), ch);
      for (JsonNode e : ch.get("episodes")) {
        T t = add(tx(e, "videoId"), tx(e, "title"), tx(ch, "title"), e.get("duration").asInt());
        t.ep = e; t.channel = tx(ch, "channelId"); t.tags.add("podcast");
      }
    }
    readData("lyrics.json").fields().forEachRemaining(e -> LYR.put(e.getKey(), e.getValue().asText()));
    for (T t : ALL) { MP4.put(t.id, mp4(freq(t.idx))); PNG.put(t.id, png(t.id, t.idx)); }
  }

  static T add(String id, String title, String artist, int dur) {
    T t = new T(); t.id = id; t.title = title; t.artist = artist; t.dur = dur; t.idx = ALL.size();
    ALL.add(t); BY_ID.put(id, t); return t;
  }

  static String thumb(R r, String id) { return r.base() + "/thumb/" + id + ".png"; }
  /** Search/next/trending row; duration in ms (read as TrackItem.durationMs). */
  static M row(R r, T t) {
    return o("videoId", t.id, "title", t.title, "channelName", t.artist, "artist", t.artist, "thumbnailUrl", thumb(r, t.id), "duration", t.dur * 1000L, "tags", t.tags);
  }
  static List<M> rows(R r, Stream<T> s, int lim) { return s.limit(lim).map(t -> row(r, t)).toList(); }
  static Stream<T> byViews() { return TRACKS.stream().sorted(Comparator.comparingLong(t -> -t.views)); }
  static boolean durOk(T t, long min, long max) { long d = t.dur * 1000L; return (min <= 0 || d >= min) && (max <= 0 || d <= max); }

  static int score(T t, String q) {
    String title = " " + norm(t.title) + " ", artist = " " + norm(t.artist) + " ", nq = norm(q);
    int s = !nq.isEmpty() && (title.contains(nq) || artist.contains(nq)) ? 6 : 0;
    for (String w : nq.split(" ")) {
      if (w.length() < 2) continue;
      if (title.contains(" " + w)) s += 3;
      if (artist.contains(" " + w)) s += 2;
      for (String g : t.tags) if (g.startsWith(w) || w.startsWith(g)) s += 1;
    }
    return s;
  }

  /** Tracks sharing tags/artist with the seeds, best first, seeds excluded. */
  static Stream<T> related(Collection<T> seeds) {
    Map<String, Integer> w = new HashMap<>();
    Set<String> ids = new HashSet<>();
    for (T s : seeds) { ids.add(s.id); w.merge("@" + s.artist, 3, Integer::sum); for (String g : s.tags) w.merge(g, 2, Integer::sum); }
    return TRACKS.stream().filter(t -> !ids.contains(t.id)).sorted(Comparator.comparingInt((T t) ->
        -t.tags.stream().mapToInt(g -> w.getOrDefault(g, 0)).sum() - w.getOrDefault("@" + t.artist, 0)).thenComparingLong(t -> -t.views));
  }

  static M episode(R r, T t) {
    return o("videoId", t.id, "title", t.title, "thumbnailUrl", thumb(r, t.id), "duration", t.dur * 1000L, "publishedText", tx(t.ep, "publishedText"), "viewCount", tx(t.ep, "viewCount"));
  }
  static M channel(R r, JsonNode ch) {
    String id = tx(ch, "channelId");
    long subs = Social.USERS.values().stream().filter(u -> u.subs.keySet().stream().anyMatch(k -> k.startsWith(id))).count();
    return o("channelId", id, "title", tx(ch, "title"), "thumbnailUrl", thumb(r, tx(ch.get("episodes").get(0), "videoId")), "subscriberCount", tx(ch, "subscriberCount"),
        "appSubscribers", subs, "filterTitle", "", "videoCount", "" + ch.get("episodes").size(), "description", tx(ch, "description"), "isVlog", ch.path("isVlog").asBoolean());
  }
  static List<M> channels(R r, boolean vlog) { return PODS.values().stream().filter(c -> c.path("isVlog").asBoolean() == vlog).map(c -> channel(r, c)).toList(); }
  static List<M> lrc(String text) {
    List<M> out = new ArrayList<>();
    Matcher m = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d{1,3}))?](.*)").matcher(text);
    while (m.find()) out.add(o("timestamp", parseLong(m.group(1)) * 60000 + parseLong(m.group(2)) * 1000
        + (m.group(3) == null ? 0 : parseLong((m.group(3) + "00").substring(0, 3))), "text", m.group(4).trim()));
    return out;
  }
  static M ytList(R r, JsonNode p) {
    return o("playlistId", tx(p, "playlistId"), "title", tx(p, "title"), "thumbnailUrl", thumb(r, p.get("tracks").get(0).asText()), "videoCount", p.get("tracks").size());
  }
  static M libItem(JsonNode n, String type) {
    return o("video_id", n.path("video_id").asText(tx(n, "videoId")), "type", type, "title", tx(n, "title"), "artist", tx(n, "artist"),
        "thumbnail_url", tx(n, "thumbnail_url"), "duration", n.path("duration").asLong(), "added_at", ms());
  }
  static M plJson(Pl p) {
    return o("id", p.id, "name", p.name, "created_at", p.created, "updated_at", p.updated, "song_count", p.songs.size(),
        "thumbnail_url", p.songs.isEmpty() ? "" : p.songs.get(0).get("thumbnail_url"));
  }
  static Pl pl(R r) { return r.u().pls.get(parseLong(r.p("id"))); }
  static void renumber(Pl p) { for (int i = 0; i < p.songs.size(); i++) p.songs.get(i).put("position", i); p.updated = ms(); }
  static String type(R r) { String t = r.q("type").isEmpty() ? r.s("type") : r.q("type"); return t.isEmpty() ? "liked" : t; }

  static void routes() {
    for (String m : List.of("GET", "HEAD")) {
      on(m, "/media/{f}", r -> send(r, MP4.get(r.p("f").replace(".mp4", "")), "video/mp4"));
      on(m, "/thumb/{f}", r -> send(r, PNG.get(r.p("f").replace(".png", "")), "image/png"));
      on(m, "/api/proxy-stream", r -> { // query name unknown: url / u / src / id
        String u = r.q("url") + r.q("u") + r.q("src");
        Matcher mm = MEDIA.matcher(u);
        String id = !r.q("id").isEmpty() ? r.q("id") : mm.find() ? mm.group(1) : "";
        if (MP4.containsKey(id)) serveBytes(r.c, MP4.get(id), "video/mp4");
        else if (u.startsWith("http")) r.c.redirect(u);
        else r.c.status(400).result("missing url");
        return null;
      });
    }
    on("GET", "/api/search", r -> {
      String q = r.q("q");
      long min = r.ql("min_ms"), max = r.ql("max_ms");
      Comparator<T> cmp = switch (r.q("sort")) {
        case "views" -> Comparator.comparingLong(t -> -t.views);
        case "date" -> Comparator.comparing((T t) -> t.published).reversed();
        default -> Comparator.comparingInt((T t) -> -score(t, q)).thenComparingLong(t -> -t.views);
      };
      return o("query", q, "results", rows(r, TRACKS.stream().filter(t -> durOk(t, min, max) && (q.isBlank() || score(t, q) > 0)).sorted(cmp), r.ql("limit") > 0 ? (int) r.ql("limit") : 30));
    });
    Fn next = r -> { T t = BY_ID.get(r.p("id")); return o("results", rows(r, t == null ? byViews() : related(List.of(t)), 20)); };
    on("GET", "/api/next/{id}", next);
    on("GET", "/api/related/{id}", next);
    on("GET", "/api/recommendations", r -> {
      Set<String> liked = r.u().lib("liked").keySet();
      List<T> seeds = liked.stream().map(BY_ID::get).filter(Objects::nonNull).toList();
      List<M> l = rows(r, seeds.isEmpty() ? byViews() : related(seeds).filter(t -> !liked.contains(t.id)), 20);
      return o("results", l, "items", l);
    });
    on("GET", "/api/music/trending", r -> {
      long min = r.ql("min_ms"), max = r.ql("max_ms");
      List<String> qq = r.q("queries").isBlank() ? List.of() : List.of(r.q("queries").split("\\|"));
      return o("items", rows(r, byViews().filter(t -> durOk(t, min, max) && (qq.isEmpty() || qq.stream().anyMatch(q -> score(t, q) > 0))), 30));
    });
    on("GET", "/api/stream/{id}", r -> {
      T t = BY_ID.get(r.p("id"));
      if (t == null) return o("fallback", true, "error", "unknown_video");
      String u = r.base() + "/media/" + t.id + ".mp4";
      return o("fallback", false, "audioUrl", u, "muxedUrl", u, "isPiped", false, "mimeType", "video/mp4", "title", t.title, "uploader", t.artist,
          "duration", t.dur < 1000 ? t.dur : t.dur * 1000L, "lengthSeconds", t.dur, "thumbnailUrl", thumb(r, t.id)); // callers read duration <1000 as s, else ms
    });
    on("GET", "/api/lyrics", r -> {
      String title = norm(r.q("title")), artist = norm(r.q("artist"));
      T t = BY_ID.get(r.q("video_id"));
      if (t == null) t = TRACKS.stream().filter(x -> !title.isEmpty() && title.contains(norm(x.title)))
          .max(Comparator.comparingInt(x -> norm(x.artist).equals(artist) ? 1 : 0)).orElse(null);
      if (t == null || !LYR.containsKey(t.id)) return o("lines", List.of(), "synced", false, "source", "none");
      return o("lines", lrc(LYR.get(t.id)), "synced", true, "source", "stand-in", "title", t.title, "artist", t.artist);
    });
    on("GET", "/api/yt-description/{id}", r -> {
      T t = BY_ID.get(r.p("id"));
      return t == null ? err(r, 404, "not_found") : o("description", DESC.getOrDefault(t.id, t.title + " by " + t.artist + "\n\n#" + String.join(" #", t.tags)));
    });
    on("POST", "/api/recognize", r -> {
      var f = r.c.uploadedFile("audio");
      byte[] d = f == null ? new byte[0] : f.content().readAllBytes();
      if (silent(d)) return o("ok", true, "found", false);
      T t = TRACKS.get((int) (crc(d) % TRACKS.size())); // chosen from the uploaded bytes
      return o("ok", true, "found", true, "title", t.title, "artist", t.artist, "cover", thumb(r, t.id), "videoId", t.id);
    });

    // YouTube import
    on("GET", "/api/yt-import/resolve", r -> {
      String q = r.q("q").trim();
      Matcher m = Pattern.compile("list=([\\w-]+)").matcher(q);
      JsonNode p = YTPL.get(m.find() ? m.group(1) : q);
      if (p != null) { M res = ytList(r, p); res.put("type", "playlist"); return res; }
      for (JsonNode ch : YTCH.values())
        if (!q.isEmpty() && (q.contains(tx(ch, "channelId")) || q.contains(tx(ch, "handle")) || norm(tx(ch, "title")).equals(norm(q))))
          return o("type", "channel", "channelId", tx(ch, "channelId"), "title", tx(ch, "title"), "subscriberCount", tx(ch, "subscriberCount"),
              "thumbnailUrl", thumb(r, YTPL.get(ch.get("playlists").get(0).asText()).get("tracks").get(0).asText()));
      return err(r, 404, "not_found");
    });
    on("GET", "/api/yt-import/channel/{id}/playlists", r -> {
      JsonNode ch = YTCH.get(r.p("id"));
      if (ch == null) return err(r, 404, "not_found");
      List<M> l = new ArrayList<>();
      ch.get("playlists").forEach(p -> l.add(ytList(r, YTPL.get(p.asText()))));
      return o("playlists", l);
    });
    on("GET", "/api/yt-import/playlist/{id}/page", r -> { // pages of 5, continuation "c<offset>"
      JsonNode p = YTPL.get(r.p("id"));
      if (p == null) return err(r, 404, "not_found");
      int off = (int) parseLong(r.q("continuation").replace("c", "")), n = p.get("tracks").size();
      List<M> songs = new ArrayList<>();
      for (int i = off; i < Math.min(n, off + 5); i++) {
        T t = BY_ID.get(p.get("tracks").get(i).asText());
        songs.add(o("videoId", t.id, "title", t.title, "artist", t.artist, "thumbnailUrl", thumb(r, t.id), "duration", t.dur));
      }
      M res = ytList(r, p);
      res.remove("videoCount");
      res.putAll(o("totalCount", n, "songs", songs, "nextContinuation", off + 5 < n ? "c" + (off + 5) : null));
      return res;
    });

    // Podcasts
    on("GET", "/api/podcast/trending", r -> o("channels", channels(r, false)));
    on("GET", "/api/podcast/vlog-trending", r -> o("channels", channels(r, true)));
    on("GET", "/api/podcast/search", r -> o("results", PODS.values().stream().filter(c -> {
      String text = norm(tx(c, "title") + " " + tx(c, "description"));
      return Arrays.stream(norm(r.q("q")).split(" ")).anyMatch(w -> w.length() > 1 && text.contains(w));
    }).map(c -> channel(r, c)).toList()));
    on("GET", "/api/podcast/subscriptions", r -> o("subscriptions", r.u().subs.values().stream().map(s -> {
      M m = new M(s);
      JsonNode ch = PODS.get(String.valueOf(s.get("channelId")));
      if (ch != null) m.putAll(o("lastVideoId", tx(ch.get("episodes").get(0), "videoId"), "lastVideoTitle", tx(ch.get("episodes").get(0), "title")));
      return m;
    }).toList()));
    on("POST", "/api/podcast/subscribe", r -> {
      String id = r.s("channel_id"), pl = r.s("playlist_id");
      if (id.isEmpty()) return fail("missing_channel_id");
      r.u().subs.put(id + "|" + pl, o("channelId", id, "title", r.s(pl.isEmpty() ? "title" : "playlist_title"), "thumbnailUrl", r.s(pl.isEmpty() ? "thumbnail_url" : "playlist_thumbnail"),
          "subscriberCount", r.s("subscriber_count"), "lastVideoId", "", "lastVideoTitle", "", "filterTitle", "",
          "isVlog", PODS.containsKey(id) && PODS.get(id).path("isVlog").asBoolean(), "playlistId", pl.isEmpty() ? null : pl)); // a whole channel: no playlistId
      return OK();
    });
    on("POST", "/api/podcast/unsubscribe", r -> o("success", true, "removed", r.u().subs.remove(r.s("channel_id") + "|" + r.s("playlist_id")) != null));
    on("GET", "/api/podcast/channel/{id}", r -> {
      JsonNode ch = PODS.get(r.p("id"));
      if (ch == null) return err(r, 404, "not_found");
      M res = channel(r, ch);
      res.put("filterTitle", r.q("filter"));
      res.put("episodes", ALL.stream().filter(t -> r.p("id").equals(t.channel) && lc(t.title).contains(lc(r.q("filter")))).map(t -> episode(r, t)).toList());
      return res;
    });
    on("GET", "/api/podcast/channel/{id}/playlists", r -> {
      JsonNode ch = PODS.get(r.p("id"));
      if (ch == null) return err(r, 404, "not_found");
      List<M> l = new ArrayList<>();
      ch.path("playlists").forEach(p -> l.add(o("playlistId", tx(p, "playlistId"), "title", tx(p, "title"),
          "thumbnailUrl", thumb(r, p.get("episodes").get(0).asText()), "videoCount", "" + p.get("episodes").size())));
      return o("playlists", l);
    });
    on("GET", "/api/podcast/playlist/{id}/episodes", r -> {
      for (JsonNode ch : PODS.values()) for (JsonNode p : ch.path("playlists")) if (tx(p, "playlistId").equals(r.p("id"))) {
        List<M> l = new ArrayList<>();
        p.get("episodes").forEach(e -> l.add(episode(r, BY_ID.get(e.asText()))));
        return o("title", tx(p, "title"), "episodes", l);
      }
      return err(r, 404, "not_found");
    });

    // Library (liked etc.); every change is pushed as library:update to the account's sockets
    on("GET", "/api/library", r -> {
      List<M> l = new ArrayList<>(r.u().lib(type(r)).values());
      Collections.reverse(l);
      return o("items", l, "count", l.size());
    });
    on("POST", "/api/library", r -> {
      M it = libItem(r.b, type(r));
      String vid = (String) it.get("video_id");
      if (vid.isEmpty()) return fail("missing_video_id");
      r.u().lib(type(r)).remove(vid);
      r.u().lib(type(r)).put(vid, it);
      Ws.toUser(r.u().id, "library:update", o("type", type(r), "video_id", vid, "action", "added"));
      return o("success", true, "item", it);
    });
    on("POST", "/api/library/sync", r -> {
      int added = 0;
      for (JsonNode n : r.b.path("items")) {
        M it = libItem(n, n.path("type").asText("liked"));
        if (!it.get("video_id").equals("") && r.u().lib((String) it.get("type")).putIfAbsent((String) it.get("video_id"), it) == null) added++;
      }
      if (added > 0) Ws.toUser(r.u().id, "library:update", o("type", "liked", "action", "synced"));
      return o("success", true, "added", added, "count", r.u().lib("liked").size());
    });
    on("DELETE", "/api/library/{vid}", r -> {
      boolean rm = r.u().lib(type(r)).remove(r.p("vid")) != null;
      if (rm) Ws.toUser(r.u().id, "library:update", o("type", type(r), "video_id", r.p("vid"), "action", "removed"));
      return o("success", rm);
    });

    // Playlists; changes are pushed as playlist:* to the account's sockets
    on("GET", "/api/playlists", r -> o("playlists", r.u().pls.values().stream().map(Cat::plJson).toList()));
    on("POST", "/api/playlists", r -> {
      if (r.s("name").isBlank()) return fail("name_required");
      Pl p = new Pl(++seq, r.s("name").trim());
      r.u().pls.put(p.id, p);
      Ws.toUser(r.u().id, "playlist:created", o("id", p.id, "name", p.name, "created_at", p.created));
      return o("success", true, "playlist", plJson(p));
    });
    on("PUT", "/api/playlists/{id}", r -> {
      Pl p = pl(r);
      if (p == null || r.s("name").isBlank()) return p == null ? err(r, 404, "not_found") : fail("name_required");
      p.name = r.s("name").trim(); p.updated = ms();
      Ws.toUser(r.u().id, "playlist:renamed", o("id", p.id, "name", p.name));
      return o("success", true, "playlist", plJson(p));
    });
    on("DELETE", "/api/playlists/{id}", r -> {
      Pl p = r.u().pls.remove(parseLong(r.p("id")));
      if (p != null) Ws.toUser(r.u().id, "playlist:deleted", o("id", p.id));
      return o("success", p != null);
    });
    on("GET", "/api/playlists/{id}/songs", r -> pl(r) == null ? err(r, 404, "not_found") : o("songs", pl(r).songs));
    on("POST", "/api/playlists/{id}/songs", r -> {
      Pl p = pl(r);
      if (p == null) return err(r, 404, "not_found");
      List<M> ins = new ArrayList<>();
      for (JsonNode n : r.b.path("songs")) {
        M s = libItem(n, null);
        // a song already in the playlist is not inserted again
        if (s.get("video_id").equals("") || p.songs.stream().anyMatch(x -> x.get("video_id").equals(s.get("video_id")))) continue;
        s.put("id", ++seq); s.put("position", p.songs.size());
        p.songs.add(s); ins.add(s);
      }
      p.updated = ms();
      if (!ins.isEmpty()) Ws.toUser(r.u().id, "playlist:songs_added", o("playlist_id", p.id, "songs", ins));
      return o("success", true, "inserted", ins);
    });
    on("DELETE", "/api/playlists/{id}/songs/{sid}", r -> {
      Pl p = pl(r);
      long sid = parseLong(r.p("sid"));
      boolean rm = p != null && p.songs.removeIf(s -> num(s.get("id")) == sid);
      if (rm) { renumber(p); Ws.toUser(r.u().id, "playlist:song_removed", o("song_id", sid, "playlist_id", p.id)); }
      return o("success", rm);
    });
    on("PUT", "/api/playlists/{id}/order", r -> { // body {order:[songId...]}
      Pl p = pl(r);
      if (p == null) return err(r, 404, "not_found");
      List<Long> order = new ArrayList<>();
      r.b.path("order").forEach(n -> order.add(n.asLong()));
      p.songs.sort(Comparator.comparingInt(s -> order.contains(num(s.get("id"))) ? order.indexOf(num(s.get("id"))) : 1 << 20));
      renumber(p);
      Ws.toUser(r.u().id, "playlist:reordered", o("playlist_id", p.id, "order", p.songs.stream().map(s -> s.get("id")).toList()));
      return OK();
    });
  }

  static Object send(R r, byte[] d, String type) {
    if (d == null) r.c.status(404).result("not found"); else serveBytes(r.c, d, type);
    return null;
  }
}
