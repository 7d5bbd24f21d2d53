// A stand-in for the operator's REST backend, for tests and the start command on this machine.
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * The REST API the app calls through its two Retrofit services (paths under {@code /rest/}), on
 * 127.0.0.1, answered from a {@link BackendStore} kept in memory and seeded from a JSON file.
 *
 * <pre>
 *   BackendServer server = BackendServer.start();      // any free port, seed stubs/backend/seed.json
 *   server.getUrl();                                   // "http://127.0.0.1:PORT/rest/"
 *   server.getStore().user("local-user");              // what the app created or sent
 *   server.stop();
 * </pre>
 *
 * Every request needs a non-empty access token, in the app's access-token header (a name ending
 * in {@code -accesstoken}) or as {@code Authorization: Bearer ...}; without one the
 * answer is 401. A path that names an unknown user answers 404 (creating the user is the one
 * exception). Start command: {@code java ... stubs.backend.BackendServer [port] [seed.json]
 * [syncServerUrl]}.
 */
public final class BackendServer {
    /** The seed read when no other is given, relative to the working directory. */
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    private static final String PREFIX = "/rest/";
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService executor;
    private final BackendStore store;
    private final ObjectMapper mapper;
    private final List<Route> routes = new ArrayList<>();

    /** Starts on any free port with the default seed. */
    public static BackendServer start() {
        return start(0);
    }

