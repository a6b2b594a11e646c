/*
 * Local stand-in for the FenbeNor app's backend server (the real one is not available).
 * It replaces: the REST API under /api/* that network.ApiClient and TvPairingActivity call,
 * the /ws real-time socket that SocketClient opens (chat, friends, playlist/library sync, arena),
 * and the remote media hosts that /api/stream would point at: audio is generated here (a sine tone
 * per track, in an MP4) and served with HTTP Range support from /media/<id>.mp4; and the avatar image host
 * (fenbenor.avatarUrl), drawing one plain head per avatar's colours.
 * All state is in memory, keyed by the caller's device id (X-VX-Device header or device_id),
 * seeded from the JSON files in data/. Signatures (X-VX-Sig, -Ts, -Nonce, -Pkg) are accepted unchecked.
 * Start: ./run.sh [--port N]  (or PORT=N); listens on 127.0.0.1.
 */
package stand;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.*;
import io.javalin.Javalin;
import io.javalin.http.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import stand.Social.User;

public final class Main {
  static final ObjectMapper J = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
  static final Object L = new Object();
  static final Random RND = new Random();
  static String minV = "1.0.0", recV = "1.0.0", tosV = "2026-03-19", dataDir;
  static int port = 8080;
  static Javalin app;

  public static void main(String[] a) throws Exception {
    System.setProperty("java.awt.headless", "true");
    Map<String, String> env = System.getenv();
    if (env.get("PORT") != null) port = Integer.parseInt(env.get("PORT").trim());
    minV = env.getOrDefault("MIN_VERSION", minV);
    recV = env.getOrDefault("RECOMMENDED_VERSION", recV);
    tosV = env.getOrDefault("TOS_VERSION", tosV);
    for (int i = 0; i + 1 < a.length; i += 2) switch (a[i]) {
      case "--port" -> port = Integer.parseInt(a[i + 1]);
      case "--data" -> dataDir = a[i + 1];
      case "--min-version" -> minV = a[i + 1];
      case "--recommended-version" -> recV = a[i + 1];
      case "--tos-version" -> tosV = a[i + 1];
      default -> throw new IllegalArgumentException("unknown option " + a[i]);
    }
    Cat.load();
    Social.load();
    app = Javalin.create(c -> {
      c.showJavalinBanner = false;
      c.http.disableCompression();
      c.http.maxRequestSize = 20_000_000L;
      c.router.ignoreTrailingSlashes = true;
      c.jetty.modifyWebSocketServletFactory(f -> f.setIdleTimeout(Duration.ofMinutes(5)));
    });
    on("GET", "/", r -> { r.c.result("FenbeNor backend stand-in"); return null; });
    on("GET", "/api/version", r -> o("min_version", minV, "recommended_version", recV, "tos_version", tosV, "latest_version", recV));
    on("GET", "/api/update/apk", r -> { // a plain stand-in package (a zip with one text file) for the app's update download
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (var z = new java.util.zip.ZipOutputStream(out)) {
        z.putNextEntry(new java.util.zip.ZipEntry("stand-in.txt"));
        z.write(("FenbeNor update stand-in, version " + recV + "\n").getBytes());
      }
      serveBytes(r.c, out.toByteArray(), "application/vnd.android.package-archive");
      return null;
    });
    on("POST", "/stand-in/set", r -> { // settings of a running stand-in: ?min_version=&recommended_version=, ?user=<nickname or id>&admin=&banned=
      if (!r.q("min_version").isEmpty()) minV = r.q("min_version");
      if (!r.q("recommended_version").isEmpty()) recV = r.q("recommended_version");
      if (r.q("user").isEmpty()) return o("min_version", minV, "recommended_version", recV);
      User u = Social.USERS.values().stream().filter(x -> x.nick.equalsIgnoreCase(r.q("user")) || String.valueOf(x.id).equals(r.q("user"))).findFirst().orElse(null);
      if (u == null) return err(r, 404, "No such user.");
      if (!r.q("admin").isEmpty()) u.admin = Boolean.parseBoolean(r.q("admin"));
      if (!r.q("banned").isEmpty()) u.banned = Boolean.parseBoolean(r.q("banned"));
      return o("id", u.id, "nickname", u.name(), "admin", u.admin, "banned", u.banned);
    });
    on("GET", "/9.x/toon-head/png", r -> { // the avatar image host (fenbenor.avatarUrl): a head in skinColor, ringed in hairColor, on backgroundColor
      int n = (int) Math.max(16, Math.min(1024, r.ql("size") > 0 ? r.ql("size") : 256));
      BufferedImage im = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = im.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(hex(r.q("backgroundColor"), Color.LIGHT_GRAY));
      g.fillRect(0, 0, n, n);
      g.setColor(hex(r.q("skinColor"), Color.PINK));
      g.fillOval(n / 5, n / 5, n * 3 / 5, n * 3 / 5);
      g.setColor(hex(r.q("hairColor"), Color.DARK_GRAY));
      g.setStroke(new BasicStroke(n / 16f));
      g.drawOval(n / 5, n / 5, n * 3 / 5, n * 3 / 5);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      javax.imageio.ImageIO.write(im, "png", out);
      r.c.contentType("image/png").result(out.toByteArray());
      return null;
    });
    Cat.routes();
    Social.routes();
    Ws.routes();
    // Catch-alls last: unknown GET -> {}, unknown write -> {success:true} (callers treat missing arrays as empty).
    for (String m : List.of("GET", "POST", "PUT", "DELETE")) on(m, "/api/*", r -> {
      System.out.println("[stand-in] unhandled " + m + " " + r.c.path());
      return m.equals("GET") ? o() : OK();
    });
    app.exception(Refused.class, (e, c) -> c.status(401).json(fail("This device has no account: join with an invite code or a recovery phrase.")));
    app.exception(Exception.class, (e, c) -> { e.printStackTrace(); c.status(500).json(fail("Something went wrong on the server.")); });
    Arena.start();
    app.start("127.0.0.1", port); // loopback only (an emulator reaches it as 10.0.2.2)
    System.out.println("[stand-in] listening on http://127.0.0.1:" + port + "  (ws: /ws)");
  }

