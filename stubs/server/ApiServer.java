// Stand-in for the app's API server: the app's protocol on the JDK's HTTP server, state in memory from data.json.
package server;

import static java.nio.charset.StandardCharsets.*;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import org.json.*;

public class ApiServer {
  private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
  private static final Set<String> NEEDS_USER = Set.of("get_favourite", "get_notification", "remove_notification",
      "user_profile", "profile_update", "account_delete", "favourite_post", "rating_post", "report_post");
  private final HttpServer http;
  private final ExecutorService pool = Executors.newCachedThreadPool();
  private final List<JSONObject> radios, latest, podcasts, users, notes;
  private final Set<String> favs = new HashSet<>(); // "userId:itemId"
  private final Map<String, Map<String, Integer>> ratings = new HashMap<>(); // item id -> user id -> rate
  private final List<String[]> reports = new ArrayList<>(); // user id, item id, text
  private final Map<String, byte[]> images = new ConcurrentHashMap<>(); // user id -> uploaded image

  private ApiServer(int port) throws Exception {
    JSONObject d = new JSONObject(new String(ApiServer.class.getResourceAsStream("/server/data.json").readAllBytes(), UTF_8));
    radios = named(list(d, "radios"), list(d, "categories"));
    podcasts = named(list(d, "podcasts"), list(d, "podcastCategories"));
    users = list(d, "users");
    notes = list(d, "notifications");
    for (int i = 0; i < d.getJSONArray("favourites").length(); i++) favs.add(d.getJSONArray("favourites").getString(i));
    latest = new ArrayList<>(radios);
    Collections.reverse(latest);
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.setExecutor(pool);
    http.createContext("/", this::handle);
  }

  public static ApiServer start(int port) {
    try {
      ApiServer s = new ApiServer(port);
      s.http.start();
      return s;
    } catch (Exception e) {
      throw new IllegalStateException("API server did not start on port " + port, e);
    }
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  public static void main(String[] args) {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8347;
    start(port);
    System.out.println("API server on http://localhost:" + port + "/");
  }

  private void handle(HttpExchange x) throws IOException {
    String p = x.getRequestURI().getPath(), base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
    String name = p.replaceAll("^/(stream/(.+)\\.wav|image/(.+)\\.png)$", "$2$3"), t = p.equals("/privacy") ? "Privacy Policy" : "Terms of Use";
    byte[] img = p.startsWith("/image/u") ? images.get(name.substring(1)) : null;
    try {
      if (p.equals("/api") && x.getRequestMethod().equals("POST"))
        send(x, 200, "application/json; charset=utf-8", api(form(x), base).toString().getBytes(UTF_8));
      else if (p.startsWith("/stream/") && find(radios, name) != null) send(x, 200, "audio/wav", wav(20));
      else if (p.startsWith("/stream/") && find(podcasts, name) != null) send(x, 200, "audio/wav", wav(3));
      else if (img != null) send(x, 200, "image/png", img);
      else if (p.equals("/privacy") || p.equals("/terms"))
        send(x, 200, "text/html; charset=utf-8", ("<html><head><title>" + t + "</title></head><body><h1>" + t
            + "</h1><p>Sample text.</p></body></html>").getBytes(UTF_8));
      else send(x, 404, "text/plain", "Not found".getBytes(UTF_8));
    } catch (Exception e) {
      send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); // throws if the headers already went out
    } finally {
      x.close();
    }
  }

