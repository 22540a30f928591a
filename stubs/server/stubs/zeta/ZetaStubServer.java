// Stand-in for the messaging SDK's servers (api-*.example and tracker-*.example): an HTTPS server that stores what the SDK sends and answers from what it has stored.
package stubs.zeta;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubs.StubServers;

/**
 * The messaging SDK's servers, as far as the SDK uses them: token issue, subscriber identity, the
 * activity batch, the communication tracker, the in-app message search and the error log. Both the
 * API hosts and the tracker hosts are served here on one port, because the SDK's URLs carry no port
 * and the client JVM maps all of those names to this machine (stubs/hosts).
 *
 * <p>Nothing is canned. A token is valid only if this server issued it and it has not expired; a
 * subscriber's BSIN is made here and remembered for its app instance and its uid; the in-app
 * messages returned are the ones held for that BSIN. Tests and runs read back what arrived through
 * {@link #received(String)} and the other accessors, and hand it in-app messages through
 * {@link #addInAppMessage(String, JsonObject)} or the admin endpoint {@code POST /stub/inapp}.
 *
 * <p>All requests are POSTs with a JSON object body. Every request, accepted or not, is kept in
 * order of arrival.
 */
public final class ZetaStubServer {

    /** The port the SDK's https URLs reach. */
    public static final int DEFAULT_PORT = 443;

    /** How long an issued token lasts; the SDK asks for a new one once this has passed. */
    public static final long TOKEN_LIFETIME_SECONDS = 3600;

    public static final String AUTH_PATH = "/oauth/jwt";
    public static final String TRACKER_PATH = "/native_push/message_events";
    public static final String MESSAGE_SEARCH_PATH = "/v1/mobile/messages/search";
    public static final String ERROR_LOG_PATH = "/v1/mobile/error_log/batch";
    public static final String ADMIN_INAPP_PATH = "/stub/inapp";

    private static final Pattern IDENTIFY_PATH = Pattern.compile("/ver2/([^/]+)/subscribers/mobile_identify");
    private static final Pattern ACTIVITIES_PATH = Pattern.compile("/ver2/([^/]+)/activities/batch");

    private static final String INAPP_CHANNEL = "mobile_inapp";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /**
     * One request as the server saw it, with its answer. Header names are lower case; a header sent
     * more than once has its values joined with commas.
     */
    public record Exchange(
            String host,
            String path,
            Map<String, String> headers,
            JsonObject body,
            int status,
            JsonObject response) {

        public boolean accepted() {
            return status >= 200 && status < 300;
        }

        /** A copy whose JSON a caller may change without changing what the server keeps. */
        Exchange copy() {
            return new Exchange(host, path, headers, body.deepCopy(), status, response.deepCopy());
        }
    }

    /** A status and the JSON object sent with it. */
    private record Answer(int status, JsonObject body) {
    }

    /** The listener this server's requests arrive through; it serves other hosts as well. */
    private StubServers listener;
    private final SecureRandom random = new SecureRandom();

    /** When set (by main), each request is printed as it is answered. */
    private volatile boolean verbose;

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // Everything below is guarded by this object's lock, which awaitReceived also waits on.
    private final List<Exchange> exchanges = new ArrayList<>();
    private final Map<String, Instant> tokenExpiries = new HashMap<>();
    private final Map<String, JsonObject> subscribers = new LinkedHashMap<>();
    private final Map<String, String> bsinByAppInstance = new HashMap<>();
    private final Map<String, String> bsinByUid = new HashMap<>();
    private final Map<String, List<JsonObject>> activitiesBySite = new LinkedHashMap<>();
    private final List<JsonObject> trackerEvents = new ArrayList<>();
    private final List<JsonObject> errorLogs = new ArrayList<>();
    private final Map<String, List<JsonObject>> inAppMessagesByBsin = new LinkedHashMap<>();

    /** Made by {@link StubServers}, which hands it the requests for the SDK's hosts. */
    public ZetaStubServer() {
    }

    /** Called once by {@link StubServers} when it takes this server into its listener. */
    public void attach(StubServers listener) {
        this.listener = listener;
    }

    /**
     * Starts the stand-in servers on the loopback address and the given port (0 picks a free one)
     * and returns this one. The listener also serves the storefront back end (see
     * {@link StubServers}); the TLS key store is made first if it does not exist yet (see
     * {@link StubKeystore}).
     */
    public static ZetaStubServer start(int port) throws IOException {
        return StubServers.start(port).zeta();
    }

