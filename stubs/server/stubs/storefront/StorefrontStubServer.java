// Stand-in for the storefront back end (storefront.example): its REST API and web pages, answered from the data file it ships (storefront-data.json) and the state it keeps.
package stubs.storefront;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import stubs.StubServers;

/**
 * The storefront back end as far as the app uses it. The merchant, its stores, menu, promo codes,
 * rewards catalogue, address book and server-driven pages come from storefront-data.json; consumers,
 * sessions, carts, orders, points and preferences are state kept here. Nothing is canned: a JWT is
 * one this server signed, a cart holds what was put in it, points come from check-ins and orders.
 *
 * <p>The API answers JSON; a failure answers {"enhancedMessage", "code", "codeType",
 * "correlationId"} with its HTTP status. Paths under /ug/ (the unified gateway) are the same API.
 * The web pages (login, sign-up, LwDD callback, checkout, order tracking, legal, card linking) are
 * plain HTML whose scripts call the app's {@code appInterface} bridge.
 */
public final class StorefrontStubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final long TOKEN_LIFETIME_SECONDS = 24 * 3600;
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final JsonObject data;
    private final byte[] signingKey = new byte[32];
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;

    // Everything below is guarded by this object's lock.
    private final Map<String, JsonObject> consumers = new LinkedHashMap<>();
    /** Login sessions the web pages created: session id -> consumer id. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonObject> carts = new HashMap<>();
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    private final Map<String, JsonObject> loyalty = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> appliedPromos = new ArrayList<>();
    private final Map<String, String> consumerByEmail = new HashMap<>();

    /** Made by {@link StubServers}, which hands it the requests for storefront.example. */
    public StorefrontStubServer() {
        random.nextBytes(signingKey);
        try (InputStream in = StorefrontStubServer.class.getResourceAsStream("storefront-data.json")) {
            if (in == null) {
                throw new IllegalStateException("storefront-data.json is missing from the stubs module");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read storefront-data.json", e);
        }
    }

    public void attach(StubServers listener) {
        // The listener is only needed by servers that stop themselves; this one is stopped with it.
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // ---------------------------------------------------------------------------------------------
    // What tests and runs read and set

    /** The consumer record (a copy), or null. */
    public synchronized JsonObject consumer(String consumerId) {
        JsonObject consumer = consumers.get(consumerId);
        return consumer == null ? null : consumer.deepCopy();
    }

    /** The cart of a consumer as the API returns it. */
    public synchronized JsonObject cart(String consumerId) {
        return cartOf(consumerId).deepCopy();
    }

    /** Copies of every consumer, guests and members, in no order. */
    public synchronized List<JsonObject> consumers() {
        List<JsonObject> copies = new ArrayList<>();
        consumers.values().forEach(consumer -> copies.add(consumer.deepCopy()));
        return copies;
    }

    /** The feedback received, in order. */
    public synchronized List<JsonObject> feedback() {
        List<JsonObject> copies = new ArrayList<>();
        feedback.forEach(item -> copies.add(item.deepCopy()));
        return copies;
    }

    /** The promo codes the app recorded as applied ({promoCode, itemId, consumerId}), in order. */
    public synchronized List<JsonObject> appliedPromos() {
        List<JsonObject> copies = new ArrayList<>();
        appliedPromos.forEach(item -> copies.add(item.deepCopy()));
        return copies;
    }

    /**
     * The loyalty account (a copy: points, checkIns, redeemed, cards, checkInCode) of the member who
     * signed in with this email, or null.
     */
    public synchronized JsonObject loyaltyAccount(String email) {
        JsonObject account = loyalty.get(consumerByEmail.get(email));
        return account == null ? null : account.deepCopy();
    }

    /**
     * Sets a value of the data the back end answers from (storefront-data.json) at a dotted path,
     * such as "metadata.supportedAccountType", "sduiPages.bootstrap.groups" or "stores.0.forcedStatus",
     * for a run of another merchant's configuration.
     */
    public synchronized void setData(String path, Object value) {
        JsonObject parent = data;
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length - 1; i++) {
            if (parent.get(names[i]) instanceof JsonArray array) {
                // A number after an array's name picks one of its entries, as in "stores.0.forcedStatus".
                parent = array.get(Integer.parseInt(names[++i])).getAsJsonObject();
                continue;
            }
            if (!parent.has(names[i])) {
                parent.add(names[i], new JsonObject());
            }
            parent = parent.getAsJsonObject(names[i]);
        }
        parent.add(names[names.length - 1], GSON.toJsonTree(value));
    }

    /**
     * Signs in a consumer as the login page would, making it on first use, and returns the session
     * id the page would hand to the app.
     */
    public synchronized String createLoginSession(String email, String firstName) {
        String consumerId = consumerByEmail.computeIfAbsent(email, e -> newConsumer(false).get("consumerId").getAsString());
        JsonObject consumer = consumers.get(consumerId);
        consumer.addProperty("email", email);
        consumer.addProperty("firstName", firstName);
        consumer.addProperty("authenticated", true);
        loyaltyOf(consumerId);
        String sessionId = randomId();
        sessions.put(sessionId, consumerId);
        return sessionId;
    }

    // ---------------------------------------------------------------------------------------------
    // Request handling

    /** The answer to one request: a status, a content type and a body (none for 204). */
    private record Answer(int status, String contentType, String body) {
        static Answer json(int status, JsonElement body) {
            return new Answer(status, "application/json; charset=utf-8", GSON.toJson(body));
        }

        static Answer html(String body) {
            return new Answer(200, "text/html; charset=utf-8", body);
        }

        static Answer empty() {
            return new Answer(204, null, null);
        }
    }

    /** A request failure with the HTTP status and the back end's error code. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final String codeType;

        ApiError(int status, String code, String codeType, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.codeType = codeType;
        }
    }

    private record Request(String method, String path, Map<String, String> query, String body, String authorization) {
        JsonObject json() {
            try {
                JsonElement element = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                if (!element.isJsonObject()) {
                    throw new ApiError(400, "bad_request", "VALIDATION", "the body is not a JSON object");
                }
                return element.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new ApiError(400, "bad_request", "VALIDATION", "the body is not JSON");
            }
        }
    }

    /** Answers one request for storefront.example; the listener calls it. */
    public void handle(HttpExchange http) throws IOException {
        Answer answer;
        String path = http.getRequestURI().getPath();
        try {
            String body = new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(
                    http.getRequestMethod(),
                    path.startsWith("/ug/") ? path.substring(3) : path,
                    parseQuery(http.getRequestURI().getRawQuery()),
                    body,
                    http.getRequestHeaders().getFirst("Authorization"));
            answer = route(request);
        } catch (ApiError e) {
            answer = error(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = error(new ApiError(500, "internal", "SERVER", String.valueOf(e)));
        }
        try {
            if (answer.body() == null) {
                http.sendResponseHeaders(answer.status(), -1);
            } else {
                byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
                http.getResponseHeaders().set("Content-Type", answer.contentType());
                http.sendResponseHeaders(answer.status(), bytes.length);
                try (OutputStream out = http.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            http.close();
        }
        if (verbose) {
            System.out.println(http.getRequestMethod() + " storefront.example" + path + " -> " + answer.status());
        }
    }

    private static Answer error(ApiError e) {
        JsonObject body = new JsonObject();
        body.addProperty("enhancedMessage", e.getMessage());
        body.addProperty("code", e.code);
        body.addProperty("codeType", e.codeType);
        body.addProperty("correlationId", UUID.randomUUID().toString());
        return Answer.json(e.status, body);
    }

    private static final Pattern STORE = Pattern.compile("/v1/stores/([^/]+)");
    private static final Pattern STORE_MENU = Pattern.compile("/v1/stores/([^/]+)/menu");
    private static final Pattern MENU_ITEM = Pattern.compile("/v1/menus/([^/]+)/items/([^/]+)");
    private static final Pattern PRESETS = Pattern.compile("/v1/menus/([^/]+)/items/([^/]+)/presets");
    private static final Pattern PROMO = Pattern.compile("/v1/promos/([^/]+)");
    private static final Pattern ADDRESS = Pattern.compile("/v1/addresses/([^/]+)");
    private static final Pattern FAVORITE_STORE = Pattern.compile("/v1/consumer/favorite-stores/([^/]+)");
    private static final Pattern CART_ITEM = Pattern.compile("/v1/cart/items/([^/]+)");
    private static final Pattern REDEEM = Pattern.compile("/v1/rewards/([^/]+)/redeem");
    private static final Pattern CARD = Pattern.compile("/v1/rewards/cards/([^/]+)");
    private static final Pattern SDUI_PAGE = Pattern.compile("/v1/sdui/pages/([^/]+)");
    private static final Pattern ORDER_TRACKER = Pattern.compile("/orders/([^/]+)/track");
    private static final Pattern LEGAL = Pattern.compile("/legal/([a-z-]+)");

    private Answer route(Request r) {
        String m = r.method();
        String p = r.path();
        Matcher matcher;
        // Calls without a consumer.
        if (is(r, "GET", "/v1/app/metadata")) {
            synchronized (this) {
                return Answer.json(200, data.get("metadata"));
            }
        }
        if (is(r, "POST", "/v1/auth/guest")) {
            return Answer.json(200, issueToken(newConsumerSynchronized()));
        }
        if (is(r, "POST", "/v1/auth/session")) {
            return Answer.json(200, exchangeSession(string(r.json(), "sessionId")));
        }
        if (is(r, "GET", "/v1/stores")) {
            return Answer.json(200, stores(r.query()));
        }
        if (m.equals("GET") && (matcher = STORE_MENU.matcher(p)).matches()) {
            return Answer.json(200, menuOf(matcher.group(1)));
        }
        if (m.equals("GET") && (matcher = STORE.matcher(p)).matches()) {
            return Answer.json(200, storeById(matcher.group(1)));
        }
        if (m.equals("GET") && (matcher = PRESETS.matcher(p)).matches()) {
            return Answer.json(200, presets(matcher.group(1), matcher.group(2)));
        }
        if (m.equals("GET") && (matcher = MENU_ITEM.matcher(p)).matches()) {
            return Answer.json(200, menuItemView(matcher.group(1), matcher.group(2)));
        }
        if (m.equals("GET") && (matcher = PROMO.matcher(p)).matches()) {
            return Answer.json(200, promo(matcher.group(1)));
        }
        if (is(r, "GET", "/v1/addresses/autocomplete")) {
            return Answer.json(200, autocomplete(r.query().getOrDefault("query", "")));
        }
        if (m.equals("GET") && (matcher = ADDRESS.matcher(p)).matches()) {
            return Answer.json(200, addressById(matcher.group(1)));
        }
        // Web pages.
        Answer page = webPage(r);
        if (page != null) {
            return page;
        }
        // Calls of a consumer.
        if (!p.startsWith("/v1/")) {
            throw new ApiError(404, "not_found", "NOT_FOUND", "no such endpoint: " + m + " " + p);
        }
        String consumerId = authenticate(r.authorization());
        synchronized (this) {
            return consumerRoute(r, consumerId);
        }
    }

    private Answer consumerRoute(Request r, String consumerId) {
        String m = r.method();
        String p = r.path();
        Matcher matcher;
        JsonObject consumer = consumers.get(consumerId);
        if (is(r, "GET", "/v1/consumer/me")) {
            return Answer.json(200, userView(consumer));
        }
        if (is(r, "PATCH", "/v1/consumer/me")) {
            JsonObject update = r.json();
            for (String field : List.of("preferredStoreId", "fulfillmentType", "hasVisitedSignUpScreen", "hasSetLocationPermissions")) {
                if (update.has(field) && !update.get(field).isJsonNull()) {
                    consumer.add(field, update.get(field));
                }
            }
            return Answer.json(200, userView(consumer));
        }
        if (is(r, "POST", "/v1/auth/logout")) {
            sessions.values().removeIf(consumerId::equals);
            consumer.addProperty("tokensValidAfter", Instant.now().getEpochSecond());
            return Answer.empty();
        }
        if (is(r, "DELETE", "/v1/consumer/me")) {
            // Deleting the account forgets everything kept for the consumer; its JWTs then answer
            // 401, because authenticate finds no consumer for them.
            sessions.values().removeIf(consumerId::equals);
            consumerByEmail.values().removeIf(consumerId::equals);
            carts.remove(consumerId);
            orders.remove(consumerId);
            loyalty.remove(consumerId);
            consumers.remove(consumerId);
            return Answer.empty();
        }
        if (is(r, "GET", "/v1/consumer/addresses")) {
            JsonObject answer = new JsonObject();
            answer.add("addresses", consumer.getAsJsonArray("addresses").deepCopy());
            return Answer.json(200, answer);
        }
        if (is(r, "POST", "/v1/consumer/addresses")) {
            JsonObject address = r.json();
            if (string(address, "streetAddress").isEmpty()) {
                throw new ApiError(400, "invalid_address", "VALIDATION", "streetAddress is required");
            }
            if (string(address, "addressId").isEmpty()) {
                address.addProperty("addressId", "addr-" + randomId());
            }
            JsonArray addresses = consumer.getAsJsonArray("addresses");
            // Saving an address the consumer already has (same id) replaces it.
            String addressId = string(address, "addressId");
            addresses.asList().removeIf(a -> addressId.equals(string(a.getAsJsonObject(), "addressId")));
            boolean makeDefault = addresses.isEmpty() || bool(address, "isDefault");
            if (makeDefault) {
                addresses.forEach(a -> a.getAsJsonObject().addProperty("isDefault", false));
            }
            address.addProperty("isDefault", makeDefault);
            addresses.add(address);
            return Answer.json(200, address);
        }
        if (is(r, "GET", "/v1/consumer/favorite-stores")) {
            return Answer.json(200, favoriteStores(consumer));
        }
        if ((m.equals("PUT") || m.equals("DELETE")) && (matcher = FAVORITE_STORE.matcher(p)).matches()) {
            // Only the merchant's stores can be favourites: storeById answers 404 for any other id.
            String storeId = storeById(matcher.group(1)).get("id").getAsString();
            JsonArray ids = consumer.getAsJsonArray("favoriteStoreIds");
            ids.asList().removeIf(id -> id.getAsString().equals(storeId));
            if (m.equals("PUT")) {
                ids.add(storeId);
            }
            return Answer.json(200, favoriteStores(consumer));
        }
        if (p.equals("/v1/consumer/notification-preferences")) {
            if (m.equals("PUT")) {
                JsonObject preferences = r.json();
                if (!preferences.has("allNotificationsEnabled")) {
                    throw new ApiError(400, "bad_request", "VALIDATION", "allNotificationsEnabled is required");
                }
                consumer.addProperty("allNotificationsEnabled", bool(preferences, "allNotificationsEnabled"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("allNotificationsEnabled", bool(consumer, "allNotificationsEnabled"));
            return Answer.json(200, answer);
        }
        if (is(r, "GET", "/v1/app/dynamic-values")) {
            JsonObject values = data.getAsJsonObject("dynamicValues").deepCopy();
            JsonObject answer = new JsonObject();
            answer.add("values", values);
            return Answer.json(200, answer);
        }
        if (is(r, "GET", "/v1/cart")) {
            return Answer.json(200, cartOf(consumerId));
        }
        if (is(r, "DELETE", "/v1/cart")) {
            carts.remove(consumerId);
            return Answer.json(200, cartOf(consumerId));
        }
        if ((matcher = CART_ITEM.matcher(p)).matches()) {
            return cartItem(r, consumerId, matcher.group(1));
        }
        if (is(r, "POST", "/v1/promos/applied")) {
            JsonObject applied = r.json();
            promo(string(applied, "promoCode"));
            applied.addProperty("consumerId", consumerId);
            appliedPromos.add(applied);
            return Answer.empty();
        }
        if (is(r, "POST", "/v1/feedback")) {
            JsonObject item = r.json();
            int rating = item.has("rating") ? item.get("rating").getAsInt() : 0;
            if (rating < 1 || rating > 5) {
                throw new ApiError(400, "invalid_rating", "VALIDATION", "rating must be 1 to 5");
            }
            item.addProperty("consumerId", consumerId);
            feedback.add(item);
            return Answer.empty();
        }
        if (is(r, "GET", "/v1/orders")) {
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            orders.getOrDefault(consumerId, List.of()).forEach(o -> list.add(trackerView(o)));
            answer.add("orders", list);
            return Answer.json(200, answer);
        }
        if (is(r, "GET", "/v1/reorder-items")) {
            JsonObject answer = new JsonObject();
            answer.add("items", reorderItems(orders.getOrDefault(consumerId, List.of())));
            return Answer.json(200, answer);
        }
        if (is(r, "GET", "/v1/rewards")) {
            return Answer.json(200, rewardsView(requireLoyalty(consumer)));
        }
        if (is(r, "GET", "/v1/rewards/banners")) {
            return Answer.json(200, rewardBanners(consumer, "true".equals(r.query().get("isTreatment"))));
        }
        if (is(r, "POST", "/v1/rewards/cards")) {
            // The card page hands over only the last four digits; the brand follows the first
            // digit a card number of that length would have, which the page does not send.
            JsonObject account = requireLoyalty(consumer);
            String last4 = string(r.json(), "last4");
            if (!last4.matches("[0-9]{4}")) {
                throw new ApiError(400, "invalid_card", "VALIDATION", "last4 must be four digits");
            }
            if (!account.has("cards")) {
                account.add("cards", new JsonArray());
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", "card-" + randomId());
            card.addProperty("last4", last4);
            card.addProperty("brand", string(r.json(), "brand").isEmpty() ? "VISA" : string(r.json(), "brand"));
            card.addProperty("linked", true);
            account.getAsJsonArray("cards").add(card);
            return Answer.json(200, rewardsView(account));
        }
        if (m.equals("DELETE") && (matcher = CARD.matcher(p)).matches()) {
            JsonObject account = requireLoyalty(consumer);
            JsonArray cards = account.has("cards") ? account.getAsJsonArray("cards") : new JsonArray();
            String cardId = matcher.group(1);
            boolean removed = cards.asList().removeIf(card -> string(card.getAsJsonObject(), "id").equals(cardId));
            if (!removed) {
                throw new ApiError(404, "card_not_found", "NOT_FOUND", "no card " + cardId);
            }
            return Answer.json(200, rewardsView(account));
        }
        if (is(r, "POST", "/v1/rewards/check-in")) {
            JsonObject account = requireLoyalty(consumer);
            String storeId = string(r.json(), "storeId");
            storeById(storeId);
            String today = java.time.LocalDate.now().toString();
            JsonObject checkIns = account.getAsJsonObject("checkIns");
            if (today.equals(string(checkIns, storeId))) {
                throw new ApiError(409, "already_checked_in", "VALIDATION", "already checked in at this store today");
            }
            checkIns.addProperty(storeId, today);
            addPoints(account, data.getAsJsonObject("loyaltyRules").get("pointsPerCheckIn").getAsInt());
            return Answer.json(200, rewardsView(account));
        }
        if (is(r, "GET", "/v1/rewards/check-in-code")) {
            return Answer.json(200, checkInCode(requireLoyalty(consumer)));
        }
        if (m.equals("POST") && (matcher = REDEEM.matcher(p)).matches()) {
            return Answer.json(200, redeem(requireLoyalty(consumer), matcher.group(1)));
        }
        if (m.equals("GET") && (matcher = SDUI_PAGE.matcher(p)).matches()) {
            return Answer.json(200, sduiPage(matcher.group(1), consumer, r.query()));
        }
        throw new ApiError(404, "not_found", "NOT_FOUND", "no such endpoint: " + m + " " + p);
    }

    private static boolean is(Request r, String method, String path) {
        return r.method().equals(method) && r.path().equals(path);
    }

    // ---------------------------------------------------------------------------------------------
    // Consumers, sessions and JWTs

    private synchronized JsonObject newConsumerSynchronized() {
        return newConsumer(true);
    }

    private JsonObject newConsumer(boolean guest) {
        JsonObject consumer = new JsonObject();
        String consumerId = "c-" + randomId();
        consumer.addProperty("consumerId", consumerId);
        consumer.addProperty("authenticated", !guest);
        consumer.addProperty("preferredStoreId", data.getAsJsonArray("stores").get(0).getAsJsonObject().get("id").getAsString());
        consumer.addProperty("fulfillmentType", "PICKUP");
        consumer.addProperty("hasVisitedSignUpScreen", false);
        consumer.addProperty("hasSetLocationPermissions", false);
        consumer.addProperty("allNotificationsEnabled", true);
        consumer.addProperty("tokensValidAfter", 0);
        consumer.add("addresses", new JsonArray());
        consumer.add("favoriteStoreIds", new JsonArray());
        consumers.put(consumerId, consumer);
        return consumer;
    }

    private synchronized JsonObject exchangeSession(String sessionId) {
        String consumerId = sessions.get(sessionId);
        if (consumerId == null) {
            throw new ApiError(401, "invalid_session", "AUTHENTICATION", "unknown login session");
        }
        return issueToken(consumers.get(consumerId));
    }

    /** A JWT (HS256, signed with this server's random key) naming the consumer. */
    private JsonObject issueToken(JsonObject consumer) {
        long now = Instant.now().getEpochSecond();
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", consumer.get("consumerId").getAsString());
        claims.addProperty("auth", bool(consumer, "authenticated"));
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + TOKEN_LIFETIME_SECONDS);
        String unsigned = base64(GSON.toJson(header).getBytes(StandardCharsets.UTF_8)) + "."
                + base64(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", unsigned + "." + base64(sign(unsigned)));
        answer.addProperty("consumerId", consumer.get("consumerId").getAsString());
        answer.addProperty("authenticated", bool(consumer, "authenticated"));
        return answer;
    }

    /** The consumer id of a valid JWT ("Bearer" or "JWT" scheme); 401 otherwise. */
    private synchronized String authenticate(String authorization) {
        if (authorization == null || !(authorization.startsWith("Bearer ") || authorization.startsWith("JWT "))) {
            throw new ApiError(401, "unauthenticated", "AUTHENTICATION", "a JWT is required");
        }
        String token = authorization.substring(authorization.indexOf(' ') + 1).trim();
        String[] parts = token.split("\\.");
        if (parts.length != 3
                || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
            throw new ApiError(401, "invalid_token", "AUTHENTICATION", "the JWT was not issued here");
        }
        JsonObject claims = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = Instant.now().getEpochSecond();
        JsonObject consumer = consumers.get(string(claims, "sub"));
        if (consumer == null || claims.get("exp").getAsLong() < now
                || claims.get("iat").getAsLong() < consumer.get("tokensValidAfter").getAsLong()) {
            throw new ApiError(401, "expired_token", "AUTHENTICATION", "the JWT has expired or was revoked");
        }
        return consumer.get("consumerId").getAsString();
    }

    private byte[] sign(String value) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(value.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The consumer's favourite stores as the API answers them. */
    private static JsonObject favoriteStores(JsonObject consumer) {
        JsonObject answer = new JsonObject();
        answer.add("storeIds", consumer.getAsJsonArray("favoriteStoreIds").deepCopy());
        return answer;
    }

    private JsonObject userView(JsonObject consumer) {
        JsonObject view = new JsonObject();
        for (String field : List.of("consumerId", "firstName", "lastName", "email", "mobilePhone", "preferredStoreId",
                "fulfillmentType", "hasVisitedSignUpScreen", "hasSetLocationPermissions")) {
            if (consumer.has(field)) {
                view.add(field, consumer.get(field));
            }
        }
        JsonObject account = loyalty.get(consumer.get("consumerId").getAsString());
        if (account != null) {
            view.addProperty("loyaltyPoints", account.get("points").getAsInt());
        }
        return view;
    }

    // ---------------------------------------------------------------------------------------------
    // Stores, menu, promos, addresses (from the data file)

    private JsonObject stores(Map<String, String> query) {
        Double latitude = number(query.get("latitude"));
        Double longitude = number(query.get("longitude"));
        boolean delivery = "DELIVERY".equals(query.get("fulfillmentType"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("stores")) {
            JsonObject store = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("details", storeView(store));
            if (latitude != null && longitude != null) {
                double miles = distanceMiles(latitude, longitude,
                        store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble());
                if (delivery && (!store.getAsJsonObject("serviceOptions").get("delivery").getAsBoolean()
                        || miles > store.get("deliveryRadiusMiles").getAsDouble())) {
                    continue;
                }
                entry.addProperty("distanceMiles", Math.round(miles * 10) / 10.0);
            } else if (delivery) {
                continue;
            }
            int eta = store.get(delivery ? "deliveryEtaMinutes" : "pickupEtaMinutes").getAsInt();
            entry.addProperty("averageEtaMinutes", eta);
            entry.addProperty("etaText", eta + " min");
            found.add(entry);
        }
        if (latitude != null && longitude != null) {
            found.sort((a, b) -> Double.compare(a.get("distanceMiles").getAsDouble(), b.get("distanceMiles").getAsDouble()));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("stores", list);
        return answer;
    }

    private JsonObject storeById(String storeId) {
        for (JsonElement element : data.getAsJsonArray("stores")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(storeId)) {
                return storeView(element.getAsJsonObject());
            }
        }
        throw new ApiError(404, "store_not_found", "NOT_FOUND", "no store " + storeId);
    }

    /** The store with its status worked out from its hours and the current time in its zone. */
    private static JsonObject storeView(JsonObject store) {
        JsonObject view = store.deepCopy();
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneId.of(store.get("timeZone").getAsString()));
        JsonObject today = store.getAsJsonObject("weeklyHours").getAsJsonObject(now.getDayOfWeek().name());
        boolean open = false;
        if (today != null && !bool(today, "closed")) {
            for (JsonElement window : today.getAsJsonArray("asapPickup")) {
                java.time.LocalTime start = java.time.LocalTime.parse(window.getAsJsonObject().get("start").getAsString());
                java.time.LocalTime end = java.time.LocalTime.parse(window.getAsJsonObject().get("end").getAsString());
                java.time.LocalTime time = now.toLocalTime();
                open |= !time.isBefore(start) && time.isBefore(end);
            }
        }
        String status = store.has("forcedStatus") ? store.get("forcedStatus").getAsString() : open ? "OPEN" : "CLOSED";
        view.addProperty("status", status);
        return view;
    }

    private JsonObject menuOf(String storeId) {
        JsonObject store = storeById(storeId);
        String menuId = store.get("menuId").getAsString();
        JsonObject menu = data.getAsJsonObject("menus").getAsJsonObject(menuId);
        if (menu == null) {
            throw new ApiError(404, "menu_not_found", "NOT_FOUND", "no menu " + menuId);
        }
        // The list leaves out the extras; the item call gives them.
        JsonObject view = menu.deepCopy();
        view.addProperty("id", menuId);
        for (JsonElement category : view.getAsJsonArray("categories")) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                item.getAsJsonObject().remove("extras");
                item.getAsJsonObject().addProperty("menuId", menuId);
                item.getAsJsonObject().addProperty("cursor", "");
            }
        }
        view.remove("presets");
        // A home page carousel card that opens an item names the menu it is on, as the items do.
        if (view.has("homePageCarousel")) {
            for (JsonElement card : view.getAsJsonObject("homePageCarousel").getAsJsonArray("cards")) {
                if (card.getAsJsonObject().has("itemId")) {
                    card.getAsJsonObject().addProperty("menuId", menuId);
                }
            }
        }
        return view;
    }

    private JsonObject menuItem(String menuId, String itemId) {
        JsonObject menu = data.getAsJsonObject("menus").getAsJsonObject(menuId);
        if (menu != null) {
            for (JsonElement category : menu.getAsJsonArray("categories")) {
                for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
                        JsonObject view = item.getAsJsonObject().deepCopy();
                        view.addProperty("menuId", menuId);
                        return view;
                    }
                }
            }
        }
        throw new ApiError(404, "item_not_found", "NOT_FOUND", "no item " + itemId + " in menu " + menuId);
    }

    /**
     * The item as the item screen gets it. An option with a cursor is sent without its extras: the
     * app asks for them when the option is chosen, with the option's id as the item id, and then
     * gets the option as an item of its own.
     */
    private JsonObject menuItemView(String menuId, String itemId) {
        JsonObject view;
        try {
            view = menuItem(menuId, itemId).deepCopy();
        } catch (ApiError notAnItem) {
            JsonObject option = null;
            JsonObject menu = data.getAsJsonObject("menus").getAsJsonObject(menuId);
            if (menu != null) {
                for (JsonElement category : menu.getAsJsonArray("categories")) {
                    for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject found = findOption(item.getAsJsonObject().getAsJsonArray("extras"), itemId);
                        if (found != null && found.has("cursor") && option == null) {
                            option = found;
                        }
                    }
                }
            }
            if (option == null) {
                throw notAnItem;
            }
            view = new JsonObject();
            view.addProperty("itemId", itemId);
            view.add("name", option.get("name"));
            view.add("price", priceOf(option));
            view.add("cursor", option.get("cursor"));
            view.add("extras", option.has("extras") ? option.getAsJsonArray("extras").deepCopy() : new JsonArray());
            view.addProperty("menuId", menuId);
        }
        stripCursorExtras(view.getAsJsonArray("extras"));
        return view;
    }

    private static void stripCursorExtras(JsonArray extras) {
        if (extras == null) {
            return;
        }
        for (JsonElement extra : extras) {
            for (JsonElement element : extra.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject option = element.getAsJsonObject();
                if (option.has("cursor")) {
                    option.remove("extras");
                } else {
                    stripCursorExtras(option.getAsJsonArray("extras"));
                }
            }
        }
    }

    private JsonObject presets(String menuId, String itemId) {
        JsonObject item = menuItem(menuId, itemId);
        JsonArray presets = new JsonArray();
        JsonObject menu = data.getAsJsonObject("menus").getAsJsonObject(menuId);
        JsonArray all = menu.has("presets") ? menu.getAsJsonArray("presets") : new JsonArray();
        for (JsonElement preset : all) {
            if (preset.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
                JsonObject view = preset.getAsJsonObject().deepCopy();
                view.addProperty("menuId", menuId);
                view.addProperty("name", view.has("name") ? view.get("name").getAsString() : item.get("name").getAsString());
                presets.add(view);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("presets", presets);
        return answer;
    }

    /** The promo code's status today, from its dates, use limit and active flag. */
    private JsonObject promo(String code) {
        JsonObject promo = data.getAsJsonObject("promoCodes").getAsJsonObject(code.toUpperCase(Locale.ROOT));
        if (promo == null) {
            throw new ApiError(404, "promo_not_found", "NOT_FOUND", "no promo code " + code);
        }
        String status;
        if (!bool(promo, "active")) {
            status = "DEACTIVATED";
        } else if (java.time.LocalDate.parse(promo.get("expires").getAsString()).isBefore(java.time.LocalDate.now())) {
            status = "EXPIRED";
        } else {
            long uses;
            synchronized (this) {
                uses = appliedPromos.stream().filter(a -> string(a, "promoCode").equalsIgnoreCase(code)).count();
            }
            status = promo.has("maxUses") && uses >= promo.get("maxUses").getAsInt() ? "REDEEMED" : "VALID";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (promo.has("itemId")) {
            answer.add("itemId", promo.get("itemId"));
        }
        answer.add("preselectedOptionIds", promo.has("preselectedOptionIds") ? promo.get("preselectedOptionIds") : new JsonArray());
        return answer;
    }

    private JsonObject autocomplete(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (!needle.isEmpty()) {
            for (JsonElement element : data.getAsJsonArray("addressBook")) {
                JsonObject address = element.getAsJsonObject();
                String formatted = formatted(address);
                if (formatted.toLowerCase(Locale.ROOT).contains(needle)) {
                    JsonObject hit = new JsonObject();
                    hit.add("addressId", address.get("addressId"));
                    hit.addProperty("formattedAddress", formatted);
                    JsonArray segments = new JsonArray();
                    segments.add(address.get("streetAddress").getAsString());
                    segments.add(formatted.substring(address.get("streetAddress").getAsString().length() + 2));
                    hit.add("formattedAddressSegmented", segments);
                    found.add(hit);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("addresses", found);
        return answer;
    }

    private JsonObject addressById(String addressId) {
        for (JsonElement element : data.getAsJsonArray("addressBook")) {
            if (element.getAsJsonObject().get("addressId").getAsString().equals(addressId)) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        throw new ApiError(404, "address_not_found", "NOT_FOUND", "no address " + addressId);
    }

    private static String formatted(JsonObject address) {
        return address.get("streetAddress").getAsString() + ", " + address.get("city").getAsString() + ", "
                + address.get("state").getAsString() + " " + address.get("zipCode").getAsString();
    }

    // ---------------------------------------------------------------------------------------------
    // Carts and orders

    private JsonObject cartOf(String consumerId) {
        return carts.computeIfAbsent(consumerId, id -> {
            JsonObject cart = new JsonObject();
            cart.add("storeId", null);
            cart.add("items", new JsonArray());
            return cart;
        });
    }

    private Answer cartItem(Request r, String consumerId, String lineId) {
        JsonObject cart = cartOf(consumerId);
        JsonArray items = cart.getAsJsonArray("items");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (string(items.get(i).getAsJsonObject(), "lineId").equals(lineId)) {
                items.remove(i);
            }
        }
        if (r.method().equals("PUT")) {
            JsonObject item = r.json();
            String storeId = string(item, "storeId");
            storeById(storeId);
            JsonObject menuItem = menuItem(string(item, "menuId"), string(item, "itemId"));
            // The app leaves out fields that have their default value, and a line's default quantity is 1.
            int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
            if (quantity < 1) {
                throw new ApiError(400, "invalid_quantity", "VALIDATION", "quantity must be at least 1");
            }
            // A cart orders from one store: an item from another store starts a new cart.
            if (!storeId.equals(string(cart, "storeId"))) {
                items = new JsonArray();
                cart.add("items", items);
            }
            cart.addProperty("storeId", storeId);
            item.addProperty("lineId", lineId);
            item.addProperty("quantity", quantity);
            item.remove("storeId");
            // The price is the menu's, whatever the app sent: base plus options.
            item.add("price", priced(menuItem, item));
            items.add(item);
        } else if (!r.method().equals("DELETE")) {
            throw new ApiError(405, "method_not_allowed", "VALIDATION", "PUT or DELETE only");
        }
        if (items.isEmpty()) {
            cart.add("storeId", null);
        }
        return Answer.json(200, cart);
    }

    /** The unit price of a cart line from the menu: the item's price plus its options'. */
    private static JsonObject priced(JsonObject menuItem, JsonObject line) {
        int value = menuItem.getAsJsonObject("price").get("value").getAsInt();
        if (line.has("options")) {
            for (JsonElement option : line.getAsJsonArray("options")) {
                value += optionPrice(menuItem, option.getAsJsonObject());
            }
        }
        JsonObject price = new JsonObject();
        price.addProperty("value", value);
        price.add("currency", menuItem.getAsJsonObject("price").get("currency"));
        return price;
    }

    private static int optionPrice(JsonObject menuItem, JsonObject chosen) {
        JsonObject option = findOption(menuItem.getAsJsonArray("extras"), string(chosen, "optionId"));
        if (option == null) {
            throw new ApiError(400, "invalid_option", "VALIDATION", "no option " + string(chosen, "optionId"));
        }
        int unit = option.has("price") ? option.getAsJsonObject("price").get("value").getAsInt() : 0;
        if (chosen.has("options")) {
            for (JsonElement nested : chosen.getAsJsonArray("options")) {
                unit += optionPrice(menuItem, nested.getAsJsonObject());
            }
        }
        int quantity = chosen.has("quantity") ? chosen.get("quantity").getAsInt() : 1;
        chosen.add("price", priceOf(option));
        return unit * quantity;
    }

    private static JsonObject priceOf(JsonObject option) {
        return option.has("price") ? option.getAsJsonObject("price").deepCopy() : new JsonObject();
    }

    private static JsonObject findOption(JsonArray extras, String optionId) {
        if (extras == null) {
            return null;
        }
        for (JsonElement extra : extras) {
            for (JsonElement element : extra.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject option = element.getAsJsonObject();
                if (string(option, "optionId").equals(optionId)) {
                    return option;
                }
                JsonObject nested = findOption(option.getAsJsonArray("extras"), optionId);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /** Places the cart as an order (the checkout page's button); earns points for a loyalty member. */
    private synchronized JsonObject placeOrder(String consumerId) {
        JsonObject cart = cartOf(consumerId);
        if (cart.getAsJsonArray("items").isEmpty()) {
            throw new ApiError(400, "empty_cart", "VALIDATION", "the cart is empty");
        }
        int total = 0;
        for (JsonElement item : cart.getAsJsonArray("items")) {
            JsonObject line = item.getAsJsonObject();
            total += line.getAsJsonObject("price").get("value").getAsInt() * line.get("quantity").getAsInt();
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "o-" + randomId());
        order.add("storeId", cart.get("storeId"));
        order.add("items", cart.getAsJsonArray("items").deepCopy());
        order.addProperty("total", total);
        order.addProperty("placedAt", Instant.now().getEpochSecond());
        orders.computeIfAbsent(consumerId, id -> new ArrayList<>()).add(0, order);
        carts.remove(consumerId);
        JsonObject account = loyalty.get(consumerId);
        if (account != null) {
            addPoints(account, total / 100 * data.getAsJsonObject("loyaltyRules").get("pointsPerDollar").getAsInt());
        }
        return order;
    }

    /**
     * The lines of the consumer's orders as items to order again, most recent order first and each
     * configuration (the app's line id) once, with the texts the app shows as they are.
     */
    private static JsonArray reorderItems(List<JsonObject> consumerOrders) {
        JsonArray items = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject order : consumerOrders) {
            long days = (Instant.now().getEpochSecond() - order.get("placedAt").getAsLong()) / 86_400;
            String ordered = days == 0 ? "Ordered today" : days == 1 ? "Ordered yesterday" : "Ordered " + days + " days ago";
            for (JsonElement element : order.getAsJsonArray("items")) {
                JsonObject line = element.getAsJsonObject();
                if (!seen.add(string(line, "lineId"))) {
                    continue;
                }
                int cents = line.getAsJsonObject("price").get("value").getAsInt();
                JsonObject context = new JsonObject();
                context.addProperty("menuId", string(line, "menuId"));
                context.add("quantity", line.get("quantity"));
                context.add("options", line.has("options") ? line.get("options").deepCopy() : new JsonArray());
                context.addProperty("specialInstructions", string(line, "specialInstructions"));
                JsonObject item = new JsonObject();
                item.add("itemId", line.get("itemId"));
                item.addProperty("itemName", string(line, "name"));
                item.addProperty("displayPrice", String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100));
                item.addProperty("lastOrderDisplay", ordered);
                item.addProperty("itemUrl", string(line, "imageUrl"));
                item.addProperty("categoryId", string(line, "categoryId"));
                item.add("quickAddContext", context);
                items.add(item);
            }
        }
        return items;
    }

    /** The order with its status from the time since it was placed (the tracker's steps). */
    private JsonObject trackerView(JsonObject order) {
        long minutes = (Instant.now().getEpochSecond() - order.get("placedAt").getAsLong()) / 60;
        String status = minutes < 2 ? "RECEIVED" : minutes < 10 ? "PREPARING" : minutes < 15 ? "READY" : "COMPLETED";
        JsonObject view = order.deepCopy();
        view.addProperty("status", status);
        return view;
    }

    // ---------------------------------------------------------------------------------------------
    // Loyalty

    private JsonObject loyaltyOf(String consumerId) {
        return loyalty.computeIfAbsent(consumerId, id -> {
            JsonObject account = new JsonObject();
            account.addProperty("points", data.getAsJsonObject("loyaltyRules").get("welcomePoints").getAsInt());
            account.add("checkIns", new JsonObject());
            account.add("redeemed", new JsonArray());
            return account;
        });
    }

    private JsonObject requireLoyalty(JsonObject consumer) {
        if (!bool(consumer, "authenticated")) {
            throw new ApiError(403, "not_a_member", "AUTHENTICATION", "sign in to use rewards");
        }
        return loyaltyOf(consumer.get("consumerId").getAsString());
    }

    private static void addPoints(JsonObject account, int points) {
        account.addProperty("points", account.get("points").getAsInt() + points);
    }

    private JsonObject rewardsView(JsonObject account) {
        int points = account.get("points").getAsInt();
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        JsonArray past = new JsonArray();
        int target = 0;
        for (JsonElement element : data.getAsJsonArray("rewardsCatalogue")) {
            JsonObject reward = element.getAsJsonObject().deepCopy();
            int cost = reward.get("pointsCost").getAsInt();
            if (cost > points && (target == 0 || cost < target)) {
                target = cost;
            }
            (cost <= points ? available : unavailable).add(reward);
        }
        // A redemption stays activated, ready to show at the counter, until its code expires.
        JsonArray activated = new JsonArray();
        Instant now = Instant.now();
        for (JsonElement element : account.getAsJsonArray("redeemed")) {
            boolean expired = Instant.parse(string(element.getAsJsonObject(), "expirationTime")).isBefore(now);
            (expired ? past : activated).add(element);
        }
        JsonObject view = new JsonObject();
        view.addProperty("points", points);
        view.addProperty("targetPoints", target == 0 ? points : target);
        view.addProperty("progressType", "SPEND_BASED");
        view.addProperty("progressTitle", points + " points");
        view.addProperty("progressSubtitle", target == 0 ? "Every reward is yours to redeem" : (target - points) + " points to your next reward");
        view.add("availableRewards", available);
        view.add("activatedRewards", activated);
        view.add("unavailableRewards", unavailable);
        view.add("pastRewards", past);
        view.addProperty("showAllButtonThreshold", 3);
        view.addProperty("showLessButtonThreshold", 3);
        view.add("cards", account.has("cards") ? account.get("cards") : new JsonArray());
        // The menu's rewards section: the merchant's promotions under its header, and the sheet of
        // the rewards banner, listing the rewards the points buy.
        view.add("promotions", promotions());
        view.add("rewardsPromosSectionHeader", data.getAsJsonObject("rewardBanners").get("sectionHeader"));
        if (!available.isEmpty()) {
            JsonObject sheet = new JsonObject();
            sheet.addProperty("title", "You have " + available.size() + (available.size() == 1 ? " reward" : " rewards"));
            sheet.addProperty("subtitle", "Redeem them in store from the rewards tab");
            sheet.addProperty("buttonText", "Close");
            JsonArray lines = new JsonArray();
            for (JsonElement reward : available) {
                JsonObject line = new JsonObject();
                line.addProperty("text", string(reward.getAsJsonObject(), "name"));
                line.addProperty("hasBullets", true);
                lines.add(line);
            }
            sheet.add("bodyStrings", lines);
            view.add("bottomSheetBanner", sheet);
        }
        return view;
    }

    /** The merchant's promotions: the banner texts of the promo codes that can be used today. */
    private JsonArray promotions() {
        JsonArray promotions = new JsonArray();
        for (Map.Entry<String, JsonElement> code : data.getAsJsonObject("promoCodes").entrySet()) {
            JsonObject promotion = code.getValue().getAsJsonObject().getAsJsonObject("promotion");
            if (promotion != null && string(promo(code.getKey()), "status").equals("VALID")) {
                promotions.add(promotion);
            }
        }
        return promotions;
    }

    /**
     * The banners of the menu's rewards carousel. A guest's banner asks to sign in; a member gets one
     * for each reward the points buy, whose sheet leads back to the menu to order. The treatment arm
     * of the rewards layout experiment heads the carousel with its own header.
     */
    private JsonObject rewardBanners(JsonObject consumer, boolean treatment) {
        JsonObject config = data.getAsJsonObject("rewardBanners");
        JsonArray banners = new JsonArray();
        if (!bool(consumer, "authenticated")) {
            JsonObject banner = config.getAsJsonObject("signIn").deepCopy();
            banner.addProperty("clickToAction", "LOGIN_BOTTOM_SHEET");
            banners.add(banner);
        } else {
            JsonObject account = loyaltyOf(consumer.get("consumerId").getAsString());
            for (JsonElement element : rewardsView(account).getAsJsonArray("availableRewards")) {
                JsonObject reward = element.getAsJsonObject();
                JsonObject sheet = new JsonObject();
                sheet.addProperty("title", string(reward, "name"));
                sheet.addProperty("subtitle", string(reward, "description"));
                sheet.addProperty("body", reward.get("pointsCost").getAsInt() + " of your " + account.get("points").getAsInt() + " points");
                sheet.addProperty("clickToAction", "NAVIGATE_TO_STORE_PAGE");
                sheet.addProperty("rewardId", string(reward, "rewardId"));
                JsonObject banner = new JsonObject();
                banner.addProperty("title", string(reward, "name"));
                banner.addProperty("subtitle", "Yours for " + reward.get("pointsCost").getAsInt() + " points");
                banner.addProperty("clickToAction", "GENERAL_BOTTOM_SHEET");
                banner.add("bottomSheetBanner", sheet);
                banners.add(banner);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("loyaltyBanners", banners);
        answer.add("rewardsPromosSectionHeader", config.get(treatment ? "treatmentSectionHeader" : "sectionHeader"));
        return answer;
    }

    /**
     * The member's check-in code, valid ten minutes; staff scan it to record a visit. A new code
     * is made once the last one has expired, so the same code shows until then.
     */
    private JsonObject checkInCode(JsonObject account) {
        long now = Instant.now().getEpochSecond();
        JsonObject code = account.getAsJsonObject("checkInCode");
        if (code == null || code.get("expiresAt").getAsLong() <= now) {
            code = new JsonObject();
            code.addProperty("code", "CHK-" + String.format("%08d", random.nextInt(100_000_000)));
            code.addProperty("expiresAt", now + 10 * 60);
            account.add("checkInCode", code);
        }
        return code;
    }

    private JsonObject redeem(JsonObject account, String rewardId) {
        for (JsonElement element : data.getAsJsonArray("rewardsCatalogue")) {
            JsonObject reward = element.getAsJsonObject();
            if (!string(reward, "rewardId").equals(rewardId)) {
                continue;
            }
            int cost = reward.get("pointsCost").getAsInt();
            if (account.get("points").getAsInt() < cost) {
                throw new ApiError(409, "not_enough_points", "VALIDATION", "not enough points for " + rewardId);
            }
            addPoints(account, -cost);
            JsonObject redemption = reward.deepCopy();
            redemption.addProperty("redeemed", true);
            redemption.addProperty("redemptionMessage", "Show this code at the counter");
            redemption.addProperty("securityCode", String.format("%06d", random.nextInt(1_000_000)));
            redemption.addProperty("expirationTime", Instant.now().plusSeconds(15 * 60).toString());
            account.getAsJsonArray("redeemed").add(redemption);
            return redemption;
        }
        throw new ApiError(404, "reward_not_found", "NOT_FOUND", "no reward " + rewardId);
    }

    // ---------------------------------------------------------------------------------------------
    // Server-driven pages

    /**
     * A page from the data file, with "{{name}}" in its texts replaced by the consumer's values
     * (firstName, points, storeName) so the same page reads right for each user.
     */
    private JsonObject sduiPage(String pageId, JsonObject consumer, Map<String, String> query) {
        JsonObject page = data.getAsJsonObject("sduiPages").getAsJsonObject(pageId);
        if (page == null) {
            throw new ApiError(404, "page_not_found", "NOT_FOUND", "no page " + pageId);
        }
        Map<String, String> values = new HashMap<>();
        values.put("firstName", consumer.has("firstName") ? consumer.get("firstName").getAsString() : "there");
        JsonObject account = loyalty.get(consumer.get("consumerId").getAsString());
        values.put("points", account == null ? "0" : account.get("points").getAsString());
        String storeId = query.getOrDefault("storeId", string(consumer, "preferredStoreId"));
        values.put("storeName", storeId.isEmpty() ? "" : string(storeById(storeId), "name"));
        String text = GSON.toJson(page);
        for (Map.Entry<String, String> value : values.entrySet()) {
            text = text.replace("{{" + value.getKey() + "}}", value.getValue());
        }
        JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
        answer.addProperty("id", pageId);
        return answer;
    }

    // ---------------------------------------------------------------------------------------------
    // Web pages

    /**
     * The pages the app's web views load. Their scripts talk to the app through its
     * {@code appInterface} bridge: the login pages hand over the session id, checkout hands over
     * the order id.
     */
    private Answer webPage(Request r) {
        String p = r.path();
        Map<String, String> form = r.method().equals("POST") ? parseQuery(r.body()) : Map.of();
        Matcher matcher;
        switch (p) {
            case "/login", "/signup" -> {
                if (r.method().equals("GET")) {
                    return Answer.html(page(p.equals("/login") ? "Sign in" : "Create your account",
                            "<form method='post'><input name='email' type='email' placeholder='Email'>"
                                    + "<input name='firstName' placeholder='First name'>"
                                    + "<button type='submit'>Continue</button></form>"));
                }
                String email = form.getOrDefault("email", "").trim();
                if (email.isEmpty()) {
                    return Answer.html(page("Sign in", "<p>An email is required.</p>"
                            + "<script>appInterface.onWebError(JSON.stringify({code:'AUTH_FAILED',message:'An email is required.'}))</script>"));
                }
                return Answer.html(sessionHandOver(createLoginSession(email, form.getOrDefault("firstName", ""))));
            }
            case "/lwdd/callback" -> {
                String code = r.query().getOrDefault("code", "");
                if (code.isEmpty()) {
                    return Answer.html(page("Sign in failed",
                            "<script>appInterface.onWebError(JSON.stringify({code:'AUTH_FAILED',message:'No code.'}))</script>"));
                }
                return Answer.html(sessionHandOver(createLoginSession(code + "@lwdd.example", "")));
            }
            case "/checkout" -> {
                String consumerId = authenticate("Bearer " + r.query().getOrDefault("token", form.getOrDefault("token", "")));
                if (r.method().equals("GET")) {
                    JsonObject cart;
                    synchronized (this) {
                        cart = cartOf(consumerId).deepCopy();
                    }
                    StringBuilder lines = new StringBuilder("<ul>");
                    cart.getAsJsonArray("items").forEach(item -> lines.append("<li>")
                            .append(item.getAsJsonObject().get("quantity").getAsInt()).append(" x ")
                            .append(escape(string(item.getAsJsonObject(), "name"))).append("</li>"));
                    lines.append("</ul>");
                    return Answer.html(page("Checkout", lines + "<form method='post'><input type='hidden' name='token' value='"
                            + escape(r.query().getOrDefault("token", "")) + "'><button type='submit'>Place order</button></form>"));
                }
                JsonObject order = placeOrder(consumerId);
                String orderId = order.get("orderId").getAsString();
                return Answer.html(page("Order placed", "<p>Order " + orderId + " placed.</p>"
                        + "<script>appInterface.onOrderPlaced('" + orderId + "')</script>"));
            }
            case "/cards/link" -> {
                return Answer.html(page("Link a card", "<form><input name='card' placeholder='Card number'>"
                        + "<button type='button' onclick=\"appInterface.onCardLinked(document.forms[0].card.value.slice(-4))\">Link</button></form>"));
            }
            case "/split-experience/order" -> {
                // The merchant's own order page, which its dynamic values may put in place of the
                // app's menu tab: the stores to order from.
                StringBuilder stores = new StringBuilder("<ul>");
                synchronized (this) {
                    data.getAsJsonArray("stores").forEach(store -> stores.append("<li>")
                            .append(escape(string(store.getAsJsonObject(), "name"))).append("</li>"));
                }
                return Answer.html(page("Order online", stores + "</ul>"));
            }
            case "/split-experience/rewards" -> {
                // Its own rewards page, in place of the rewards tab: the programme's rules.
                JsonObject loyalty;
                synchronized (this) {
                    loyalty = data.getAsJsonObject("metadata").getAsJsonObject("loyaltyConfig").deepCopy();
                }
                StringBuilder cards = new StringBuilder("<ul>");
                loyalty.getAsJsonArray("rewardCards").forEach(card -> cards.append("<li>")
                        .append(escape(string(card.getAsJsonObject(), "title"))).append(": ")
                        .append(escape(string(card.getAsJsonObject(), "subtitle"))).append("</li>"));
                return Answer.html(page(loyalty.get("rewardsTitle").getAsString(), cards + "</ul>"));
            }
            default -> {
                // Not a fixed page: see below.
            }
        }
        if ((matcher = ORDER_TRACKER.matcher(p)).matches()) {
            JsonObject order = null;
            synchronized (this) {
                for (List<JsonObject> list : orders.values()) {
                    for (JsonObject candidate : list) {
                        if (string(candidate, "orderId").equals(matcher.group(1))) {
                            order = trackerView(candidate);
                        }
                    }
                }
            }
            if (order == null) {
                throw new ApiError(404, "order_not_found", "NOT_FOUND", "no order " + matcher.group(1));
            }
            return Answer.html(page("Your order", "<p>Order " + escape(matcher.group(1)) + ": " + order.get("status").getAsString() + "</p>"));
        }
        if ((matcher = LEGAL.matcher(p)).matches()) {
            JsonObject legal = data.getAsJsonObject("legalPages").getAsJsonObject(matcher.group(1));
            if (legal != null) {
                return Answer.html(page(legal.get("title").getAsString(), "<p>" + escape(legal.get("body").getAsString()) + "</p>"));
            }
        }
        return null;
    }

    private static String sessionHandOver(String sessionId) {
        return page("Signed in", "<p>You are signed in.</p><script>appInterface.onSessionId('" + sessionId + "')</script>");
    }

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta name='viewport' content='width=device-width'><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private String randomId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static double distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            query.put(name, equals < 0 ? "" : decode(pair.substring(equals + 1)));
        }
        return query;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static Double number(String value) {
        try {
            return value == null || value.isEmpty() ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad_request", "VALIDATION", "not a number: " + value);
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
