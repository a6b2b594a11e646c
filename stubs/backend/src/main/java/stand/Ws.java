package stand;

import static stand.Main.*;

import com.fasterxml.jackson.databind.JsonNode;
import io.javalin.websocket.WsContext;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.jetty.websocket.api.WriteCallback;
import stand.Social.User;

/**
 * The /ws socket: {"type","data"} text frames both ways. The app's socket sends no identity, so a
 * connection belongs to ?device_id=, else the X-VX-Device header, else the device last seen on REST
 * from the same address. Handles chat:*, friend:* relays and arena:* (see Arena); REST changes push
 * playlist:*, library:update, friend:*, unpaired.
 */
final class Ws {
  static final class Conn {
    final WsContext ctx; String dev; long lastChat; final long id = ++cseq;
    Conn(WsContext ctx, String dev) { this.ctx = ctx; this.dev = dev; }
    User user() { return Social.userFor(dev); }
    void send(String type, Object data) {
      try {
        if (ctx.session.isOpen()) ctx.session.getRemote().sendString(J.writeValueAsString(o("type", type, "data", data == null ? o() : data)), WriteCallback.NOOP);
      } catch (Exception e) { System.out.println("[ws] send failed: " + e); }
    }
  }
  static long cseq, mseq = 1;
  static final List<Conn> CONNS = new CopyOnWriteArrayList<>();
  static final List<M> CHAT = new ArrayList<>();

  static void toUser(int uid, String type, Object data) { for (Conn c : CONNS) if (Objects.equals(Social.DEV.get(c.dev), uid)) c.send(type, data); }
  static void toDevice(String dev, String type, Object data) { for (Conn c : CONNS) if (c.dev.equals(dev)) c.send(type, data); }
  static void toAll(String type, Object data) { for (Conn c : CONNS) c.send(type, data); }
  static void toFriends(User u, String type, Object data) { for (User f : Social.friends(u)) toUser(f.id, type, data); }
  static long onlineCount() { return CONNS.stream().map(c -> Social.DEV.get(c.dev)).filter(Objects::nonNull).distinct().count(); }

  static M msg(User u, String devType, String text, long at, String vid, String thumb, String replyTo, long vdur) {
    return o("id", mseq++, "nickname", u.name(), "message", text, "is_hidden", false, "is_admin", u.admin, "created_at", date(at), "invite_id", u.id,
        "device_type", devType, "reply_to", replyTo, "avatar_type", u.avType(), "avatar_data", u.avData(), "video_id", vid, "video_thumbnail", thumb, "video_duration", vdur);
  }
  static M shown(M m) {
    if (!Boolean.TRUE.equals(m.get("is_hidden"))) return m;
    M h = new M(m);
    h.put("message", "[message hidden]");
    return h;
  }
  static List<M> page(long before) { // the last 50 messages older than `before` (0 = newest), oldest first
    List<M> l = CHAT.stream().filter(m -> before <= 0 || num(m.get("id")) < before).toList();
    return l.subList(Math.max(0, l.size() - 50), l.size()).stream().map(Ws::shown).toList();
  }

  static void routes() {
    app.ws("/ws", ws -> {
      ws.onConnect(c -> {
        synchronized (L) {
          String dev = c.queryParam("device_id");
          if (dev == null || dev.isBlank()) dev = c.header("X-VX-Device");
          if (dev == null || dev.isBlank())
            dev = R.lastDevByIp.getOrDefault(c.session.getRemoteAddress() instanceof InetSocketAddress a ? a.getAddress().getHostAddress() : "", "default-device");
          User u = Social.userFor(dev); // null until the device joins: its socket then waits for its account
          boolean was = u != null && Social.online(u);
          CONNS.add(new Conn(c, dev));
          if (u != null) Social.presence(u, was);
          toAll("chat:online_update", o("online_count", onlineCount()));
        }
      });
      ws.onMessage(c -> {
        synchronized (L) {
          Conn k = CONNS.stream().filter(x -> x.ctx.sessionId().equals(c.sessionId())).findFirst().orElse(null);
          JsonNode m;
          try { m = J.readTree(c.message()); } catch (Exception e) { return; }
          if (k != null) handle(k, tx(m, "type"), m.path("data").isObject() ? m.get("data") : J.createObjectNode());
        }
      });
      ws.onClose(Ws::closed);
      ws.onError(Ws::closed);
    });
  }

  static void closed(WsContext c) {
    synchronized (L) {
      Conn k = CONNS.stream().filter(x -> x.ctx.sessionId().equals(c.sessionId())).findFirst().orElse(null);
      if (k == null) return;
      Arena.leave(k);
      User u = k.user();
      boolean was = u != null && Social.online(u);
      CONNS.remove(k);
      if (u != null) Social.presence(u, was);
      toAll("chat:online_update", o("online_count", onlineCount()));
    }
  }

  static void handle(Conn k, String type, JsonNode d) {
    User u = k.user();
    if (u == null) return;
    if (type.startsWith("arena:")) { Arena.onMessage(k, type, d); return; }
    switch (type) {
      case "ping" -> { }
      case "chat:history" -> k.send("chat:history", o("messages", page(0), "online_count", onlineCount(), "has_more", CHAT.size() > 50));
      case "chat:older" -> { // {before_id}
        List<M> l = page(d.path("before_id").asLong(d.path("before").asLong()));
        long first = l.isEmpty() ? 0 : num(l.get(0).get("id"));
        k.send("chat:older", o("messages", l, "has_more", CHAT.stream().anyMatch(x -> num(x.get("id")) < first)));
      }
      case "chat:send" -> {
        String text = tx(d, "message").trim(), vid = tx(d, "video_id");
        String e = u.banned ? "banned" : text.isEmpty() && vid.isEmpty() ? "empty_message" : text.length() > 500 ? "message_too_long" : ms() - k.lastChat < 500 ? "slow_down" : null;
        if (e != null) { k.send("chat:error", o("error", e)); return; }
        k.lastChat = ms();
        M msg = msg(u, Social.DTYPE.getOrDefault(k.dev, "phone"), text, ms(), vid, tx(d, "video_thumbnail"), tx(d, "reply_to"), d.path("video_duration").asLong());
        msg.put("reply_nickname", tx(d, "reply_nickname"));
        CHAT.add(msg);
        if (CHAT.size() > 500) CHAT.remove(0);
        toAll("chat:message", msg);
      }
      case "chat:hide", "chat:unhide", "chat:delete" -> { // {message_id}; hide/unhide: admins; delete: admins or the author
        M m = CHAT.stream().filter(x -> num(x.get("id")) == d.path("message_id").asLong()).findFirst().orElse(null);
        String e = m == null ? "message_not_found" : !u.admin && !(type.equals("chat:delete") && m.get("invite_id").equals(u.id)) ? "forbidden" : null;
        if (e != null) { k.send("chat:error", o("error", e)); return; }
        if (type.equals("chat:delete")) CHAT.remove(m); else m.put("is_hidden", type.equals("chat:hide"));
        toAll(type.equals("chat:delete") ? "chat:deleted" : type.equals("chat:hide") ? "chat:hidden" : "chat:unhidden", o("message_id", m.get("id")));
      }
      case "friend:now_playing" -> Social.setNowPlaying(u, d.get("now_playing"));
      case "friend:online_status" -> { // {is_online:false} hides the user from friends
        boolean was = Social.online(u);
        u.hide = !d.path("is_online").asBoolean(true);
        Social.presence(u, was);
      }
      default -> System.out.println("[ws] unhandled event " + type);
    }
  }
}
