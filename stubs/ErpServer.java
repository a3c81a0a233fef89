// Stand-in for the ERP's REST server, used by the driver's tests and for local runs; it is not the ERP.
// It serves stubs/data/ (swagger.json, entities.json, files/) on 127.0.0.1 only, logs in by cookie or
// OAuth token, and filters and updates an in-memory copy of the records (nothing is written back).
// Run from the repository root:  java stubs/ErpServer.java PORT [DATA_DIR]   (PORT 0 picks a free port)
// It prints "listening on <port>" once it serves. JDK only: JSON is read and written by hand below.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ErpServer {
    static Path dataDir;
    static Map<String, Object> swagger;
    static List<Object> users, clients;
    static final Map<String, Object> entities = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static final Map<String, String> sessions = new HashMap<>(); // cookie value -> user
    static final Map<String, String> tokens = new HashMap<>();   // bearer token -> user

    /** An answer other than 200, with the message the body carries. */
    static class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        swagger = obj(read("swagger.json"));
        Map<String, Object> data = obj(read("entities.json"));
        users = list(data.get("users"));
        clients = list(data.get("clients"));
        entities.putAll(obj(data.get("entities")));
        for (Map.Entry<String, Object> e : entities.entrySet()) {
            List<Object> recs = records(obj(e.getValue()));
            for (int i = 0; i < recs.size(); i++) ensureIds(obj(recs.get(i)), e.getKey() + "/" + i);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ErpServer::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    static Object read(String name) throws IOException {
        return new Json(new String(Files.readAllBytes(dataDir.resolve(name)), UTF_8)).parse();
    }

    /** Gives every record, detail line and linked object without an id a fixed one. */
    static void ensureIds(Map<String, Object> m, String seed) {
        m.putIfAbsent("id", UUID.nameUUIDFromBytes(seed.getBytes(UTF_8)).toString());
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Object> items = list(e.getValue());
                for (int i = 0; i < items.size(); i++) ensureIds(obj(items.get(i)), seed + "/" + e.getKey() + "/" + i);
            } else if (isLink(e.getKey(), e.getValue())) {
                ensureIds(obj(e.getValue()), seed + "/" + e.getKey());
            }
        }
    }

    /** A single linked object: a JSON object that is neither a {"value":…} wrapper nor the custom block. */
    static boolean isLink(String key, Object v) {
        return v instanceof Map && !obj(v).containsKey("value") && !key.equals("custom");
    }

    // ---- routing ----

    static void handle(HttpExchange ex) throws IOException {
        try {
            // getPath() is decoded, so a key path sent as SO%2F000001 or with %20 splits like SO/000001.
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (method.equals("POST") && path.equals("/entity/auth/login")) { login(ex, body); return; }
            if (method.equals("POST") && path.equals("/identity/connect/token")) { token(ex, params(body)); return; }
            if (method.equals("POST") && (path.equals("/entity/auth/logout") || path.equals("/stub/expire-sessions"))) {
                // /stub/expire-sessions is a test hook: every cookie session ends, as when they time out.
                if (path.startsWith("/stub/")) sessions.clear(); else sessions.remove(cookie(ex));
                send(ex, 204, null, null);
                return;
            }
            if (!sessions.containsKey(cookie(ex)) && !tokens.containsKey(bearer(ex))) {
                throw new ApiError(401, "You are not logged in.");
            }
            String[] seg = path.split("/"); // "", entity, Default, version, name, keys...
            if (seg.length < 5 || !seg[1].equals("entity") || !seg[2].equals("Default")) {
                throw new ApiError(404, "No endpoint is found at " + path + ".");
            }
            String base = "/entity/Default/" + seg[3];
            String name = seg[4];
            if (method.equals("GET") && name.equals("swagger.json") && seg.length == 5) {
                Map<String, Object> doc = new LinkedHashMap<>(swagger);
                doc.put("basePath", base);
                json(ex, 200, doc);
            } else if (method.equals("GET") && name.equals("files") && seg.length == 6) {
                send(ex, 200, "application/octet-stream", file(seg[5]));
            } else {
                Map<String, Object> ent = obj(entities.get(name));
                if (ent == null) throw new ApiError(404, "The entity " + name + " is not found.");
                if (method.equals("GET") && seg.length == 6 && seg[5].equals("$adHocSchema")) {
                    json(ex, 200, adHocSchema(records(ent)));
                } else if (method.equals("GET") && ent.containsKey("rows")) {
                    throw new ApiError(500, "The inquiry " + name + " is read by PUT with its parameters.");
                } else if (method.equals("GET")) {
                    json(ex, 200, get(ent, Arrays.copyOfRange(seg, 5, seg.length), q, ex, base));
                } else if (method.equals("PUT") && seg.length == 5) {
                    Map<String, Object> in = obj(new Json(body).parse());
                    json(ex, 200, ent.containsKey("rows") ? inquiry(name, ent, in, q) : put(ent, in, q, base));
                } else {
                    throw new ApiError(405, "The method " + method + " is not allowed here.");
                }
            }
        } catch (Exception e) {
            int status = e instanceof ApiError ? ((ApiError) e).status : 500;
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("message", e instanceof ApiError ? e.getMessage() : "An error has occurred.");
            if (status != 401) err.put("exceptionMessage", String.valueOf(e.getMessage()));
            json(ex, status, err);
        }
    }

    // ---- login ----

    static Map<String, Object> user(String name, String password, String company) {
        for (Object o : users) {
            Map<String, Object> u = obj(o);
            if (String.valueOf(u.get("name")).equalsIgnoreCase(name) && u.get("password").equals(password)
                    && (company == null || company.isEmpty() || company.equalsIgnoreCase((String) u.get("company")))) {
                return u;
            }
        }
        return null;
    }

    static void login(HttpExchange ex, String body) throws IOException {
        Map<String, Object> in = obj(new Json(body).parse());
        if (user((String) in.get("name"), (String) in.get("password"), (String) in.get("company")) == null) {
            throw new ApiError(500, "Invalid credentials. Please try again.");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, (String) in.get("name"));
        ex.getResponseHeaders().add("Set-Cookie", ".ASPXAUTH=" + id + "; path=/; HttpOnly");
        send(ex, 204, null, null);
    }

    static void token(HttpExchange ex, Map<String, String> form) throws IOException {
        Map<String, Object> err = new LinkedHashMap<>();
        boolean client = false;
        for (Object o : clients) {
            Map<String, Object> c = obj(o);
            client |= c.get("client_id").equals(form.get("client_id")) && c.get("client_secret").equals(form.get("client_secret"));
        }
        if (!"password".equals(form.get("grant_type"))) {
            err.put("error", "unsupported_grant_type");
        } else if (!client) {
            err.put("error", "invalid_client");
        } else if (user(form.get("username"), form.get("password"), null) == null) {
            err.put("error", "invalid_grant");
            err.put("error_description", "invalid_username_or_password");
        } else {
            String t = UUID.randomUUID().toString().replace("-", "");
            tokens.put(t, form.get("username"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("access_token", t);
            // The stub answers expires_in 3600 but never removes the token, so the token stays
            // valid until the server stops. Under OAuth 2.0, expires_in tells the client that the
            // token lapses after that many seconds.
            out.put("expires_in", 3600);
            out.put("token_type", "Bearer");
            out.put("scope", form.getOrDefault("scope", "api"));
            json(ex, 200, out);
            return;
        }
        json(ex, 400, err);
    }

    static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : h.split(";")) {
                if (part.trim().startsWith(".ASPXAUTH=")) return part.trim().substring(10);
            }
        }
        return "";
    }

    static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : "";
    }

    // ---- entities ----

    /** An entity's records, or an inquiry's result rows. */
    static List<Object> records(Map<String, Object> ent) {
        return list(ent.containsKey("records") ? ent.get("records") : ent.get("rows"));
    }

    /** GET by key path (one object) or as a collection with $filter, $top and $skip (an array). */
    static Object get(Map<String, Object> ent, String[] keys, Map<String, String> q, HttpExchange ex, String base) {
        Shape shape = new Shape(q, base);
        boolean showArchived = "SHOW".equalsIgnoreCase(ex.getRequestHeaders().getFirst("PX-ApiArchive"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : records(ent)) {
            Map<String, Object> rec = obj(o);
            if (Boolean.TRUE.equals(unwrap(rec.get("Archived"))) && !showArchived) continue;
            if (keys.length > 0 ? matchesKeys(ent, rec, keys) : q.get("$filter") == null || new Filter(q.get("$filter"), rec).matches()) {
                found.add(rec);
            }
        }
        if (keys.length > 0) {
            if (found.isEmpty()) throw new ApiError(500, "No entity satisfies the condition.");
            return shape.record(found.get(0), 1, "");
        }
        int skip = Integer.parseInt(q.getOrDefault("$skip", "0"));
        int top = Integer.parseInt(q.getOrDefault("$top", String.valueOf(Integer.MAX_VALUE)));
        List<Object> out = new ArrayList<>();
        for (int i = skip; i < found.size() && out.size() < top; i++) out.add(shape.record(found.get(i), out.size() + 1, ""));
        return out;
    }

    static boolean matchesKeys(Map<String, Object> ent, Map<String, Object> rec, String[] values) {
        List<Object> keys = list(ent.get("keys"));
        if (keys.size() != values.length) return false;
        for (int i = 0; i < values.length; i++) {
            if (!values[i].equals(String.valueOf(unwrap(rec.get(keys.get(i)))))) return false;
        }
        return true;
    }

    /** PUT: updates the record the body's keys name (inserts it when there is none), then answers it. */
    static Object put(Map<String, Object> ent, Map<String, Object> in, Map<String, String> q, String base) {
        List<Object> keys = list(ent.get("keys"));
        String[] values = new String[keys.size()];
        for (int i = 0; i < values.length; i++) values[i] = String.valueOf(unwrap(in.get(keys.get(i))));
        Map<String, Object> rec = null;
        for (Object o : records(ent)) {
            if (matchesKeys(ent, obj(o), values)) rec = obj(o);
        }
        if (rec == null) {
            rec = new LinkedHashMap<>();
            rec.put("id", UUID.randomUUID().toString());
            records(ent).add(rec);
        }
        merge(rec, in, list(ent.getOrDefault("readOnly", List.of())));
        return new Shape(q, base).record(rec, 1, "");
    }

    /** Copies the body's fields into target; read-only fields are left as they are. */
    static void merge(Map<String, Object> target, Map<String, Object> in, List<Object> readOnly) {
        for (Map.Entry<String, Object> e : in.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            if (List.of("id", "rowNumber", "files", "delete").contains(k) || readOnly.contains(k)) continue;
            if (v instanceof List) {
                // Detail lines: one with a known id is updated (or removed with "delete": true), others are added.
                List<Object> items = list(target.computeIfAbsent(k, x -> new ArrayList<>()));
                for (Object o : list(v)) {
                    Map<String, Object> item = obj(o), old = null;
                    for (Object i : items) if (obj(i).get("id").equals(item.get("id"))) old = obj(i);
                    if (old != null && Boolean.TRUE.equals(unwrap(item.get("delete")))) {
                        items.remove(old);
                        continue;
                    }
                    if (old == null) {
                        old = new LinkedHashMap<>();
                        old.put("id", UUID.randomUUID().toString());
                        items.add(old);
                    }
                    merge(old, item, List.of());
                }
            } else if (v instanceof Map && !obj(v).containsKey("value")) {
                merge(obj(target.computeIfAbsent(k, x -> new LinkedHashMap<>())), obj(v), List.of());
            } else {
                target.put(k, v instanceof Map ? v : wrap(v));
            }
        }
    }

    /** PUT to an inquiry: echoes its parameters and, when expanded, the result rows that match them. */
    static Object inquiry(String name, Map<String, Object> ent, Map<String, Object> in, Map<String, String> q) {
        Shape shape = new Shape(q, "");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", UUID.nameUUIDFromBytes(name.getBytes(UTF_8)).toString());
        out.put("rowNumber", 1);
        List<Object> params = list(ent.get("parameters"));
        for (Object p : params) out.put((String) p, wrap(unwrap(in.get(p))));
        String results = (String) ent.get("results");
        if (shape.expand.contains(results)) {
            List<Object> rows = new ArrayList<>();
            for (Object o : records(ent)) {
                Map<String, Object> row = obj(o);
                boolean match = true;
                for (Object p : params) {
                    Object want = unwrap(in.get(p));
                    if (want != null && !want.toString().isEmpty() && row.containsKey(p)) {
                        match &= want.toString().equals(String.valueOf(unwrap(row.get(p))));
                    }
                }
                if (match) rows.add(shape.record(row, rows.size() + 1, results + "/"));
            }
            out.put(results, rows);
        }
        out.put("custom", new LinkedHashMap<>());
        return out;
    }

    /** The custom fields found in the records, with their types, as $adHocSchema lists them. */
    static Map<String, Object> adHocSchema(List<Object> recs) {
        Map<String, Object> out = new LinkedHashMap<>(), custom = new LinkedHashMap<>();
        Map<String, List<Object>> navs = new LinkedHashMap<>();
        for (Object o : recs) {
            for (Map.Entry<String, Object> e : obj(o).entrySet()) {
                if (e.getValue() instanceof List && !e.getKey().equals("files")) {
                    navs.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(list(e.getValue()));
                } else if (e.getKey().equals("custom")) {
                    for (Map.Entry<String, Object> view : obj(e.getValue()).entrySet()) {
                        Map<String, Object> fields = obj(custom.computeIfAbsent(view.getKey(), k -> new LinkedHashMap<>()));
                        for (Map.Entry<String, Object> f : obj(view.getValue()).entrySet()) {
                            Map<String, Object> def = new LinkedHashMap<>();
                            def.put("type", obj(f.getValue()).get("type"));
                            def.put("value", null);
                            fields.put(f.getKey(), def);
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, List<Object>> n : navs.entrySet()) out.put(n.getKey(), List.of(adHocSchema(n.getValue())));
        out.put("custom", custom);
        return out;
    }

    static byte[] file(String id) throws IOException {
        for (Object ent : entities.values()) {
            for (Object rec : records(obj(ent))) {
                for (Object f : list(obj(rec).getOrDefault("files", List.of()))) {
                    String name = (String) obj(f).get("filename");
                    if (id.equals(obj(f).get("id"))) {
                        return Files.readAllBytes(dataDir.resolve("files").resolve(name.substring(name.lastIndexOf('\\') + 1)));
                    }
                }
            }
        }
        throw new ApiError(404, "The file with the ID " + id + " was not found.");
    }

    /** Writes a record as the API answers it: $expand, $select and $custom decide what goes out. */
    static class Shape {
        final Set<String> expand = new HashSet<>();
        final List<String> select, custom;
        final String base;

        Shape(Map<String, String> q, String base) {
            this.base = base;
            for (String e : split(q.get("$expand"))) {
                for (int i = e.indexOf('/'); i >= 0; i = e.indexOf('/', i + 1)) expand.add(e.substring(0, i));
                expand.add(e);
            }
            select = q.containsKey("$select") ? split(q.get("$select")) : null;
            custom = split(q.get("$custom"));
        }

        Map<String, Object> record(Map<String, Object> rec, int rowNumber, String prefix) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", rec.get("id"));
            out.put("rowNumber", rowNumber);
            for (Map.Entry<String, Object> e : rec.entrySet()) {
                String k = e.getKey(), path = prefix + k;
                Object v = e.getValue();
                if (k.equals("id") || k.equals("custom") || !selected(path)) continue;
                if (k.equals("files")) {
                    if (!expand.contains(path)) continue;
                    List<Object> files = new ArrayList<>();
                    for (Object f : list(v)) {
                        Map<String, Object> link = new LinkedHashMap<>(obj(f));
                        link.put("href", base + "/files/" + link.get("id"));
                        files.add(link);
                    }
                    out.put(k, files);
                } else if (v instanceof List) {
                    if (!expand.contains(path)) continue;
                    List<Object> items = new ArrayList<>();
                    for (Object item : list(v)) items.add(record(obj(item), items.size() + 1, path + "/"));
                    out.put(k, items);
                } else if (isLink(k, v)) {
                    if (expand.contains(path)) out.put(k, record(obj(v), 1, path + "/"));
                } else {
                    out.put(k, v);
                }
            }
            // $custom=View.Field for the record itself, Nav/View.Field for the lines of a navigation.
            Map<String, Object> cust = new LinkedHashMap<>();
            for (String c : custom) {
                int slash = c.lastIndexOf('/');
                String[] vf = c.substring(slash + 1).split("\\.", 2);
                Object field = vf.length < 2 ? null : obj(obj(rec.getOrDefault("custom", Map.of())).getOrDefault(vf[0], Map.of())).get(vf[1]);
                if (c.substring(0, slash + 1).equalsIgnoreCase(prefix) && field != null) {
                    obj(cust.computeIfAbsent(vf[0], x -> new LinkedHashMap<>())).put(vf[1], field);
                }
            }
            out.put("custom", cust);
            return out;
        }

        boolean selected(String path) {
            if (select == null) return true;
            for (String s : select) {
                if (s.equals(path) || s.startsWith(path + "/") || path.startsWith(s + "/")) return true;
            }
            return false;
        }
    }

    // ---- $filter: eq ne gt ge lt le, and, or, parentheses; 'text' ('' escapes), 12.5M, true/false/null, datetimeoffset'…' ----

    /** A literal of the filter text. */
    record Lit(Object value) { }

    static class Filter {
        final List<Object> tokens = new ArrayList<>();
        final Map<String, Object> rec;
        int pos;

        Filter(String text, Map<String, Object> rec) {
            this.rec = rec;
            int i = 0, n = text.length();
            while (i < n) {
                char c = text.charAt(i);
                if (c == ' ') {
                    i++;
                } else if (c == '(' || c == ')') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if (c == '\'') {
                    StringBuilder sb = new StringBuilder();
                    for (i++; ; i++) {
                        if (i >= n) throw new ApiError(500, "Invalid $filter: unterminated string");
                        if (text.charAt(i) == '\'' && (i + 1 >= n || text.charAt(i + 1) != '\'')) break;
                        if (text.charAt(i) == '\'') i++;
                        sb.append(text.charAt(i));
                    }
                    i++;
                    tokens.add(new Lit(sb.toString()));
                } else if (Character.isDigit(c) || c == '-') {
                    int st = i++;
                    while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) i++;
                    tokens.add(new Lit(new BigDecimal(text.substring(st, i))));
                    if (i < n && "MmLlDdFf".indexOf(text.charAt(i)) >= 0) i++;
                } else {
                    int st = i;
                    while (i < n && " ()'".indexOf(text.charAt(i)) < 0) i++;
                    String word = text.substring(st, i);
                    if ((word.equals("datetimeoffset") || word.equals("datetime")) && i < n && text.charAt(i) == '\'') {
                        int end = text.indexOf('\'', i + 1);
                        tokens.add(new Lit(date(text.substring(i + 1, end))));
                        i = end + 1;
                    } else if (word.equals("true") || word.equals("false")) {
                        tokens.add(new Lit(Boolean.valueOf(word)));
                    } else {
                        tokens.add(word.equals("null") ? new Lit(null) : word);
                    }
                }
            }
        }

        boolean matches() {
            boolean v = or();
            if (pos != tokens.size()) throw new ApiError(500, "Invalid $filter near " + tokens.get(pos));
            return v;
        }

        boolean or() {
            boolean v = and();
            while (next("or")) v |= and();
            return v;
        }

        boolean and() {
            boolean v = term();
            while (next("and")) v &= term();
            return v;
        }

        boolean term() {
            if (next("(")) {
                boolean v = or();
                if (!next(")")) throw new ApiError(500, "Invalid $filter: ')' expected");
                return v;
            }
            Object left = operand();
            Object op = pos < tokens.size() ? tokens.get(pos++) : null;
            return compare(left, String.valueOf(op), operand());
        }

        boolean next(String word) {
            if (pos < tokens.size() && word.equals(tokens.get(pos))) {
                pos++;
                return true;
            }
            return false;
        }

        Object operand() {
            if (pos >= tokens.size()) throw new ApiError(500, "Invalid $filter: operand expected");
            Object t = tokens.get(pos++);
            if (t instanceof Lit) return ((Lit) t).value();
            Object v = rec; // a field path such as OrderTotal, ShipToAddress/City or custom/Document/UsrPriority
            for (String part : ((String) t).split("/")) v = v instanceof Map ? obj(v).get(part) : null;
            return unwrap(v);
        }
    }

    static boolean compare(Object a, String op, Object b) {
        Integer c = cmp(a, b);
        switch (op) {
            case "eq": return c != null && c == 0;
            case "ne": return c == null || c != 0;
            case "gt": return c != null && c > 0;
            case "ge": return c != null && c >= 0;
            case "lt": return c != null && c < 0;
            case "le": return c != null && c <= 0;
            default: throw new ApiError(500, "Invalid $filter: unknown operator " + op);
        }
    }

    /** Compares as dates, numbers, booleans or text, by the literal's kind; null when they can't be compared. */
    static Integer cmp(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : null;
        try {
            if (a instanceof OffsetDateTime || b instanceof OffsetDateTime) return date(a).toInstant().compareTo(date(b).toInstant());
            if (a instanceof BigDecimal || b instanceof BigDecimal) return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            if (a instanceof Boolean || b instanceof Boolean) return a.toString().equalsIgnoreCase(b.toString()) ? 0 : null;
            return a.toString().compareTo(b.toString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static OffsetDateTime date(Object o) {
        if (o instanceof OffsetDateTime) return (OffsetDateTime) o;
        String s = o.toString().trim().replace(' ', '+'); // a '+' of the offset sent unencoded reads as a space
        try {
            return OffsetDateTime.parse(s);
        } catch (RuntimeException e) {
            return s.length() > 10 ? LocalDateTime.parse(s).atOffset(ZoneOffset.UTC) : LocalDate.parse(s).atStartOfDay().atOffset(ZoneOffset.UTC);
        }
    }

    // ---- small helpers ----

    static Object unwrap(Object v) {
        return v instanceof Map ? obj(v).get("value") : v;
    }

    static Map<String, Object> wrap(Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (v != null) m.put("value", v);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return (List<Object>) o; }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /** Query string or form body; names ignore case ($custom and $Custom are one). */
    static Map<String, String> params(String raw) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    static void json(HttpExchange ex, int status, Object v) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        send(ex, status, "application/json; charset=utf-8", sb.toString().getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---- JSON ----

    static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<String, Object> e : obj(v).entrySet()) {
                write(sb.append(sep), e.getKey());
                write(sb.append(':'), e.getValue());
                sep = ",";
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : list(v)) {
                write(sb.append(sep), o);
                sep = ",";
            }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else if (v instanceof BigDecimal) {
            sb.append(((BigDecimal) v).toPlainString());
        } else {
            sb.append(v); // null, Boolean, Integer
        }
    }

    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object parse() {
            Object v = value();
            ws();
            if (i != s.length()) throw new ApiError(400, "Invalid JSON at " + i);
            return v;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        char peek() {
            ws();
            if (i >= s.length()) throw new ApiError(400, "Invalid JSON: unexpected end");
            return s.charAt(i);
        }

        void expect(char c) {
            if (peek() != c) throw new ApiError(400, "Invalid JSON: '" + c + "' expected at " + i);
            i++;
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (peek() == '}') { i++; return m; }
                do {
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (peek() == ',' && i++ >= 0);
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (peek() == ']') { i++; return l; }
                do l.add(value()); while (peek() == ',' && i++ >= 0);
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw new ApiError(400, "Invalid JSON at " + i);
            return new BigDecimal(s.substring(st, i));
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else {
                        int k = "bfnrt".indexOf(c);
                        if (k >= 0) c = "\b\f\n\r\t".charAt(k);
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
    }
}