  interface Fn { Object run(R r) throws Exception; }
  static final class Refused extends RuntimeException { }

  /** Registers a handler; all handlers run under the global lock L. */
  static void on(String m, String path, Fn f) {
    app.addHttpHandler(HandlerType.valueOf(m), path, ctx -> {
      Object res;
      synchronized (L) { res = f.run(new R(ctx)); }
      if (res != null) ctx.json(res);
    });
  }

  /** One request: parsed JSON body, caller's device id and (lazily) its account. */
  static final class R {
    static final Map<String, String> lastDevByIp = new HashMap<>();
    final Context c; JsonNode b = J.createObjectNode(); final String dev; User u;

    R(Context c) {
      this.c = c;
      if (!String.valueOf(c.contentType()).contains("multipart")) try {
        if (!c.body().isBlank()) b = J.readTree(c.body());
      } catch (Exception ignored) { }
      String d = c.header("X-VX-Device");
      if (d == null || d.isBlank()) d = tx(b, "device_id");
      if (d.isBlank()) d = q("device_id");
      if (d.isBlank()) d = "default-device"; else lastDevByIp.put(c.ip(), d);
      dev = d;
    }
    User u() { // a device without an account is refused (401), as an invite-only backend does
      if (u == null && (u = Social.userFor(dev)) == null) throw new Refused();
      return u;
    }
    String q(String k) { String v = c.queryParam(k); return v == null ? "" : v; }
    long ql(String k) { return parseLong(q(k)); }
    String p(String k) { return c.pathParam(k); }
    String s(String k) { return b.path(k).isNull() ? "" : tx(b, k); }
    long l(String k) { return b.path(k).isNumber() ? b.get(k).asLong() : parseLong(tx(b, k)); }
    String base() { String h = c.host(); return "http://" + (h == null || h.isBlank() ? "127.0.0.1:" + port : h); }
  }