  private synchronized JSONObject api(Map<String, String> f, String base) throws Exception {
    String action = f.get("method_name"), uid = f.get("user_id"), id = f.get("id"), rate = f.get("rate"), text = f.get("report");
    int page = f.get("page").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(f.get("page"))) : 1;
    JSONObject u = find(users, uid), it = find(radios, id) != null ? find(radios, id) : find(podcasts, id);
    if (NEEDS_USER.contains(action) && u == null) return res(false, "User not found");
    if (action.endsWith("_post") && it == null) return res(false, "Item not found");
    switch (action) {
      case "get_latest": return items(latest, page, uid, base);
      case "cat_radio": return items(where(radios, "categoryId", f.get("cat_id")), page, uid, base);
      case "cou_radio": return items(where(radios, "country", f.get("cat_id")), page, uid, base);
      case "banner_radio": return items(where(radios, "banner", id), page, uid, base);
      case "get_podcasts_by": return items(where(podcasts, "categoryId", id), page, uid, base);
      case "get_favourite":
        List<JSONObject> l = new ArrayList<>(radios);
        if (!f.get("type").equals("radio")) l.addAll(podcasts);
        l.removeIf(r -> !favs.contains(uid + ":" + r.optString("id")));
        return items(l, page, uid, base);
      case "favourite_post":
        boolean on = favs.add(uid + ":" + id) || !favs.remove(uid + ":" + id);
        return res(true, on ? "Added to favourite" : "Removed from favourite")
            .put("items", new JSONArray().put(new JSONObject().put("id", id).put("isFavourite", on)));
      case "rating_post":
        if (!rate.matches("[1-5]")) return res(false, "Invalid rating");
        ratings.computeIfAbsent(id, k -> new HashMap<>()).put(uid, Integer.parseInt(rate));
        return res(true, "Thanks for rating").put("items", new JSONArray().put(item(it, uid, base)));
      case "report_post":
        if (text.isEmpty()) return res(false, "Report is empty");
        reports.add(new String[] {uid, id, text});
        return res(true, "Report sent");
      case "user_login":
        for (JSONObject c : users)
          if (c.optString("email").equalsIgnoreCase(f.get("email")) && c.optString("password").equals(f.get("password")))
            return res(true, "Login successful").put("user", user(c, base));
        return res(false, "Invalid email or password");
      case "user_profile": return res(true, "OK").put("user", user(u, base));
      case "profile_update":
        if (f.get("name").isEmpty() || f.get("email").isEmpty()) return res(false, "Name and email are required");
        for (JSONObject o : users)
          if (o != u && o.optString("email").equalsIgnoreCase(f.get("email"))) return res(false, "Email already in use");
        u.put("name", f.get("name")).put("email", f.get("email")).put("phone", f.get("phone"));
        if (!f.get("password").isEmpty()) u.put("password", f.get("password"));
        if (f.containsKey("file:image")) images.put(uid, f.get("file:image").getBytes(ISO_8859_1));
        return res(true, "Profile updated").put("user", user(u, base));
      case "account_delete":
        users.remove(u);
        favs.removeIf(k -> k.startsWith(uid + ":"));
        notes.removeIf(n -> n.optString("user").equals(uid));
        ratings.values().forEach(m -> m.remove(uid));
        images.remove(uid);
        return res(true, "Account deleted");
      case "get_notification":
        JSONArray ns = new JSONArray();
        for (JSONObject n : slice(where(notes, "user", uid), page))
          ns.put(new JSONObject(n, new String[] {"id", "title", "note", "date"}));
        return res(true, "OK").put("items", ns);
      case "remove_notification":
        return notes.removeIf(n -> n.optString("id").equals(id) && n.optString("user").equals(uid))
            ? res(true, "Notification removed") : res(false, "Notification not found");
      default: return res(false, "Unknown action");
    }
  }

  private JSONObject items(List<JSONObject> l, int page, String uid, String base) throws Exception {
    JSONArray a = new JSONArray();
    for (JSONObject r : slice(l, page)) a.put(item(r, uid, base));
    return res(true, "OK").put("items", a);
  }

  private JSONObject item(JSONObject r, String uid, String base) throws Exception {
    String id = r.optString("id");
    Collection<Integer> rs = ratings.getOrDefault(id, Map.of()).values();
    String avg = String.format(Locale.US, "%.1f", rs.stream().mapToInt(i -> i).average().orElse(r.optDouble("averageRating", 0)));
    return new JSONObject(r, new String[] {"id", "title", "artist", "description", "categoryId", "categoryName", "views"})
        .put("imageUrl", base + "image/" + id + ".png").put("averageRating", avg).put("isFavourite", favs.contains(uid + ":" + id))
        .put("favourite", r.optBoolean("favourite")).put("badge", r.optBoolean("badge")).put("url", base + "stream/" + id + ".wav");
  }

  private JSONObject user(JSONObject u, String base) throws Exception {
    String id = u.optString("id");
    return new JSONObject(u, new String[] {"id", "name", "email", "phone", "loginType"})
        .put("image", images.containsKey(id) ? base + "image/u" + id + ".png" : u.optString("image"));
  }

  private static JSONObject res(boolean ok, String msg) throws Exception {
    return new JSONObject().put("status", ok ? "1" : "0").put("message", msg);
  }

  private static <T> List<T> slice(List<T> l, int page) { // pages of 10 from 1
    int from = Math.min(l.size(), (page - 1) * 10);
    return l.subList(from, Math.min(l.size(), from + 10));
  }

  private static List<JSONObject> where(List<JSONObject> l, String key, String value) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject o : l) if (!value.isEmpty() && o.optString(key).equals(value)) out.add(o);
    return out;
  }

  private static JSONObject find(List<JSONObject> l, String id) {
    List<JSONObject> m = where(l, "id", id);
    return m.isEmpty() ? null : m.get(0);
  }

  private static List<JSONObject> list(JSONObject d, String key) throws Exception { // a table: field names, then rows
    JSONArray t = d.getJSONArray(key), names = t.getJSONArray(0);
    List<JSONObject> l = new ArrayList<>();
    for (int i = 1; i < t.length(); i++) l.add(t.getJSONArray(i).toJSONObject(names));
    return l;
  }

  private static List<JSONObject> named(List<JSONObject> items, List<JSONObject> cats) throws Exception {
    for (JSONObject it : items) it.put("categoryName", find(cats, it.optString("categoryId")).optString("name"));
    return items;
  }

  // Fields (trimmed) of a multipart or urlencoded body; a file part is under "file:<name>", one char per byte.
  private static Map<String, String> form(HttpExchange x) throws IOException {
    String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
    String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1);
    Map<String, String> f = new HashMap<>() { // absent fields read as ""
      @Override public String get(Object k) { return getOrDefault(k, ""); }
    };
    if (!type.contains("boundary=")) {
      for (String kv : body.split("&"))
        if (kv.indexOf('=') > 0) f.put(URLDecoder.decode(kv.split("=", 2)[0], UTF_8), URLDecoder.decode(kv.split("=", 2)[1], UTF_8).trim());
      return f;
    }
    for (String part : body.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
      int h = part.indexOf("\r\n\r\n");
      Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
      if (!m.find()) continue;
      String v = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
      if (part.substring(0, h).contains("filename=")) f.put("file:" + m.group(1), v);
      else f.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8).trim());
    }
    return f;
  }

  private static byte[] wav(int secs) { // 8 kHz mono 16-bit PCM, a 440 Hz tone
    int n = 8000 * secs;
    ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes(ISO_8859_1)).putInt(36 + 2 * n)
        .put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
        .putShort((short) 2).putShort((short) 16).put("data".getBytes(ISO_8859_1)).putInt(2 * n);
    for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
    return b.array();
  }

  private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, body.length);
    x.getResponseBody().write(body);
  }
}
