/*
 * Runs one shared arena match in memory: PL holds every fighter, human or bot, in join order, and
 * tiles is the wall grid that blocked() checks. The first join into an empty room draws a map and
 * resets the round clocks, and fillBots tops the room up to four fighters. start runs tick every
 * 100 ms under the lock L: bots step toward their nearest living rival or swing at it, a fusion
 * redraws the map every 45 s, and state is broadcast. Once at most one of two or more fighters is
 * alive, winner is sent and newRound follows 10 s later.
 */
package stand;

import static stand.Main.*;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.*;
import java.util.concurrent.*;
import stand.Social.User;

/**
 * One arena room, 1000x1600 units on a 12x20 tile map. Clients send arena:join, arena:leave,
 * arena:move {x,y,vx,vy} (also arena:position / arena:pos / arena:update), arena:aim {x,y} and
 * arena:bat_swing {angle?}. The server keeps HP, runs bots (walk to the nearest fighter and swing),
 * resolves hits and sends arena:state at 10 Hz plus joined, player_joined/left, bot_spawn/death,
 * bat_swing, kill, death_info, winner and map_fusion_start/map_fusion/map_fusion_end.
 */
final class Arena {
  static final int W = 1000, H = 1600, COLS = 12, ROWS = 20, R = 40, MAXHP = 100, FUSION_MS = 45_000;
  static final class P { String id, name, avT, avD; boolean bot, dead; Ws.Conn conn; Integer uid; double x, y, vx, vy, aimX, aimY; int hp, kills, deaths, dmg; long lastSwing, aimAt; }
  static final Map<String, P> PL = new LinkedHashMap<>();
  static final int[] tiles = new int[COLS * ROWS];
  static long roundStart, nextFusion, endAt, fusionEndAt; static int botSeq;