    /** Starts on port (0: any free port) with the default seed. */
    public static BackendServer start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    /** Starts on port (0: any free port) with the given seed file; null starts empty. */
    public static BackendServer start(int port, Path seedFile) {
        try {
            BackendStore store = new BackendStore();
            if (seedFile != null) {
                store.load(seedFile);
            }
            return new BackendServer(port, store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port, BackendStore store) throws IOException {
        this.store = store;
        this.mapper = store.mapper;
        defineRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rest-backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Base URL for Retrofit, ending in "/": http://127.0.0.1:PORT/rest/ */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public BackendStore getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        BackendServer server = start(port, seed);
        if (args.length > 2) {
            server.getStore().setSyncServerUrl(args[2]);
        }
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("REST backend stand-in at " + server.getUrl() + " (seed " + seed + ")");
        stopped.await();
    }

    // ---------------------------------------------------------------- routes

    private void defineRoutes() {
        // Users, contacts, backups, settings, configurations (users service).
        route("POST", "users/{u}", false, this::createUser);
        route("GET", "users/{u}", false, this::getUser);
        route("GET", "users/{u}/contactbackups", true, this::listBackups);
        route("DELETE", "users/{u}/contactbackups/{id}", true, this::deleteBackup);
        route("GET", "users/{u}/contactbackups/{id}/contacts", true, this::backupContacts);
        route("GET", "users/{u}/contactbackups/{id}/contactphotos/{hash}", true, this::backupPhoto);
        route("GET", "users/{u}/contacts", true, this::listContacts);
        route("GET", "users/{u}/contacts/size", true, this::contactCount);
        route("PUT", "users/{u}/contacts/{c}", true, this::updateContact);
        route("GET", "users/{u}/contacts/{c}/photo", true, this::contactPhoto);
        route("GET", "users/{u}/contactsmergestate", true, this::mergeState);
        route("POST", "users/{u}/settings", true, this::postSetting);
        route("GET", "users/{u}/settings/{key}", true, this::getSetting);
        route("PUT", "users/{u}/settings/{key}", true, this::putSetting);
        route("DELETE", "users/{u}/settings/{key}", true, this::deleteSetting);
        route("GET", "users/{u}/configurations/{key}", true, this::getConfiguration);
        // Devices (sync client API).
        route("GET", "users/{u}/devices/{d}", true, this::getDevice);
        route("PUT", "users/{u}/devices/{d}", true, this::putDevice);
        route("GET", "users/{u}/devices/{d}/settings", true, this::syncSettings);
        route("GET", "users/{u}/devices/{d}/syncstatus", true, this::syncStatus);
        route("POST", "users/{u}/devices/{d}/log", true, this::clientLog);
        route("POST", "users/{u}/devices/{d}/fcmcallback", true, this::fcmCallback);
        // Sign-in account.
        route("GET", "connect/email", false, this::email);
        // Travel info: the list's path ends in "/".
        route("GET", "travel/v1/users/{u}/", true, this::countries);
        route("GET", "travel/v1/users/{u}/country/{slug}/images/{image}", true, r -> image("country", r));
        // News.
        route("GET", "news/v1/users/{u}/articles", true, this::articles);
        route("GET", "news/v1/users/{u}/slugs", true, this::slugs);
        route("GET", "news/v1/users/{u}/articles/{slug}/images/{image}", true, r -> image("news", r));
        // Subscription, lookup, events.
        route("GET", "subscription/v1/users/{u}/devices/{d}/status", true, this::subscription);
        route("GET", "lookup/v1/users/{u}/devices/{d}/feedbackcategories", true, this::reportCategories);
        route("POST", "lookup/v1/users/{u}/devices/{d}/query", true, this::lookup);
        route("POST", "lookup/v1/users/{u}/devices/{d}/report", true, r -> record(r, store.callStatuses, null));
        route("POST", "lookup/v1/users/{u}/devices/{d}/feedback", true, r -> record(r, store.lookupReports, "feedback"));
        route("POST", "lookup/v1/users/{u}/devices/{d}/neutralfeedback", true,
                r -> record(r, store.lookupReports, "neutralfeedback"));
        route("POST", "event/v1/users/{u}/devices/{d}", true, this::event);
    }

    private Reply createUser(Req r) {
        ObjectNode user = store.user(r.var("u"));
        if (user != null) {
            return json(200, userView(user));
        }
        user = store.createUser(r.var("u"));
        JsonNode claims = claims(r.token);
        if (claims.hasNonNull("email")) {
            user.put("email", claims.get("email").asText());
        }
        return json(201, userView(user));
    }

    private Reply getUser(Req r) {
        ObjectNode user = store.user(r.var("u"));
        return user == null ? error(404, "no such user") : json(200, userView(user));
    }

    private Reply listBackups(Req r) {
        ArrayNode out = mapper.createArrayNode();
        r.user.path("backups").forEach(b -> out.addObject()
                .put("id", b.path("id").asText())
                .put("name", b.path("name").asText(null))
                .put("numberOfContacts", b.path("contacts").size())
                .put("created", b.path("created").asText(null))
                .put("lastModified", b.path("lastModified").asText(null)));
        return json(200, out);
    }

    private Reply deleteBackup(Req r) {
        return BackendStore.obj(r.user, "backups").remove(r.var("id")) == null
                ? error(404, "no such backup") : empty(204);
    }

    private Reply backupContacts(Req r) {
        JsonNode backup = r.user.path("backups").get(r.var("id"));
        return backup == null ? error(404, "no such backup") : json(200, withoutPhotos(backup.path("contacts")));
    }

    private Reply backupPhoto(Req r) {
        JsonNode backup = r.user.path("backups").get(r.var("id"));
        if (backup == null) {
            return error(404, "no such backup");
        }
        for (JsonNode c : backup.path("contacts")) {
            if (r.var("hash").equals(c.path("photoHash").asText()) && c.path("photo").isObject()) {
                return json(200, c.get("photo"));
            }
        }
        return error(404, "no such photo");
    }

    private Reply listContacts(Req r) {
        return json(200, withoutPhotos(r.user.path("contacts")));
    }

    private Reply contactCount(Req r) {
        return json(200, mapper.createObjectNode().put("value", r.user.path("contacts").size()));
    }

    /**
     * Replaces a known contact with the one sent and stamps lastModified. A photo in the body
     * replaces the stored one; no photo and no photoHash removes it; a photoHash alone keeps it.
     * Every device of the user is then told a sync is needed.
     */
    private Reply updateContact(Req r) throws IOException {
        ObjectNode contacts = BackendStore.obj(r.user, "contacts");
        JsonNode old = contacts.get(r.var("c"));
        if (old == null) {
            return error(404, "no such contact");
        }
        ObjectNode contact = r.bodyObject();
        if (contact == null) {
            return error(400, "body is not a contact");
        }
        contact.put("id", r.var("c"));
        contact.put("lastModified", BackendStore.now());
        if (contact.path("photo").isObject() && contact.get("photo").hasNonNull("data")) {
            BackendStore.setPhotoHash(contact);
        } else if (contact.hasNonNull("photoHash") && old.path("photo").isObject()) {
            contact.set("photo", old.get("photo"));
            contact.set("photoHash", old.get("photoHash"));
        } else {
            contact.remove("photo");
            contact.remove("photoHash");
        }
        contacts.set(r.var("c"), contact);
        r.user.path("devices").forEach(d -> BackendStore.obj((ObjectNode) d, "syncStatus").put("syncRequired", true));
        return json(200, mapper.createObjectNode().put("id", r.var("c")).put("lastModified", contact.get("lastModified").asText()));
    }

    private Reply contactPhoto(Req r) {
        JsonNode contact = r.user.path("contacts").get(r.var("c"));
        if (contact == null) {
            return error(404, "no such contact");
        }
        return contact.path("photo").isObject() ? json(200, contact.get("photo")) : error(404, "contact has no photo");
    }

    private Reply mergeState(Req r) {
        return json(200, mapper.createObjectNode().put("mergeHash", store.mergeHash(r.user)));
    }

    private Reply postSetting(Req r) throws IOException {
        ObjectNode sent = r.bodyObject();
        if (sent == null || sent.path("key").asText("").isEmpty()) {
            return error(400, "a setting needs a key");
        }
        return json(201, storeSetting(r.user, sent.get("key").asText(), sent.get("value")));
    }

    /** The stored value, or value null for a key never set (the app then sets it). */
    private Reply getSetting(Req r) {
        JsonNode value = r.user.path("settings").get(r.var("key"));
        ObjectNode out = mapper.createObjectNode().put("key", r.var("key"));
        out.set("value", value == null ? mapper.nullNode() : value);
        return json(200, out);
    }

    /** The path's key is the one stored; a key inside the body is ignored. */
    private Reply putSetting(Req r) throws IOException {
        ObjectNode sent = r.bodyObject();
        if (sent == null) {
            return error(400, "body is not a setting");
        }
        return json(200, storeSetting(r.user, r.var("key"), sent.get("value")));
    }

    private Reply deleteSetting(Req r) {
        BackendStore.obj(r.user, "settings").remove(r.var("key"));
        return empty(204);
    }

    private ObjectNode storeSetting(ObjectNode user, String key, JsonNode value) {
        JsonNode v = value == null || value.isNull() ? mapper.nullNode() : mapper.getNodeFactory().textNode(value.asText());
        BackendStore.obj(user, "settings").set(key, v);
        ObjectNode out = mapper.createObjectNode().put("key", key);
        out.set("value", v);
        return out;
    }

    private Reply getConfiguration(Req r) {
        JsonNode value = r.user.path("configurations").get(r.var("key"));
        if (value == null) {
            return error(404, "no such configuration");
        }
        ObjectNode out = mapper.createObjectNode().put("key", r.var("key"));
        out.set("value", value);
        return json(200, out);
    }

    private Reply getDevice(Req r) {
        ObjectNode device = store.device(r.var("u"), r.var("d"));
        return device == null ? error(404, "no such device") : json(200, deviceView(device));
    }

    private Reply putDevice(Req r) throws IOException {
        ObjectNode sent = r.bodyObject();
        if (sent == null) {
            return error(400, "body is not a device");
        }
        boolean known = store.device(r.var("u"), r.var("d")) != null;
        return json(known ? 200 : 201, deviceView(store.putDevice(r.user, r.var("d"), sent)));
    }

    private Reply syncSettings(Req r) {
        ObjectNode device = store.device(r.var("u"), r.var("d"));
        if (device == null) {
            return error(404, "no such device");
        }
        return json(200, mapper.createObjectNode()
                .put("syncToken", device.path("syncToken").asText())
                .put("syncServerUrl", device.path("syncServerUrl").asText(store.getSyncServerUrl())));
    }

    private Reply syncStatus(Req r) {
        ObjectNode device = store.device(r.var("u"), r.var("d"));
        return device == null ? error(404, "no such device") : json(200, device.path("syncStatus"));
    }

    /** Keeps the raw bytes, the date and encoding headers, and the text when it is gzip. */
    private Reply clientLog(Req r) {
        if (store.device(r.var("u"), r.var("d")) == null) {
            return error(404, "no such device");
        }
        ObjectNode log = mapper.createObjectNode().put("userId", r.var("u")).put("deviceId", r.var("d"))
                .put("logDate", r.headers.getFirst("X-Log-Date"))
                .put("contentEncoding", r.headers.getFirst("Content-Encoding"))
                .put("contentType", r.headers.getFirst("Content-Type"))
                .put("size", r.body.length);
        log.put("body", r.body);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(r.body))) {
            log.put("text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException notGzip) {
            log.put("text", new String(r.body, StandardCharsets.UTF_8));
        }
        store.clientLogs.add(log);
        return empty(204);
    }

    private Reply fcmCallback(Req r) throws IOException {
        if (store.device(r.var("u"), r.var("d")) == null) {
            return error(404, "no such device");
        }
        return record(r, store.fcmCallbacks, null);
    }

    /** The e-mail of the user the token names (extsub, else sub), else the token's own e-mail claim. */
    private Reply email(Req r) {
        JsonNode claims = claims(r.token);
        String subject = claims.path("extsub").asText(claims.path("sub").asText(""));
        ObjectNode user = store.user(subject);
        String email = user != null && user.hasNonNull("email") ? user.get("email").asText()
                : claims.hasNonNull("email") ? claims.get("email").asText() : null;
        return email == null ? error(404, "no e-mail known for this account")
                : json(200, mapper.createObjectNode().put("email", email));
    }

    private Reply countries(Req r) {
        return json(200, byLocale(store.countries, r.query("locale")));
    }

    private Reply image(String kind, Req r) {
        ObjectNode image = store.image(kind + "/" + r.var("slug") + "/" + r.var("image"));
        if (image == null) {
            return error(404, "no such image");
        }
        return new Reply(200, image.path("mimeType").asText("application/octet-stream"),
                BackendStore.decode(image.path("data").asText()));
    }

    private Reply articles(Req r) {
        ArrayNode out = mapper.createArrayNode();
        out.addAll(store.newsFor(r.queryAll("tag[]")));
        return json(200, out);
    }

    private Reply slugs(Req r) {
        ArrayNode out = mapper.createArrayNode();
        store.newsFor(r.queryAll("tag[]")).forEach(a -> out.add(a.path("slug").asText()));
        return json(200, out);
    }

    private Reply subscription(Req r) {
        JsonNode subscription = r.user.path("subscription");
        return json(200, subscription.isObject() ? subscription : mapper.createObjectNode().put("subscriber", false));
    }

    private Reply reportCategories(Req r) {
        return json(200, byLocale(store.lookupReportCategories, r.query("locale")));
    }

    /**
     * Searches lookupEntries: a number matches on its digits (the last 8 or more digits when one
     * side has a country code), other text matches on name and city words. Directory and
     * reputation parts are given as lookupTypes asks (both when it names none); each reputation
     * gets a fresh id, which the app sends back in call status reports. offset and limit (0: no
     * limit) page the matches.
     */
    private Reply lookup(Req r) throws IOException {
        ObjectNode request = r.bodyObject();
        String text = request == null ? "" : request.path("lookupText").asText("").trim();
        if (text.isEmpty()) {
            return error(400, "lookupText is missing");
        }
        Set<String> types = new HashSet<>();
        request.path("lookupTypes").forEach(t -> types.add(t.asText().toLowerCase()));
        boolean directory = types.isEmpty() || types.contains("directory");
        boolean reputation = types.isEmpty() || types.contains("reputation");
        String digits = text.replaceAll("\\D", "");
        boolean isNumber = !digits.isEmpty() && text.matches("[+0-9 ()./-]+");

        List<ObjectNode> matches = new ArrayList<>();
        for (JsonNode entry : store.lookupEntries) {
            boolean hit;
            if (isNumber) {
                String d = entry.path("phoneNumber").asText("").replaceAll("\\D", "");
                hit = d.equals(digits) || (Math.min(d.length(), digits.length()) >= 8
                        && (d.endsWith(digits) || digits.endsWith(d)));
            } else {
                String hay = (entry.path("firstName").asText("") + " " + entry.path("lastName").asText("") + " "
                        + entry.path("city").asText("")).toLowerCase();
                hit = true;
                for (String word : text.toLowerCase().split("\\s+")) {
                    hit &= hay.contains(word);
                }
            }
            if (!hit) {
                continue;
            }
            ObjectNode result = mapper.createObjectNode();
            if (directory && (entry.hasNonNull("firstName") || entry.hasNonNull("lastName"))) {
                ObjectNode dir = result.putObject("directory");
                for (String f : new String[] {"firstName", "lastName", "phoneNumber", "email", "street", "postalCode", "city"}) {
                    if (entry.hasNonNull(f)) dir.put(f, entry.get(f).asText());
                }
            }
            if (reputation && isNumber) {
                result.putObject("reputation").put("id", UUID.randomUUID().toString())
                        .put("level", entry.path("reputation").asText("NORMAL"));
            }
            if (result.size() > 0) {
                matches.add(result);
            }
        }
        int offset = Math.max(0, request.path("offset").asInt(0));
        int limit = request.path("limit").asInt(0);
        ArrayNode out = mapper.createArrayNode();
        for (int i = offset; i < matches.size() && (limit <= 0 || out.size() < limit); i++) {
            out.add(matches.get(i));
        }
        ObjectNode logged = mapper.createObjectNode().put("userId", r.var("u")).put("deviceId", r.var("d"));
        logged.set("request", request);
        logged.set("results", out.deepCopy());
        store.lookupQueries.add(logged);
        return json(200, out);
    }

    private Reply event(Req r) throws IOException {
        ObjectNode sent = r.bodyObject();
        if (sent == null || sent.path("eventName").asText("").isEmpty()) {
            return error(400, "an event needs an eventName");
        }
        return record(r, store.events, null);
    }

    /** Adds {userId, deviceId, kind?, body} to the list and answers 204. */
    private Reply record(Req r, List<ObjectNode> into, String kind) throws IOException {
        ObjectNode sent = r.bodyObject();
        if (sent == null) {
            return error(400, "body is not a JSON object");
        }
        ObjectNode entry = mapper.createObjectNode().put("userId", r.var("u")).put("deviceId", r.var("d"));
        if (kind != null) {
            entry.put("kind", kind);
        }
        entry.set("body", sent);
        into.add(entry);
        return empty(204);
    }

    // ---------------------------------------------------------------- helpers

    private ObjectNode userView(ObjectNode user) {
        return mapper.createObjectNode().put("id", user.path("id").asText()).put("created", user.path("created").asText());
    }

    private static ObjectNode deviceView(ObjectNode device) {
        ObjectNode view = device.deepCopy();
        view.remove(List.of("syncToken", "syncStatus", "syncServerUrl"));
        return view;
    }

    private ArrayNode withoutPhotos(JsonNode contacts) {
        ArrayNode out = mapper.createArrayNode();
        contacts.forEach(c -> {
            ObjectNode copy = c.deepCopy();
            copy.remove("photo");
            out.add(copy);
        });
        return out;
    }

    /** The list for the locale, its language ("nb" counts as "no"), else "en", else empty. */
    private JsonNode byLocale(ObjectNode byLocale, String locale) {
        if (locale != null && !locale.isEmpty()) {
            String language = locale.split("[-_]")[0].toLowerCase();
            for (String key : new String[] {locale, language, "nb".equals(language) || "nn".equals(language) ? "no" : language}) {
                if (byLocale.has(key)) return byLocale.get(key);
            }
        }
        return byLocale.has("en") ? byLocale.get("en") : mapper.createArrayNode();
    }

    /** The JSON payload of a JWT-shaped token, or an empty object. */
    private JsonNode claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length >= 2) {
            try {
                return mapper.readTree(Base64.getUrlDecoder().decode(parts[1].replace('+', '-').replace('/', '_')
                        .replace("=", "")));
            } catch (IOException | IllegalArgumentException ignored) {
                // Not a JWT: any non-empty token is accepted, it just names nobody.
            }
        }
        return mapper.createObjectNode();
    }

    private static String token(Headers headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String value = header.getValue().isEmpty() ? null : header.getValue().get(0);
            if (header.getKey().toLowerCase().endsWith("-accesstoken") && value != null && !value.isBlank()) {
                return value.trim();
            }
        }
        String auth = headers.getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) && !auth.substring(7).isBlank()) {
            return auth.substring(7).trim();
        }
        return null;
    }

    private Reply json(int status, JsonNode node) {
        try {
            return new Reply(status, JSON, mapper.writeValueAsBytes(node));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Reply error(int status, String message) {
        return json(status, mapper.createObjectNode().put("status", status).put("error", message));
    }

    private static Reply empty(int status) {
        return new Reply(status, null, new byte[0]);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void route(String method, String pattern, boolean userMustExist, Handler handler) {
        routes.add(new Route(method, pattern.split("/", -1), userMustExist, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                reply = dispatch(method, rawPath, ex, body);
                store.requests.add(method + " " + rawPath + " -> " + reply.status);
            }
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        try {
            if (reply.body.length == 0) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
                ex.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(String method, String rawPath, HttpExchange ex, byte[] body) throws IOException {
        if (!rawPath.startsWith(PREFIX)) {
            return error(404, "no such resource");
        }
        String token = token(ex.getRequestHeaders());
        if (token == null) {
            return error(401, "missing access token");
        }
        String[] segments = rawPath.substring(PREFIX.length()).split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = route.match(segments);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            Req r = new Req(vars, ex, body, token);
            if (vars.containsKey("u")) {
                r.user = store.user(vars.get("u"));
                if (r.user == null && route.userMustExist) {
                    return error(404, "no such user");
                }
            }
            return route.handler.handle(r);
        }
        return pathKnown ? error(405, "method not allowed") : error(404, "no such resource");
    }

    private interface Handler {
        Reply handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean userMustExist;
        final Handler handler;

        Route(String method, String[] pattern, boolean userMustExist, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.userMustExist = userMustExist;
            this.handler = handler;
        }

        /** Path variables by name, or null when the segments do not fit. */
        Map<String, String> match(String[] segments) {
            if (segments.length != pattern.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    if (segments[i].isEmpty()) return null;
                    vars.put(p.substring(1, p.length() - 1), segments[i]);
                } else if (!p.equals(segments[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final class Req {
        final Map<String, String> vars;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Headers headers;
        final byte[] body;
        final String token;
        ObjectNode user;

        Req(Map<String, String> vars, HttpExchange ex, byte[] body, String token) {
            this.vars = vars;
            this.headers = ex.getRequestHeaders();
            this.body = body;
            this.token = token;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                }
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> queryAll(String name) {
            return query.getOrDefault(name, List.of());
        }

        /** The body as a JSON object, or null when it is empty or not an object. */
        ObjectNode bodyObject() {
            try {
                JsonNode node = body.length == 0 ? null : mapper.readTree(body);
                return node instanceof ObjectNode ? (ObjectNode) node : null;
            } catch (IOException e) {
                return null;
            }
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }
}
