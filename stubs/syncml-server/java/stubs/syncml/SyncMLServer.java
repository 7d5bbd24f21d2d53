// A stand-in for the operator's SyncML sync server, for tests and the start command on this machine.
package stubs.syncml;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xml.sax.SAXException;

import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.devinf.ContentType;
import se.melterel.contactsync.sync.engine.syncml.devinf.DataStore;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentListener;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentReader;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.document.SyncMLDocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.wbxml.WBXMLOutputFormat;
import se.melterel.contactsync.wbxml.WBXMLWriter;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;

import stubs.backend.BackendServer;
import stubs.backend.BackendStore;

/**
 * A SyncML 1.2 server for the app's contacts data store ("con"), over HTTP on 127.0.0.1, in WBXML
 * written and read with the app's own codec. A user's contacts are the ones of the REST backend
 * stand-in: the REST JSON objects under the user's "contacts" in the {@link BackendStore}, keyed by
 * their "id", which is the server id ("GUID") here. What a device sends is turned into that JSON
 * (vCard 2.1 or 3.0: N, FN, NICKNAME, ORG, TITLE, ROLE, BDAY, NOTE, TEL, EMAIL, URL, ADR, PHOTO;
 * "lastModified" stamped), what the server sends is made from it as the vCard 2.1 the app writes
 * and reads. The server keeps only, per device, the client's ids ("LUID") of the contacts, its
 * folders and the anchors of its last sync, and per contact a version number, new whenever the
 * contact's JSON differs from what the server last saw of it (a change through the REST API too).
 *
 * <pre>
 *   SyncMLServer server = SyncMLServer.start(backend.getStore());   // any free port
 *   backend.getStore().setSyncServerUrl(server.getUrl());          // "http://127.0.0.1:PORT/syncml"
 *   server.addContact("local-user", "BEGIN:VCARD\r\n...");          // stored as REST JSON in the store
 *   server.contacts("local-user");                                  // GUID -> vCard made from the JSON
 *   server.stop();
 * </pre>
 *
 * A session, per message of the client:
 * <ol>
 * <li>Init (Put and Get of DevInf, the sync Alert with the client's anchors, Final): SyncHdr status
 * 212 when the Cred (basic, b64 of "userId:syncToken") matches the syncToken of one of the user's
 * devices in the {@link BackendStore}, else 401 (407 without Cred) and nothing else; statuses,
 * Results with the server's DevInf, and the server's Alert: 200 two-way, or 201 slow when the
 * server has no anchor for this device, its anchor differs from the client's Last, or the client
 * asked for slow (a two-way Alert is then answered 508). Every answer carries a RespURI of the
 * session, where the client posts its next message.</li>
 * <li>The client's Sync (Replace/Add/Delete per item, large items in chunks with MoreData, 213):
 * applied at once; a message without Final is answered with statuses and Alert 222. With Final the
 * server answers with its own Sync: Add of what the device lacks, Replace of what changed since
 * the device last had it, Delete of what is gone, split over several messages (and items into
 * chunks) when they do not fit the client's MaxMsgSize; Final once all is sent. In a slow sync
 * an item of an unknown LUID is first matched to a contact the device has no LUID for (same JSON,
 * else same name and numbers), and what the device did not send is sent to it as Add. A contact
 * changed on both sides since the device last had it keeps the server's copy (419), sent back.</li>
 * <li>The client's Map (its LUIDs for the server's Adds) and Final: the LUIDs are stored, the
 * anchors committed and the session closed.</li>
 * </ol>
 * An Alert 224 from the device ends its open sessions. A new session of a device that has an open
 * one (used in the last five minutes; the client's HEAD ping keeps it) is answered HTTP 409. A
 * message posted again with the client's "retry" query parameter gets the same answer again.
 * Start command: {@code java ... stubs.syncml.SyncMLServer [port] [backendPort] [seed.json]},
 * which also starts the REST backend stand-in and points its devices here.
 */