  static void start() {
    Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "arena"); t.setDaemon(true); return t; })
        .scheduleAtFixedRate(() -> { synchronized (L) { try { tick(); } catch (Exception e) { e.printStackTrace(); } } }, 100, 100, TimeUnit.MILLISECONDS);
  }
  static long count(boolean bots) { return PL.values().stream().filter(p -> p.bot == bots).count(); }
  static void send(String type, Object data) { for (P p : PL.values()) if (p.conn != null) p.conn.send(type, data); }
  static M pj(P p) {
    return o("id", p.id, "playerId", p.id, "name", p.name, "x", p.x, "y", p.y, "vx", p.vx, "vy", p.vy, "radius", R, "targetX", p.x + p.vx * .1, "targetY", p.y + p.vy * .1,
        "team", p.bot ? "bots" : "humans", "hp", p.hp, "maxHp", MAXHP, "dead", p.dead, "spectator", p.dead, "isBot", p.bot, "avatarUrl", p.avT, "avatarFallback", p.avD,
        "avatar_type", p.avT, "avatar_data", p.avD, "imageKey", "bat", "aimX", p.aimX, "aimY", p.aimY, "scale", 1, "kills", p.kills);
  }
  static List<M> players() { return PL.values().stream().map(Arena::pj).toList(); }
  static boolean blocked(double x, double y) {
    int c = (int) (x * COLS / W), r = (int) (y * ROWS / H);
    return c < 0 || r < 0 || c >= COLS || r >= ROWS || tiles[r * COLS + c] != 0;
  }
  static void newMap() {
    Arrays.fill(tiles, 0);
    for (int i = 0; i < 22; i++) tiles[(1 + RND.nextInt(ROWS - 2)) * COLS + 1 + RND.nextInt(COLS - 2)] = 1 + RND.nextInt(2);
  }
  static M mapMsg() { return o("tiles", tiles, "cols", COLS, "rows", ROWS); }
  static void spawn(P p) {
    do { p.x = R + RND.nextInt(W - 2 * R); p.y = R + RND.nextInt(H - 2 * R); } while (blocked(p.x, p.y));
    p.vx = p.vy = 0; p.hp = MAXHP; p.dead = false;
  }
  static long alive() { return PL.values().stream().filter(p -> !p.dead).count(); }
  static double clamp(double v, int max) { return Math.max(R, Math.min(max - R, v)); }
  static P of(Ws.Conn k) { return PL.values().stream().filter(p -> p.conn == k).findFirst().orElse(null); }
  static P nearest(P s) { return PL.values().stream().filter(t -> t != s && !t.dead).min(Comparator.comparingDouble(t -> Math.hypot(t.x - s.x, t.y - s.y))).orElse(null); }

  static void onMessage(Ws.Conn k, String type, JsonNode d) {
    P me = of(k);
    switch (type) {
      case "arena:join" -> {
        User u = k.user();
        if (u.banned) { k.send("arena:error", o("error", "banned")); return; }
        if (me == null) {
          me = new P(); me.id = "u" + u.id + "-" + k.id; me.name = u.name(); me.conn = k; me.uid = u.id; me.avT = u.avType(); me.avD = u.avData();
          if (PL.isEmpty()) { newMap(); roundStart = ms(); nextFusion = ms() + FUSION_MS; endAt = fusionEndAt = 0; }
          spawn(me);
          send("arena:player_joined", pj(me));
          PL.put(me.id, me);
        }
        k.send("arena:joined", o("playerId", me.id, "state", o("config", o("width", W, "height", H, "aimDuration", 3000), "players", players(), "weapons", List.of())));
        k.send("arena:map_fusion", mapMsg());
        fillBots();
      }
      case "arena:leave" -> leave(k);
      case "arena:move", "arena:position", "arena:pos", "arena:update" -> {
        if (me == null || me.dead) return;
        me.x = clamp(d.path("x").asDouble(me.x), W); me.y = clamp(d.path("y").asDouble(me.y), H);
        me.vx = d.path("vx").asDouble(); me.vy = d.path("vy").asDouble();
      }
      case "arena:aim" -> { if (me != null) { me.aimX = d.path("x").asDouble(me.x); me.aimY = d.path("y").asDouble(me.y); me.aimAt = ms(); } }
      case "arena:bat_swing" -> { if (me != null) swing(me, d.has("angle") ? d.get("angle").asDouble() : null); }
      default -> k.send("arena:error", o("error", "unknown event " + type));
    }
  }

  static void leave(Ws.Conn k) {
    P p = of(k);
    if (p == null) return;
    PL.remove(p.id);
    send("arena:player_left", o("id", p.id, "x", p.x, "y", p.y));
    if (PL.values().stream().allMatch(x -> x.bot)) PL.clear();
  }

  static void fillBots() { // at least 4 fighters per round
    while (PL.size() < 4) {
      P b = new P(); b.bot = true; b.id = "bot" + (++botSeq); b.name = "Bot " + botSeq; b.avT = "dicebear"; b.avD = "{\"seed\":\"" + b.id + "\"}";
      spawn(b); PL.put(b.id, b);
      send("arena:bot_spawn", pj(b));
    }
  }

  static void swing(P s, Double angle) { // bat: 20-30 damage to everyone within reach, pushed away from the swinger
    if (s.dead || ms() - s.lastSwing < 400) return;
    s.lastSwing = ms();
    P n = nearest(s);
    double ang = angle != null ? angle : ms() - s.aimAt < 1000 ? Math.atan2(s.aimY - s.y, s.aimX - s.x) : n != null ? Math.atan2(n.y - s.y, n.x - s.x) : 0;
    List<M> imp = new ArrayList<>();
    List<P> hurt = new ArrayList<>();
    for (P t : PL.values()) {
      double dx = t.x - s.x, dy = t.y - s.y, dist = Math.hypot(dx, dy), ux = dist < 1 ? Math.cos(ang) : dx / dist, uy = dist < 1 ? Math.sin(ang) : dy / dist;
      if (t == s || t.dead || dist > 2 * R + 40) continue;
      int dm = 20 + RND.nextInt(11);
      imp.add(o("id", t.id, "forceX", ux * 600, "forceY", uy * 600, "damage", dm));
      if (t.bot) { t.x = clamp(t.x + ux * 90, W); t.y = clamp(t.y + uy * 90, H); } // clients move themselves from the impacts
      t.hp -= dm; s.dmg += dm; stat(s, 0, 0, dm); hurt.add(t);
    }
    send("arena:bat_swing", o("swingerId", s.id, "x", s.x, "y", s.y, "angle", ang, "impacts", imp));
    for (P t : hurt) if (t.hp <= 0) kill(s, t);
  }
  static void stat(P p, int k, int dth, int dmg) {
    User u = p.uid == null ? null : Social.USERS.get(p.uid);
    if (u != null) { u.kills += k; u.deaths += dth; u.dmg += dmg; }
  }
  static void kill(P k, P v) {
    if (v.dead) return;
    v.hp = 0; v.dead = true; v.deaths++; stat(v, 0, 1, 0);
    if (k != v) { k.kills++; stat(k, 1, 0, 0); }
    send("arena:kill", o("killerId", k.id, "killerName", k.name, "victimId", v.id, "victimName", v.name, "weaponType", "bat", "x", v.x, "y", v.y));
    if (v.bot) send("arena:bot_death", o("id", v.id, "x", v.x, "y", v.y));
    else if (v.conn != null) v.conn.send("arena:death_info", o("rank", alive() + 1, "fusionIn", Math.max(0, (nextFusion - ms()) / 1000)));
  }
  static void tick() {
    if (PL.isEmpty()) return;
    long now = ms();
    if (endAt > 0) { if (now < endAt) return; newRound(); }
    for (P b : PL.values()) { // bots
      P t = nearest(b);
      if (!b.bot || b.dead || t == null) continue;
      double dx = t.x - b.x, dy = t.y - b.y, dist = Math.hypot(dx, dy), nx = b.x + dx / dist * 14, ny = b.y + dy / dist * 14;
      if (dist > 2 * R + 20) {
        if (blocked(nx, ny)) { nx = b.x + (RND.nextDouble() - .5) * 40; ny = b.y + (RND.nextDouble() - .5) * 40; }
        if (!blocked(nx, ny)) { b.vx = (nx - b.x) * 10; b.vy = (ny - b.y) * 10; b.x = clamp(nx, W); b.y = clamp(ny, H); }
      } else { b.vx = b.vy = 0; if (now - b.lastSwing > 1200 + RND.nextInt(800)) swing(b, null); }
    }
    if (fusionEndAt > 0 && now >= fusionEndAt) { fusionEndAt = 0; send("arena:map_fusion_end", o()); }
    if (now >= nextFusion) fusion("fusion", now);
    send("arena:state", o("players", players(), "weapons", List.of(), "projectiles", List.of(), "alive", alive(), "roundTime", (now - roundStart) / 1000));
    if (PL.size() >= 2 && alive() <= 1) winner(now);
  }
  static void fusion(String type, long now) { // a new map; fighters standing on a new wall are moved
    nextFusion = now + FUSION_MS; fusionEndAt = now + 1500;
    newMap();
    send("arena:map_fusion_start", o("type", type, "startTime", now));
    send("arena:map_fusion", mapMsg());
    for (P p : PL.values()) if (!p.dead && blocked(p.x, p.y)) { int hp = p.hp; spawn(p); p.hp = hp; }
  }

  static void winner(long now) {
    P w = PL.values().stream().filter(p -> !p.dead).findFirst().orElse(null);
    User wu = w == null || w.uid == null ? null : Social.USERS.get(w.uid);
    if (wu != null) wu.wins++;
    List<User> lb = Social.leaderboard(wu);
    send("arena:winner", o("winnerId", w == null ? "" : w.id, "winnerName", w == null ? "-" : w.name, "winnerIsBot", w != null && w.bot, "kills", w == null ? 0 : w.kills,
        "deaths", w == null ? 0 : w.deaths, "damage", w == null ? 0 : w.dmg, "roundTime", (now - roundStart) / 1000, "winnerRank", wu == null ? 0 : lb.indexOf(wu) + 1,
        "countdown", 10, "leaderboard", lb.stream().limit(10).map(Social::lbRow).toList()));
    endAt = now + 10_000;
  }

  static void newRound() {
    endAt = 0; roundStart = ms();
    PL.values().removeIf(p -> p.bot && p.dead);
    fusion("new_round", roundStart);
    for (P p : PL.values()) { spawn(p); p.kills = p.deaths = p.dmg = 0; }
    fillBots();
  }
}
