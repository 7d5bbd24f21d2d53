// A stand-in for the operator's REST backend, for tests and the start command on this machine.
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the backend stand-in holds, in memory, as Jackson trees. Read it from a test through
 * {@link BackendServer#getStore()}; the server changes it only while holding this object's lock,
 * so a test that reads while the app may still be calling should do so inside
 * {@code synchronized (store) { ... }}.
 *
 * <p>A user ({@link #users}, keyed by user id) is an object with: {@code id}, {@code created},
 * {@code email} (may be absent), {@code subscription} ({@code subscriber},
 * {@code subscriptionFamilyName}, {@code rights}), {@code settings} and {@code configurations}
 * (key to value), {@code contacts} (contact id to contact), {@code backups} (backup id to backup,
 * each with a {@code contacts} array) and {@code devices} (device id to the device as the app sent
 * it, plus {@code syncToken} and {@code syncStatus}).
 *
 * <p>What the app only sends is kept in the lists {@link #events}, {@link #callStatuses},
 * {@link #lookupReports}, {@link #lookupQueries}, {@link #clientLogs}, {@link #fcmCallbacks};
 * {@link #requests} lists every request as "METHOD path -> status".
 */
public final class BackendStore {
    /** Placeholder until the sync server stand-in says where it listens. */
    public static final String DEFAULT_SYNC_SERVER_URL = "http://127.0.0.1:0/syncml";

    private static final DateTimeFormatter TIMESTAMP =
            DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    final ObjectMapper mapper = new ObjectMapper();

    public final Map<String, ObjectNode> users = new LinkedHashMap<>();
    /** Locale ("en", "no") to the list of countries of the travel service. */
    public final ObjectNode countries = mapper.createObjectNode();
    /** News articles; each may carry "tags" that say who sees it (see {@link #newsFor}). */
    public final ArrayNode news = mapper.createArrayNode();
    /** "country/slug/imageSlug" or "news/slug/imageSlug" to {mimeType, data (base64)}. */
    public final ObjectNode images = mapper.createObjectNode();
    /** Directory and reputation entries of the number lookup service. */
    public final ArrayNode lookupEntries = mapper.createArrayNode();
    /** Locale to the list of report categories. */
    public final ObjectNode lookupReportCategories = mapper.createObjectNode();
    /** Copied into every user the app creates: subscription, settings, configurations. */
    public final ObjectNode newUser = mapper.createObjectNode();
    /** Copied into every device the app registers: syncStatus. */
    public final ObjectNode newDevice = mapper.createObjectNode();

    public final List<ObjectNode> events = new ArrayList<>();
    public final List<ObjectNode> callStatuses = new ArrayList<>();
    public final List<ObjectNode> lookupReports = new ArrayList<>();
    public final List<ObjectNode> lookupQueries = new ArrayList<>();
    public final List<ObjectNode> clientLogs = new ArrayList<>();
    public final List<ObjectNode> fcmCallbacks = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();

    private String syncServerUrl = DEFAULT_SYNC_SERVER_URL;

    /** An empty store; {@link #load} fills it from a seed file. */
    public BackendStore() {
    }

    /** Reads a seed file (see stubs/backend/seed.json for its shape) into this store. */
    public synchronized void load(Path seedFile) throws IOException {
        JsonNode seed = mapper.readTree(Files.readAllBytes(seedFile));
        copyFields(seed.path("newUser"), newUser);
        copyFields(seed.path("newDevice"), newDevice);
        copyFields(seed.path("countries"), countries);
        copyFields(seed.path("images"), images);
        copyFields(seed.path("lookupReportCategories"), lookupReportCategories);
        seed.path("news").forEach(n -> news.add(n.deepCopy()));
        seed.path("lookupEntries").forEach(n -> lookupEntries.add(n.deepCopy()));
        Iterator<Map.Entry<String, JsonNode>> it = seed.path("users").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            ObjectNode user = createUser(e.getKey());
            JsonNode s = e.getValue();
            for (String f : new String[] {"created", "email", "subscription"}) {
                if (s.has(f)) user.set(f, s.get(f).deepCopy());
            }
            copyFields(s.path("settings"), obj(user, "settings"));
            copyFields(s.path("configurations"), obj(user, "configurations"));
            for (JsonNode c : s.path("contacts")) {
                ObjectNode contact = c.deepCopy();
                setPhotoHash(contact);
                obj(user, "contacts").set(contact.path("id").asText(), contact);
            }
            for (JsonNode b : s.path("backups")) {
                ObjectNode backup = b.deepCopy();
                backup.path("contacts").forEach(c -> setPhotoHash((ObjectNode) c));
                obj(user, "backups").set(backup.path("id").asText(), backup);
            }
            Iterator<Map.Entry<String, JsonNode>> devices = s.path("devices").fields();
            while (devices.hasNext()) {
                Map.Entry<String, JsonNode> d = devices.next();
                ObjectNode device = putDevice(user, d.getKey(), (ObjectNode) d.getValue());
                if (d.getValue().has("syncToken")) device.set("syncToken", d.getValue().get("syncToken"));
            }
        }
        // Hashes of the travel background and news banner images, where the seed left them out.
        countries.forEach(list -> list.forEach(c -> fillHash((ObjectNode) c, "country/" + c.path("slug").asText() + "/",
                "backgroundImageSlug", "backgroundImageHash")));
        news.forEach(a -> fillHash((ObjectNode) a, "news/" + a.path("slug").asText() + "/", "bannerSlug", "bannerHash"));
    }

    public synchronized String getSyncServerUrl() {
        return syncServerUrl;
    }

    /** The sync server address that device settings report from now on. */
    public synchronized void setSyncServerUrl(String url) {
        syncServerUrl = url;
    }

    public synchronized ObjectNode user(String userId) {
        return users.get(userId);
    }

    /** The device as stored (with syncToken and syncStatus), or null. */
    public synchronized ObjectNode device(String userId, String deviceId) {
        ObjectNode user = users.get(userId);
        JsonNode device = user == null ? null : user.path("devices").get(deviceId);
        return device instanceof ObjectNode ? (ObjectNode) device : null;
    }

    /** Creates (or replaces) a user from the newUser template, with no contacts, backups or devices. */
    public synchronized ObjectNode createUser(String userId) {
        ObjectNode user = mapper.createObjectNode();
        user.put("id", userId);
        user.put("created", now());
        user.set("subscription", newUser.path("subscription").isObject()
                ? newUser.get("subscription").deepCopy() : mapper.createObjectNode().put("subscriber", false));
        user.set("settings", newUser.path("settings").isObject() ? newUser.get("settings").deepCopy() : mapper.createObjectNode());
        user.set("configurations", newUser.path("configurations").isObject()
                ? newUser.get("configurations").deepCopy() : mapper.createObjectNode());
        user.putObject("contacts");
        user.putObject("backups");
        user.putObject("devices");
        users.put(userId, user);
        return user;
    }

    /**
     * Stores the device fields sent by the app under the path's device id. A new device gets a
     * fresh sync token and the newDevice syncStatus; a known one keeps both.
     */
    synchronized ObjectNode putDevice(ObjectNode user, String deviceId, ObjectNode sent) {
        ObjectNode old = (ObjectNode) obj(user, "devices").get(deviceId);
        ObjectNode device = sent.deepCopy();
        device.remove(List.of("syncToken", "syncStatus", "syncServerUrl"));
        device.put("deviceId", deviceId);
        if (old != null) {
            device.set("syncToken", old.get("syncToken"));
            device.set("syncStatus", old.get("syncStatus"));
            if (old.has("syncServerUrl")) device.set("syncServerUrl", old.get("syncServerUrl"));
        } else {
            byte[] token = new byte[16];
            RANDOM.nextBytes(token);
            device.put("syncToken", hex(token));
            device.set("syncStatus", newDevice.path("syncStatus").isObject()
                    ? newDevice.get("syncStatus").deepCopy() : mapper.createObjectNode().put("syncRequired", false));
        }
        obj(user, "devices").set(deviceId, device);
        return device;
    }

    /**
     * Hash of the user's duplicate contacts (same full name, or a shared phone number), "" when
     * there are none. It changes whenever a duplicate is added, edited or removed.
     */
    synchronized String mergeHash(ObjectNode user) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        user.path("contacts").forEach(c -> {
            String entry = c.path("id").asText() + "@" + c.path("lastModified").asText();
            String name = (c.path("givenName").asText("") + " " + c.path("familyName").asText("")).trim().toLowerCase();
            if (!name.isEmpty()) groups.computeIfAbsent("name:" + name, k -> new ArrayList<>()).add(entry);
            c.path("telephoneNumbers").forEach(t -> {
                String digits = t.path("telephoneNumber").asText("").replaceAll("\\D", "");
                if (digits.length() >= 5) groups.computeIfAbsent("tel:" + digits, k -> new ArrayList<>()).add(entry);
            });
        });
        StringBuilder duplicates = new StringBuilder();
        groups.forEach((key, entries) -> {
            if (entries.size() > 1) duplicates.append(key).append('=').append(entries).append(';');
        });
        return duplicates.length() == 0 ? "" : sha1(duplicates.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Articles for a request's tags. Tags are grouped by what comes before the first '_' (os,
     * premium, carrier); an article is shown when, for every group its own tags use, the request
     * has one of them. No request tags: every article.
     */
    synchronized List<ObjectNode> newsFor(List<String> requestTags) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode article : news) {
            boolean shown = true;
            if (!requestTags.isEmpty()) {
                Map<String, Boolean> groupMatched = new LinkedHashMap<>();
                for (JsonNode t : article.path("tags")) {
                    String tag = t.asText();
                    String group = tag.contains("_") ? tag.substring(0, tag.indexOf('_')) : tag;
                    groupMatched.merge(group, requestTags.contains(tag), Boolean::logicalOr);
                }
                shown = !groupMatched.containsValue(false);
            }
            if (shown) {
                ObjectNode copy = article.deepCopy();
                copy.remove("tags");
                out.add(copy);
            }
        }
        return out;
    }

    /** The image bytes and type, or null. */
    synchronized ObjectNode image(String key) {
        JsonNode image = images.get(key);
        return image instanceof ObjectNode ? (ObjectNode) image : null;
    }

    static String now() {
        return TIMESTAMP.format(Instant.now());
    }

    static String sha1(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets photoHash from the photo's bytes when the contact has a photo. */
    static void setPhotoHash(ObjectNode contact) {
        JsonNode photo = contact.get("photo");
        if (photo != null && photo.hasNonNull("data")) {
            contact.put("photoHash", sha1(decode(photo.get("data").asText())));
        }
    }

    static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return base64.getBytes(StandardCharsets.UTF_8);
        }
    }

    private void fillHash(ObjectNode item, String keyPrefix, String slugField, String hashField) {
        ObjectNode image = image(keyPrefix + item.path(slugField).asText());
        if (item.hasNonNull(slugField) && !item.hasNonNull(hashField) && image != null) {
            item.put(hashField, sha1(decode(image.path("data").asText())));
        }
    }

    /** The object under field, created empty when missing. */
    static ObjectNode obj(ObjectNode parent, String field) {
        JsonNode node = parent.get(field);
        return node instanceof ObjectNode ? (ObjectNode) node : parent.putObject(field);
    }

    private static void copyFields(JsonNode from, ObjectNode to) {
        from.fields().forEachRemaining(e -> to.set(e.getKey(), e.getValue().deepCopy()));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