public final class SyncMLServer {
    private static final String PATH = "/syncml";
    private static final String WBXML = "application/vnd.syncml+wbxml";
    private static final String VCARD = "text/x-vcard";
    private static final String FOLDER = "application/vnd.omads-folder+xml";
    private static final String SERVER_DB = "con";
    private static final String AUTH_BASIC = "syncml:auth-basic";
    private static final long SESSION_TIMEOUT_MS = 5 * 60_000;
    private static final int DEFAULT_MAX_MSG_SIZE = 64 * 1024;
    /** Room kept in every message for what follows the last item, and for one item's markup. */
    private static final int RESERVE = 1024;
    private static final int ITEM_MARKUP = 256;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;
    /** The backend's "lastModified" format. */
    private static final DateTimeFormatter TIMESTAMP =
            DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
    /** REST fields that the app's vCard does not carry: a device's vCard without them leaves them as they were. */
    private static final String[] KEPT = {"nickName", "anniversary", "relations"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final BackendStore store;
    /** Per user, the devices; the contacts are in the store. */
    private final Map<String, UserData> users = new LinkedHashMap<>();
    /** "userId/contactId" to the contact's version and the hash of the JSON it was given for. */
    private final Map<String, Version> versions = new HashMap<>();
    /** Open sessions by the token in their RespURI. */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Recently closed sessions by "deviceId/sessionId", to answer a repeated last message again. */
    private final Map<String, Session> closed = new LinkedHashMap<String, Session>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Session> eldest) {
            return size() > 100;
        }
    };
    /** "userId/deviceId" to the time a device ended its sessions by Alert 224 with valid credentials. */
    private final Map<String, Long> abortedBy = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private byte[] devInf;
    private long counter;

    /** Starts on any free port. */
    public static SyncMLServer start(BackendStore store) {
        return start(store, 0);
    }

    /** Starts on port (0: any free port), checking credentials against the store's devices. */
    public static SyncMLServer start(BackendStore store, int port) {
        try {
            return new SyncMLServer(store, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private SyncMLServer(BackendStore store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "syncml-server-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** The sync server URL for the backend's device settings: http://127.0.0.1:PORT/syncml */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int backendPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Path seed = Paths.get(args.length > 2 ? args[2] : BackendServer.DEFAULT_SEED);
        BackendServer backend = BackendServer.start(backendPort, seed);
        SyncMLServer server = start(backend.getStore(), port);
        backend.getStore().setSyncServerUrl(server.getUrl());
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            backend.stop();
            stopped.countDown();
        }));
        System.out.println("SyncML server stand-in at " + server.getUrl() + ", REST backend stand-in at "
                + backend.getUrl() + " (seed " + seed + ")");
        stopped.await();
    }

    // ---------------------------------------------------------------- what tests read and add

    /**
     * The user's contacts in the store, as the server sends them: GUID (the REST id) to the vCard
     * made from the JSON, in the store's order.
     */
    public synchronized Map<String, String> contacts(String userId) {
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (store) {
            contactsOf(userId).fields().forEachRemaining(e -> out.put(e.getKey(), toVCard(e.getValue())));
        }
        return out;
    }

    /**
     * Adds a contact on the server side, stored as REST JSON in the user's contacts (the user must
     * exist in the store); the user's devices get it at their next sync.
     */
    public synchronized String addContact(String userId, String vcard) {
        synchronized (store) {
            if (store.user(userId) == null) throw new IllegalArgumentException("No user " + userId + " in the store.");
            ObjectNode contacts = contactsOf(userId);
            String guid = newGuid(contacts);
            put(contacts, guid, fromVCard(vcard));
            syncRequired(userId, null, true);
            return guid;
        }
    }

    /** Changes a contact on the server side; false when the user has no such contact. */
    public synchronized boolean replaceContact(String userId, String guid, String vcard) {
        synchronized (store) {
            ObjectNode contacts = contactsOf(userId);
            JsonNode old = contacts.get(guid);
            if (old == null) return false;
            put(contacts, guid, kept(fromVCard(vcard), old));
            syncRequired(userId, null, true);
            return true;
        }
    }

    /** Removes a contact on the server side; false when the user has no such contact. */
    public synchronized boolean deleteContact(String userId, String guid) {
        synchronized (store) {
            versions.remove(userId + "/" + guid);
            syncRequired(userId, null, true);
            return contactsOf(userId).remove(guid) != null;
        }
    }

    /** GUID to the device's LUID, for the contacts the device has told the server about. */
    public synchronized Map<String, String> luids(String userId, String deviceId) {
        Map<String, String> out = new LinkedHashMap<>();
        device(user(userId), deviceId).byGuid.forEach((guid, m) -> out.put(guid, m.luid));
        return out;
    }

    /** Every request so far as "METHOD path -> status". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String token = path.startsWith(PATH + "/") ? path.substring(PATH.length() + 1) : null;
        byte[] reply = null;
        int status;
        try {
            if (!path.equals(PATH) && token == null) {
                status = 404;
            } else if ("HEAD".equals(method)) {
                status = token == null || touch(token) ? 200 : 404;
            } else if (!"POST".equals(method)) {
                status = 405;
            } else if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith(WBXML)) {
                status = 415;
            } else {
                ParentNode message = read(ex.getRequestBody().readAllBytes());
                String query = ex.getRequestURI().getQuery();
                boolean retry = query != null && ("&" + query).contains("&retry=");
                reply = message == null ? null : message(message, retry);
                status = message == null ? 400 : reply == null ? 409 : 200;
            }
        } catch (IllegalArgumentException e) {
            status = 400;
        } catch (RuntimeException | SAXException e) {
            e.printStackTrace();
            status = 500;
        }
        synchronized (this) {
            requests.add(method + " " + ex.getRequestURI() + " -> " + status);
        }
        try {
            if (reply != null) {
                ex.getResponseHeaders().set("Content-Type", WBXML);
                ex.sendResponseHeaders(status, reply.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply);
                }
            } else {
                ex.sendResponseHeaders(status, -1);
            }
        } finally {
            ex.close();
        }
    }

    /** The SyncML element of a WBXML message, or null when it is not one. */
    private static ParentNode read(byte[] body) {
        ParentNode[] root = new ParentNode[1];
        DocumentReader reader = new DocumentReader();
        reader.addDocumentListener(SyncMLAttributes.SyncML, new DocumentListener() {
            @Override
            public void start(ParentNode node) {
            }

            @Override
            public void end(ParentNode node) {
                root[0] = node;
            }
        });
        try {
            reader.readDocument(new ByteArrayInputStream(body));
        } catch (SAXException | IOException | RuntimeException e) {
            return null;
        }
        return root[0];
    }

    private synchronized boolean touch(String token) {
        expire();
        Session s = sessions.get(token);
        if (s != null) s.lastUsed = System.currentTimeMillis();
        return s != null;
    }

    // ---------------------------------------------------------------- one message

    /**
     * The answer to one message of a client, or null for HTTP 409. A retry (the client's "retry"
     * query parameter) of the message answered last gets the same answer again. Holds the store's
     * lock, as the backend does while it answers, since the contacts are the store's.
     */
    private synchronized byte[] message(ParentNode message, boolean retry) throws SAXException {
        synchronized (store) {
            return answer(message, retry);
        }
    }

    private byte[] answer(ParentNode message, boolean retry) throws SAXException {
        expire();
        ParentNode hdr = parent(message, SyncMLAttributes.SyncHdr);
        ParentNode body = parent(message, SyncMLAttributes.SyncBody);
        if (hdr == null || body == null) {
            throw new IllegalArgumentException("No SyncHdr or SyncBody.");
        }
        String sessionId = DocumentUtil.getText(hdr, SyncMLAttributes.SessionID);
        String msgId = DocumentUtil.getText(hdr, SyncMLAttributes.MsgID);
        String deviceId = SyncMLUtil.getLocURI(hdr, SyncMLAttributes.Source);
        String principal = DocumentUtil.getText(DocumentUtil.getDirectChild(hdr, SyncMLAttributes.Source),
                SyncMLAttributes.LocName);
        if (sessionId == null || msgId == null || deviceId == null) {
            throw new IllegalArgumentException("SyncHdr without SessionID, MsgID or Source.");
        }

        Session s = null;
        for (Session open : sessions.values()) {
            if (open.deviceId.equals(deviceId) && open.sessionId.equals(sessionId)) s = open;
        }
        Session done = closed.get(deviceId + "/" + sessionId);
        if (retry && s != null && msgId.equals(s.lastMsgId)) {
            return s.lastReply;
        } else if (retry && s == null && done != null && msgId.equals(done.lastMsgId)) {
            return done.lastReply;
        }

        boolean interrupt = false;
        for (DocumentNode<?> n : body.getValue()) {
            interrupt |= "Alert".equals(n.getName()) && Integer.valueOf(224).equals(DocumentUtil.getInteger(n, SyncMLAttributes.Data));
        }

        String userId = s != null ? s.userId : authenticate(hdr, deviceId, principal);
        if (userId == null) {
            return reject(hdr, DocumentUtil.getDirectChild(hdr, SyncMLAttributes.Cred) == null ? 407 : 401);
        }
        if (interrupt) {
            // The device gives up its session (this one, or the one a 409 told it of).
            sessions.values().removeIf(open -> open.deviceId.equals(deviceId));
            abortedBy.put(userId + "/" + deviceId, System.currentTimeMillis());
            return interrupted(hdr, body);
        }
        if (s == null) {
            for (Session open : sessions.values()) {
                if (open.deviceId.equals(deviceId)) return null; // 409: that session is still open
            }
            s = new Session(token(), userId, deviceId, sessionId);
            sessions.put(s.token, s);
        }
        abortedBy.remove(userId + "/" + deviceId);

        s.lastUsed = System.currentTimeMillis();
        s.msgId++;
        Integer max = DocumentUtil.getInteger(DocumentUtil.getDirectChild(hdr, SyncMLAttributes.Meta), SyncMLAttributes.MaxMsgSize);
        s.maxMsgSize = max != null && max > 0 ? max : DEFAULT_MAX_MSG_SIZE;

        DeviceData device = device(user(userId), deviceId);
        ObjectNode contacts = contactsOf(userId);
        Reply r = new Reply();
        r.hdrStatus(hdr, msgId, null, 212);
        boolean isFinal = false;
        for (DocumentNode<?> n : body.getValue()) {
            if (!(n instanceof ParentNode)) {
                isFinal |= "Final".equals(n.getName());
                continue;
            }
            ParentNode cmd = (ParentNode) n;
            switch (cmd.getName()) {
                case "Final":
                    isFinal = true;
                    break;
                case "Status":
                    status(s, device, cmd);
                    break;
                case "Alert":
                    alert(s, device, r, msgId, cmd);
                    break;
                case "Put":
                case "Results":
                    r.status(cmd, msgId, null, null, DocumentUtil.getFirstChild(cmd, SyncMLAttributes.Data) == null ? 400 : 200);
                    break;
                case "Get":
                    get(r, msgId, cmd);
                    break;
                case "Sync":
                    sync(s, contacts, device, r, msgId, cmd);
                    break;
                case "Map":
                    map(s, contacts, device, r, msgId, cmd);
                    break;
                default:
                    r.status(cmd, msgId, null, null, 406);
                    break;
            }
        }

        boolean sendSync = false;
        boolean close = false;
        switch (s.phase) {
            case INIT:
                if (isFinal && s.clientNext != null) {
                    s.phase = Phase.CLIENT_SYNC;
                } else if (isFinal) {
                    close = true; // an init without a sync Alert: nothing to sync
                }
                break;
            case CLIENT_SYNC:
                if (isFinal) {
                    serverChanges(s, contacts, device);
                    s.phase = Phase.SERVER_SYNC;
                    sendSync = true;
                }
                break;
            case SERVER_SYNC:
                sendSync = true;
                break;
            case MAPPING:
                if (isFinal) {
                    device.clientAnchor = s.clientNext;
                    device.serverAnchor = s.serverNext;
                    syncRequired(s.userId, deviceId, false);
                    close = true;
                }
                break;
        }
        if (close) {
            sessions.remove(s.token);
            closed.put(deviceId + "/" + sessionId, s);
        }
        byte[] reply = write(s, r, hdr, close ? getUrl() : getUrl() + "/" + s.token, sendSync, isFinal);
        s.lastMsgId = msgId;
        s.lastReply = reply;
        return reply;
    }

    /** The user id when the Cred (or a recent Alert 224 of this device) is valid, else null. */
    private String authenticate(ParentNode hdr, String deviceId, String principal) {
        ParentNode cred = parent(hdr, SyncMLAttributes.Cred);
        if (cred == null) {
            // The client sends no Cred once its header was accepted, also in the session it
            // starts right after ending its old one with Alert 224.
            return principal != null && abortedBy.containsKey(principal + "/" + deviceId) ? principal : null;
        }
        String type = DocumentUtil.getText(DocumentUtil.getDirectChild(cred, SyncMLAttributes.Meta), SyncMLAttributes.Type);
        String data = DocumentUtil.getText(cred, SyncMLAttributes.Data);
        if (data == null || (type != null && !AUTH_BASIC.equals(type))) return null;
        String userPass;
        try {
            userPass = new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = userPass.indexOf(':');
        if (colon <= 0) return null;
        String userId = userPass.substring(0, colon);
        String token = userPass.substring(colon + 1);
        synchronized (store) {
            JsonNode user = store.user(userId);
            if (user == null || token.isEmpty()) return null;
            for (JsonNode device : user.path("devices")) {
                if (token.equals(device.path("syncToken").asText())) return userId;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- commands of the client

    private void status(Session s, DeviceData device, ParentNode status) {
        Sent sent = s.sent.remove(DocumentUtil.getText(status, SyncMLAttributes.MsgRef) + "/"
                + DocumentUtil.getText(status, SyncMLAttributes.CmdRef));
        Integer code = DocumentUtil.getInteger(status, SyncMLAttributes.Data);
        if (sent == null || code == null) return;
        Mapping m = device.byGuid.get(sent.guid);
        switch (sent.kind) {
            case "Add":
                if (code >= 300) s.added.remove(sent.guid); // sent again next time
                break;
            case "Replace":
                if (code < 300 && m != null) m.version = Math.max(m.version, sent.version);
                break;
            case "Delete":
                if ((code < 300 || code == 404) && m != null && m.luid.equals(sent.luid)) device.byGuid.remove(sent.guid);
                break;
            default:
                break;
        }
    }

    private void alert(Session s, DeviceData device, Reply r, String msgId, ParentNode alert) {
        Integer code = DocumentUtil.getInteger(alert, SyncMLAttributes.Data);
        ParentNode item = parent(alert, SyncMLAttributes.Item);
        if (code == null) {
            r.status(alert, msgId, null, null, 400);
        } else if (code != 200 && code != 201) {
            r.status(alert, msgId, null, null, code == 222 ? 200 : 406);
        } else if (!SERVER_DB.equals(SyncMLUtil.getLocURI(item, SyncMLAttributes.Target))) {
            r.status(alert, msgId, item, null, 404);
        } else if (s.phase != Phase.INIT) {
            r.status(alert, msgId, item, null, 500);
        } else {
            ParentNode anchor = parent(parent(item, SyncMLAttributes.Meta), SyncMLAttributes.Anchor);
            String last = DocumentUtil.getText(anchor, SyncMLAttributes.Last);
            s.clientNext = DocumentUtil.getText(anchor, SyncMLAttributes.Next);
            if (s.clientNext == null) s.clientNext = "";
            s.clientDb = SyncMLUtil.getLocURI(item, SyncMLAttributes.Source);
            s.slow = code == 201 || device.clientAnchor == null || !device.clientAnchor.equals(last);
            s.serverNext = String.valueOf(++counter);
            // 508: the client asked for two-way, but this server needs a slow sync.
            ParentNode echo = new ParentNode("Item").add(new ParentNode("Data")
                    .add(new ParentNode("Anchor").add(text("Next", s.clientNext))));
            r.status(alert, msgId, item, echo, code == 200 && s.slow ? 508 : 200);
            ParentNode anchors = new ParentNode("Anchor");
            if (device.serverAnchor != null) anchors.add(text("Last", device.serverAnchor));
            anchors.add(text("Next", s.serverNext));
            r.commands.add(cmd("Alert", r.nextCmdId())
                    .add(text("Data", String.valueOf(s.slow ? SynchronizationType.SYNC_SLOW.getAlertCode()
                            : SynchronizationType.SYNC_2WAY.getAlertCode())))
                    .add(new ParentNode("Item")
                            .add(loc("Target", s.clientDb))
                            .add(loc("Source", SERVER_DB))
                            .add(new ParentNode("Meta").add(anchors))));
        }
    }

    private void get(Reply r, String msgId, ParentNode get) {
        ParentNode item = parent(get, SyncMLAttributes.Item);
        if (!DevInf.URI.equals(SyncMLUtil.getLocURI(item, SyncMLAttributes.Target))) {
            r.status(get, msgId, item, null, 404);
            return;
        }
        r.status(get, msgId, item, null, 200);
        r.commands.add(cmd("Results", r.nextCmdId())
                .add(text("MsgRef", msgId))
                .add(text("CmdRef", DocumentUtil.getText(get, SyncMLAttributes.CmdID)))
                .add(new ParentNode("Meta").add(text("Type", DevInf.MIME_TYPE)))
                .add(new ParentNode("Item")
                        .add(loc("Source", DevInf.URI))
                        .add(new BinaryNode("Data", devInf()))));
    }

    private void sync(Session s, ObjectNode contacts, DeviceData device, Reply r, String msgId, ParentNode sync) {
        if (!SERVER_DB.equals(SyncMLUtil.getLocURI(sync, SyncMLAttributes.Target))) {
            r.status(sync, msgId, null, null, 404);
            return;
        }
        if (s.phase != Phase.CLIENT_SYNC) {
            r.status(sync, msgId, null, null, 500);
            return;
        }
        r.status(sync, msgId, null, null, 200);
        for (DocumentNode<?> n : sync.getValue()) {
            if (!(n instanceof ParentNode) || DocumentUtil.getDirectChild(n, SyncMLAttributes.CmdID) == null) continue;
            ParentNode cmd = (ParentNode) n;
            if ("Add".equals(cmd.getName()) || "Replace".equals(cmd.getName())) {
                for (DocumentNode<?> item : cmd.getValue()) {
                    if ("Item".equals(item.getName())) r.status(cmd, msgId, item, null, change(s, contacts, device, cmd, item));
                }
            } else if ("Delete".equals(cmd.getName())) {
                for (DocumentNode<?> item : cmd.getValue()) {
                    if ("Item".equals(item.getName())) r.status(cmd, msgId, item, null, delete(s, contacts, device, item));
                }
            } else {
                r.status(cmd, msgId, null, null, 406);
            }
        }
    }

    /** An Add or Replace item of the client (a chunk of it, or all of it); the status code. */
    private int change(Session s, ObjectNode contacts, DeviceData device, ParentNode cmd, DocumentNode<?> item) {
        String luid = SyncMLUtil.getLocURI(item, SyncMLAttributes.Source);
        byte[] data = DocumentUtil.asBytes(DocumentUtil.getDirectChild(item, SyncMLAttributes.Data));
        boolean moreData = DocumentUtil.getDirectChild(item, SyncMLAttributes.MoreData) != null;
        if (luid == null || data == null) return 400;
        Chunks chunks = s.chunks != null && s.chunks.luid.equals(luid) ? s.chunks : null;
        s.chunks = null;
        if (chunks == null && moreData) {
            String size = meta(cmd, item, SyncMLAttributes.Size);
            chunks = new Chunks(luid, size == null ? -1 : Integer.parseInt(size.trim()));
        }
        if (chunks != null) {
            chunks.data.write(data, 0, data.length);
            if (moreData) {
                s.chunks = chunks;
                return 213;
            }
            data = chunks.data.toByteArray();
            if (chunks.size >= 0 && chunks.size != data.length) return 424;
        }

        String type = meta(cmd, item, SyncMLAttributes.Type);
        String parent = SyncMLUtil.getLocURI(item, SyncMLAttributes.SourceParent);
        String text = new String(data, StandardCharsets.UTF_8);
        if (FOLDER.equals(type)) {
            boolean known = device.folders.put(luid, text) != null;
            if (text.contains("X-SYNC-ACCOUNT-DEFAULT")) device.defaultFolder = luid;
            return known ? 200 : 201;
        }

        ObjectNode sent = fromVCard(text);
        String guid = device.guidOf(luid);
        JsonNode c = guid == null ? null : contacts.get(guid);
        Mapping m = c == null ? null : device.byGuid.get(guid);
        int code = 200;
        if (c == null) {
            if (guid != null) device.byGuid.remove(guid); // the server's copy is gone: the client's comes back
            guid = s.slow ? match(s, contacts, device, sent) : null;
            c = guid == null ? null : contacts.get(guid);
            if (c == null) {
                guid = newGuid(contacts);
                code = 201;
            }
            m = new Mapping(luid, parent, 0);
            device.byGuid.put(guid, m);
        } else if (m.version < version(s.userId, guid, c) && !sameContent(sent, c)) {
            code = 419; // changed on both sides: the server's copy wins and goes back in its Sync
        }
        if (code != 419) {
            if (c == null || !sameContent(sent, c)) {
                put(contacts, guid, c == null ? sent : kept(sent, c));
                syncRequired(s.userId, s.deviceId, true);
            }
            m.version = version(s.userId, guid, contacts.get(guid));
        }
        if (parent != null) m.parent = parent;
        if (s.slow) s.clientHas.add(guid);
        return code;
    }

    private int delete(Session s, ObjectNode contacts, DeviceData device, DocumentNode<?> item) {
        String luid = SyncMLUtil.getLocURI(item, SyncMLAttributes.Source);
        String guid = luid == null ? null : device.guidOf(luid);
        if (guid != null) {
            device.byGuid.remove(guid);
            versions.remove(s.userId + "/" + guid);
            syncRequired(s.userId, s.deviceId, true);
            return contacts.remove(guid) != null ? 200 : 211;
        }
        return luid != null && device.folders.remove(luid) != null ? 200 : 211;
    }

    private void map(Session s, ObjectNode contacts, DeviceData device, Reply r, String msgId, ParentNode map) {
        int code = 200;
        for (DocumentNode<?> n : map.getValue()) {
            if (!"MapItem".equals(n.getName())) continue;
            String guid = SyncMLUtil.getLocURI(n, SyncMLAttributes.Target);
            String luid = SyncMLUtil.getLocURI(n, SyncMLAttributes.Source);
            JsonNode c = guid == null ? null : contacts.get(guid);
            Long version = guid == null ? null : s.added.remove(guid);
            if (c == null || luid == null) {
                code = 404;
                continue;
            }
            device.byGuid.put(guid, new Mapping(luid, device.defaultFolder(), version != null ? version : version(s.userId, guid, c)));
        }
        r.status(map, msgId, null, null, code);
    }

    /**
     * In a slow sync, the server contact that a client item is a copy of: one the device has no
     * LUID for, with the same JSON (less id, lastModified and photoHash), or else the same name
     * and phone numbers.
     */
    private String match(Session s, ObjectNode contacts, DeviceData device, ObjectNode sent) {
        String sameIdentity = null;
        String identity = identity(sent);
        for (Iterator<Map.Entry<String, JsonNode>> it = contacts.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            String guid = e.getKey();
            if (device.byGuid.containsKey(guid) || s.clientHas.contains(guid)) continue;
            if (sameContent(sent, e.getValue())) return guid;
            if (sameIdentity == null && identity != null && identity.equals(identity(e.getValue()))) sameIdentity = guid;
        }
        return sameIdentity;
    }

    /** "name|numbers" from the formatted name and the digits of every phone number, or null without a name. */
    private static String identity(JsonNode c) {
        String name = formattedName(c);
        Set<String> numbers = new TreeSet<>();
        c.path("telephoneNumbers").forEach(t -> numbers.add(str(t, "telephoneNumber").replaceAll("\\D", "")));
        return name.isEmpty() ? null : name + "|" + numbers;
    }

    /** What the device lacks, once the client's changes are in: the server's Sync of this session. */
    private void serverChanges(Session s, ObjectNode contacts, DeviceData device) {
        for (Iterator<Map.Entry<String, JsonNode>> it = contacts.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            String guid = e.getKey();
            long version = version(s.userId, guid, e.getValue());
            Mapping m = device.byGuid.get(guid);
            if (s.slow && m != null && !s.clientHas.contains(guid)) {
                device.byGuid.remove(guid); // not in the slow sync: the client no longer has it
                m = null;
            }
            if (m == null) {
                s.outgoing.add(new Out("Add", guid, null, null, toVCard(e.getValue()), version));
            } else if (m.version < version) {
                s.outgoing.add(new Out("Replace", guid, m.luid, m.parent != null ? m.parent : device.defaultFolder(),
                        toVCard(e.getValue()), version));
            }
        }
        for (Map.Entry<String, Mapping> e : device.byGuid.entrySet()) {
            if (!contacts.has(e.getKey())) {
                s.outgoing.add(new Out("Delete", e.getKey(), e.getValue().luid, null, null, 0));
            }
        }
        s.changes = s.outgoing.size();
    }

    // ---------------------------------------------------------------- answers

    /** The answer to a message whose credentials are refused: the header's status and challenge only. */
    private byte[] reject(ParentNode hdr, int code) throws SAXException {
        Reply r = new Reply();
        ParentNode chal = new ParentNode("Chal").add(new ParentNode("Meta")
                .add(text("Format", "b64")).add(text("Type", AUTH_BASIC)));
        r.hdrStatus(hdr, DocumentUtil.getText(hdr, SyncMLAttributes.MsgID), chal, code);
        return write(null, r, hdr, getUrl(), false, true);
    }

    private byte[] interrupted(ParentNode hdr, ParentNode body) throws SAXException {
        Reply r = new Reply();
        String msgId = DocumentUtil.getText(hdr, SyncMLAttributes.MsgID);
        r.hdrStatus(hdr, msgId, null, 212);
        for (DocumentNode<?> n : body.getValue()) {
            if ("Alert".equals(n.getName())) r.status((ParentNode) n, msgId, null, null, 200);
        }
        return write(null, r, hdr, getUrl(), false, true);
    }

    /**
     * Writes the answer: SyncHdr, the statuses, the server's commands, then (in the server's part
     * of the session) as much of its Sync as fits; Final when its package is complete, else Alert
     * 222 when there is nothing else to say.
     */
    private byte[] write(Session s, Reply r, ParentNode clientHdr, String respUri, boolean sendSync, boolean clientFinal)
            throws SAXException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        WBXMLOutputFormat format = new WBXMLOutputFormat();
        format.setCodeSpace(new SyncML12Codespace());
        WBXMLWriter wbxml = new WBXMLWriter();
        wbxml.setOutputFormat(format);
        DocumentWriter w = new SyncMLDocumentWriter(wbxml, os);
        w.startDocument();
        String clientUri = SyncMLUtil.getLocURI(clientHdr, SyncMLAttributes.Source);
        String serverUri = SyncMLUtil.getLocURI(clientHdr, SyncMLAttributes.Target);
        w.writeElement(new ParentNode("SyncHdr")
                .add(text("VerDTD", "1.2"))
                .add(text("VerProto", "SyncML/1.2"))
                .add(text("SessionID", DocumentUtil.getText(clientHdr, SyncMLAttributes.SessionID)))
                .add(text("MsgID", String.valueOf(s == null ? 1 : s.msgId)))
                .add(loc("Target", clientUri))
                .add(loc("Source", serverUri != null ? serverUri : getUrl()))
                .add(text("RespURI", respUri)));
        w.getWriter().startElement(null, "SyncBody", "SyncBody", null);
        for (ParentNode node : r.statuses) w.writeElement(node);
        for (ParentNode node : r.commands) w.writeElement(node);

        boolean isFinal = clientFinal;
        if (sendSync) {
            writeSync(s, r, w);
            isFinal = s.outgoing.isEmpty();
            if (isFinal) s.phase = Phase.MAPPING;
        } else if (!clientFinal) {
            // The client's package goes on in its next message: say so, as nothing else is sent.
            w.writeElement(cmd("Alert", r.nextCmdId()).add(text("Data", "222"))
                    .add(new ParentNode("Item")
                            .add(loc("Target", clientUri))
                            .add(loc("Source", serverUri))));
        }
        w.finalFlag(isFinal);
        w.endDocument();
        return os.toByteArray();
    }

    /** One message's share of the server's Sync: whole items while they fit, then one chunk. */
    private void writeSync(Session s, Reply r, DocumentWriter w) throws SAXException {
        w.startElement(cmd("Sync", r.nextCmdId())
                .add(loc("Target", s.clientDb))
                .add(loc("Source", SERVER_DB))
                .add(text("NumberOfChanges", String.valueOf(s.changes))));
        boolean wrote = false;
        while (!s.outgoing.isEmpty()) {
            Out o = s.outgoing.peek();
            int room = s.maxMsgSize - w.getTotalNumberOfBytes() - RESERVE - ITEM_MARKUP;
            int rest = o.data == null ? 0 : o.data.length - o.offset;
            int length = rest;
            if (rest > room) {
                if (o.data == null ? wrote : wrote && room < RESERVE) break; // the rest goes in the next message
                length = Math.max(Math.min(rest, room), Math.min(rest, RESERVE));
            }
            boolean more = length < rest;
            String cmdId = r.nextCmdId();
            ParentNode item = new ParentNode("Item");
            item.add(loc("Target", o.luid)).add(loc("Source", o.guid));
            if (o.parent != null) item.add(loc("TargetParent", o.parent));
            ParentNode cmd = cmd(o.kind, cmdId);
            if (o.data != null) {
                ParentNode meta = new ParentNode("Meta").add(text("Type", o.type));
                if (more && o.offset == 0) meta.add(text("Size", String.valueOf(o.data.length)));
                cmd.add(meta);
                item.add(new BinaryNode("Data", Arrays.copyOfRange(o.data, o.offset, o.offset + length)));
                if (more) item.add(new ParentNode("MoreData"));
            }
            w.writeElement(cmd.add(item));
            w.commit();
            wrote = true;
            if (more) {
                o.offset += length;
                break;
            }
            s.outgoing.poll();
            s.sent.put(s.msgId + "/" + cmdId, new Sent(o.kind, o.guid, o.luid, o.version));
            if ("Add".equals(o.kind)) s.added.put(o.guid, o.version);
        }
        w.endElement(new ParentNode("Sync"));
    }

    private byte[] devInf() {
        if (devInf == null) {
            ContentType vcard = new ContentType(VCARD, "2.1");
            ContentType[] folder = {new ContentType(FOLDER, "1.0")};
            DevInf info = new DevInf("1.2", "stand-in", "SyncML server stand-in", null, "1.0", "1.0", "1.0",
                    "syncml-server-stand-in", "server", true, true, true);
            info.addDataStore(new DataStore(SERVER_DB, "Contacts", 0, vcard, folder, vcard, folder, true,
                    EnumSet.of(SynchronizationType.SYNC_2WAY, SynchronizationType.SYNC_SLOW)));
            try {
                devInf = info.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return devInf;
    }

    // ---------------------------------------------------------------- vCard and REST JSON

    /**
     * The vCard 2.1 of a REST contact, as the app writes and reads it (XVCardConverter): one line
     * per property, none folded; a value with non-ASCII text, ';' or a line break in
     * quoted-printable UTF-8; N and FN always; the photo in base64 with its TYPE, then an empty line.
     */
    private static String toVCard(JsonNode c) {
        StringBuilder v = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        property(v, "N", str(c, "familyName"), str(c, "givenName"), str(c, "middleName"), str(c, "prefixName"),
                str(c, "suffixName"));
        property(v, "FN", formattedName(c));
        optional(v, "NICKNAME", str(c, "nickName"));
        optional(v, "TITLE", str(c, "title"));
        if (!str(c, "organizationName").isEmpty() || !str(c, "departmentName").isEmpty()) {
            property(v, "ORG", str(c, "organizationName"), str(c, "departmentName"));
        }
        optional(v, "BDAY", str(c, "birthday"));
        optional(v, "NOTE", str(c, "note"));
        optional(v, "ROLE", str(c, "role"));
        c.path("telephoneNumbers").forEach(t -> optional(v, "TEL", str(t, "telephoneNumber")));
        c.path("emailAddresses").forEach(e -> optional(v, "EMAIL", str(e, "emailAddress")));
        c.path("urls").forEach(u -> optional(v, "URL", str(u, "url")));
        c.path("addresses").forEach(a -> property(v, "ADR", str(a, "postOfficeBox"), "", str(a, "streetAddress"),
                str(a, "cityName"), "", str(a, "postalCode"), str(a, "countryName")));
        byte[] photo = base64(str(c.path("photo"), "data"));
        if (photo != null && photo.length > 0) {
            String type = str(c.path("photo"), "type");
            v.append("PHOTO;TYPE=").append(type.equals("image/png") ? "PNG" : type.equals("image/gif") ? "GIF"
                            : type.equals("image/bmp") ? "BMP" : "JPEG")
                    .append(";ENCODING=BASE64:").append(Base64.getEncoder().encodeToString(photo)).append("\r\n\r\n");
        }
        return v.append("END:VCARD\r\n").toString();
    }

    /**
     * The REST JSON of a vCard 2.1 or 3.0 (no id or lastModified): N, FN (the given name when there
     * is no N), NICKNAME, ORG, TITLE, ROLE, NOTE, BDAY (as yyyy-MM-dd), TEL, EMAIL, URL, ADR (less
     * its extended address and region, which the JSON has no field for) and PHOTO; the rest, and
     * the parameters (TEL types too: the JSON has none), are left out.
     */
    private static ObjectNode fromVCard(String vcard) {
        ObjectNode c = JSON.objectNode();
        String fn = "";
        boolean v3 = false;
        for (String line : unfold(vcard)) {
            int colon = line.indexOf(':');
            if (colon <= 0) continue;
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].substring(head[0].lastIndexOf('.') + 1).trim().toUpperCase(); // less a group "item1."
            Property p = new Property(head, line.substring(colon + 1), v3);
            switch (name) {
                case "VERSION":
                    v3 = !p.raw.trim().startsWith("2");
                    break;
                case "N":
                    List<String> n = p.parts();
                    String[] fields = {"familyName", "givenName", "middleName", "prefixName", "suffixName"};
                    for (int i = 0; i < fields.length && i < n.size(); i++) set(c, fields[i], n.get(i));
                    break;
                case "FN":
                    fn = p.value();
                    break;
                case "NICKNAME":
                    set(c, "nickName", p.value());
                    break;
                case "ORG":
                    List<String> org = p.parts();
                    set(c, "organizationName", org.get(0));
                    if (org.size() > 1) set(c, "departmentName", org.get(1));
                    break;
                case "TITLE":
                    set(c, "title", p.value());
                    break;
                case "ROLE":
                    set(c, "role", p.value());
                    break;
                case "NOTE":
                    set(c, "note", p.value());
                    break;
                case "BDAY":
                    Matcher date = Pattern.compile("(\\d{4})-?(\\d{2})-?(\\d{2})").matcher(p.value());
                    set(c, "birthday", date.find() ? date.group(1) + "-" + date.group(2) + "-" + date.group(3) : p.value());
                    break;
                case "TEL":
                    add(c, "telephoneNumbers", "telephoneNumber", p.value());
                    break;
                case "EMAIL":
                    add(c, "emailAddresses", "emailAddress", p.value());
                    break;
                case "URL":
                    add(c, "urls", "url", p.value());
                    break;
                case "ADR":
                    List<String> adr = new ArrayList<>(p.parts());
                    while (adr.size() < 7) adr.add("");
                    ObjectNode a = JSON.objectNode();
                    set(a, "streetAddress", adr.get(2));
                    set(a, "postOfficeBox", adr.get(0));
                    set(a, "postalCode", adr.get(5));
                    set(a, "cityName", adr.get(3));
                    set(a, "countryName", adr.get(6));
                    if (!a.isEmpty()) array(c, "addresses").add(a);
                    break;
                case "PHOTO":
                    byte[] photo = p.encoding.equals("B") || p.encoding.equals("BASE64") ? base64(p.raw) : null;
                    if (photo != null && photo.length > 0) {
                        c.putObject("photo").put("type", mimeType(p.type, photo))
                                .put("data", Base64.getEncoder().encodeToString(photo));
                    }
                    break;
                default:
                    break;
            }
        }
        if (formattedName(c).isEmpty()) set(c, "givenName", fn);
        return c;
    }

    /**
     * The logical lines of a vCard: a folded line (leading space or tab), a quoted-printable soft
     * line break ("=" at the end) and a vCard 2.1 base64 line (no ':') join the line before.
     */
    private static List<String> unfold(String vcard) {
        List<String> lines = new ArrayList<>();
        for (String line : vcard.split("\r\n|\r|\n")) {
            int last = lines.size() - 1;
            String prev = last < 0 ? null : lines.get(last);
            if (prev != null && prev.endsWith("=") && prev.indexOf(':') > 0
                    && prev.substring(0, prev.indexOf(':')).toUpperCase().contains("QUOTED-PRINTABLE")) {
                lines.set(last, prev.substring(0, prev.length() - 1) + line);
            } else if (prev != null && (line.startsWith(" ") || line.startsWith("\t"))) {
                lines.set(last, prev + line.substring(1));
            } else if (prev != null && !line.isEmpty() && line.indexOf(':') < 0) {
                lines.set(last, prev + line);
            } else if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** "prefix given middle family suffix", the parts there are. */
    private static String formattedName(JsonNode c) {
        List<String> parts = new ArrayList<>();
        for (String f : new String[] {"prefixName", "givenName", "middleName", "familyName", "suffixName"}) {
            if (!str(c, f).trim().isEmpty()) parts.add(str(c, f).trim());
        }
        return String.join(" ", parts);
    }

    /** A text field of the JSON, "" when it is missing or null. */
    private static String str(JsonNode node, String field) {
        JsonNode v = node.get(field);
        return v == null || v.isNull() || v.isContainerNode() ? "" : v.asText();
    }

    private static void set(ObjectNode node, String field, String value) {
        if (!value.isEmpty()) node.put(field, value);
    }

    private static void add(ObjectNode c, String list, String field, String value) {
        if (!value.isEmpty()) array(c, list).addObject().put(field, value);
    }

    private static ArrayNode array(ObjectNode c, String field) {
        return c.get(field) instanceof ArrayNode ? (ArrayNode) c.get(field) : c.putArray(field);
    }

    private static byte[] base64(String text) {
        try {
            return Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The photo's MIME type from a TYPE parameter (PNG, image/png, ...), else from its first bytes. */
    private static String mimeType(String type, byte[] photo) {
        String t = type.toUpperCase();
        if (t.startsWith("IMAGE/")) return type.toLowerCase();
        if (t.equals("PNG") || (t.isEmpty() && photo.length > 3 && photo[1] == 'P' && photo[2] == 'N' && photo[3] == 'G')) return "image/png";
        if (t.equals("GIF") || (t.isEmpty() && photo.length > 2 && photo[0] == 'G' && photo[1] == 'I' && photo[2] == 'F')) return "image/gif";
        if (t.equals("BMP") || (t.isEmpty() && photo.length > 1 && photo[0] == 'B' && photo[1] == 'M')) return "image/bmp";
        return "image/jpeg";
    }

    /** A property with its parts joined by ';', in quoted-printable UTF-8 when a part needs it. */
    private static void property(StringBuilder v, String name, String... parts) {
        boolean qp = false;
        for (String part : parts) qp |= part.chars().anyMatch(ch -> ch > 127 || ch == ';' || ch == '\r' || ch == '\n');
        v.append(name).append(qp ? ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:" : ":");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) v.append(';');
            if (!qp) {
                v.append(parts[i]);
                continue;
            }
            for (byte b : parts[i].getBytes(StandardCharsets.UTF_8)) {
                int ch = b & 0xff;
                if (ch < 33 || ch > 126 || "\"=:;?".indexOf(ch) >= 0) v.append(String.format("=%02X", ch));
                else v.append((char) ch);
            }
        }
        v.append("\r\n");
    }

    private static void optional(StringBuilder v, String name, String value) {
        if (!value.trim().isEmpty()) property(v, name, value);
    }

    /** One vCard property: its encoding, charset and first TYPE, and its value as sent. */
    private static final class Property {
        final String raw;
        final boolean v3;
        String encoding = "";
        Charset charset = StandardCharsets.UTF_8;
        String type = "";

        Property(String[] head, String raw, boolean v3) {
            this.raw = raw;
            this.v3 = v3;
            for (int i = 1; i < head.length; i++) {
                int eq = head[i].indexOf('=');
                String key = eq < 0 ? "" : head[i].substring(0, eq).trim().toUpperCase();
                String value = head[i].substring(eq + 1).trim();
                if (key.equals("ENCODING") || value.equalsIgnoreCase("QUOTED-PRINTABLE") || value.equalsIgnoreCase("BASE64")) {
                    encoding = value.toUpperCase();
                } else if (key.equals("CHARSET")) {
                    try {
                        charset = Charset.forName(value);
                    } catch (IllegalArgumentException e) {
                        charset = StandardCharsets.UTF_8;
                    }
                } else if ((key.isEmpty() || key.equals("TYPE")) && type.isEmpty()) {
                    type = value.split(",")[0].replace("\"", "");
                }
            }
        }

        /** The whole value, decoded. */
        String value() {
            return decode(raw);
        }

        /** The parts between unescaped ';', each decoded; "\;" is a ';' in a part. */
        List<String> parts() {
            List<String> parts = new ArrayList<>();
            StringBuilder part = new StringBuilder();
            for (int i = 0; i < raw.length(); i++) {
                char ch = raw.charAt(i);
                if (ch == '\\' && i + 1 < raw.length()) {
                    char next = raw.charAt(++i);
                    if (next != ';') part.append('\\');
                    part.append(next);
                } else if (ch == ';') {
                    parts.add(decode(part.toString()));
                    part.setLength(0);
                } else {
                    part.append(ch);
                }
            }
            parts.add(decode(part.toString()));
            return parts;
        }

        /** Quoted-printable decoded in the charset; in vCard 3.0 also the escapes \n \, \; \\. */
        private String decode(String text) {
            if (encoding.equals("QUOTED-PRINTABLE")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] in = text.getBytes(StandardCharsets.ISO_8859_1);
                for (int i = 0; i < in.length; i++) {
                    int hi = i + 2 < in.length ? Character.digit(in[i + 1], 16) : -1;
                    int lo = i + 2 < in.length ? Character.digit(in[i + 2], 16) : -1;
                    if (in[i] == '=' && hi >= 0 && lo >= 0) {
                        out.write(hi * 16 + lo);
                        i += 2;
                    } else {
                        out.write(in[i]);
                    }
                }
                return new String(out.toByteArray(), charset);
            }
            if (!v3) return text;
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\\' && i + 1 < text.length()) {
                    char next = text.charAt(++i);
                    out.append(next == 'n' || next == 'N' ? '\n' : next);
                } else {
                    out.append(ch);
                }
            }
            return out.toString();
        }
    }

    // ---------------------------------------------------------------- state

    private void expire() {
        long oldest = System.currentTimeMillis() - SESSION_TIMEOUT_MS;
        sessions.values().removeIf(s -> s.lastUsed < oldest);
        abortedBy.values().removeIf(t -> t < oldest);
    }

    /**
     * The backend's device sync status: a change of the user's contacts makes a sync required for
     * each device but the one that sent it (none: every device); a completed session of a device
     * ({@code required} false) clears its own.
     */
    private void syncRequired(String userId, String deviceId, boolean required) {
        store.user(userId).path("devices").fields().forEachRemaining(d -> {
            if (required != d.getKey().equals(deviceId)) {
                ObjectNode device = (ObjectNode) d.getValue();
                (device.get("syncStatus") instanceof ObjectNode ? (ObjectNode) device.get("syncStatus")
                        : device.putObject("syncStatus")).put("syncRequired", required);
            }
        });
    }

    private UserData user(String userId) {
        return users.computeIfAbsent(userId, k -> new UserData());
    }

    private static DeviceData device(UserData user, String deviceId) {
        return user.devices.computeIfAbsent(String.valueOf(deviceId), k -> new DeviceData());
    }

    /** The user's contacts in the store: id to REST JSON; empty for a user the store does not have. */
    private ObjectNode contactsOf(String userId) {
        ObjectNode user = store.user(userId);
        if (user == null) return JSON.objectNode();
        JsonNode contacts = user.get("contacts");
        return contacts instanceof ObjectNode ? (ObjectNode) contacts : user.putObject("contacts");
    }

    /** An id the user's contacts do not use yet. */
    private String newGuid(ObjectNode contacts) {
        String guid;
        do {
            guid = "g" + (++counter);
        } while (contacts.has(guid));
        return guid;
    }

    /** The contact's version: a new number whenever its JSON is not what the server last saw of it. */
    private long version(String userId, String id, JsonNode contact) {
        String hash = sha1(contact.toString().getBytes(StandardCharsets.UTF_8));
        Version v = versions.get(userId + "/" + id);
        if (v == null || !v.hash.equals(hash)) {
            v = new Version(++counter, hash);
            versions.put(userId + "/" + id, v);
        }
        return v.number;
    }

    /** Stores the fields as the contact id, with its id, "lastModified" now and the photo's hash. */
    private static void put(ObjectNode contacts, String id, ObjectNode fields) {
        ObjectNode c = JSON.objectNode().put("id", id).put("lastModified", TIMESTAMP.format(Instant.now()));
        fields.fields().forEachRemaining(e -> {
            if (!c.has(e.getKey())) c.set(e.getKey(), e.getValue());
        });
        c.remove("photoHash");
        if (c.path("photo").hasNonNull("data")) {
            c.put("photoHash", sha1(Base64.getMimeDecoder().decode(c.path("photo").path("data").asText())));
        }
        contacts.set(id, c);
    }

    /** The device's JSON with the {@link #KEPT} fields it has no value for taken from the stored one. */
    private static ObjectNode kept(ObjectNode sent, JsonNode old) {
        ObjectNode out = sent.deepCopy();
        for (String field : KEPT) {
            if (!out.has(field) && old.hasNonNull(field)) out.set(field, old.get(field).deepCopy());
        }
        return out;
    }

    /** Whether storing the device's JSON would change nothing but the stamps. */
    private static boolean sameContent(ObjectNode sent, JsonNode old) {
        return content(kept(sent, old)).equals(content(old));
    }

    /** The contact less id, lastModified, photoHash and, at any depth, empty fields (null, "", []). */
    private static JsonNode content(JsonNode contact) {
        ObjectNode c = contact.deepCopy();
        c.remove(List.of("id", "lastModified", "photoHash"));
        return withoutEmpty(c);
    }

    private static JsonNode withoutEmpty(JsonNode node) {
        if (node.isArray()) node.forEach(SyncMLServer::withoutEmpty);
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            JsonNode v = withoutEmpty(it.next().getValue());
            if (v.isNull() || (v.isTextual() && v.asText().isEmpty()) || (v.isContainerNode() && v.isEmpty())) it.remove();
        }
        return node;
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static ParentNode parent(DocumentNode<?> node, SyncMLAttributes name) {
        DocumentNode<?> child = node == null ? null : DocumentUtil.getDirectChild(node, name);
        return child instanceof ParentNode ? (ParentNode) child : null;
    }

    /** A Meta value of the item, else of its command. */
    private static String meta(ParentNode cmd, DocumentNode<?> item, SyncMLAttributes name) {
        String value = DocumentUtil.getText(DocumentUtil.getDirectChild(item, SyncMLAttributes.Meta), name);
        return value != null ? value : DocumentUtil.getText(DocumentUtil.getDirectChild(cmd, SyncMLAttributes.Meta), name);
    }

    private static TextNode text(String name, String value) {
        return value == null ? null : new TextNode(name, value);
    }

    private static ParentNode loc(String name, String uri) {
        return uri == null ? null : new ParentNode(name).add(text("LocURI", uri));
    }

    private static ParentNode cmd(String name, String cmdId) {
        return new ParentNode(name).add(text("CmdID", cmdId));
    }

    /** Statuses and commands of one answer, numbered in the order written. */
    private static final class Reply {
        final List<ParentNode> statuses = new ArrayList<>();
        final List<ParentNode> commands = new ArrayList<>();
        private int cmdId;

        String nextCmdId() {
            return String.valueOf(++cmdId);
        }

        /**
         * Status for a command (or the SyncHdr, cmdRef "0") of the client's message msgId; item
         * gives the references (its own Target and Source when null), extra goes before Data (a
         * Chal) or after it (an Item).
         */
        void status(ParentNode cmd, String msgId, DocumentNode<?> item, ParentNode extra, int code) {
            status(cmd, msgId, DocumentUtil.getText(cmd, SyncMLAttributes.CmdID), item, extra, code);
        }

        void hdrStatus(ParentNode hdr, String msgId, ParentNode chal, int code) {
            status(hdr, msgId, "0", null, chal, code);
        }

        private void status(ParentNode cmd, String msgId, String cmdRef, DocumentNode<?> item, ParentNode extra, int code) {
            DocumentNode<?> refs = item != null ? item : cmd;
            ParentNode status = cmd("Status", nextCmdId())
                    .add(text("MsgRef", msgId))
                    .add(text("CmdRef", cmdRef))
                    .add(text("Cmd", cmd.getName()))
                    .add(text("TargetRef", SyncMLUtil.getLocURI(refs, SyncMLAttributes.Target)))
                    .add(text("SourceRef", SyncMLUtil.getLocURI(refs, SyncMLAttributes.Source)));
            if (extra != null && "Chal".equals(extra.getName())) status.add(extra);
            status.add(text("Data", String.valueOf(code)));
            if (extra != null && "Item".equals(extra.getName())) status.add(extra);
            statuses.add(status);
        }
    }

    private enum Phase { INIT, CLIENT_SYNC, SERVER_SYNC, MAPPING }

    /** A contact's version number, and the hash of its JSON when it got it. */
    private static final class Version {
        final long number;
        final String hash;

        Version(long number, String hash) {
            this.number = number;
            this.hash = hash;
        }
    }

    /** A contact as a device has it: its LUID, its folder there and the version it has. */
    private static final class Mapping {
        final String luid;
        String parent;
        long version;

        Mapping(String luid, String parent, long version) {
            this.luid = luid;
            this.parent = parent;
            this.version = version;
        }
    }

    private static final class UserData {
        final Map<String, DeviceData> devices = new HashMap<>();
    }

    private static final class DeviceData {
        /** The client's Next and the server's Next of the last completed session; null before one. */
        String clientAnchor;
        String serverAnchor;
        final Map<String, Mapping> byGuid = new LinkedHashMap<>();
        /** Folder LUID to the folder object the client sent. */
        final Map<String, String> folders = new LinkedHashMap<>();
        String defaultFolder;

        String guidOf(String luid) {
            for (Map.Entry<String, Mapping> e : byGuid.entrySet()) {
                if (e.getValue().luid.equals(luid)) return e.getKey();
            }
            return null;
        }

        /** The folder the client puts the server's Adds in: its default account, or its only one. */
        String defaultFolder() {
            if (defaultFolder != null) return defaultFolder;
            Iterator<String> it = folders.keySet().iterator();
            return folders.size() == 1 ? it.next() : null;
        }
    }

    /** A server command still to send (the rest of it, for a chunked item). */
    private static final class Out {
        final String kind;
        final String guid;
        final String luid;
        final String parent;
        final String type;
        final byte[] data;
        final long version;
        int offset;

        Out(String kind, String guid, String luid, String parent, String vcard, long version) {
            this.kind = kind;
            this.guid = guid;
            this.luid = luid;
            this.parent = parent;
            this.type = vcard == null ? null : VCARD;
            this.data = vcard == null ? null : vcard.getBytes(StandardCharsets.UTF_8);
            this.version = version;
        }
    }

    private static final class Sent {
        final String kind;
        final String guid;
        final String luid;
        final long version;

        Sent(String kind, String guid, String luid, long version) {
            this.kind = kind;
            this.guid = guid;
            this.luid = luid;
            this.version = version;
        }
    }

    private static final class Chunks {
        final String luid;
        final int size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Chunks(String luid, int size) {
            this.luid = luid;
            this.size = size;
        }
    }

    private static final class Session {
        final String token;
        final String userId;
        final String deviceId;
        final String sessionId;
        long lastUsed = System.currentTimeMillis();
        int msgId;
        String lastMsgId;
        byte[] lastReply;
        int maxMsgSize = DEFAULT_MAX_MSG_SIZE;
        Phase phase = Phase.INIT;
        boolean slow;
        String clientDb;
        String clientNext;
        String serverNext;
        /** In a slow sync: the GUIDs of what the client sent. */
        final Set<String> clientHas = new HashSet<>();
        final Deque<Out> outgoing = new ArrayDeque<>();
        int changes;
        /** "MsgID/CmdID" of a server command to what it was, until the client's Status. */
        final Map<String, Sent> sent = new HashMap<>();
        /** GUID to the version sent in an Add, until the client's Map. */
        final Map<String, Long> added = new HashMap<>();
        Chunks chunks;

        Session(String token, String userId, String deviceId, String sessionId) {
            this.token = token;
            this.userId = userId;
            this.deviceId = deviceId;
            this.sessionId = sessionId;
        }
    }
}