    /** Stops the listener (when nothing else still uses it); what this server stored stays readable. */
    public void stop() {
        listener.stop();
    }

    /** The port the server listens on, useful after start(0). */
    public int port() {
        return listener.port();
    }

    /** Starts the server on port 443, or on the port given as the first argument, and runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ZetaStubServer stub = start(port);
        stub.verbose = true;
        System.out.println("Zeta stub server on https://127.0.0.1:" + stub.port()
                + " (key store " + StubKeystore.path() + ")");
    }

    // ---------------------------------------------------------------------------------------------
    // What tests and runs read and set

    /** The bodies of the accepted (2xx) requests to this path, in order of arrival. */
    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        for (Exchange exchange : exchanges) {
            if (exchange.path().equals(path) && exchange.accepted()) {
                bodies.add(exchange.body().deepCopy());
            }
        }
        return bodies;
    }

    /**
     * Waits until at least count requests to this path have been accepted, or the timeout has
     * passed, and returns the bodies received by then. The SDK sends from background workers, so a
     * test waits here rather than reading at once.
     */
    public synchronized List<JsonObject> awaitReceived(String path, int count, Duration timeout)
            throws InterruptedException {
        long deadline = System.nanoTime() + timeout.toNanos();
        List<JsonObject> bodies = received(path);
        while (bodies.size() < count) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                break;
            }
            wait(Math.max(1, left / 1_000_000));
            bodies = received(path);
        }
        return bodies;
    }

    /** Every request to this path, accepted or not, with its headers and answer. */
    public synchronized List<Exchange> exchanges(String path) {
        List<Exchange> matching = new ArrayList<>();
        for (Exchange exchange : exchanges) {
            if (exchange.path().equals(path)) {
                matching.add(exchange.copy());
            }
        }
        return matching;
    }

    /** Every request so far, in order of arrival. */
    public synchronized List<Exchange> exchanges() {
        List<Exchange> all = new ArrayList<>(exchanges.size());
        exchanges.forEach(exchange -> all.add(exchange.copy()));
        return all;
    }

    /** The activities stored for a site, one object per activity, as the SDK sent them. */
    public synchronized List<JsonObject> activities(String siteId) {
        return copies(activitiesBySite.getOrDefault(siteId, List.of()));
    }

    /** The communication-tracker events stored, one object per event (the items of "_json"). */
    public synchronized List<JsonObject> trackerEvents() {
        return copies(trackerEvents);
    }

    /** The error logs stored, one object per accepted log ({message_details, device_details}). */
    public synchronized List<JsonObject> errorLogs() {
        return copies(errorLogs);
    }

    /**
     * The subscriber stored under this BSIN: id, site_id, app_instance_ids, and the fields of every
     * identify request merged in (uid, names, email, contacts, properties, unique_client_ids). Null
     * if there is none.
     */
    public synchronized JsonObject subscriber(String bsin) {
        JsonObject subscriber = subscribers.get(bsin);
        return subscriber == null ? null : subscriber.deepCopy();
    }

    /** The BSIN last handed to this app instance, or null. */
    public synchronized String bsinForAppInstance(String appInstanceId) {
        return bsinByAppInstance.get(appInstanceId);
    }

    /** The BSIN of the subscriber with this uid, or null. */
    public synchronized String bsinForUid(String uid) {
        return bsinByUid.get(uid);
    }

    /**
     * Holds an in-app message for a subscriber; the next message search for that BSIN returns it
     * until its expiration_date has passed. messageContent has the shape the SDK reads
     * (expiration_date, template_id, template_component, template_actions, additional_values).
     * Returns the message_uid given to it.
     */
    public synchronized String addInAppMessage(String bsin, JsonObject messageContent) {
        return holdInAppMessage(bsin, UUID.randomUUID().toString(), messageContent);
    }

    /** Makes every issued token invalid, so the SDK's next protected request gets a 401. */
    public synchronized void revokeTokens() {
        tokenExpiries.clear();
    }

    /** Forgets everything received and stored, for the next test. */
    public synchronized void reset() {
        exchanges.clear();
        tokenExpiries.clear();
        subscribers.clear();
        bsinByAppInstance.clear();
        bsinByUid.clear();
        activitiesBySite.clear();
        trackerEvents.clear();
        errorLogs.clear();
        inAppMessagesByBsin.clear();
    }

    // ---------------------------------------------------------------------------------------------
    // Request handling

    /** Answers one request for the SDK's hosts; the listener calls it. */
    public void handle(HttpExchange http) throws IOException {
        try {
            String path = http.getRequestURI().getPath();
            Headers requestHeaders = http.getRequestHeaders();
            JsonObject body = null;
            Answer answer;
            if (!"POST".equals(http.getRequestMethod())) {
                answer = error(405, "only POST is served");
            } else {
                body = readJsonObject(http.getRequestBody());
                answer = body == null
                        ? error(400, "the body is not a JSON object")
                        : route(path, requestHeaders, body);
            }
            Exchange exchange = new Exchange(
                    requestHeaders.getFirst("Host"),
                    path,
                    flatten(requestHeaders),
                    body == null ? new JsonObject() : body,
                    answer.status(),
                    answer.body());
            keep(exchange);
            send(http, answer);
            if (verbose) {
                System.out.println(http.getRequestMethod() + " " + exchange.host() + path + " -> " + answer.status());
            }
        } catch (RuntimeException e) {
            // A bug here should show as a 500 to the SDK (which retries those) and on the console.
            e.printStackTrace();
            send(http, error(500, String.valueOf(e)));
        } finally {
            http.close();
        }
    }

    private Answer route(String path, Headers headers, JsonObject body) {
        if (AUTH_PATH.equals(path)) {
            return issueToken(body);
        }
        if (TRACKER_PATH.equals(path)) {
            // The SDK sends tracker events without a token.
            return storeTrackerEvents(body);
        }
        if (ADMIN_INAPP_PATH.equals(path)) {
            return adminAddInAppMessage(body);
        }
        Matcher identify = IDENTIFY_PATH.matcher(path);
        Matcher activities = ACTIVITIES_PATH.matcher(path);
        boolean known = identify.matches() || activities.matches()
                || MESSAGE_SEARCH_PATH.equals(path) || ERROR_LOG_PATH.equals(path);
        if (!known) {
            return error(404, "no such endpoint: " + path);
        }
        if (!isAuthorized(headers.getFirst("Authorization"))) {
            return error(401, "missing, unknown or expired bearer token");
        }
        if (identify.matches()) {
            return identify(identify.group(1), body);
        }
        if (activities.matches()) {
            return storeActivities(activities.group(1), body);
        }
        if (MESSAGE_SEARCH_PATH.equals(path)) {
            return searchMessages(body);
        }
        return storeErrorLogs(body);
    }

    /** POST /oauth/jwt {"refresh_token": client secret}: a new random token, valid for an hour. */
    private synchronized Answer issueToken(JsonObject body) {
        String refreshToken = string(body, "refresh_token");
        if (refreshToken.isEmpty()) {
            return error(401, "refresh_token is required");
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokenExpiries.put(token, Instant.now().plusSeconds(TOKEN_LIFETIME_SECONDS));
        JsonObject answer = new JsonObject();
        answer.addProperty("id_token", token);
        answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        answer.addProperty("token_type", "Bearer");
        return new Answer(200, answer);
    }

    private synchronized boolean isAuthorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return false;
        }
        String token = authorization.substring("Bearer ".length()).trim();
        Instant expiry = tokenExpiries.get(token);
        if (expiry == null) {
            return false;
        }
        if (Instant.now().isAfter(expiry)) {
            tokenExpiries.remove(token);
            return false;
        }
        return true;
    }

    /**
     * POST /ver2/{siteId}/subscribers/mobile_identify: finds or makes the subscriber and answers
     * {id: BSIN, uid}. A known uid wins (a user signing in on a new device gets their own BSIN), then
     * the BSIN the SDK sent (kept even if this server has not seen it, since the SDK already uses it),
     * then the BSIN of the app instance; otherwise a new BSIN is made. clear_session starts a new
     * anonymous subscriber for the app instance, as signing out does.
     */
    private synchronized Answer identify(String siteId, JsonObject body) {
        JsonObject subscriber = object(body, "subscriber");
        if (subscriber == null) {
            return error(400, "subscriber is required");
        }
        String appInstanceId = string(body, "app_instance_id");
        String uid = string(subscriber, "uid");
        String sentBsin = string(subscriber, "bsin");
        boolean clearSession = body.has("clear_session") && body.get("clear_session").isJsonPrimitive()
                && body.get("clear_session").getAsBoolean();

        String bsin;
        if (clearSession) {
            bsin = newBsin();
        } else if (!uid.isEmpty() && bsinByUid.containsKey(uid)) {
            bsin = bsinByUid.get(uid);
        } else if (!sentBsin.isEmpty()) {
            bsin = sentBsin;
        } else if (!appInstanceId.isEmpty() && bsinByAppInstance.containsKey(appInstanceId)) {
            bsin = bsinByAppInstance.get(appInstanceId);
        } else {
            bsin = newBsin();
        }

        JsonObject stored = subscribers.computeIfAbsent(bsin, id -> newSubscriber(id, siteId));
        mergeSubscriber(stored, subscriber);
        if (body.has("inapp_collection")) {
            stored.add("inapp_collection", body.get("inapp_collection").deepCopy());
        }
        if (!uid.isEmpty()) {
            bsinByUid.put(uid, bsin);
        }
        if (!appInstanceId.isEmpty()) {
            bsinByAppInstance.put(appInstanceId, bsin);
            JsonArray instances = stored.getAsJsonArray("app_instance_ids");
            if (!instances.contains(GSON.toJsonTree(appInstanceId))) {
                instances.add(appInstanceId);
            }
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("id", bsin);
        answer.addProperty("uid", string(stored, "uid"));
        return new Answer(200, answer);
    }

    private String newBsin() {
        String bsin;
        do {
            bsin = UUID.randomUUID().toString().replace("-", "");
        } while (subscribers.containsKey(bsin));
        return bsin;
    }

    private static JsonObject newSubscriber(String bsin, String siteId) {
        JsonObject subscriber = new JsonObject();
        subscriber.addProperty("id", bsin);
        subscriber.addProperty("site_id", siteId);
        subscriber.add("app_instance_ids", new JsonArray());
        subscriber.add("contacts", new JsonArray());
        subscriber.add("properties", new JsonObject());
        subscriber.add("unique_client_ids", new JsonArray());
        return subscriber;
    }

    /**
     * Merges one identify request's subscriber into the stored one. Properties are merged key by
     * key; a contact replaces the stored contact of the same type on the same app instance (a new
     * push token replaces the old one); a unique client id replaces the one of the same name; any
     * other field replaces the stored value.
     */
    private static void mergeSubscriber(JsonObject stored, JsonObject incoming) {
        for (Map.Entry<String, JsonElement> field : incoming.entrySet()) {
            String name = field.getKey();
            JsonElement value = field.getValue();
            switch (name) {
                case "bsin" -> {
                    // The BSIN is the record's id, chosen by identify.
                }
                case "properties" -> {
                    if (value.isJsonObject()) {
                        JsonObject properties = stored.getAsJsonObject("properties");
                        value.getAsJsonObject().entrySet()
                                .forEach(property -> properties.add(property.getKey(), property.getValue().deepCopy()));
                    }
                }
                case "contacts" -> {
                    if (value.isJsonArray()) {
                        for (JsonElement contact : value.getAsJsonArray()) {
                            if (contact.isJsonObject()) {
                                replaceByKey(stored.getAsJsonArray("contacts"), contact.getAsJsonObject(),
                                        ZetaStubServer::contactKey);
                            }
                        }
                    }
                }
                case "unique_client_ids" -> {
                    if (value.isJsonArray()) {
                        for (JsonElement id : value.getAsJsonArray()) {
                            if (id.isJsonObject()) {
                                replaceByKey(stored.getAsJsonArray("unique_client_ids"), id.getAsJsonObject(),
                                        entry -> string(entry, "name"));
                            }
                        }
                    }
                }
                default -> stored.add(name, value.deepCopy());
            }
        }
    }

    private static String contactKey(JsonObject contact) {
        JsonObject properties = object(contact, "contact_properties");
        String appInstanceId = properties == null ? "" : string(properties, "app_instance_id");
        String distinct = appInstanceId.isEmpty() ? string(contact, "contact_value") : appInstanceId;
        return string(contact, "contact_type") + "|" + distinct;
    }

    private static void replaceByKey(JsonArray stored, JsonObject incoming,
            Function<JsonObject, String> key) {
        String incomingKey = key.apply(incoming);
        for (int i = 0; i < stored.size(); i++) {
            if (key.apply(stored.get(i).getAsJsonObject()).equals(incomingKey)) {
                stored.set(i, incoming.deepCopy());
                return;
            }
        }
        stored.add(incoming.deepCopy());
    }

    /**
     * POST /ver2/{siteId}/activities/batch: stores each activity that names its subscriber
     * (subscriber.anon_id) and its event, and lists which were processed, by index, as the request's
     * return_processed_records asks.
     */
    private synchronized Answer storeActivities(String siteId, JsonObject body) {
        JsonArray activities = array(body, "activities");
        if (activities == null) {
            return error(400, "activities is required");
        }
        List<JsonObject> stored = activitiesBySite.computeIfAbsent(siteId, id -> new ArrayList<>());
        JsonArray processed = new JsonArray();
        JsonArray unprocessed = new JsonArray();
        for (int i = 0; i < activities.size(); i++) {
            JsonElement element = activities.get(i);
            JsonObject activity = element.isJsonObject() ? element.getAsJsonObject() : null;
            JsonObject activitySubscriber = activity == null ? null : object(activity, "subscriber");
            String reason = activity == null ? "not an object"
                    : activitySubscriber == null || string(activitySubscriber, "anon_id").isEmpty()
                            ? "subscriber.anon_id is required"
                            : string(activity, "event").isEmpty() ? "event is required" : null;
            if (reason == null) {
                stored.add(activity.deepCopy());
                processed.add(indexed(i, "event", string(activity, "event")));
            } else {
                unprocessed.add(indexed(i, "reason", reason));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("processed_records", processed);
        answer.add("unprocessed_records", unprocessed);
        return new Answer(200, answer);
    }

    /** POST /native_push/message_events {"_json": [events]}: stores each event object. */
    private synchronized Answer storeTrackerEvents(JsonObject body) {
        JsonArray events = array(body, "_json");
        if (events == null) {
            return error(400, "_json is required");
        }
        int stored = 0;
        for (JsonElement event : events) {
            if (event.isJsonObject()) {
                trackerEvents.add(event.getAsJsonObject().deepCopy());
                stored++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("stored", stored);
        answer.addProperty("rejected", events.size() - stored);
        return new Answer(200, answer);
    }

    /**
     * POST /v1/mobile/messages/search {"filter": {"bsin", "channels": [{"channel_name"}]}}: the
     * unexpired in-app messages held for that BSIN, as {bsin, mobile_inapp_messages: [{message_uid,
     * message_content}]}. A filter whose channels leave out mobile_inapp gets none.
     */
    private synchronized Answer searchMessages(JsonObject body) {
        JsonObject filter = object(body, "filter");
        String bsin = filter == null ? "" : string(filter, "bsin");
        if (bsin.isEmpty()) {
            return error(400, "filter.bsin is required");
        }
        boolean wantsInApp = true;
        JsonArray channels = array(filter, "channels");
        if (channels != null) {
            wantsInApp = false;
            for (JsonElement channel : channels) {
                if (channel.isJsonObject() && INAPP_CHANNEL.equals(string(channel.getAsJsonObject(), "channel_name"))) {
                    wantsInApp = true;
                }
            }
        }
        JsonArray messages = new JsonArray();
        if (wantsInApp) {
            Instant now = Instant.now();
            for (JsonObject message : inAppMessagesByBsin.getOrDefault(bsin, List.of())) {
                if (!isExpired(message.getAsJsonObject("message_content"), now)) {
                    messages.add(message.deepCopy());
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("bsin", bsin);
        answer.add("mobile_inapp_messages", messages);
        return new Answer(200, answer);
    }

    /**
     * A message whose expiration_date (yyyy-MM-ddTHH:mm:ss.SSSZ, as the SDK reads it) has passed is
     * no longer served; one without a readable date is served.
     */
    private static boolean isExpired(JsonObject content, Instant now) {
        String expiration = string(content, "expiration_date");
        if (expiration.isEmpty()) {
            return false;
        }
        try {
            return Instant.parse(expiration).isBefore(now);
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /**
     * POST /v1/mobile/error_log/batch {"error_logs": [...]}: stores each log that has
     * message_details (error_id, error_code, error_message, priority) and device_details, and
     * answers which were processed, by index, as {processed_logs, unprocessed_logs: [{index, log}]}.
     * For a processed log, "log" is its error_id; for an unprocessed one, the reason.
     */
    private synchronized Answer storeErrorLogs(JsonObject body) {
        JsonArray logs = array(body, "error_logs");
        if (logs == null) {
            return error(400, "error_logs is required");
        }
        JsonArray processed = new JsonArray();
        JsonArray unprocessed = new JsonArray();
        for (int i = 0; i < logs.size(); i++) {
            JsonElement element = logs.get(i);
            String reason = errorLogProblem(element);
            if (reason == null) {
                JsonObject log = element.getAsJsonObject();
                errorLogs.add(log.deepCopy());
                processed.add(indexed(i, "log", string(log.getAsJsonObject("message_details"), "error_id")));
            } else {
                unprocessed.add(indexed(i, "log", reason));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("processed_logs", processed);
        answer.add("unprocessed_logs", unprocessed);
        return new Answer(200, answer);
    }

    private static String errorLogProblem(JsonElement element) {
        if (!element.isJsonObject()) {
            return "not an object";
        }
        JsonObject details = object(element.getAsJsonObject(), "message_details");
        if (details == null) {
            return "message_details is required";
        }
        for (String field : List.of("error_id", "error_code", "error_message", "priority")) {
            if (string(details, field).isEmpty()) {
                return "message_details." + field + " is required";
            }
        }
        if (object(element.getAsJsonObject(), "device_details") == null) {
            return "device_details is required";
        }
        return null;
    }

    /**
     * POST /stub/inapp {"bsin", "message_content", optional "message_uid"}: holds an in-app message,
     * as {@link #addInAppMessage} does, for runs driven from the command line. Answers {bsin,
     * message_uid}.
     */
    private synchronized Answer adminAddInAppMessage(JsonObject body) {
        String bsin = string(body, "bsin");
        JsonObject content = object(body, "message_content");
        if (bsin.isEmpty() || content == null) {
            return error(400, "bsin and message_content are required");
        }
        String uid = string(body, "message_uid");
        uid = holdInAppMessage(bsin, uid.isEmpty() ? UUID.randomUUID().toString() : uid, content);
        JsonObject answer = new JsonObject();
        answer.addProperty("bsin", bsin);
        answer.addProperty("message_uid", uid);
        return new Answer(200, answer);
    }

    private String holdInAppMessage(String bsin, String messageUid, JsonObject content) {
        JsonObject message = new JsonObject();
        message.addProperty("message_uid", messageUid);
        message.add("message_content", content.deepCopy());
        List<JsonObject> held = inAppMessagesByBsin.computeIfAbsent(bsin, id -> new ArrayList<>());
        // The same uid again replaces the message, as editing a campaign would.
        held.removeIf(existing -> messageUid.equals(string(existing, "message_uid")));
        held.add(message);
        return messageUid;
    }

    // ---------------------------------------------------------------------------------------------
    // Plumbing

    private synchronized void keep(Exchange exchange) {
        exchanges.add(exchange);
        notifyAll();
    }

    private static JsonObject readJsonObject(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void send(HttpExchange http, Answer answer) throws IOException {
        byte[] bytes = GSON.toJson(answer.body()).getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        http.sendResponseHeaders(answer.status(), bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Error answers carry a body, because the SDK reads the error stream of every failed request
     * and would fail on an empty one.
     */
    private static Answer error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Answer(status, body);
    }

    private static JsonObject indexed(int index, String name, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("index", index);
        entry.addProperty(name, value);
        return entry;
    }

    private static Map<String, String> flatten(Headers headers) {
        Map<String, String> flat = new TreeMap<>();
        headers.forEach((name, values) -> flat.put(name.toLowerCase(Locale.ROOT), String.join(",", values)));
        return Collections.unmodifiableMap(flat);
    }

    private static List<JsonObject> copies(List<JsonObject> objects) {
        List<JsonObject> copies = new ArrayList<>(objects.size());
        objects.forEach(object -> copies.add(object.deepCopy()));
        return copies;
    }

    /** The string value of a field, or "" when it is absent, null or not a string. */
    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString()
                : "";
    }

    private static JsonObject object(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }
}
