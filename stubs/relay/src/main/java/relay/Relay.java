/*
 * STAND-IN for the voice-assistant relay at SigisService.RELAY_URL (port 4001). The real relay fronts a
 * hosted speech model (opens its live session with the app's config, answers the app's WebRTC offer,
 * carries the audio, relays tool calls and events); it and its model can't be had. This server speaks
 * the same WebSocket protocol with no model and no media: a well-formed SDP answer that carries nothing,
 * TEXT in place of speech, TOOL_CALLs for the tools the app declared (ToolMatcher), turns ended as the
 * relay ends them. Listens on 127.0.0.1 only. Run: stubs/relay/run.sh [--port N] [--speak-ms N] (or env PORT).
 *
 * Frames: {"type":..,"payload":{..}}; relay-only ones may have their fields at the top level.
 * App socket (any path but /control), app -> relay:
 *  CONNECT_GEMINI {initialConfig:{model, generationConfig.speechConfig.voiceConfig.prebuiltVoiceConfig.voiceName,
 *    tools:[{functionDeclarations:[{name, description, behavior?, parameters?{properties, required}}]}],
 *    assistantParams{assistantName, pronoun, language}}}    -> GEMINI_CONNECTED {model}, SETUP_COMPLETE {}
 *  WEBRTC_OFFER {sdp} -> WEBRTC_ANSWER {sdp}, WEBRTC_ICE_CANDIDATE {candidate:{candidate, sdpMid, sdpMLineIndex}}
 *  WEBRTC_ICE_CANDIDATE {sdpMid, sdpMLineIndex, candidate}   accepted (no media path)
 *  TOOL_RESPONSE [{id,name,response}] | {functionResponses:[..]} | {toolResponse:{functionResponses:[..]}} (any type
 *    with that payload). All pending ids answered -> next queued TOOL_CALL, or ASSISTANT_SPEAKING {speaking:true},
 *    OUTPUT_TRANSCRIPTION {text}, after speak-ms ASSISTANT_SPEAKING {speaking:false}, TURN_COMPLETE {}
 *  REALTIME_TEXT {text} (or any other type with a text field): the app's own text to the model, i.e. its
 *    greeting instruction; answered by speaking (X of "...: X", else "Hi, I'm <assistantName>."), no tool call.
 * Relay-only, from the app socket for that session or from /control for the target session:
 *  USER_TEXT {text}  the user "said" it: INPUT_TRANSCRIPTION {text}, then a TOOL_CALL {toolCall:{functionCalls:
 *    [{id,name,args}]}} per clause ("X then Y"), each after the last one's response; or a spoken reply if no tool
 *    fits. New text cancels pending calls (TOOL_CALL_CANCELLATION {toolCallCancellation:{ids}}) and speech (INTERRUPTED).
 *  SIMULATE_ERROR {message?} -> GEMINI_ERROR {message}    SIMULATE_DISCONNECT {reason?} -> GEMINI_DISCONNECTED {reason}
 *  SIMULATE_STATUS {status} -> SESSION_STATUS {status}    SIMULATE_INTERRUPT -> INTERRUPTED
 *  SIMULATE_CLOSE {code?, reason?} clean close            SIMULATE_DROP  TCP dropped without a close frame
 *  CALL_TOOL {name, args?}  one TOOL_CALL as given (tracked like matched ones)
 * Control socket (/control): sends relay-only messages (to {"session":N} or the newest app session); receives
 * SESSION_OPENED / SESSION_CLOSED {session, code, reason}, FROM_APP / TO_APP {session, message} for every frame
 * from / to the app, ERROR {message}.
 */
package relay;

import com.google.gson.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.*;

import static relay.ToolMatcher.obj;
import static relay.ToolMatcher.str;

