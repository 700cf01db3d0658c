/*
 * StubServer: one JDK-only HTTP server standing in for every remote service the ICN Flight app
 * (com.zalrolia.icnflight) calls, so it can run under Robolectric with no network:
 *   - the app's own server:  /icn/json.php, /icn/jsonairline.php (signed POSTs), /icn/detail.php,
 *                            /icn/checkin.php, airline logos /upload/airport/airline/<code>.gif
 *   - FlightRadar24:         /zones/asia_all.js, /zones/oceania_all.js (JSONP zone feeds),
 *                            /_external/planedata_json.1.4.php (JSONP track of one flight)
 *   - PlaneFinder:           /endpoints/update.php (positions), /endpoints/planeData.php (path)
 * It routes on the path only (the Host header is ignored); anything else is 404. One log line per
 * request goes to stdout.
 *
 * Run from the project root:  java stubs/server/StubServer.java [port]      (default port 80)
 * From tests:                 StubServer.start(port)  -> started HttpServer (BindException if taken)
 * Point the app's hosts here with -Djdk.net.hosts.file=stubs/hosts (all hosts -> 127.0.0.1).
 * Data is read from stubs/server/data (or ./data, or the directory in -Dstub.data).
 *
 * Data (stubs/server/data, the same schedule every day, Korean time):
 *   flights.txt     16 arrivals 00:30..23:30, 16 departures 00:40..23:30, 8 cargo (4 arr, 4 dep).
 *                   Codeshares: arr KE018+DL7862, OZ222+UA7284, KE704+DL7840, DL197+KE7028,
 *                   OZ104+NH6974; dep KE123+DL7851, OZ112+NH6972, KE081+DL7880, OZ541+LH9713,
 *                   DL196+KE7027, KE017+DL7861.
 *                   Delays: arr 7C2204 45, CX416 30, EK322 60, OZ104 90; dep LJ221 30, KE657 60;
 *                   cargo OZ987 30. Cancelled: arr LJ242, dep MU5042, cargo KE255.
 *                   No details (statid "0"): MU5041, CA123, CX417, QF88, OZ988. Others: arr 10xx,
 *                   dep 20xx, cargo 30xx. Via: TG634 BKK-TPE-ICN, TG635 ICN-TPE-BKK.
 *   radar_extra.txt non-ICN radar flights: CX846 JFK-HKG 01:00, MU545 PVG-SIN 09:00,
 *                   SQ637 NRT-SIN 18:00 (between them one is always airborne).
 *   airlines.txt, cities.txt (IATA, English/Korean name, lat/lon), aircraft.txt (type codes).
 * Statuses and radar positions are computed from the requested date, the schedule and the clock.
 * Radar: yesterday's and today's non-cancelled flights whose block time (great-circle km / 800
 * km/h + 30 min) spans now; position linearly interpolated (shortest way in longitude, via
 * ignored). ICN arrivals fly (S - block)..S, departures S..S+block (delays ignored). PlaneFinder
 * additionally always has one local aircraft HL1153 with a null route.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

public class StubServer {
  static final ZoneId KST = ZoneId.of("Asia/Seoul");
  static final String SALT = "com.zalrolia.icnflight";
  static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
  static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");
  static final long MIN = 60_000L;

  record City(String iata, String en, String kr, double lat, double lon) {}
  record Airline(String code, String icao, String name, String enquiry, String url, boolean checkin) {}
  record Type(String name, String icao, String maker, String model) {}
  /** One scheduled flight; table is arr/dep/car, kind arr/dep; "ext" flights are radar-only. */
  record Flight(String table, String kind, LocalTime time, List<String> codes, String city, String via,
      String gate, String counter, String hall, String aircraft, int delay, boolean cancelled,
      String statid, String reg) {
    String code() { return codes.get(0); }
    boolean arrives() { return kind.equals("arr"); }
  }
  /** A flight on a given day as the radar sees it. */
  record Air(Flight f, LocalDate day, String from, String to, long dep, long arr, String fr24, String hex) {}
  record Resp(int code, String type, byte[] body) {
    static Resp of(int code, String type, String body) {
      return new Resp(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
  }

  static final Map<String, City> cities = new LinkedHashMap<>();
  static final Map<String, Airline> airlines = new LinkedHashMap<>();
  static final Map<String, Type> types = new LinkedHashMap<>();
  static final List<Flight> flights = new ArrayList<>(), extras = new ArrayList<>();
  static final Map<String, byte[]> logos = new ConcurrentHashMap<>();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
    start(port);
    System.out.println("StubServer listening on port " + port);
  }

  public static synchronized HttpServer start(int port) throws IOException {
    System.setProperty("java.awt.headless", "true");
    if (flights.isEmpty()) load();
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", StubServer::handle);
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-server");
      t.setDaemon(true);
      return t;
    }));
    server.start();
    return server;
  }

  // ---------------------------------------------------------------- data

  static List<String[]> rows(Path dir, String file) throws IOException {
    List<String[]> out = new ArrayList<>();
    for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
      if (line.isBlank() || line.startsWith("#")) continue;
      String[] c = line.trim().split("\\|", -1);
      for (int i = 0; i < c.length; i++) c[i] = c[i].trim().equals("-") ? "" : c[i].trim();
      out.add(c);
    }
    return out;
  }

  static void load() throws IOException {
    Path dir = null;
    String prop = System.getProperty("stub.data");
    for (String c : new String[] {prop, "stubs/server/data", "data"})
      if (c != null && Files.isDirectory(Path.of(c))) { dir = Path.of(c); break; }
    if (dir == null) throw new IOException("stub data directory not found (run from the project root)");
    for (String[] c : rows(dir, "cities.txt"))
      cities.put(c[0], new City(c[0], c[1], c[2], Double.parseDouble(c[3]), Double.parseDouble(c[4])));
    for (String[] c : rows(dir, "airlines.txt"))
      airlines.put(c[0], new Airline(c[0], c[1], c[2], c[3], c[4], c[5].equals("1")));
    for (String[] c : rows(dir, "aircraft.txt")) types.put(c[0], new Type(c[0], c[1], c[2], c[3]));
    for (String[] c : rows(dir, "flights.txt"))
      flights.add(new Flight(c[0], c[1], LocalTime.parse(c[2]), List.of(c[3].split(",")), c[4], c[5],
          c[6], c[7], c[8], c[9], Integer.parseInt(c[10]), c[11].equals("C"), c[12].isEmpty() ? "0" : c[12], c[13]));
    for (String[] c : rows(dir, "radar_extra.txt"))
      extras.add(new Flight("ext", "ext", LocalTime.parse(c[1]), List.of(c[0]), c[2], c[3], "", "", "", c[4], 0,
          false, "0", c[5]));
    flights.sort(Comparator.comparing(Flight::time));
  }

  // ---------------------------------------------------------------- HTTP plumbing

  static void handle(HttpExchange ex) throws IOException {
    Resp r;
    try {
      r = route(ex);
    } catch (IllegalArgumentException | DateTimeException e) {
      r = Resp.of(400, "application/json", "[]");
    } catch (Exception e) {
      e.printStackTrace();
      r = Resp.of(500, "text/plain", e.toString());
    }
    ex.getResponseHeaders().set("Content-Type", r.type());
    ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
    try (OutputStream out = ex.getResponseBody()) { out.write(r.body()); }
    System.out.printf("%s %s %s -> %d (%d bytes)%n", LocalTime.now().withNano(0), ex.getRequestMethod(),
        ex.getRequestURI(), r.code(), r.body().length);
  }

  static Resp route(HttpExchange ex) throws Exception {
    String path = ex.getRequestURI().getPath();
    Map<String, List<String>> q = parseQuery(ex.getRequestURI().getRawQuery());
    long now = System.currentTimeMillis();
    switch (path) {
      case "/icn/json.php": case "/icn/jsonairline.php": {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String form = first(parseQuery(body), "q");
        Map<String, List<String>> p = verify(form != null ? form : first(q, "q"));
        if (p == null) return Resp.of(403, "application/json", "[]");
        Object out = path.endsWith("airline.php") ? airlineList() : jsonPhp(p, now);
        return Resp.of(200, "application/json", json(out));
      }
      case "/icn/detail.php": return detail(first(q, "id"), now);
      case "/icn/checkin.php": {
        Airline a = airlines.get(String.valueOf(first(q, "airline")).toUpperCase());
        return a == null ? html(404, "Unknown airline", "No check-in page for this airline.")
            : html(200, "Check-in for " + a.name(), "Online check-in for " + a.name() + " (" + a.code() + ").");
      }
      case "/zones/asia_all.js": case "/zones/oceania_all.js":
        return jsonp(q, "pd_callback", zone(path.contains("asia"), now));
      case "/_external/planedata_json.1.4.php":
        return jsonp(q, "flight_data_service_cb", track(first(q, "f"), now));
      case "/endpoints/update.php": return Resp.of(200, "application/json", json(pfUpdate(now)));
      case "/endpoints/planeData.php": return Resp.of(200, "application/json", json(pfPlaneData(first(q, "adshex"), now)));
      default:
        if (path.matches("/upload/airport/airline/[a-z0-9]{2}\\.gif")) {
          String code = path.substring(24, 26).toUpperCase();
          if (airlines.containsKey(code))
            return new Resp(200, "image/gif", logos.computeIfAbsent(code, StubServer::logo));
        }
        return html(404, "Not found", "No stub for " + path);
    }
  }

  /** Parses a URL-encoded query/form string; keys may repeat. */
  static Map<String, List<String>> parseQuery(String s) {
    Map<String, List<String>> m = new LinkedHashMap<>();
    if (s == null || s.isEmpty()) return m;
    for (String pair : s.split("&")) {
      if (pair.isEmpty()) continue;
      int i = pair.indexOf('=');
      String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
      m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }
    return m;
  }

  static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

  static String first(Map<String, List<String>> m, String k) {
    List<String> v = m.get(k);
    return v == null || v.isEmpty() ? null : v.get(0);
  }

  /** Checks "QS&sig=HEX"; returns the parsed QS (search/flight decoded once more) or null. */
  static Map<String, List<String>> verify(String q) throws Exception {
    if (q == null) return null;
    int i = q.lastIndexOf("&sig=");
    if (i < 0) return null;
    String qs = q.substring(0, i);
    if (!sha1(qs + SALT).equalsIgnoreCase(q.substring(i + 5))) return null;
    Map<String, List<String>> p = parseQuery(qs);
    for (String k : List.of("search", "flight"))
      if (p.containsKey(k)) p.get(k).replaceAll(StubServer::dec);
    return p;
  }

  static String sha1(String s) throws Exception {
    StringBuilder sb = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
      sb.append(String.format("%02x", b));
    return sb.toString();
  }

  static Resp jsonp(Map<String, List<String>> q, String def, Object o) {
    String cb = first(q, "callback");
    if (cb == null || !cb.matches("[A-Za-z0-9_.$]+")) cb = def;
    return Resp.of(200, "application/javascript", cb + "(" + json(o) + ");");
  }

  static Resp html(int code, String title, String body) {
    return Resp.of(code, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
        + "</title></head>\n<body><h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n");
  }

  static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

  // ---------------------------------------------------------------- json.php

  static LocalDate today() { return LocalDate.now(KST); }

  static LocalDate date(Map<String, List<String>> p) {
    String d = first(p, "date");
    return d == null || d.isEmpty() ? today() : LocalDate.parse(d, DATE);
  }

  static List<Flight> table(String t) {
    return flights.stream().filter(f -> t == null || f.table().equals(t)).toList();
  }

  static boolean hasCode(Flight f, String code) {
    return f.codes().stream().anyMatch(c -> c.equalsIgnoreCase(code));
  }

  static Object jsonPhp(Map<String, List<String>> p, long now) {
    String type = String.valueOf(first(p, "type")), lang = first(p, "lang"), table = first(p, "table");
    List<Object> out = new ArrayList<>();
    switch (type) {
      case "arr": case "dep": case "car":
        for (Flight f : table(type)) out.add(row(f, date(p), lang, now));
        return out;
      case "search": {
        String s = String.valueOf(first(p, "search")).toLowerCase();
        for (Flight f : table(table)) {
          boolean hit = f.codes().stream().anyMatch(c -> c.toLowerCase().startsWith(s))
              || cityName(f.city(), lang).toLowerCase().startsWith(s)
              || f.codes().stream().anyMatch(c -> airline(c).toLowerCase().startsWith(s));
          if (hit) out.add(row(f, date(p), lang, now));
        }
        return out.isEmpty() ? List.of(Map.of("MESS", "NO_RESULT")) : out;
      }
      case "history": {
        String code = String.valueOf(first(p, "flight"));
        for (int back = 6; back >= 0; back--)
          for (Flight f : table(table)) if (hasCode(f, code)) out.add(row(f, today().minusDays(back), lang, now));
        return out;
      }
      case "mon":
        for (String m : p.getOrDefault("flight", List.of())) {
          String[] c = m.split("\\|");
          if (c.length != 3) continue;
          for (Flight f : table(c[0])) {
            if (!hasCode(f, c[2])) continue;
            Map<String, Object> r = row(f, LocalDate.parse(c[1], DATE), lang, now);
            r.put("table", c[0]);
            out.add(r);
            break;
          }
        }
        return out;
      default: throw new IllegalArgumentException("type " + type);
    }
  }

  static String airline(String code) {
    Airline a = airlines.get(code.substring(0, 2));
    return a == null ? code.substring(0, 2) : a.name();
  }

  static String cityName(String iata, String lang) {
    City c = cities.get(iata);
    return c == null ? iata : "kr".equals(lang) ? c.kr() : c.en();
  }

  static long sched(Flight f, LocalDate d) { return d.atTime(f.time()).atZone(KST).toInstant().toEpochMilli(); }

  static String hhmm(long ms) { return HHMM.format(Instant.ofEpochMilli(ms).atZone(KST)); }

  static final Map<String, String> KOREAN = Map.of("Arrived", "도착", "Landed", "착륙", "Delayed", "지연",
      "Cancelled", "결항", "Departed", "출발", "Final Call", "탑승마감", "Boarding", "탑승중");

  /** {statusEng, atime} from the schedule, the fixed delay and the clock. */
  static String[] status(Flight f, LocalDate d, long now) {
    if (f.cancelled()) return new String[] {"Cancelled", ""};
    long e = sched(f, d) + f.delay() * MIN;
    String at = hhmm(e), late = f.delay() > 0 ? at : "";
    if (f.arrives()) {
      if (now >= e + 10 * MIN) return new String[] {"Arrived", at};
      if (now >= e) return new String[] {"Landed", at};
    } else {
      if (now >= e) return new String[] {"Departed", at};
      if (now >= e - 10 * MIN) return new String[] {"Final Call", late};
      if (now >= e - 40 * MIN) return new String[] {"Boarding", late};
    }
    return f.delay() > 0 ? new String[] {"Delayed", at} : new String[] {"", ""};
  }

  static Map<String, Object> row(Flight f, LocalDate d, String lang, long now) {
    String[] st = status(f, d, now);
    String status = "kr".equals(lang) ? KOREAN.getOrDefault(st[0], st[0]) : st[0];
    String city = cityName(f.city(), lang), via = f.via().isEmpty() ? "" : cityName(f.via(), lang);
    String names = String.join(",", f.codes().stream().map(StubServer::airline).toList());
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("date", DATE.format(d));
    r.put("time", sched(f, d));
    r.put("flight", f.code());
    r.put(switch (f.table()) { case "arr" -> "ori"; case "dep" -> "dest"; default -> "city"; }, city);
    r.put("airline", names);
    if (f.table().equals("arr")) { r.put("hall", f.hall()); r.put("belt", f.counter()); }
    if (f.table().equals("dep")) { r.put("aisle", f.counter()); r.put("gate", f.gate()); }
    r.put("status", status);
    r.put("statid", f.statid());
    r.put("aircraft", f.aircraft());
    if (f.table().equals("car")) r.put("type", f.kind());
    r.put("citycode", f.city());
    r.put("via", via);
    if (!f.table().equals("dep")) r.put("gate", f.gate());
    r.put("atime", st[1]);
    r.put("slave", String.join(",", f.codes()));
    r.put("statusEng", st[0]);
    if (f.table().equals("dep")) r.put("hasCheckin", checkin(f) ? 1 : 0);
    return r;
  }

  static boolean checkin(Flight f) {
    Airline a = airlines.get(f.code().substring(0, 2));
    return a != null && a.checkin();
  }

  static Object airlineList() {
    List<Object> out = new ArrayList<>();
    for (Airline a : airlines.values()) {
      Map<String, Object> m = new LinkedHashMap<>();
      m.put("code", a.code());
      m.put("airline", a.name());
      m.put("enquiry", a.enquiry());
      m.put("url", a.url());
      m.put("hasCheckin", a.checkin() ? 1 : 0);
      out.add(m);
    }
    return out;
  }

  static Resp detail(String id, long now) {
    for (Flight f : flights) {
      if (f.statid().equals("0") || !f.statid().equals(id)) continue;
      String[] st = status(f, today(), now);
      String other = cityName(f.city(), "en") + " (" + f.city() + ")", icn = "Seoul/Incheon (ICN)";
      String route = f.arrives() ? other + " &rarr; " + icn : icn + " &rarr; " + other;
      if (!f.via().isEmpty()) route += " via " + cityName(f.via(), "en");
      String body = "<table>\n<tr><th>Flight</th><td>" + String.join(", ", f.codes()) + "</td></tr>\n"
          + "<tr><th>Airline</th><td>" + esc(airline(f.code())) + "</td></tr>\n"
          + "<tr><th>Route</th><td>" + route + "</td></tr>\n"
          + "<tr><th>Scheduled</th><td>" + f.time() + "</td></tr>\n"
          + "<tr><th>Estimated</th><td>" + st[1] + "</td></tr>\n"
          + "<tr><th>Status</th><td>" + st[0] + "</td></tr>\n"
          + "<tr><th>Aircraft</th><td>" + f.aircraft() + "</td></tr>\n"
          + "<tr><th>Gate</th><td>" + f.gate() + "</td></tr>\n</table>";
      return html(200, "Flight " + f.code(), body);
    }
    return html(404, "Flight not found", "No flight details for id " + esc(String.valueOf(id)) + ".");
  }

  /** A small solid-colour GIF with the code in white. */
  static byte[] logo(String code) {
    BufferedImage img = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.getHSBColor((code.hashCode() & 0xff) / 255f, 0.7f, 0.6f));
    g.fillRect(0, 0, 60, 24);
    try {
      g.setColor(Color.WHITE);
      g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
      g.drawString(code, 20, 17);
    } catch (Throwable noFonts) { /* solid colour only */ }
    g.dispose();
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "gif", out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  // ---------------------------------------------------------------- radar

  static long crc(String s) {
    CRC32 c = new CRC32();
    c.update(s.getBytes(StandardCharsets.UTF_8));
    return c.getValue();
  }

  static double km(City a, City b) {
    double p1 = Math.toRadians(a.lat()), p2 = Math.toRadians(b.lat()), dl = Math.toRadians(b.lon() - a.lon());
    double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
    return 6371 * 2 * Math.asin(Math.sqrt(h));
  }

  /** Yesterday's and today's non-cancelled flights with their flight windows and stable ids. */
  static List<Air> candidates(long now) {
    List<Air> out = new ArrayList<>();
    LocalDate today = Instant.ofEpochMilli(now).atZone(KST).toLocalDate();
    for (LocalDate d : List.of(today.minusDays(1), today)) {
      for (Flight f : flights) if (!f.cancelled()) out.add(air(f, d));
      for (Flight f : extras) out.add(air(f, d));
    }
    return out;
  }

  static Air air(Flight f, LocalDate d) {
    String from = f.table().equals("ext") ? f.city() : f.arrives() ? f.city() : "ICN";
    String to = f.table().equals("ext") ? f.via() : f.arrives() ? "ICN" : f.city();
    long block = (long) (km(cities.get(from), cities.get(to)) / 800 * 60 + 30) * MIN, s = sched(f, d);
    long dep = f.arrives() ? s - block : s;
    String key = f.code() + ":" + DATE.format(d);
    // The hex address comes from a CRC of the flight code and date, so the same flight gets a new
    // address each day. A real ICAO 24-bit address belongs to one airframe and does not change.
    return new Air(f, d, from, to, dep, dep + block, String.format("%07x", 0x1000000 + crc("fr24:" + key) % 0xF000000),
        String.format("%06X", 0x100000 + crc("pf:" + key) % 0xF00000));
  }

  static List<Air> airborne(long now) {
    return candidates(now).stream().filter(a -> a.dep() <= now && now < a.arr()).toList();
  }

  /** {lat, lon, heading, altitude ft, speed kt} at time t (clamped to the flight window). */
  static double[] pos(Air a, long t) {
    City o = cities.get(a.from()), d = cities.get(a.to());
    t = Math.max(a.dep(), Math.min(a.arr(), t));
    double frac = (double) (t - a.dep()) / (a.arr() - a.dep());
    double dl = d.lon() - o.lon();
    if (dl > 180) dl -= 360;
    if (dl < -180) dl += 360;
    double lat = o.lat() + (d.lat() - o.lat()) * frac, lon = o.lon() + dl * frac;
    if (lon >= 180) lon -= 360;
    if (lon < -180) lon += 360;
    double hdg = frac < 0.999 ? bearing(lat, lon, d.lat(), d.lon()) : bearing(o.lat(), o.lon(), d.lat(), d.lon());
    // Altitude and speed here are a fixed ramp, not reported values as on a live tracker. The ramp
    // rises over the first 25 minutes of the window and falls over the last 25, between 0 and
    // 35000 ft and between 180 and 460 kt. For example, 10 minutes after departure ends is 0.4,
    // which gives 14000 ft and 292 kt.
    double ends = Math.min(1, Math.min(t - a.dep(), a.arr() - t) / (25.0 * MIN));
    return new double[] {lat, lon, hdg, Math.round(35000 * ends / 100) * 100, Math.round(180 + 280 * ends)};
  }

  static int bearing(double lat1, double lon1, double lat2, double lon2) {
    double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
    double th = Math.atan2(Math.sin(dl) * Math.cos(p2), Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl));
    return (int) Math.round(Math.toDegrees(th) + 360) % 360;
  }

  /** Points from the current position back to the origin (newest first: the app puts the aircraft
   *  and "Current location" on the first point), about one per 5 minutes, at least 4. */
  static List<double[]> trail(Air a, long now) {
    long elapsed = Math.max(0, Math.min(now, a.arr()) - a.dep());
    int n = (int) Math.max(3, elapsed / (5 * MIN));
    List<double[]> pts = new ArrayList<>();
    for (int i = 0; i <= n; i++) pts.add(pos(a, a.dep() + elapsed * (n - i) / n));
    return pts;
  }

  static String typeCode(Flight f) { Type t = types.get(f.aircraft()); return t == null ? "" : t.icao(); }

  /**
   * The squawk is a hash of the flight's id and stays the same for the whole flight, unlike a real
   * transponder code, which air traffic control assigns.
   */
  static String squawk(Air a) { return String.format("%04o", 01000 + crc("sq:" + a.fr24()) % 03000); } // 1000-3777

  static String callsign(Flight f) {
    Airline al = airlines.get(f.code().substring(0, 2));
    return (al == null ? f.code().substring(0, 2) : al.icao()) + f.code().substring(2);
  }

  static Object zone(boolean asia, long now) {
    Map<String, Object> m = new LinkedHashMap<>();
    List<Air> all = airborne(now);
    m.put("full_count", all.size());
    m.put("version", 4);
    for (Air a : all) {
      double[] p = pos(a, now);
      if ((p[1] >= 100) != asia) continue;
      m.put(a.fr24(), List.of(a.hex(), p[0], p[1], (int) p[2], (int) p[3], (int) p[4], squawk(a), "T-RKSI1",
          a.f().reg(), typeCode(a.f()), now / 1000, a.from(), a.to(), a.f().code(), 0, 0, callsign(a.f()), 0));
    }
    return m;
  }

  static Air find(long now, java.util.function.Predicate<Air> p) {
    return candidates(now).stream().filter(p).findFirst().orElse(null);
  }

  static Object track(String id, long now) {
    Air a = find(now, x -> x.fr24().equals(id));
    Map<String, Object> m = new LinkedHashMap<>();
    if (a == null) return m;
    Type t = types.get(a.f().aircraft());
    City o = cities.get(a.from()), d = cities.get(a.to());
    List<Object> flat = new ArrayList<>();
    for (double[] p : trail(a, now)) { flat.add(p[0]); flat.add(p[1]); flat.add((int) p[3]); }
    m.put("aircraft", t == null ? "" : t.maker() + " " + t.model());
    m.put("from_city", o.en());
    m.put("to_city", d.en());
    m.put("from_pos", List.of(o.lat(), o.lon()));
    m.put("to_pos", List.of(d.lat(), d.lon()));
    m.put("trail", flat);
    return m;
  }

  static Object pfUpdate(long now) {
    List<Map<String, Object>> planes = List.of(new LinkedHashMap<>(), new LinkedHashMap<>());
    int i = 0;
    for (Air a : airborne(now)) {
      double[] p = pos(a, now);
      String route = a.f().via().isEmpty() || a.f().table().equals("ext") ? a.from() + "-" + a.to()
          : a.from() + "-" + a.f().via() + "-" + a.to();
      planes.get(i++ % 2).put(a.hex(), List.of(a.f().reg(), typeCode(a.f()), a.hex(), p[0], p[1], (int) p[3],
          (int) p[2], (int) p[4], now / 1000, squawk(a), a.f().code(), route, 0));
    }
    // a local aircraft circling near Gimpo without a route: the app must skip it
    double ang = (now / 1000 % 600) / 600.0 * 2 * Math.PI;
    planes.get(1).put("71BE53", Arrays.asList("HL1153", "C172", "71BE53", 37.56 + 0.05 * Math.sin(ang),
        126.79 + 0.05 * Math.cos(ang), 3000, (int) Math.toDegrees(ang) % 360, 95, now / 1000, "1200", "", null, 0));
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("planes", planes);
    m.put("version", 1);
    return m;
  }

  static Object pfPlaneData(String hex, long now) {
    Air a = find(now, x -> x.hex().equalsIgnoreCase(String.valueOf(hex)));
    Type t = a == null ? null : types.get(a.f().aircraft());
    Map<String, Object> plane = new LinkedHashMap<>(), paths = new LinkedHashMap<>(), m = new LinkedHashMap<>();
    plane.put("manufacturer", t == null ? "" : t.maker());
    plane.put("model", t == null ? "" : t.model());
    if (a != null) {
      List<Object> pts = new ArrayList<>();
      for (double[] p : trail(a, now)) pts.add(List.of(p[0], p[1]));
      paths.put(a.hex(), List.of(Map.of("points", pts)));
    }
    m.put("plane", plane);
    m.put("paths", paths);
    return m;
  }

  // ---------------------------------------------------------------- tiny JSON writer

  static String json(Object o) {
    StringBuilder sb = new StringBuilder();
    write(sb, o);
    return sb.toString();
  }

  static void write(StringBuilder sb, Object o) {
    if (o == null) {
      sb.append("null");
    } else if (o instanceof String s) {
      sb.append('"');
      for (char c : s.toCharArray()) {
        if (c == '"' || c == '\\') sb.append('\\').append(c);
        else if (c == '\n') sb.append("\\n");
        else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
        else sb.append(c);
      }
      sb.append('"');
    } else if (o instanceof Double d) {
      sb.append(BigDecimal.valueOf(d).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    } else if (o instanceof Number || o instanceof Boolean) {
      sb.append(o);
    } else if (o instanceof Map<?, ?> m) {
      sb.append('{');
      String sep = "";
      for (Map.Entry<?, ?> e : m.entrySet()) {
        sb.append(sep);
        write(sb, String.valueOf(e.getKey()));
        sb.append(':');
        write(sb, e.getValue());
        sep = ",";
      }
      sb.append('}');
    } else if (o instanceof Collection<?> c) {
      sb.append('[');
      String sep = "";
      for (Object x : c) { sb.append(sep); write(sb, x); sep = ","; }
      sb.append(']');
    } else {
      write(sb, o.toString());
    }
  }
}