  // ---------- small helpers ----------
  static final class M extends LinkedHashMap<String, Object> { M() { } M(Map<String, ?> m) { super(m); } }
  static M o(Object... kv) {
    M m = new M();
    for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
    return m;
  }
  static M OK() { return o("success", true); }
  static M fail(String e) { return o("success", false, "error", e); }
  static M err(R r, int status, String e) { r.c.status(status); return fail(e); }
  static long ms() { return System.currentTimeMillis(); }
  static long parseLong(String s) { try { return Long.parseLong(s.trim()); } catch (Exception e) { return 0; } }
  static String tx(JsonNode n, String k) { return n.path(k).asText(""); }
  static String lc(String s) { return s.toLowerCase(Locale.ROOT); }
  static long num(Object o) { return ((Number) o).longValue(); }
  static String date(long t) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(t));
  }
  static JsonNode readData(String name) throws IOException {
    if (dataDir != null) return J.readTree(Files.readAllBytes(Path.of(dataDir, name)));
    try (InputStream in = Main.class.getResourceAsStream("/data/" + name)) { return J.readTree(in); }
  }
  static String norm(String s) { return s == null ? "" : lc(s).replaceAll("\\(.*?\\)|\\[.*?]", " ").replaceAll("[^\\p{L}\\p{N}]+", " ").trim(); }
  static Color hex(String s, Color or) { return s.matches("[0-9a-fA-F]{6}") ? new Color(Integer.parseInt(s, 16)) : or; }
  static long crc(byte[] d) { CRC32 c = new CRC32(); c.update(d); return c.getValue(); }

  // ---------- media: generated tones, thumbnails, Range serving ----------
  static final Map<String, byte[]> MP4 = new HashMap<>(), PNG = new HashMap<>();
  static final int RATE = 22050, SECS = 6;
  static final Pattern MEDIA = Pattern.compile("/media/([\\w-]{11})\\.mp4");

  static double freq(int idx) { return 220 * Math.pow(2, idx / 12.0); }

  /**
   * The track's stream as a stream host sends it: an MP4 file, whose one audio track holds the tone as 16-bit
   * mono PCM ('sowt', which media extractors and ExoPlayer read as raw audio) in chunks of 0.2 s.
   */
  static byte[] mp4(double f) {
    int n = RATE * SECS, per = RATE / 5;
    ByteBuffer pcm = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < n; i++) {
      double t = (double) i / RATE, env = Math.min(1, Math.min(t, SECS - t) / 0.03) * (0.8 + 0.2 * Math.sin(2 * Math.PI * 1.5 * t));
      pcm.putShort((short) (9000 * env * Math.sin(2 * Math.PI * f * t)));
    }
    byte[] ftyp = box("ftyp", "isom", 512, "isommp41"), moov = moov(n, per, 0);
    return cat(ftyp, moov(n, per, ftyp.length + moov.length + 8), box("mdat", pcm.array()));
  }

  static byte[] moov(int n, int per, int data) {
    Object[] stco = new Object[n / per + 2];
    stco[0] = 0; stco[1] = n / per;
    for (int i = 0; i < n / per; i++) stco[i + 2] = data + i * per * 2;
    Object[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
    return box("moov",
        box("mvhd", 0, 0, 0, RATE, n, 0x10000, (short) 0x100, (short) 0, 0, 0, box(null, matrix), new byte[24], 2),
        box("trak",
            box("tkhd", 7, 0, 0, 1, 0, n, 0, 0, (short) 0, (short) 0, (short) 0x100, (short) 0, box(null, matrix), 0, 0),
            box("mdia",
                box("mdhd", 0, 0, 0, RATE, n, (short) 0x55c4, (short) 0),
                box("hdlr", 0, 0, "soun", 0, 0, 0, "tone\0"),
                box("minf",
                    box("smhd", 0, 0),
                    box("dinf", box("dref", 0, 1, box("url ", 1))),
                    box("stbl",
                        box("stsd", 0, 1, box("sowt", 0, (short) 0, (short) 1, 0, 0, (short) 1, (short) 16, (short) 0, (short) 0, RATE << 16)),
                        box("stts", 0, 1, n, 1),
                        box("stsc", 0, 1, 1, per, 1),
                        box("stsz", 0, 2, n),
                        box("stco", stco))))));
  }

  /** An MP4 box: its size, its type, then the parts (int: 4 bytes, short: 2, text, bytes); a null type gives the parts alone. */
  static byte[] box(String type, Object... parts) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(b);
    try {
      if (type != null) { d.writeInt(0); d.writeBytes(type); }
      for (Object p : parts) {
        if (p instanceof byte[] x) d.write(x);
        else if (p instanceof String x) d.writeBytes(x);
        else if (p instanceof Short x) d.writeShort(x);
        else d.writeInt((Integer) p);
      }
    } catch (IOException e) { throw new UncheckedIOException(e); }
    byte[] a = b.toByteArray();
    if (type != null) ByteBuffer.wrap(a).putInt(a.length);
    return a;
  }

  static byte[] cat(byte[]... parts) { return box(null, (Object[]) parts); }

  static byte[] png(String id, int idx) throws IOException {
    BufferedImage im = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = im.createGraphics();
    float h = (idx * 0.137f) % 1f;
    g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(h, .6f, .9f), 240, 240, Color.getHSBColor((h + .15f) % 1f, .8f, .4f)));
    g.fillRect(0, 0, 240, 240);
    g.setColor(new Color(255, 255, 255, 90));
    g.fillOval(60, 60, 120, 120);
    g.setColor(Color.WHITE);
    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
    g.drawString(id.substring(0, 3), 95, 130);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(im, "png", out);
    return out.toByteArray();
  }

  static void serveBytes(Context c, byte[] d, String type) {
    c.header("Accept-Ranges", "bytes").contentType(type);
    int st = 0, en = d.length - 1;
    String rg = c.header("Range");
    if (rg != null && rg.startsWith("bytes=")) {
      try {
        String[] p = rg.substring(6).split(",")[0].trim().split("-", 2);
        if (p[0].isEmpty()) st = Math.max(0, d.length - Integer.parseInt(p[1]));
        else { st = Integer.parseInt(p[0]); if (p.length > 1 && !p[1].isEmpty()) en = Math.min(en, Integer.parseInt(p[1])); }
      } catch (NumberFormatException e) { st = d.length; }
      if (st > en || st >= d.length) { c.status(416).header("Content-Range", "bytes */" + d.length); return; }
      c.status(206).header("Content-Range", "bytes " + st + "-" + en + "/" + d.length);
    }
    c.header("Content-Length", String.valueOf(en - st + 1));
    if (c.method() != HandlerType.HEAD) c.result(Arrays.copyOfRange(d, st, en + 1));
  }

  /** True when a 16-bit PCM WAV upload is (near) silent: nothing to recognise. */
  static boolean silent(byte[] w) {
    if (w.length < 44 || !new String(w, 0, 4).equals("RIFF")) return w.length == 0;
    ByteBuffer bb = ByteBuffer.wrap(w).order(ByteOrder.LITTLE_ENDIAN);
    long max = 0;
    for (int i = 44; i + 1 < w.length; i += 2) max = Math.max(max, Math.abs(bb.getShort(i)));
    return max < 300;
  }
}