public final class Relay extends WebSocketServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();

    static final class Session {
        final int id; final WebSocket ws;
        boolean setup, speaking; String assistant = "assistant";
        List<ToolMatcher.Decl> decls = List.of();
        final Set<String> pending = new LinkedHashSet<>();
        final Deque<ToolMatcher.Call> queue = new ArrayDeque<>();
        final List<JsonObject> results = new ArrayList<>();
        int seq, turn;
        Session(int id, WebSocket ws) { this.id = id; this.ws = ws; }
    }

    final int speakMs;
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
    final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    final Set<WebSocket> controls = ConcurrentHashMap.newKeySet();
    int lastId;
    volatile Session newest;

    Relay(int port, int speakMs) { super(new InetSocketAddress("127.0.0.1", port)); this.speakMs = speakMs; setReuseAddr(true); }

    public static void main(String[] a) {
        int port = System.getenv("PORT") != null ? Integer.parseInt(System.getenv("PORT")) : 4001, speak = 300;
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals("--port") && i + 1 < a.length) port = Integer.parseInt(a[++i]);
            else if (a[i].equals("--speak-ms") && i + 1 < a.length) speak = Integer.parseInt(a[++i]);
            else { System.err.println("usage: relay [--port N] [--speak-ms N]"); System.exit(2); }
        }
        new Relay(port, speak).start();
    }

    static void log(String s) { System.out.println(LocalTime.now().withNano(0) + " " + (s.length() > 300 ? s.substring(0, 300) + "…" : s)); }

    /** A JSON object from key/value pairs; values may be JSON elements, strings, numbers, booleans or lists. */
    static JsonObject jo(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    @Override public void onStart() { log("relay stand-in on ws://127.0.0.1:" + getPort() + " (control: /control)"); }

    @Override public void onError(WebSocket conn, Exception e) {
        log("error: " + e);
        if (conn == null) System.exit(1);   // could not start, e.g. port in use
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake hs) {
        if (hs.getResourceDescriptor().startsWith("/control")) { controls.add(conn); return; }
        Session s;
        synchronized (this) { s = new Session(++lastId, conn); }
        sessions.put(conn, s);
        newest = s;
        log("#" + s.id + " app connected");
        broadcast(jo("type", "SESSION_OPENED", "session", s.id));
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = sessions.remove(conn);
        if (controls.remove(conn) || s == null) return;
        synchronized (s) { s.turn++; }
        log("#" + s.id + " closed " + code + " " + reason);
        broadcast(jo("type", "SESSION_CLOSED", "session", s.id, "code", code, "reason", reason));
        if (newest == s) newest = sessions.values().stream().max(Comparator.comparingInt(x -> x.id)).orElse(null);
    }

    @Override public void onMessage(WebSocket conn, String text) {
        JsonObject msg = null;
        try { msg = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException ignored) { }
        String type = msg == null ? null : str(msg, "type", null);
        Session s = sessions.get(conn);
        if (s == null) {   // control socket
            Session t = newest;
            if (msg != null && msg.has("session")) { int id = msg.get("session").getAsInt(); t = sessions.values().stream().filter(x -> x.id == id).findFirst().orElse(null); }
            if (type == null || t == null) conn.send(error(type == null ? "expected a JSON object with \"type\"" : "no such app session"));
            else synchronized (t) { if (!command(t, type, msg, conn)) conn.send(error("unknown command " + type)); }
            return;
        }
        log("#" + s.id + " <- " + ("CONNECT_GEMINI".equals(type) ? type : text));
        if (type == null) { send(s, "GEMINI_ERROR", jo("message", "Invalid message: expected a JSON object with \"type\"")); return; }
        broadcast(jo("type", "FROM_APP", "session", s.id, "message", msg));
        synchronized (s) { fromApp(s, type, msg); }
    }

    void fromApp(Session s, String type, JsonObject msg) {
        JsonObject p = payload(msg);
        switch (type) {
            case "CONNECT_GEMINI" -> connect(s, p);
            case "WEBRTC_OFFER" -> {
                if (str(p, "sdp", null) == null) { send(s, "GEMINI_ERROR", jo("message", "WEBRTC_OFFER without sdp")); return; }
                String[] ans = answerSdp(str(p, "sdp", null));
                send(s, "WEBRTC_ANSWER", jo("sdp", ans[0]));
                send(s, "WEBRTC_ICE_CANDIDATE", jo("candidate", jo("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host generation 0",
                        "sdpMid", ans[1], "sdpMLineIndex", 0)));
            }
            case "WEBRTC_ICE_CANDIDATE" -> { }   // no media path to use it for
            case "WEBRTC_ANSWER" -> log("#" + s.id + " WEBRTC_ANSWER ignored (the relay never offers)");
            default -> {
                if (command(s, type, msg, s.ws)) return;
                List<JsonObject> rs = responses(msg.has("payload") ? msg.get("payload") : msg);
                if (!rs.isEmpty() || type.contains("RESPONSE")) toolResponse(s, rs);
                else if (textOf(p) != null) text(s, textOf(p), false, s.ws);
                else log("#" + s.id + " unknown type " + type + " ignored");
            }
        }
    }

    /** Relay-only commands; false when type is none of them. Caller holds the session lock. */
    boolean command(Session s, String type, JsonObject msg, WebSocket reply) {
        JsonObject p = payload(msg);
        switch (type) {
            case "USER_TEXT" -> { if (textOf(p) == null) reply.send(error("USER_TEXT without text")); else text(s, textOf(p), true, reply); }
            case "SIMULATE_ERROR" -> send(s, "GEMINI_ERROR", jo("message", str(p, "message", "Simulated model error")));
            case "SIMULATE_DISCONNECT" -> { stop(s, false); send(s, "GEMINI_DISCONNECTED", jo("reason", str(p, "reason", "Simulated model disconnect"))); }
            case "SIMULATE_STATUS" -> send(s, "SESSION_STATUS", jo("status", str(p, "status", "reconnecting")));
            case "SIMULATE_INTERRUPT" -> { s.turn++; s.speaking = false; send(s, "INTERRUPTED", jo()); }
            case "SIMULATE_CLOSE" -> s.ws.close(p.has("code") ? p.get("code").getAsInt() : 1000, str(p, "reason", "Relay closed the session"));
            case "SIMULATE_DROP" -> s.ws.closeConnection(1006, "Relay dropped the connection");
            case "CALL_TOOL" -> {
                if (str(p, "name", null) == null) { reply.send(error("CALL_TOOL without name")); return true; }
                stop(s, true);
                s.queue.add(new ToolMatcher.Call(str(p, "name", null), obj(p, "args") != null ? obj(p, "args") : jo(), 0));
                nextCall(s);
            }
            default -> { return false; }
        }
        return true;
    }

    void connect(Session s, JsonObject p) {
        JsonObject ic = obj(p, "initialConfig");
        if (ic == null) { send(s, "GEMINI_ERROR", jo("message", "CONNECT_GEMINI without payload.initialConfig")); return; }
        stop(s, false);
        List<ToolMatcher.Decl> decls = new ArrayList<>();
        if (ic.get("tools") instanceof JsonArray tools) for (JsonElement t : tools)
            if (t.isJsonObject() && t.getAsJsonObject().get("functionDeclarations") instanceof JsonArray fds)
                for (JsonElement fd : fds)
                    if (fd.isJsonObject() && str(fd.getAsJsonObject(), "name", null) != null) decls.add(ToolMatcher.decl(fd.getAsJsonObject()));
                    else log("#" + s.id + " function declaration without name skipped: " + fd);
        JsonObject ap = obj(ic, "assistantParams");
        s.decls = decls;
        s.assistant = str(ap, "assistantName", "assistant");
        s.setup = true;
        String model = str(ic, "model", "unknown");
        log("#" + s.id + " setup model=" + model + " voice=" + str(obj(obj(obj(obj(ic, "generationConfig"), "speechConfig"), "voiceConfig"),
                "prebuiltVoiceConfig"), "voiceName", null) + " assistant=" + s.assistant + " language=" + str(ap, "language", null)
                + " tools(" + decls.size() + ")=" + decls.stream().map(ToolMatcher.Decl::name).toList());
        send(s, "GEMINI_CONNECTED", jo("model", model));
        send(s, "SETUP_COMPLETE", jo());
    }

    /** Text in place of speech. The user's is matched to the declared tools; the app's own text is an instruction to
     *  the model (its greetings: "Say briefly ...: X", "... introduce yourself as N") and is only answered, since a
     *  tool call from it could loop (switch_voice restarts the session, which greets again). */
    void text(Session s, String text, boolean fromUser, WebSocket reply) {
        if (!s.setup) {
            if (reply == s.ws) send(s, "GEMINI_ERROR", jo("message", "Session not set up: send CONNECT_GEMINI first"));
            else reply.send(error("session #" + s.id + " is not set up"));
            return;
        }
        stop(s, true);
        if (fromUser) send(s, "INPUT_TRANSCRIPTION", jo("text", text));
        List<ToolMatcher.Call> calls = fromUser ? ToolMatcher.match(text, s.decls) : List.of();
        log("#" + s.id + " \"" + text + "\" -> " + (calls.isEmpty() ? "no tool" : calls.stream().map(c -> c.name() + c.args()).toList()));
        String said = text.substring(text.lastIndexOf(':') + 1).trim();
        if (!calls.isEmpty()) { s.queue.addAll(calls); nextCall(s); }
        else speak(s, fromUser ? "Sorry, I can't help with \"" + text + "\"." : text.contains(":") && !said.isEmpty() ? said : "Hi, I'm " + s.assistant + ".");
    }

    void nextCall(Session s) {
        ToolMatcher.Call c = s.queue.poll();
        String id = "call-" + s.id + "-" + (++s.seq);
        s.pending.add(id);
        send(s, "TOOL_CALL", jo("toolCall", jo("functionCalls", List.of(jo("id", id, "name", c.name(), "args", c.args())))));
    }

    void toolResponse(Session s, List<JsonObject> rs) {
        if (rs.isEmpty()) { send(s, "GEMINI_ERROR", jo("message", "Tool response without function responses")); return; }
        boolean matched = false;
        for (JsonObject r : rs)
            if (s.pending.remove(str(r, "id", ""))) { s.results.add(r); matched = true; }
            else log("#" + s.id + " response for unknown or finished call " + str(r, "id", null) + " ignored");
        if (!matched || !s.pending.isEmpty()) return;
        if (!s.queue.isEmpty()) { nextCall(s); return; }
        StringJoiner said = new StringJoiner(" ");
        for (JsonObject r : s.results) {
            JsonElement e = r.get("response");
            JsonObject o = e != null && e.isJsonObject() ? e.getAsJsonObject() : jo();
            StringJoiner kv = new StringJoiner(", ");
            o.entrySet().forEach(x -> kv.add(x.getKey() + ": " + (x.getValue().isJsonPrimitive() ? x.getValue().getAsString() : x.getValue())));
            said.add(o.has("error") ? "Sorry, " + str(r, "name", "that") + " failed: " + str(o, "error", "unknown error") + "."
                    : o.has("result") ? str(o, "result", o.get("result").toString()) : e != null && e.isJsonPrimitive() ? e.getAsString() : kv.toString());
        }
        s.results.clear();
        speak(s, said.toString().isBlank() ? "Done." : said.toString().trim());
    }

    /** The assistant "says" text: the events the real relay sends around the model's audio. */
    void speak(Session s, String text) {
        int turn = ++s.turn;
        s.speaking = true;
        send(s, "ASSISTANT_SPEAKING", jo("speaking", true));
        send(s, "OUTPUT_TRANSCRIPTION", jo("text", text));
        timer.schedule(() -> {
            synchronized (s) {
                if (s.turn != turn || !s.ws.isOpen()) return;
                s.speaking = false;
                send(s, "ASSISTANT_SPEAKING", jo("speaking", false));
                send(s, "TURN_COMPLETE", jo());
            }
        }, speakMs, TimeUnit.MILLISECONDS);
    }

    /** Ends what is in flight: pending calls (cancelled if cancel) and speech (INTERRUPTED). */
    void stop(Session s, boolean cancel) {
        if (cancel && !s.pending.isEmpty()) send(s, "TOOL_CALL_CANCELLATION", jo("toolCallCancellation", jo("ids", List.copyOf(s.pending))));
        s.pending.clear();
        s.queue.clear();
        s.results.clear();
        s.turn++;
        if (s.speaking) { s.speaking = false; send(s, "INTERRUPTED", jo()); }
    }

    static JsonObject payload(JsonObject msg) { return obj(msg, "payload") != null ? obj(msg, "payload") : msg; }

    static String textOf(JsonObject p) { return str(p, "text", null); }

    static List<JsonObject> responses(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> { if (x.isJsonObject()) out.add(x.getAsJsonObject()); });
        else if (e != null && e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("functionResponses")) return responses(o.get("functionResponses"));
            if (o.has("toolResponse")) return responses(o.get("toolResponse"));
            if (o.has("id") && o.has("response")) out.add(o);
        }
        return out;
    }

    static String error(String message) { return GSON.toJson(jo("type", "ERROR", "message", message)); }

    void send(Session s, String type, JsonObject payload) {
        JsonObject m = jo("type", type, "payload", payload);
        String text = GSON.toJson(m);
        if (!s.ws.isOpen()) { log("#" + s.id + " closed, not sent: " + text); return; }
        s.ws.send(text);
        log("#" + s.id + " -> " + text);
        broadcast(jo("type", "TO_APP", "session", s.id, "message", m));
    }

    void broadcast(JsonObject m) { String t = GSON.toJson(m); for (WebSocket c : controls) if (c.isOpen()) c.send(t); }

    /** {sdp, first mid}: the offer's m-lines and codecs, directions mirrored, own ICE/DTLS fields, no media behind it. */
    static String[] answerSdp(String offer) {
        StringBuilder b = new StringBuilder("v=0\r\no=- " + (RND.nextLong() >>> 2) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String ice = "a=ice-ufrag:" + hex(4) + "\r\na=ice-pwd:" + hex(12) + "\r\na=fingerprint:sha-256 " + hex(32).toUpperCase().replaceAll("(..)(?!$)", "$1:");
        String mid = null;
        Map<String, String> swap = Map.of("a=sendonly", "a=recvonly", "a=recvonly", "a=sendonly", "a=setup:active", "a=setup:passive");
        for (String l : offer.split("\r?\n")) {
            if (l.startsWith("m=")) b.append(l.replaceFirst("^(m=\\S+) [1-9]\\d*", "$1 9")).append("\r\nc=IN IP4 0.0.0.0\r\n").append(ice).append("\r\n");
            else if (l.startsWith("a=setup:")) b.append(swap.getOrDefault(l, "a=setup:active")).append("\r\n");
            else if (l.matches("a=(group|mid|sendrecv|sendonly|recvonly|inactive|rtcp-mux|rtcp-rsize|rtpmap|fmtp|rtcp-fb|sctp-port|max-message-size|sctpmap).*"))
                b.append(swap.getOrDefault(l, l)).append("\r\n");
            if (l.startsWith("a=mid:") && mid == null) mid = l.substring(6);
            if (l.startsWith("a=group:")) b.append("a=ice-lite\r\n");
        }
        return new String[] {b.toString(), mid == null ? "0" : mid};
    }

    static String hex(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); return HexFormat.of().formatHex(b); }
}
