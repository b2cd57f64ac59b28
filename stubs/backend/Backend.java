package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's REST backend (the server behind AppPreferences' base URL), run on this
 * machine: serves the paths of the app's Retrofit interfaces (network/services) under /v1.0.3/,
 * JSON in and out, with all data in memory. Sign-up and sign-in issue a user id and an auth key;
 * every other call must carry the app's signature (hex HMAC-SHA256 of user id + e-mail, keyed
 * with the auth key) in the "signature" and "user-id" headers. Media objects (photos, and the
 * chat's anonymous path-style S3 objects in the bucket "media" on the base URL's host) are PUT and
 * GET under /media/<key>; the chat list's thumbnail links, which name the bucket
 * "geozilla-media", reach the same objects. Push commands are kept as records for their target user
 * (GET push/commands hands them out, in the bundle form the app's push handler takes).
 *
 * Start: java -cp target/classes:gson.jar backend.Backend PORT [PROSODY_PORT]  (then set the
 * app's BASE_URL setting to http://127.0.0.1:PORT/v1.0.3/). Each sign-up and sign-in sets the
 * user's chat account (ChatAccounts) with the new auth key as its password.
 */
public final class Backend {
    public static final String PREFIX = "/v1.0.3/";

    /** args: the port, and optionally the port of a prosody to start for the users' chat accounts. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        ChatAccounts chat = ChatAccounts.NONE;
        if (args.length > 1) {
            prosody.ProsodyServer server = prosody.ProsodyServer.start(new java.io.File("target/prosody"), Integer.parseInt(args[1]));
            chat = server::create;
        }
        new Backend(chat).start(port);
        System.out.println("backend listening on http://127.0.0.1:" + port + PREFIX);
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final ChatAccounts chatAccounts;
    private HttpServer server;
    private long nextId = 1;

    /** Users as the app sees them (CircleMemberRemote), by id, and each one's private data. */
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<Long, JsonObject> circles = new LinkedHashMap<>();
    private final Map<Long, JsonObject> locations = new LinkedHashMap<>();
    private final Map<Long, Long> lastLocation = new HashMap<>();
    private final Map<Long, JsonObject> areas = new LinkedHashMap<>();
    private final Map<Long, JsonObject> alerts = new LinkedHashMap<>();
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tasks = new LinkedHashMap<>();
    /** Invites a user sent (NewInviteRemote) and the invitations they make (BaseInviteResponse). */
    private final Map<Long, JsonObject> invites = new LinkedHashMap<>();
    private final Map<Long, JsonObject> invitations = new LinkedHashMap<>();
    private final Map<Long, JsonObject> linkInvites = new LinkedHashMap<>();
    private final Map<Long, JsonObject> transitions = new LinkedHashMap<>();
    private final Map<Long, JsonObject> popularPlaces = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> chatMessages = new ArrayList<>();
    private final Map<String, byte[]> media = new HashMap<>();

    private static final class Account {
        String authKey;
        String password;
        String signInCode;
        String pendingPhone;
        String phoneCode;
        long owner; // for a dependent user: the user who made it
        final Map<Integer, JsonObject> statuses = new HashMap<>();
        JsonArray settings = new JsonArray();
        JsonArray sosContacts = new JsonArray();
        JsonArray notificationSettings = new JsonArray();
        final List<JsonObject> pushes = new ArrayList<>();
        final List<JsonObject> payments = new ArrayList<>();
        final Map<Long, Integer> chatRead = new HashMap<>();
    }

    public Backend(ChatAccounts chatAccounts) {
        this.chatAccounts = chatAccounts;
    }

    public HttpServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Call {
        String method;
        String path;
        final Map<String, List<String>> query = new HashMap<>();
        String body;
        byte[] bytes;
        String base;
        long me;
        String[] p;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        long ql(String name, long def) {
            String v = q(name);
            return v == null || v.isEmpty() ? def : Long.parseLong(v);
        }

        long id(int i) {
            return Long.parseLong(p[i]);
        }

        boolean is(String verb, String regex) {
            if (!method.equals(verb)) return false;
            Matcher m = Pattern.compile(regex).matcher(path);
            if (!m.matches()) return false;
            p = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) p[i] = m.group(i);
            return true;
        }
    }

    private static final class Reply {
        final int code;
        final Object body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static Reply ok(Object body) { return new Reply(200, body); }
    private static Reply ok() { return new Reply(200, null); }
    private static Reply status(int code) { return new Reply(code, null); }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    c.query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            c.bytes = readAll(ex.getRequestBody());
            c.body = new String(c.bytes, StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            c.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            if (raw.startsWith("/media/")) {
                c.path = raw.substring("/media/".length());
                reply = media(c);
            } else if (raw.startsWith("/geozilla-media/")) {
                c.path = raw.substring("/geozilla-media/".length());
                reply = media(c);
            } else if (raw.equals("/maps/api/geocode/json")) {
                reply = ok(geocode(c));
            } else if (raw.equals("/maps/api/staticmap")) {
                // The PNG goes out as application/octet-stream, not as image/png the way Google
                // sends it.
                reply = ok(staticMap(c));
            } else if (raw.equals(PREFIX + "faq")) {
                reply = ok(FAQ.getBytes(StandardCharsets.UTF_8)).header("Content-Type", "text/html; charset=utf-8");
            } else if (raw.startsWith(PREFIX)) {
                c.path = raw.substring(PREFIX.length());
                synchronized (this) {
                    reply = api(c, ex.getRequestHeaders().getFirst("user-id"),
                            ex.getRequestHeaders().getFirst("signature"));
                }
            } else {
                reply = status(404);
            }
        } catch (NumberFormatException | IllegalStateException | com.google.gson.JsonParseException e) {
            reply = new Reply(400, null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, null);
        }
        byte[] out;
        if (reply.body instanceof byte[]) {
            out = (byte[]) reply.body;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            out = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean empty = out.length == 0 || reply.code == 204;
        ex.sendResponseHeaders(reply.code, empty ? -1 : out.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /**
     * Google's reverse geocoding as far as the app reads it. There are no maps here, so the address
     * of a place is the coordinates that it is asked for.
     */
    private static Map<String, Object> geocode(Call c) {
        // The key parameter is ignored, and a request without latlng ends in a 500 here. Google
        // denies a keyless request, and it answers a missing latlng with a JSON error status, not
        // a server error.
        Map<String, Object> result = new HashMap<>();
        // Every answer has status OK and exactly one result that holds only formatted_address.
        // Google also gives address_components, geometry and place_id, and answers ZERO_RESULTS
        // where it finds nothing.
        result.put("formatted_address", c.query.get("latlng").get(0));
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", "OK");
        answer.put("results", java.util.Collections.singletonList(result));
        return answer;
    }

    /** Google's static map as a plain land-coloured image of the asked size (no map tiles here). */
    private static byte[] staticMap(Call c) throws IOException {
        // Only size is read. Center, zoom, markers, format and the key are ignored, so the image
        // is always a PNG with nothing drawn on it. Google caps each side of the image; this does
        // not.
        String[] size = c.query.get("size").get(0).split("x");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Integer.parseInt(size[0]),
                Integer.parseInt(size[1]), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xE8E4D8));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private synchronized Reply media(Call c) {
        // Only PUT is told apart: every other method, DELETE included, is answered as a GET and
        // removes nothing. S3 deletes the object on DELETE.
        if (c.method.equals("PUT")) {
            // The key is the raw path, still percent-encoded, and no Content-MD5 header is
            // checked. S3 decodes keys and rejects a body whose MD5 does not match the Content-MD5
            // it was sent with.
            media.put(c.path, c.bytes);
            // S3 clients check the ETag (hex MD5 of the object) against the MD5 they sent
            try {
                StringBuilder etag = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("MD5").digest(c.bytes)) etag.append(String.format("%02x", b));
                return ok().header("ETag", "\"" + etag + "\"");
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        // A missing key gives 404 with an empty body, where S3 sends an XML NoSuchKey error. A
        // found object always goes out whole, with Range ignored, and as application/octet-stream
        // rather than the Content-Type it was stored with, unlike S3.
        byte[] data = media.get(c.path);
        return data == null ? status(404) : ok(data);
    }

    /** The FAQ page that the app's settings open in a web view (FAQFragment): a plain page, open to all. */
    private static final String FAQ = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>FAQ</title></head>"
            + "<body><h1>FAQ</h1><p>Questions and answers about the app.</p></body></html>";

    /** The app's device types (DeviceItem.DeviceType) by the maker id that it sends with a new device. */
    private static final String[] DEVICE_TYPES = {"TRACKIMO", "TRACKIMO", "OAXIS", "WATCH", "CAR"};

    private static final Set<String> OPEN = new HashSet<>(java.util.Arrays.asList(
            "users/sign-up", "users/sign-in-social", "users/sign-in", "users/reset-password", "users/sign-in-code"));

    private Reply api(Call c, String userIdHeader, String signature) {
        if (!OPEN.contains(c.path)) {
            Long me = authenticate(userIdHeader, signature);
            if (me == null) return status(401);
            c.me = me;
        }
        Reply r = auth(c);
        if (r == null) r = userCalls(c);
        if (r == null) r = circleCalls(c);
        if (r == null) r = inviteCalls(c);
        if (r == null) r = locationCalls(c);
        if (r == null) r = placeCalls(c);
        if (r == null) r = otherCalls(c);
        return r != null ? r : status(404);
    }

    /** The signed user's id, or null when the signature is not the app's for that user. */
    private Long authenticate(String userIdHeader, String signature) {
        if (userIdHeader == null || signature == null) return null;
        long id;
        try {
            id = Long.parseLong(userIdHeader);
        } catch (NumberFormatException e) {
            return null;
        }
        Account account = accounts.get(id);
        if (account == null || account.authKey == null) return null;
        String email = str(users.get(id), "email");
        String expected = hmacSha256(id + (email == null ? "" : email), account.authKey);
        return expected.equals(signature) ? id : null;
    }

    static String hmacSha256(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Reply auth(Call c) {
        if (c.is("POST", "users/sign-up") || c.is("POST", "users/sign-in-social")) {
            boolean social = c.path.endsWith("social");
            JsonObject req = obj(c.body);
            String email = emptyToNull(str(req, "email"));
            String phone = emptyToNull(str(req, "phone_number"));
            Long existing = email != null ? findUser("email", email) : phone != null ? findUser("phone_number", phone) : null;
            if (existing != null && email != null && !social) return status(409);
            long id;
            boolean created = existing == null;
            if (created) {
                id = nextId++;
                JsonObject user = new JsonObject();
                user.addProperty("id", id);
                user.addProperty("name", str(req, "name"));
                user.addProperty("email", email);
                user.addProperty("phone_number", phone);
                user.addProperty("gender", num(req, "gender", 0));
                user.addProperty("platform", num(req, "platform", 0));
                user.addProperty("push_id", str(req, "push_id"));
                user.addProperty("timezone_offset", num(req, "timezone_offset", 0));
                user.addProperty("registration_time", now());
                user.addProperty("last_action_time", now());
                user.addProperty("is_confirmed", true);
                user.add("circle_id", new JsonArray());
                users.put(id, user);
                Account account = new Account();
                account.password = str(req, "password");
                accounts.put(id, account);
                contactJoined(id, email, phone);
            } else {
                id = existing;
            }
            return ok(signIn(id)).header("new-user", created ? "1" : "0");
        }
        if (c.is("POST", "users/sign-in")) {
            JsonObject req = obj(c.body);
            String email = emptyToNull(str(req, "email"));
            String phone = emptyToNull(str(req, "phone_number"));
            Long id = email != null ? findUser("email", email) : phone != null ? findUser("phone_number", phone) : null;
            if (id == null) return status(email != null ? 401 : 404);
            Account account = accounts.get(id);
            if (email != null) {
                if (account.password == null) return status(409);
                if (!account.password.equals(str(req, "password"))) return status(401);
            } else {
                String code = str(req, "code");
                if (account.signInCode == null || !account.signInCode.equals(code)) return status(417);
                account.signInCode = null;
            }
            return ok(signIn(id));
        }
        if (c.is("POST", "users/reset-password")) {
            Long id = findUser("email", str(obj(c.body), "email"));
            if (id == null) return status(404);
            // There is no mail service here: the new password is written to the log in its place.
            Account account = accounts.get(id);
            account.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            System.out.println("backend: new password for " + str(users.get(id), "email") + ": " + account.password);
            return ok();
        }
        if (c.is("POST", "users/sign-in-code")) {
            Long id = findUser("phone_number", c.q("phone_number"));
            if (id == null) return status(404);
            // There is no SMS service here: the code is written to the log in its place.
            accounts.get(id).signInCode = String.valueOf(1000 + random.nextInt(9000));
            System.out.println("backend: sign-in code for " + c.q("phone_number") + ": " + accounts.get(id).signInCode);
            return ok();
        }
        return null;
    }

    /** A new user whom others invited as a contact (by e-mail or phone) goes to each of them as push 35. */
    private void contactJoined(long user, String email, String phone) {
        Map<Long, JsonObject> told = new LinkedHashMap<>();
        for (JsonObject circle : circles.values()) {
            for (JsonElement e : arrOf(circle, "invited_contacts")) {
                JsonObject contact = e.getAsJsonObject();
                boolean known = false;
                for (JsonElement v : arrOf(contact, "emails")) known |= v.getAsString().equalsIgnoreCase(email);
                for (JsonElement v : arrOf(contact, "phones")) known |= phone != null && v.getAsString().equals(phone.replaceAll("\\D", ""));
                if (known) told.put(num(contact, "sender_id", 0), contact);
            }
        }
        for (Map.Entry<Long, JsonObject> e : told.entrySet()) {
            JsonObject extra = new JsonObject();
            extra.add("contact_id", e.getValue().get("contact_id"));
            if (e.getValue().has("contact_img_url")) extra.add("img_url", e.getValue().get("contact_img_url"));
            push(e.getKey(), "35", user, extra);
        }
    }

    /**
     * Issues a new auth key, sets it as the password of the user's chat account, and returns the
     * sign-in answer with the user's initial data.
     */
    private JsonObject signIn(long id) {
        byte[] key = new byte[24];
        random.nextBytes(key);
        accounts.get(id).authKey = Base64.getUrlEncoder().withoutPadding().encodeToString(key);
        try {
            chatAccounts.create(id, accounts.get(id).authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        users.get(id).addProperty("last_action_time", now());
        users.get(id).addProperty("sign_out", false);
        JsonObject data = new JsonObject();
        Set<Long> mates = circleMates(id);
        JsonArray userList = new JsonArray();
        JsonArray geo = new JsonArray();
        for (long u : mates) {
            userList.add(users.get(u));
            Long last = lastLocation.get(u);
            if (last != null) geo.add(locations.get(last));
        }
        data.add("users", userList);
        data.add("circles", myCircles(id));
        data.add("geo_info", geo);
        data.add("received_invites", filter(invitations.values(), o -> num(o, "recipient_id", 0) == id));
        data.add("sent_invites", filter(invites.values(), o -> num(o, "sender_id", 0) == id));
        data.add("userNotificationsSettings", notificationSettings(id));
        data.add("link_invites", filter(linkInvites.values(), o -> num(o, "sender_id", 0) == id));
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", accounts.get(id).authKey);
        body.addProperty("user_id", id);
        body.add("data", data);
        return body;
    }

    // ---------------------------------------------------------------- users

    private Reply userCalls(Call c) {
        Account mine = accounts.get(c.me);
        if (c.is("GET", "users/notifications-settings")) return ok(notificationSettings(c.me));
        if (c.is("PUT", "users/notifications-settings")) {
            // the app sends only the changed items: each replaces the kept one of its user, device and type
            for (JsonElement e : arr(c.body)) {
                Iterator<JsonElement> it = mine.notificationSettings.iterator();
                while (it.hasNext()) {
                    JsonObject kept = it.next().getAsJsonObject(), sent = e.getAsJsonObject();
                    if (java.util.Objects.equals(str(kept, "user_id"), str(sent, "user_id")) && num(kept, "type", 0) == num(sent, "type", 0)
                            && java.util.Objects.equals(str(kept, "device_id"), str(sent, "device_id"))) it.remove();
                }
                mine.notificationSettings.add(e);
            }
            return ok();
        }
        if (c.is("POST", "users/statuses") || c.is("PUT", "users/statuses")) {
            JsonObject s = obj(c.body);
            int type = (int) num(s, "type", -1);
            s.addProperty("user_id", c.me);
            s.addProperty("time", now());
            mine.statuses.put(type, s);
            applyStatus(users.get(c.me), type, s);
            if (type == 11) lowBattery(c.me, (int) num(s, "address", 0));
            return ok();
        }
        if (c.is("GET", "users/statuses")) {
            JsonObject premium = mine.statuses.get(9);
            return premium == null ? status(204) : ok(premium);
        }
        if (c.is("PUT", "users/settings")) {
            mine.settings = arr(c.body);
            return ok(mine.settings);
        }
        if (c.is("GET", "users/settings")) return ok(mine.settings);
        if (c.is("PUT", "users/phone")) {
            mine.pendingPhone = c.q("phone_number");
            mine.phoneCode = String.valueOf(1000 + random.nextInt(9000));
            System.out.println("backend: phone code for " + mine.pendingPhone + ": " + mine.phoneCode);
            return ok();
        }
        if (c.is("POST", "users/phone/confirm")) {
            if (mine.phoneCode == null || !mine.phoneCode.equals(c.q("code"))
                    || !String.valueOf(mine.pendingPhone).equals(c.q("phone_number"))) return status(417);
            users.get(c.me).addProperty("phone_number", mine.pendingPhone);
            mine.phoneCode = null;
            return ok();
        }
        if (c.is("POST", "users/dependent")) {
            JsonObject req = obj(c.body);
            long id = nextId++;
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("name", str(req, "name"));
            user.addProperty("parent_id", c.me);
            user.addProperty("registration_time", now());
            user.addProperty("is_confirmed", true);
            user.add("circle_id", new JsonArray());
            users.put(id, user);
            Account account = new Account();
            account.owner = c.me;
            accounts.put(id, account);
            for (JsonElement circleId : arrOf(req, "circles_ids")) {
                JsonObject circle = circles.get(circleId.getAsLong());
                if (circle != null && isMember(circle, c.me)) joinCircle(circle, id, c.me);
            }
            return ok(user);
        }
        if (c.is("PUT", "users/dependent/(\\d+)")) {
            JsonObject user = users.get(c.id(1));
            if (user == null || accounts.get(c.id(1)).owner != c.me) return status(404);
            merge(user, obj(c.body), c.base);
            return ok(user);
        }
        if (c.is("GET", "users/(\\d+)")) {
            long id = c.id(1);
            return users.containsKey(id) && circleMates(c.me).contains(id) ? ok(users.get(id)) : status(404);
        }
        if (c.is("PUT", "users/(\\d+)")) {
            long id = c.id(1);
            if (id != c.me && (!accounts.containsKey(id) || accounts.get(id).owner != c.me)) return status(403);
            merge(users.get(id), obj(c.body), c.base);
            return ok(users.get(id));
        }
        if (c.is("DELETE", "users/(\\d+)")) {
            long id = c.id(1);
            if (id != c.me && (!accounts.containsKey(id) || accounts.get(id).owner != c.me)) return status(403);
            for (JsonObject circle : new ArrayList<>(circles.values())) {
                if (isMember(circle, id)) leaveCircle(circle, id, c.me);
            }
            users.remove(id);
            accounts.remove(id);
            return ok();
        }
        return null;
    }

    /** Copies the sent profile fields over the stored user; a Base64 photo becomes a media object. */
    private void merge(JsonObject user, JsonObject sent, String base) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            String k = e.getKey();
            if (k.equals("id") || k.equals("circle_id") || k.equals("parent_id") || k.equals("photo")) continue;
            user.add(k, e.getValue());
        }
        String photo = str(sent, "photo");
        if (photo != null) {
            String key = "photos/" + str(user, "id") + "-" + (nextId++) + ".jpg";
            media.put(key, Base64.getDecoder().decode(photo));
            user.addProperty("photo_url", base + "media/" + key);
        }
    }

    /** Status codes the app sends that the server keeps on the user record. */
    private static void applyStatus(JsonObject user, int type, JsonObject s) {
        boolean on = num(s, "radius", 0) == 1;
        switch (type) {
            case 0: user.addProperty("sign_out", on); break;
            case 1: user.addProperty("push_service_disabled", !on); break;
            case 2: user.addProperty("geo_services_disabled", !on); break;
            case 3: user.addProperty("background_refresh_disabled", !on); break;
            case 4: user.addProperty("uninstalled", on); break;
            case 6: user.addProperty("battery_level", Integer.parseInt(str(s, "address"))); break;
            case 12: user.addProperty("incognito", on); break;
            default: break;
        }
    }

    /** A low-battery status goes as push 28 to each circle mate who turned that alert on for this user. */
    private void lowBattery(long me, int level) {
        for (long mate : circleMates(me)) {
            Account account = accounts.get(mate);
            if (mate == me || account == null) continue;
            for (JsonElement e : account.notificationSettings) {
                JsonObject setting = e.getAsJsonObject();
                if (num(setting, "user_id", 0) == me && num(setting, "type", 0) == 1 && num(setting, "status", 0) == 1) {
                    JsonObject extra = new JsonObject();
                    extra.addProperty("userId", me);
                    extra.addProperty("batteryLevel", level);
                    push(mate, "28", me, extra);
                }
            }
        }
    }

    /** A user's notification settings, grouped by the user each one watches (the group's user_id). */
    private JsonArray notificationSettings(long id) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : accounts.get(id).notificationSettings) {
            JsonObject group = groups.computeIfAbsent(str(e.getAsJsonObject(), "user_id"), watched -> new JsonObject());
            group.add("user_id", e.getAsJsonObject().get("user_id"));
            if (!group.has("user_notification_setting")) group.add("user_notification_setting", new JsonArray());
            group.getAsJsonArray("user_notification_setting").add(e);
        }
        JsonArray list = new JsonArray();
        for (JsonObject group : groups.values()) list.add(group);
        return list;
    }

    // ---------------------------------------------------------------- circles

    private Reply circleCalls(Call c) {
        if (c.is("POST", "circles")) {
            JsonObject req = obj(c.body);
            JsonObject circle = newCircle(str(req, "alias"), str(req, "icon_url"), c.me, false);
            return ok(withMembers(circle));
        }
        if (c.is("GET", "circles")) return ok(myCircles(c.me));
        if (c.is("POST", "circles/join")) {
            JsonObject circle = circleByPin(c.ql("pin", -1));
            if (circle == null) return status(404);
            if (isMember(circle, c.me)) return status(409);
            joinCircle(circle, c.me, c.me);
            return ok(withMembers(circle));
        }
        if (c.is("POST", "circles/friends/join")) {
            long friend = c.ql("user-id", -1);
            if (!users.containsKey(friend)) return status(404);
            // each user has one friends circle; a friendship puts each in the other's
            JsonObject circle = friendsCircleOf(c.me) != null ? friendsCircleOf(c.me) : newCircle("Friends", null, c.me, true);
            JsonObject theirs = friendsCircleOf(friend) != null ? friendsCircleOf(friend) : newCircle("Friends", null, friend, true);
            if (!isMember(circle, friend)) joinCircle(circle, friend, c.me);
            if (!isMember(theirs, c.me)) joinCircle(theirs, c.me, c.me);
            return ok(withMembers(circle));
        }
        if (c.is("GET", "circles/pin/(\\d+)")) {
            JsonObject circle = circleByPin(c.id(1));
            return circle == null ? status(404) : ok(withMembers(circle));
        }
        if (!c.path.startsWith("circles/")) return null;
        Matcher m = Pattern.compile("circles/(\\d+)(/.*)?").matcher(c.path);
        if (!m.matches()) return null;
        JsonObject circle = Long.parseLong(m.group(1)) == 1 ? friendsCircleOf(c.me) : circles.get(Long.parseLong(m.group(1)));
        if (circle == null || !isMember(circle, c.me) && !(c.is("GET", "circles/\\d+") && isInvited(circle, c.me))) return status(404);
        if (c.is("GET", "circles/\\d+")) return ok(withMembers(circle));
        if (c.is("PUT", "circles/\\d+")) {
            JsonObject req = obj(c.body);
            if (req.has("alias")) circle.add("alias", req.get("alias"));
            if (req.has("icon_url")) circle.add("icon_url", req.get("icon_url"));
            return ok();
        }
        if (c.is("DELETE", "circles/\\d+")) {
            if (num(circle, "owner_id", 0) != c.me) return status(403);
            // each member but the owner is told of the deletion (push 19), not of each member's leave
            for (JsonElement u : circle.getAsJsonArray("users_ids")) {
                long member = u.getAsLong();
                if (isMine(circle, member) && users.containsKey(member)) removeNumber(users.get(member).getAsJsonArray("circle_id"), appId(circle));
                if (member == c.me) continue;
                JsonObject extra = new JsonObject();
                extra.addProperty("circle_id", appId(circle));
                extra.add("circle_alias", circle.get("alias"));
                push(member, "19", c.me, extra);
            }
            circles.remove(num(circle, "id", 0));
            return ok();
        }
        if (c.is("DELETE", "circles/\\d+/users/(\\d+)")) {
            long user = c.id(1);
            if (user != c.me && num(circle, "owner_id", 0) != c.me) return status(403);
            if (!isMember(circle, user)) return status(404);
            // a user may not leave the last circle he belongs to (HttpCodes.getLastCircleCode)
            if (user == c.me && circles.values().stream().filter(other -> isMember(other, user)).count() == 1) return status(412);
            leaveCircle(circle, user, c.me);
            return ok();
        }
        if (c.is("POST", "circles/\\d+/invited-contacts")) {
            if (!circle.has("invited_contacts")) circle.add("invited_contacts", new JsonArray());
            JsonArray contacts = arr(c.body);
            for (JsonElement contact : contacts) contact.getAsJsonObject().addProperty("sender_id", c.me);
            circle.getAsJsonArray("invited_contacts").addAll(contacts);
            return ok();
        }
        if (c.is("GET", "circles/\\d+/link")) {
            JsonObject link = new JsonObject();
            long id = nextId++;
            link.addProperty("id", id);
            link.addProperty("sender_id", c.me);
            link.add("circle_id", circle.get("id"));
            link.addProperty("link", c.base + "invite/" + str(circle, "pin"));
            linkInvites.put(id, link);
            JsonObject answer = new JsonObject();
            answer.add("app_link", link.get("link"));
            return ok(answer);
        }
        if (c.is("GET", "circles/\\d+/geoinfo/last")) {
            JsonArray list = new JsonArray();
            for (JsonElement u : circle.getAsJsonArray("users_ids")) {
                Long last = lastLocation.get(u.getAsLong());
                if (last != null) list.add(locations.get(last));
            }
            return ok(list);
        }
        if (c.is("GET", "circles/\\d+/comments")) {
            Set<Long> members = new HashSet<>();
            for (JsonElement u : circle.getAsJsonArray("users_ids")) members.add(u.getAsLong());
            long later = c.ql("later-than", 0);
            return ok(filter(comments.values(), o -> {
                JsonObject checkin = locations.get(num(o, "checkin_id", 0));
                return checkin != null && members.contains(num(checkin, "user_id", 0)) && num(o, "updating_time", 0) > later;
            }));
        }
        return status(404);
    }

    private JsonObject newCircle(String alias, String iconUrl, long owner, boolean friends) {
        long id = nextId++;
        JsonObject circle = new JsonObject();
        circle.addProperty("id", id);
        circle.addProperty("alias", alias);
        circle.addProperty("icon_url", iconUrl);
        circle.addProperty("owner_id", owner);
        int pin;
        do {
            pin = 100000 + random.nextInt(900000);
        } while (circleByPin(pin) != null);
        circle.addProperty("pin", pin);
        circle.add("users_ids", new JsonArray());
        circle.add("users_join_time", new JsonArray());
        if (friends) circle.addProperty("friends", true);
        circles.put(id, circle);
        joinCircle(circle, owner, owner);
        return circle;
    }

    private JsonObject circleByPin(long pin) {
        for (JsonObject circle : circles.values()) {
            if (num(circle, "pin", -1) == pin) return circle;
        }
        return null;
    }

    private static boolean isMember(JsonObject circle, long user) {
        for (JsonElement u : circle.getAsJsonArray("users_ids")) {
            if (u.getAsLong() == user) return true;
        }
        return false;
    }

    /** One of the user's own circles: a friends circle is only its owner's (his circle 1), though his friends stand in it. */
    private static boolean isMine(JsonObject circle, long user) {
        return isMember(circle, user) && (!circle.has("friends") || num(circle, "owner_id", 0) == user);
    }

    private void joinCircle(JsonObject circle, long user, long actor) {
        circle.getAsJsonArray("users_ids").add(user);
        JsonObject joined = new JsonObject();
        joined.addProperty("user_id", user);
        joined.addProperty("joined_at", now());
        circle.getAsJsonArray("users_join_time").add(joined);
        if (isMine(circle, user)) users.get(user).getAsJsonArray("circle_id").add(appId(circle));
        transition(circle, user, 0, actor);
    }

    private void leaveCircle(JsonObject circle, long user, long actor) {
        boolean mine = isMine(circle, user);
        removeNumber(circle.getAsJsonArray("users_ids"), user);
        Iterator<JsonElement> it = circle.getAsJsonArray("users_join_time").iterator();
        while (it.hasNext()) {
            if (num(it.next().getAsJsonObject(), "user_id", 0) == user) it.remove();
        }
        if (mine && users.containsKey(user)) removeNumber(users.get(user).getAsJsonArray("circle_id"), appId(circle));
        transition(circle, user, 1, actor);
    }

    /**
     * A join (type 0) or leave (type 1) of a member, as the circle-transition calls return it; it
     * goes as push 12 or 13 to the circle's other members (a removed member is told too).
     */
    private void transition(JsonObject circle, long user, int type, long actor) {
        long id = nextId++;
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.add("circle_id", circle.get("id"));
        t.addProperty("user_id", user);
        t.addProperty("time", now());
        t.addProperty("type", type);
        t.addProperty("action_user_id", actor);
        transitions.put(id, t);
        Set<Long> told = new java.util.LinkedHashSet<>();
        for (JsonElement u : circle.getAsJsonArray("users_ids")) told.add(u.getAsLong());
        if (type == 0) told.remove(user); else told.add(user);
        told.remove(actor);
        for (long member : told) {
            JsonObject extra = new JsonObject();
            extra.addProperty("circle_id", appId(circle));
            extra.add("circle_alias", circle.get("alias"));
            extra.addProperty("friend_circle", circle.has("friends") ? 1 : 0);
            extra.addProperty("ct_id", id);
            extra.addProperty("action_user_id", actor);
            extra.addProperty("action_username", str(users.get(actor), "name"));
            push(member, type == 0 ? "12" : "13", user, extra);
        }
    }

    /** A received invitation as the app loads it, with its circle in place of the circle id. */
    private JsonObject invitationView(JsonObject invitation) {
        JsonObject view = invitation.deepCopy();
        JsonObject circle = circles.get(num(invitation, "circle_id", -1));
        if (circle != null) view.add("circle", withMembers(circle));
        return view;
    }

    /** Whether the user holds a pending invitation to the circle: he may see it before he joins. */
    private boolean isInvited(JsonObject circle, long user) {
        return invitations.values().stream().anyMatch(o -> num(o, "circle_id", -1) == num(circle, "id", 0) && num(o, "recipient_id", 0) == user
                && !o.get("is_accepted").getAsBoolean() && !o.get("is_declined").getAsBoolean() && !o.get("is_canceled").getAsBoolean());
    }

    /** The app knows a user's own friends circle by id 1; other circles by their own id. */
    private static long appId(JsonObject circle) {
        return circle.has("friends") ? 1 : num(circle, "id", 0);
    }

    private JsonObject friendsCircleOf(long me) {
        for (JsonObject o : circles.values()) {
            if (o.has("friends") && num(o, "owner_id", 0) == me) return o;
        }
        return null;
    }

    private JsonObject withMembers(JsonObject circle) {
        JsonObject copy = circle.deepCopy();
        copy.addProperty("id", appId(circle));
        JsonArray members = new JsonArray();
        for (JsonElement u : circle.getAsJsonArray("users_ids")) members.add(users.get(u.getAsLong()));
        copy.add("user", members);
        copy.remove("friends");
        copy.remove("invited_contacts");
        return copy;
    }

    private JsonArray myCircles(long me) {
        JsonArray list = new JsonArray();
        for (JsonObject circle : circles.values()) {
            if (isMine(circle, me)) list.add(withMembers(circle));
        }
        return list;
    }

    /** The user and everybody who shares a circle with them. */
    private Set<Long> circleMates(long me) {
        Set<Long> mates = new java.util.LinkedHashSet<>();
        mates.add(me);
        for (JsonObject circle : circles.values()) {
            if (!isMine(circle, me)) continue;
            for (JsonElement u : circle.getAsJsonArray("users_ids")) mates.add(u.getAsLong());
        }
        return mates;
    }

    // ---------------------------------------------------------------- invites and transitions

    private Reply inviteCalls(Call c) {
        if (c.is("GET", "invites")) {
            long greater = c.ql("greater-than-id", 0);
            return ok(filter(invites.values(), o -> num(o, "sender_id", 0) == c.me && num(o, "id", 0) > greater));
        }
        if (c.is("POST", "invites")) {
            JsonArray saved = new JsonArray();
            for (JsonElement e : arr(c.body)) {
                JsonObject invite = e.getAsJsonObject();
                JsonObject circle = circles.get(num(invite, "circle_id", -1));
                if (circle == null || !isMember(circle, c.me)) return status(403);
                long id = nextId++;
                invite.addProperty("id", id);
                invite.addProperty("sender_id", c.me);
                invite.addProperty("app_link", c.base + "invite/" + str(circle, "pin"));
                Long recipient = invite.has("user_id") && !invite.get("user_id").isJsonNull() ? Long.valueOf(num(invite, "user_id", 0))
                        : str(invite, "email") != null ? findUser("email", str(invite, "email"))
                        : str(invite, "phone_number") != null ? findUser("phone_number", str(invite, "phone_number")) : null;
                if (recipient != null && users.containsKey(recipient)) {
                    invite.addProperty("user_id", recipient);
                    JsonObject invitation = new JsonObject();
                    invitation.addProperty("id", id);
                    invitation.addProperty("sender_id", c.me);
                    invitation.addProperty("recipient_id", recipient);
                    invitation.add("circle_id", circle.get("id"));
                    invitation.addProperty("is_accepted", false);
                    invitation.addProperty("is_declined", false);
                    invitation.addProperty("is_canceled", false);
                    invitation.addProperty("updating_time", now());
                    invitations.put(id, invitation);
                    JsonObject extra = new JsonObject();
                    extra.addProperty("invite_id", id);
                    extra.addProperty("sender_name", str(users.get(c.me), "name"));
                    extra.add("circle_alias", circle.get("alias"));
                    push(recipient, "2", c.me, extra);
                }
                invites.put(id, invite);
                saved.add(invite);
            }
            return ok(saved);
        }
        if (c.is("POST", "invites/(\\d+)/resend")) {
            JsonObject invite = invites.get(c.id(1));
            if (invite == null || num(invite, "sender_id", 0) != c.me) return status(404);
            JsonObject circle = circles.get(num(invite, "circle_id", -1));
            if (invite.has("user_id") && circle != null && isMember(circle, num(invite, "user_id", 0))) return status(409);
            JsonObject invitation = invitations.get(c.id(1));
            if (invitation != null) invitation.addProperty("updating_time", now());
            return ok();
        }
        if (c.is("DELETE", "invites/(\\d+)")) {
            JsonObject invite = invites.get(c.id(1));
            if (invite == null || num(invite, "sender_id", 0) != c.me) return status(404);
            invites.remove(c.id(1));
            JsonObject invitation = invitations.get(c.id(1));
            if (invitation != null) {
                invitation.addProperty("is_canceled", true);
                invitation.addProperty("updating_time", now());
            }
            return ok();
        }
        if (c.is("GET", "invitations")) {
            long later = c.ql("later-than", 0);
            JsonArray list = new JsonArray();
            for (JsonObject o : invitations.values()) {
                if (num(o, "recipient_id", 0) == c.me && num(o, "updating_time", 0) > later) list.add(invitationView(o));
            }
            return ok(list);
        }
        if (c.is("GET", "invitations/(\\d+)")) {
            JsonObject invitation = invitations.get(c.id(1));
            return invitation == null || num(invitation, "recipient_id", 0) != c.me ? status(404) : ok(invitationView(invitation));
        }
        if (c.is("POST", "invitations/(\\d+)/accept")) {
            JsonObject invitation = invitations.get(c.id(1));
            if (invitation == null || num(invitation, "recipient_id", 0) != c.me) return status(404);
            JsonObject circle = circles.get(num(invitation, "circle_id", -1));
            if (circle == null || invitation.get("is_canceled").getAsBoolean()) return status(409);
            if (!isMember(circle, c.me)) joinCircle(circle, c.me, c.me);
            invitation.addProperty("is_accepted", true);
            invitation.addProperty("updating_time", now());
            JsonObject extra = new JsonObject();
            extra.addProperty("invite_id", c.id(1));
            extra.add("circle_id", circle.get("id"));
            extra.add("circle_alias", circle.get("alias"));
            extra.addProperty("username", str(users.get(c.me), "name"));
            push(num(invitation, "sender_id", 0), "3", c.me, extra);
            return ok();
        }
        if (c.is("POST", "invites/links/(\\d+)/expire")) {
            return linkInvites.remove(c.id(1)) == null ? status(404) : ok();
        }
        if (c.is("DELETE", "invites/links/(\\d+)")) {
            JsonObject link = linkInvites.get(c.id(1));
            if (link == null || num(link, "sender_id", 0) != c.me) return status(404);
            linkInvites.remove(c.id(1));
            return ok();
        }
        if (c.is("GET", "transitions")) {
            Set<Long> myCircleIds = new HashSet<>();
            for (JsonObject circle : circles.values()) if (isMember(circle, c.me)) myCircleIds.add(num(circle, "id", 0));
            boolean forOwner = "true".equals(c.q("for-owner"));
            long later = c.ql("later-than", 0);
            long earlier = c.ql("earlier-than", Long.MAX_VALUE);
            return ok(filter(transitions.values(), t -> (forOwner ? num(t, "user_id", 0) == c.me : myCircleIds.contains(num(t, "circle_id", 0)))
                    && num(t, "time", 0) > later && num(t, "time", 0) < earlier));
        }
        return null;
    }

    // ---------------------------------------------------------------- locations and check-ins

    private Reply locationCalls(Call c) {
        if (c.is("POST", "geoinfo") || c.is("POST", "geoinfo/checkins")) {
            boolean checkins = c.path.endsWith("checkins");
            JsonArray myCircleIds = users.get(c.me).getAsJsonArray("circle_id").deepCopy();
            JsonArray saved = new JsonArray();
            for (JsonElement e : arr(c.body)) {
                JsonObject geo = e.getAsJsonObject();
                long id = nextId++;
                geo.addProperty("id", id);
                geo.addProperty("user_id", c.me);
                if (!checkins) geo.add("circles_ids", myCircleIds);
                if (checkins) geo.addProperty("geotype", 1);
                if (!geo.has("creation_time")) geo.addProperty("creation_time", now());
                locations.put(id, geo);
                // a check-in goes as push 6 to the other members of the circles it was sent to
                String[] from = {"circles_ids", "creation_time", "address", "latitude", "longitude", "geotype", "auth_comment"};
                String[] to = {"circles_ids", "time", "address", "lat", "lng", "type", "comment"};
                for (long member : checkins ? checkinAudience(geo) : new HashSet<Long>()) {
                    if (member == c.me) continue;
                    JsonObject extra = new JsonObject();
                    extra.addProperty("checkin_id", id);
                    for (int i = 0; i < from.length; i++) if (geo.has(from[i])) extra.add(to[i], geo.get(from[i]));
                    push(member, "6", c.me, extra);
                }
                Long last = lastLocation.get(c.me);
                if (last == null || num(locations.get(last), "creation_time", 0) <= num(geo, "creation_time", 0)) {
                    lastLocation.put(c.me, id);
                }
                saved.add(geo);
            }
            return ok(saved);
        }
        if (c.is("GET", "geoinfo/checkins")) {
            long later = c.ql("later-than", 0);
            long earlier = c.ql("earlier-than", Long.MAX_VALUE);
            return ok(filter(locations.values(), o -> num(o, "geotype", 0) == 1 && checkinAudience(o).contains(c.me)
                    && num(o, "creation_time", 0) > later && num(o, "creation_time", 0) < earlier));
        }
        if (c.is("GET", "geoinfo")) {
            long user = c.ql("user-id", c.me);
            if (!circleMates(c.me).contains(user)) return status(404);
            long later = c.ql("later-than", 0);
            long earlier = c.ql("earlier-than", Long.MAX_VALUE);
            long limit = c.ql("expected-number", Long.MAX_VALUE);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : locations.values()) {
                if (num(o, "user_id", 0) == user && num(o, "creation_time", 0) > later && num(o, "creation_time", 0) < earlier) found.add(o);
            }
            found.sort((a, b) -> Long.compare(num(b, "creation_time", 0), num(a, "creation_time", 0)));
            JsonArray list = new JsonArray();
            for (int i = 0; i < found.size() && i < limit; i++) list.add(found.get(i));
            return ok(list);
        }
        if (c.is("GET", "geoinfo/last")) {
            JsonArray list = new JsonArray();
            for (long u : circleMates(c.me)) {
                Long last = lastLocation.get(u);
                if (last != null) list.add(locations.get(last));
            }
            return ok(list);
        }
        if (c.is("GET", "users/(\\d+)/geoinfo/last")) {
            long user = c.id(1);
            if (!circleMates(c.me).contains(user)) return status(404);
            if (c.ql("force", 0) == 1) push(user, "0", c.me, null);
            Long last = lastLocation.get(user);
            return last == null ? status(204) : ok(locations.get(last));
        }
        if (c.is("POST", "users/(\\d+)/geoinfo/request")) {
            long user = c.id(1);
            if (!circleMates(c.me).contains(user)) return status(404);
            push(user, "0", c.me, null);
            return ok();
        }
        if (c.is("POST", "checkins/(\\d+)/comments")) {
            JsonObject checkin = locations.get(c.id(1));
            if (checkin == null || !circleMates(c.me).contains(num(checkin, "user_id", 0))) return status(404);
            JsonObject comment = obj(c.body);
            long id = nextId++;
            comment.addProperty("id", id);
            comment.addProperty("checkin_id", c.id(1));
            comment.addProperty("user_id", c.me);
            comment.addProperty("updating_time", now());
            comments.put(id, comment);
            // a comment goes as push 7 to the check-in's owner
            long owner = num(checkin, "user_id", 0);
            if (owner != c.me) {
                JsonObject extra = new JsonObject();
                extra.addProperty("comment_id", id);
                extra.addProperty("checkin_id", c.id(1));
                extra.addProperty("checkin_owner_id", owner);
                extra.add("time", comment.get("updating_time"));
                extra.add("text", comment.get("text"));
                push(owner, "7", c.me, extra);
            }
            return ok(comment);
        }
        if (c.is("GET", "checkins/(\\d+)/comments")) {
            long later = c.ql("later-than", 0);
            return ok(filter(comments.values(), o -> num(o, "checkin_id", 0) == c.id(1) && num(o, "updating_time", 0) > later));
        }
        return null;
    }

    /** The author of a check-in and the members of the circles it was sent to (1 is the author's friends circle). */
    private Set<Long> checkinAudience(JsonObject checkin) {
        Set<Long> members = new java.util.LinkedHashSet<>();
        long author = num(checkin, "user_id", 0);
        members.add(author);
        for (JsonElement id : arrOf(checkin, "circles_ids")) {
            JsonObject circle = id.getAsLong() == 1 ? friendsCircleOf(author) : circles.get(id.getAsLong());
            if (circle != null) for (JsonElement u : circle.getAsJsonArray("users_ids")) members.add(u.getAsLong());
        }
        return members;
    }

    // ---------------------------------------------------------------- places, alerts, tasks

    private Reply placeCalls(Call c) {
        if (c.is("POST", "areas")) {
            JsonObject area = obj(c.body);
            long id = nextId++;
            area.addProperty("id", id);
            area.addProperty("owner_id", c.me);
            area.addProperty("created_at", now());
            area.addProperty("updated_at", now());
            areas.put(id, area);
            areaPushes(area, "8", c.me);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            return ok(answer);
        }
        if (c.is("PUT", "areas/(\\d+)")) {
            JsonObject area = areas.get(c.id(1));
            if (area == null || num(area, "owner_id", 0) != c.me) return status(404);
            JsonObject sent = obj(c.body);
            sent.addProperty("id", c.id(1));
            sent.addProperty("owner_id", c.me);
            sent.add("created_at", area.get("created_at"));
            sent.addProperty("updated_at", now());
            areas.put(c.id(1), sent);
            areaPushes(sent, "9", c.me);
            return ok();
        }
        if (c.is("DELETE", "areas")) {
            for (String id : c.query.getOrDefault("ids", new ArrayList<>())) {
                JsonObject area = areas.get(Long.parseLong(id));
                if (area == null || num(area, "owner_id", 0) != c.me) return status(404);
                area.addProperty("is_deleted", 1);
                area.addProperty("updated_at", now());
            }
            return ok();
        }
        if (c.is("GET", "areas/my")) {
            long greater = c.ql("greater-than-id", 0);
            return ok(filter(areas.values(), o -> num(o, "owner_id", 0) == c.me && num(o, "id", 0) > greater));
        }
        if (c.is("GET", "areas/new")) {
            long later = c.ql("later-than", 0);
            return ok(filter(areas.values(), o -> num(o, "owner_id", 0) != c.me && num(o, "updated_at", 0) > later
                    && scheduledFor(o, c.me)));
        }
        if (c.is("POST", "alerts")) {
            JsonObject alert = obj(c.body);
            long id = nextId++;
            alert.addProperty("id", id);
            alert.addProperty("user_id", c.me);
            if (!alert.has("time")) alert.addProperty("time", now());
            alerts.put(id, alert);
            // an alert at a place (place type 0) goes as push 11 to the place's owner
            JsonObject area = num(alert, "place_type", 0) == 0 ? areas.get(num(alert, "area_id", 0)) : null;
            if (area != null && num(area, "owner_id", 0) != c.me) {
                JsonObject extra = new JsonObject();
                extra.addProperty("area_id", num(alert, "area_id", 0));
                extra.addProperty("alert_id", id);
                extra.addProperty("time", num(alert, "time", 0));
                extra.addProperty("type", num(alert, "transition_type", 0));
                extra.addProperty("placeType", 0);
                push(num(area, "owner_id", 0), "11", c.me, extra);
            }
            return ok(alert);
        }
        if (c.is("GET", "alerts")) {
            Set<Long> mates = circleMates(c.me);
            long later = c.ql("later-than", 0);
            long earlier = c.ql("earlier-than", Long.MAX_VALUE);
            return ok(filter(alerts.values(), o -> mates.contains(num(o, "user_id", 0))
                    && num(o, "time", 0) > later && num(o, "time", 0) < earlier));
        }
        if (c.is("GET", "popular-places")) {
            // without a user id: the places of the user's circle mates (and the user's own)
            Set<Long> owners = c.q("user-id") != null ? java.util.Collections.singleton(c.ql("user-id", c.me)) : circleMates(c.me);
            return ok(filter(popularPlaces.values(), o -> owners.contains(num(o, "user_id", 0))));
        }
        if (c.is("PUT", "popular-places")) {
            JsonArray saved = new JsonArray();
            for (JsonElement e : arr(c.body)) {
                JsonObject place = e.getAsJsonObject();
                JsonObject old = place.has("id") && !place.get("id").isJsonNull() ? popularPlaces.get(num(place, "id", 0)) : null;
                if (old != null && num(old, "user_id", 0) != c.me) return status(403);
                long id = old != null ? num(old, "id", 0) : nextId++;
                place.addProperty("id", id);
                place.addProperty("user_id", c.me);
                if (!place.has("created_at")) place.addProperty("created_at", now());
                popularPlaces.put(id, place);
                saved.add(place);
            }
            return ok(saved);
        }
        if (c.is("POST", "popular-places/(\\d+)/subscription") || c.is("DELETE", "popular-places/(\\d+)/subscription")) {
            JsonObject place = popularPlaces.get(c.id(1));
            if (place == null || !circleMates(c.me).contains(num(place, "user_id", 0))) return status(404);
            if (!place.has("subscribers")) place.add("subscribers", new JsonArray());
            removeNumber(place.getAsJsonArray("subscribers"), c.me);
            if (c.method.equals("POST")) place.getAsJsonArray("subscribers").add(c.me);
            return ok();
        }
        if (c.is("GET", "tasks")) {
            long later = c.ql("later-than", 0);
            return ok(filter(tasks.values(), o -> isMyTask(o, c.me) && num(o, "updated_at", 0) > later));
        }
        if (c.is("POST", "tasks")) {
            JsonObject task = obj(c.body);
            long id = nextId++;
            task.addProperty("id", id);
            task.addProperty("owner_id", c.me);
            task.addProperty("action_user_id", c.me);
            if (c.q("place-name") != null) task.addProperty("place_name", c.q("place-name"));
            tasks.put(id, task);
            if (num(task, "assignee_id", c.me) != c.me) {
                JsonObject extra = new JsonObject();
                extra.addProperty("task_id", id);
                extra.addProperty("title", str(task, "title"));
                extra.add("status", task.get("status"));
                extra.addProperty("username", str(users.get(c.me), "name"));
                push(num(task, "assignee_id", 0), "24", c.me, extra);
            }
            return ok(task);
        }
        if (c.is("GET", "tasks/(\\d+)")) {
            JsonObject task = tasks.get(c.id(1));
            return task == null || !isMyTask(task, c.me) ? status(404) : ok(task);
        }
        if (c.is("PUT", "tasks/(\\d+)")) {
            JsonObject task = tasks.get(c.id(1));
            if (task == null || !isMyTask(task, c.me)) return status(404);
            JsonObject sent = obj(c.body);
            sent.addProperty("id", c.id(1));
            sent.add("owner_id", task.get("owner_id"));
            sent.addProperty("action_user_id", c.me);
            tasks.put(c.id(1), sent);
            // a changed task goes as push 25 to its assignee
            if (num(sent, "assignee_id", c.me) != c.me) push(num(sent, "assignee_id", 0), "25", c.me, null);
            return ok(sent);
        }
        if (c.is("DELETE", "tasks")) {
            for (String id : c.query.getOrDefault("ids", new ArrayList<>())) {
                JsonObject task = tasks.get(Long.parseLong(id));
                if (task == null || !isMyTask(task, c.me)) return status(404);
                tasks.remove(Long.parseLong(id));
            }
            return ok();
        }
        return null;
    }

    /** A place added (push 8) or changed (push 9) is told to each other member that it schedules. */
    private void areaPushes(JsonObject area, String command, long owner) {
        Set<Long> told = new java.util.LinkedHashSet<>();
        for (JsonElement s : arrOf(area, "schedule")) told.add(num(s.getAsJsonObject(), "userId", 0));
        told.remove(owner);
        for (long member : told) {
            JsonObject extra = new JsonObject();
            extra.add("area_id", area.get("id"));
            extra.addProperty("placeType", 0);
            push(member, command, owner, extra);
        }
    }

    private static boolean scheduledFor(JsonObject area, long user) {
        if (!area.has("schedule") || !area.get("schedule").isJsonArray()) return false;
        for (JsonElement s : area.getAsJsonArray("schedule")) {
            if (num(s.getAsJsonObject(), "userId", 0) == user) return true;
        }
        return false;
    }

    private static boolean isMyTask(JsonObject task, long me) {
        return num(task, "owner_id", 0) == me || num(task, "assignee_id", 0) == me;
    }

    // ---------------------------------------------------------------- the rest

    private Reply otherCalls(Call c) {
        Account mine = accounts.get(c.me);
        if (c.is("POST", "new-data")) {
            JsonObject req = obj(c.body);
            Set<Long> mates = circleMates(c.me);
            JsonObject flags = new JsonObject();
            flags.addProperty("new_invitations_exist", any(invitations.values(), o -> num(o, "recipient_id", 0) == c.me
                    && num(o, "updating_time", 0) > num(req, "last_invitation_timestamp", 0)));
            flags.addProperty("new_invites_exist", any(invites.values(), o -> num(o, "sender_id", 0) == c.me
                    && num(o, "id", 0) > num(req, "last_invite_id", 0)));
            flags.addProperty("new_my_areas_exist", any(areas.values(), o -> num(o, "owner_id", 0) == c.me
                    && num(o, "id", 0) > num(req, "last_my_area_id", 0)));
            flags.addProperty("new_areas_on_me_exist", any(areas.values(), o -> num(o, "owner_id", 0) != c.me
                    && scheduledFor(o, c.me) && num(o, "updated_at", 0) > num(req, "last_area_on_me_timestamp", 0)));
            flags.addProperty("new_alerts_exist", any(alerts.values(), o -> mates.contains(num(o, "user_id", 0))
                    && num(o, "time", 0) > num(req, "last_alert_timestamp", 0)));
            flags.addProperty("new_checkins_exist", any(locations.values(), o -> num(o, "geotype", 0) == 1
                    && checkinAudience(o).contains(c.me) && num(o, "creation_time", 0) > num(req, "last_checkin_timestamp", 0)));
            flags.addProperty("new_my_circle_transitions_exist", any(transitions.values(), o -> num(o, "user_id", 0) == c.me
                    && num(o, "time", 0) > num(req, "last_my_circle_transition_timestamp", 0)));
            flags.addProperty("new_circle_transitions_exist", any(transitions.values(), o -> circles.containsKey(num(o, "circle_id", 0))
                    && isMember(circles.get(num(o, "circle_id", 0)), c.me) && num(o, "time", 0) > num(req, "last_circle_transition_timestamp", 0)));
            flags.addProperty("new_todo_task_exist", any(tasks.values(), o -> isMyTask(o, c.me)
                    && num(o, "updated_at", 0) > num(req, "last_todo_task_timestamp", 0)));
            flags.addProperty("new_friends_exist", any(transitions.values(), o -> {
                JsonObject circle = circles.get(num(o, "circle_id", 0));
                return circle != null && circle.has("friends") && isMember(circle, c.me)
                        && num(o, "time", 0) > num(req, "last_friends_timestamp", 0);
            }));
            flags.addProperty("new_push_exist", !mine.pushes.isEmpty());
            return ok(flags);
        }
        if (c.is("POST", "push/commands")) {
            JsonObject req = obj(c.body);
            long target = num(req, "user_id", -1);
            if (!users.containsKey(target) || !circleMates(c.me).contains(target)) return status(404);
            push(target, str(req, "command"), c.me, null);
            return ok();
        }
        if (c.is("GET", "push/commands")) {
            JsonArray list = new JsonArray();
            for (JsonObject p : mine.pushes) list.add(p);
            mine.pushes.clear();
            return ok(list);
        }
        if (c.is("GET", "sos/contacts")) return ok(mine.sosContacts);
        if (c.is("PUT", "sos/contacts")) {
            mine.sosContacts = c.body.trim().isEmpty() || c.body.trim().equals("\"\"") ? new JsonArray() : arr(c.body);
            return ok();
        }
        if (c.is("POST", "sos")) {
            // Each contact is reached as a user: by its user id, else by the e-mail or phone it names
            for (JsonElement e : arr(c.body)) {
                JsonObject contact = e.getAsJsonObject();
                Long user = contact.has("user_id") && users.containsKey(num(contact, "user_id", -1)) ? num(contact, "user_id", -1)
                        : str(contact, "email") != null ? findUser("email", str(contact, "email"))
                        : findUser("phone_number", str(contact, "phone"));
                if (user != null) {
                    JsonObject extra = new JsonObject();
                    extra.addProperty("time", now());
                    push(user, "26", c.me, extra);
                }
            }
            return ok();
        }
        if (c.is("GET", "chat/history")) {
            long other = c.ql("user-id", -1);
            long later = c.ql("later-than", 0);
            return ok(filter(chatMessages, m -> num(m, "created_at", 0) > later
                    && (num(m, "user_id", 0) == c.me && num(m, "recipient_id", 0) == other
                    || num(m, "user_id", 0) == other && num(m, "recipient_id", 0) == c.me)));
        }
        if (c.is("POST", "chat/messages")) {
            long recipient = c.ql("recipient-id", -1);
            if (!users.containsKey(recipient)) return status(404);
            JsonObject message = obj(c.body);
            message.addProperty("user_id", c.me);
            message.addProperty("recipient_id", recipient);
            if (!message.has("created_at")) message.addProperty("created_at", now());
            chatMessages.add(message);
            return ok(message);
        }
        if (c.is("POST", "chat/read")) {
            mine.chatRead.put(c.ql("sender-id", -1), now());
            return ok();
        }
        if (c.is("GET", "devices")) {
            return ok(filter(devices.values(), d -> num(d, "owner_id", 0) == c.me));
        }
        if (c.is("POST", "devices") || c.is("POST", "devices/qr")) {
            String deviceId = c.q("device-id");
            if (deviceId == null) return status(400);
            if (devices.containsKey(deviceId)) return status(409);
            JsonObject device = new JsonObject();
            device.addProperty("device_id", deviceId);
            device.addProperty("owner_id", c.me);
            for (Map.Entry<String, List<String>> q : c.query.entrySet()) {
                if (!q.getKey().equals("userID")) device.addProperty(q.getKey(), q.getValue().get(0));
            }
            // The device as the app keeps it (DeviceItem): its type follows from the model's maker
            device.addProperty("networkId", nextId++);
            device.addProperty("userId", c.me);
            device.addProperty("deviceId", deviceId);
            device.addProperty("deviceType", DEVICE_TYPES[(int) Math.max(0, Math.min(c.ql("manufacturer-id", 0), DEVICE_TYPES.length - 1))]);
            device.add("actions", new JsonArray());
            device.add("contacts", new JsonArray());
            device.add("contact_items", new JsonObject());
            devices.put(deviceId, device);
            return ok();
        }
        if (c.path.startsWith("devices/")) {
            if (c.is("DELETE", "devices/contacts/(\\d+)")) {
                for (JsonObject device : devices.values()) {
                    if (num(device, "owner_id", 0) == c.me && removeNumber(device.getAsJsonArray("contacts"), c.id(1))) {
                        device.getAsJsonObject("contact_items").remove(String.valueOf(c.id(1)));
                        return ok();
                    }
                }
                return status(404);
            }
            Matcher m = Pattern.compile("devices/([^/]+)(/.*)?").matcher(c.path);
            if (!m.matches()) return status(404);
            JsonObject device = devices.get(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8));
            if (device == null || num(device, "owner_id", 0) != c.me) return status(404);
            if (c.is("DELETE", "devices/[^/]+")) {
                devices.remove(str(device, "device_id"));
                return ok();
            }
            if (c.is("POST", "devices/[^/]+/actions/([^/]+)")) {
                JsonObject action = new JsonObject();
                action.addProperty("action", c.p[1]);
                action.addProperty("time", now());
                device.getAsJsonArray("actions").add(action);
                return ok();
            }
            if (c.is("PUT", "devices/[^/]+")) {
                // The app sends its whole device item; its fields are kept beside the server's own
                for (Map.Entry<String, JsonElement> e : obj(c.body).entrySet()) {
                    if (!e.getKey().equals("device_id") && !e.getKey().equals("owner_id")) device.add(e.getKey(), e.getValue());
                }
                return ok();
            }
            if (c.is("PUT", "devices/[^/]+/classroom")) {
                device.add("classroom", arr(c.body));
                return ok();
            }
            if (c.is("POST", "devices/[^/]+/contacts")) {
                JsonObject contact = obj(c.body);
                long id = nextId++;
                contact.addProperty("networkId", id);
                device.getAsJsonArray("contacts").add(id);
                device.getAsJsonObject("contact_items").add(String.valueOf(id), contact);
                return ok(contact);
            }
            if (c.is("POST", "devices/[^/]+/chat/read")) {
                device.addProperty("chat_read_time", c.ql("time", now()));
                return ok();
            }
            return status(404);
        }
        if (c.is("POST", "payments") || c.is("POST", "payments/verify")) {
            // Receipts are kept, but there is no store here to check them with, so none is
            // confirmed: the purchase stays unpaid.
            JsonObject payment = c.body.isEmpty() ? new JsonObject() : obj(c.body);
            payment.addProperty("product_id", c.q("product-id"));
            payment.addProperty("token", c.q("token"));
            mine.payments.add(payment);
            return status(402);
        }
        return null;
    }

    /**
     * Keeps a push command for the target user, in the bundle form the app's push handler reads:
     * "command" is the push code, "data" the JSON text with the recipient, the sender and its name.
     */
    private void push(long target, String command, long sender, JsonObject extra) {
        Account account = accounts.get(target);
        if (account == null) return;
        JsonObject data = extra != null ? extra : new JsonObject();
        data.addProperty("recipient_id", target);
        data.addProperty("sender_id", sender);
        data.addProperty("user_id", sender);
        if (!data.has("username")) data.addProperty("username", str(users.get(sender), "name"));
        JsonObject record = new JsonObject();
        record.addProperty("command", command);
        record.addProperty("data", data.toString());
        account.pushes.add(record);
    }

    // ---------------------------------------------------------------- JSON helpers

    private interface Test {
        boolean ok(JsonObject o);
    }

    private static JsonArray filter(Iterable<JsonObject> items, Test test) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) if (test.ok(o)) list.add(o);
        return list;
    }

    private static boolean any(Iterable<JsonObject> items, Test test) {
        for (JsonObject o : items) if (test.ok(o)) return true;
        return false;
    }

    private static boolean removeNumber(JsonArray array, long value) {
        Iterator<JsonElement> it = array.iterator();
        while (it.hasNext()) {
            if (it.next().getAsLong() == value) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private Long findUser(String field, String value) {
        if (value == null) return null;
        for (JsonObject u : users.values()) {
            if (value.equalsIgnoreCase(str(u, field))) return num(u, "id", 0);
        }
        return null;
    }

    private static JsonObject obj(String body) {
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private static JsonArray arr(String body) {
        return new JsonParser().parse(body).getAsJsonArray();
    }

    private static JsonArray arrOf(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    static long num(JsonObject o, String key, long def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? def : e.getAsLong();
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
