/*
 * Stand-in of the OdakYKS app's server, for tests and for running the app against this machine.
 * It is not the real server: it answers the endpoints that app.sync.OdakyksRepository and
 * MobilePushWorker call, keeps everything in memory, and sends no mail (e-mail codes are printed
 * on the console). Announcements and pending pushes are read from an optional JSON file given at
 * start:
 * {"announcements":[{id,title,message}], "pushes":[{id,title,message,createdAt}]}.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final ZoneId ISTANBUL = ZoneId.of("Europe/Istanbul");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** An error answered as {"error": message} with the given status. */
    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class User {
        String id;
        String username;
        String displayName;
        String track;
        int dailyGoalMin;
        String email;
        String googleSub;
        String salt;
        String passwordHash;
        final Map<String, JsonObject> sessions = new LinkedHashMap<>();
        final Map<String, JsonObject> exams = new LinkedHashMap<>();
        JsonObject completed = new JsonObject();
        JsonArray plannerItems = new JsonArray();
        JsonObject active;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonArray announcements;
    private final JsonArray pushes;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Register codes by e-mail (lower case). */
    private final Map<String, String> registerCodes = new HashMap<>();
    /** Password reset codes by user id. */
    private final Map<String, String> resetCodes = new HashMap<>();
    /** The last code sent, by every name it was sent for (lower case), for tests. */
    private final Map<String, String> lastCodes = new HashMap<>();
    private int nextUserId = 1;

    private StubServer(HttpServer server, JsonArray announcements, JsonArray pushes) {
        this.server = server;
        this.announcements = announcements;
        this.pushes = pushes;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. dataFile may be null. */
    public static StubServer start(int port, String dataFile) {
        JsonArray announcements = new JsonArray();
        JsonArray pushes = new JsonArray();
        try {
            if (dataFile != null) {
                try (Reader reader = Files.newBufferedReader(Path.of(dataFile), StandardCharsets.UTF_8)) {
                    JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
                    if (data.has("announcements")) announcements = data.getAsJsonArray("announcements");
                    if (data.has("pushes")) pushes = data.getAsJsonArray("pushes");
                }
            }
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer stub = new StubServer(http, announcements, pushes);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in server could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last e-mail code sent for this e-mail, username or identifier, or null. */
    public String lastMailCode(String emailOrIdentifier) {
        synchronized (lock) {
            return lastCodes.get(emailOrIdentifier.trim().toLowerCase(Locale.ROOT));
        }
    }

    /** Arguments: [port] [dataFile]; the port defaults to 8080. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : null;
        StubServer stub = start(port, dataFile);
        System.out.println("OdakYKS stand-in server running at " + stub.url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject body = readBody(exchange.getRequestBody());
            String token = bearer(exchange.getRequestHeaders().getFirst("Authorization"));
            synchronized (lock) {
                answer = route(method, path, query, body, token);
            }
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error("Sunucu hatası: " + e);
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String method, String path, Map<String, String> query, JsonObject body, String token) {
        switch (path) {
            case "/api/auth/login": expect(method, "POST"); return login(body);
            case "/api/auth/google": expect(method, "POST"); return google(body);
            case "/api/auth/register": expect(method, "POST"); return register(body);
            case "/api/auth/send-code": expect(method, "POST"); return sendCode(body);
            case "/api/auth/forgot": expect(method, "POST"); return forgot(body);
            case "/api/auth/reset-password": expect(method, "POST"); return resetPassword(body);
            case "/api/auth/change-password": expect(method, "POST"); return changePassword(auth(token), body);
            case "/api/me":
                if (method.equals("GET")) return userAnswer(auth(token));
                expect(method, "PUT");
                return updateMe(auth(token), body);
            case "/api/sessions":
                if (method.equals("GET")) return listSessions(auth(token));
                expect(method, "POST");
                return saveSession(auth(token), body);
            case "/api/exams":
                if (method.equals("GET")) return listExams(auth(token));
                if (method.equals("DELETE")) return deleteExam(auth(token), query.getOrDefault("id", ""));
                expect(method, "POST");
                return saveExam(auth(token), body);
            case "/api/topics":
                if (method.equals("GET")) return topics(auth(token));
                expect(method, "PUT");
                return saveTopics(auth(token), body);
            case "/api/planner":
                if (method.equals("GET")) return planner(auth(token));
                expect(method, "PUT");
                return savePlanner(auth(token), body);
            case "/api/leaderboard":
                expect(method, "GET");
                return leaderboard(token == null ? null : auth(token), query);
            case "/api/active": expect(method, "PUT"); return active(auth(token), body);
            case "/api/announcements/active": {
                expect(method, "GET");
                JsonObject answer = new JsonObject();
                answer.add("announcements", announcements.deepCopy());
                return answer;
            }
            case "/api/push/pending": {
                expect(method, "GET");
                JsonObject answer = new JsonObject();
                answer.add("pushes", pushes.deepCopy());
                return answer;
            }
            default:
                throw new ApiError(404, "Bulunamadı: " + path);
        }
    }

    private static void expect(String method, String wanted) {
        if (!method.equals(wanted)) throw new ApiError(405, "Bu yöntem desteklenmiyor: " + method);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) throw new ApiError(400, "Geçersiz istek gövdesi");
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw new ApiError(400, "Geçersiz JSON");
        }
    }

    private static String bearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring("Bearer ".length()).trim();
        return token.isEmpty() ? null : token;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static Integer intOrNull(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw new ApiError(400, key + " sayı olmalı");
        }
    }

    private static long longOr(JsonObject body, String key, long fallback) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            throw new ApiError(400, key + " sayı olmalı");
        }
    }

    // ---- accounts ----

    private User auth(String token) {
        if (token == null) throw new ApiError(401, "Önce giriş yapmalısın.");
        String userId = tokens.get(token);
        if (userId == null) throw new ApiError(401, "Oturum geçersiz, yeniden giriş yap.");
        return users.get(userId);
    }

    private User findByName(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    private User findByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private User findByIdentifier(String identifier) {
        User u = findByName(identifier.startsWith("@") ? identifier.substring(1) : identifier);
        return u != null ? u : findByEmail(identifier);
    }

    private String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(User user, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        user.salt = HexFormat.of().formatHex(salt);
        user.passwordHash = hash(user.salt, password);
    }

    private static void checkPassword(String password) {
        // The app's form asks for at least 8 characters with letters and digits.
        if (password.length() < 8 || !password.matches(".*\\p{L}.*") || !password.matches(".*\\d.*")) {
            throw new ApiError(400, "Şifre en az 8 karakter olmalı, harf ve rakam içermeli.");
        }
    }

    private static int clampGoal(int mins) {
        return Math.max(30, Math.min(960, mins));
    }

    private User newUser(String username, String displayName, String track, int dailyGoalMin, String email) {
        User user = new User();
        user.id = "u" + nextUserId++;
        user.username = username;
        user.displayName = displayName.isEmpty() ? username : displayName;
        user.track = track.isEmpty() ? "SAY" : track;
        user.dailyGoalMin = clampGoal(dailyGoalMin);
        user.email = email.isEmpty() ? null : email;
        users.put(user.id, user);
        return user;
    }

    private static JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("username", user.username);
        o.addProperty("displayName", user.displayName);
        o.addProperty("track", user.track);
        o.addProperty("dailyGoalMin", user.dailyGoalMin);
        return o;
    }

    private static JsonObject userAnswer(User user) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(user));
        return o;
    }

    private JsonObject signedIn(User user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, user.id);
        JsonObject o = userAnswer(user);
        o.addProperty("token", token);
        return o;
    }

    private String newCode(String... names) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        for (String name : names) if (name != null) lastCodes.put(name.toLowerCase(Locale.ROOT), code);
        return code;
    }

    private JsonObject login(JsonObject body) {
        String username = str(body, "username");
        String password = str(body, "password");
        if (username.isEmpty() || password.isEmpty()) throw new ApiError(400, "Kullanıcı adı ve şifre gerekli.");
        User user = findByIdentifier(username);
        if (user == null || user.passwordHash == null || !user.passwordHash.equals(hash(user.salt, password))) {
            throw new ApiError(401, "Kullanıcı adı veya şifre hatalı.");
        }
        return signedIn(user);
    }

    private JsonObject google(JsonObject body) {
        String idToken = str(body, "idToken");
        String[] parts = idToken.split("\\.");
        JsonObject claims;
        try {
            byte[] payload = Base64.getUrlDecoder().decode(parts[1].replace("=", ""));
            claims = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(401, "Google oturumu doğrulanamadı.");
        }
        String sub = str(claims, "sub");
        if (sub.isEmpty()) throw new ApiError(401, "Google oturumu doğrulanamadı.");
        String email = str(claims, "email");
        String name = str(claims, "name");
        User user = null;
        for (User u : users.values()) if (sub.equals(u.googleSub)) user = u;
        if (user == null && !email.isEmpty()) user = findByEmail(email);
        if (user == null) {
            String base = (email.contains("@") ? email.substring(0, email.indexOf('@')) : name)
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "");
            if (base.isEmpty()) base = "ogrenci";
            String username = base;
            for (int i = 2; findByName(username) != null; i++) username = base + i;
            user = newUser(username, name, "", 240, email);
        }
        user.googleSub = sub;
        return signedIn(user);
    }

    private JsonObject sendCode(JsonObject body) {
        String email = str(body, "email");
        if (!email.contains("@")) throw new ApiError(400, "Geçerli bir e-posta gir.");
        if (findByEmail(email) != null) throw new ApiError(409, "Bu e-posta zaten kayıtlı.");
        String code = newCode(email);
        registerCodes.put(email.toLowerCase(Locale.ROOT), code);
        System.out.println("[stub server] e-mail code for " + email + ": " + code + " (no mail goes out)");
        return message("Doğrulama kodu e-postana gönderildi.");
    }

    private JsonObject register(JsonObject body) {
        String username = str(body, "username");
        if (username.startsWith("@")) username = username.substring(1);
        String password = str(body, "password");
        String email = str(body, "email");
        String mailCode = str(body, "mailCode");
        if (username.length() < 3) throw new ApiError(400, "Kullanıcı adı en az 3 karakter olmalı.");
        checkPassword(password);
        if (!email.contains("@")) throw new ApiError(400, "Geçerli bir e-posta gir.");
        if (findByName(username) != null) throw new ApiError(409, "Bu kullanıcı adı alınmış.");
        if (findByEmail(email) != null) throw new ApiError(409, "Bu e-posta zaten kayıtlı.");
        String expected = registerCodes.get(email.toLowerCase(Locale.ROOT));
        if (expected == null || !expected.equals(mailCode)) throw new ApiError(400, "Doğrulama kodu hatalı.");
        registerCodes.remove(email.toLowerCase(Locale.ROOT));
        Integer goal = intOrNull(body, "dailyGoalMin");
        User user = newUser(username, str(body, "displayName"), str(body, "track"), goal == null ? 240 : goal, email);
        setPassword(user, password);
        return signedIn(user);
    }

    private JsonObject forgot(JsonObject body) {
        String identifier = str(body, "identifier");
        if (identifier.isEmpty()) throw new ApiError(400, "Kullanıcı adı veya e-posta gerekli.");
        User user = findByIdentifier(identifier);
        if (user == null) throw new ApiError(404, "Bu bilgilerle bir hesap bulunamadı.");
        String code = newCode(identifier, user.username, user.email);
        resetCodes.put(user.id, code);
        System.out.println("[stub server] password reset code for " + user.username
            + (user.email == null ? "" : " <" + user.email + ">") + ": " + code + " (no mail goes out)");
        return message("Sıfırlama kodu e-postana gönderildi.");
    }

    private JsonObject resetPassword(JsonObject body) {
        String identifier = str(body, "identifier");
        String code = str(body, "code");
        String newPassword = str(body, "newPassword");
        User user = identifier.isEmpty() ? null : findByIdentifier(identifier);
        if (user == null) throw new ApiError(404, "Bu bilgilerle bir hesap bulunamadı.");
        String expected = resetCodes.get(user.id);
        if (expected == null || !expected.equals(code)) throw new ApiError(400, "Sıfırlama kodu hatalı.");
        checkPassword(newPassword);
        resetCodes.remove(user.id);
        setPassword(user, newPassword);
        return message("Şifren güncellendi!");
    }

    private JsonObject changePassword(User user, JsonObject body) {
        String current = str(body, "currentPassword");
        if (user.passwordHash == null || !user.passwordHash.equals(hash(user.salt, current))) {
            throw new ApiError(400, "Mevcut şifre hatalı.");
        }
        String newPassword = str(body, "newPassword");
        checkPassword(newPassword);
        setPassword(user, newPassword);
        return message("Şifren güncellendi!");
    }

    private JsonObject updateMe(User user, JsonObject body) {
        Integer goal = intOrNull(body, "dailyGoalMin");
        if (body.has("username")) {
            String username = str(body, "username");
            if (username.startsWith("@")) username = username.substring(1);
            if (username.length() < 3) throw new ApiError(400, "Kullanıcı adı en az 3 karakter olmalı.");
            User other = findByName(username);
            if (other != null && other != user) throw new ApiError(409, "Bu kullanıcı adı alınmış.");
            user.username = username;
        }
        if (body.has("displayName")) {
            String displayName = str(body, "displayName");
            if (displayName.isEmpty()) throw new ApiError(400, "Ad gerekli.");
            user.displayName = displayName;
        }
        if (body.has("track")) {
            String track = str(body, "track");
            if (track.isEmpty()) throw new ApiError(400, "Alan gerekli.");
            user.track = track;
        }
        if (goal != null) user.dailyGoalMin = clampGoal(goal);
        return userAnswer(user);
    }

    // ---- study data ----

    private static JsonObject listOf(String key, Iterable<JsonObject> items) {
        JsonArray arr = new JsonArray();
        for (JsonObject item : items) arr.add(item.deepCopy());
        JsonObject o = new JsonObject();
        o.add(key, arr);
        return o;
    }

    private JsonObject listSessions(User user) {
        return listOf("sessions", user.sessions.values());
    }

    private JsonObject saveSession(User user, JsonObject body) {
        String clientId = str(body, "clientId");
        if (clientId.isEmpty()) throw new ApiError(400, "clientId gerekli.");
        String dayKey = str(body, "dayKey");
        long durationSec = longOr(body, "durationSec", 0);
        if (durationSec < 0) throw new ApiError(400, "durationSec negatif olamaz.");
        JsonObject s = new JsonObject();
        s.addProperty("id", clientId);
        s.addProperty("subject", str(body, "subject"));
        s.addProperty("topic", str(body, "topic"));
        s.addProperty("mode", str(body, "mode"));
        s.addProperty("durationSec", durationSec);
        s.addProperty("dayKey", dayKey);
        s.addProperty("qCorrect", longOr(body, "qCorrect", 0));
        s.addProperty("qWrong", longOr(body, "qWrong", 0));
        s.addProperty("note", str(body, "note"));
        s.addProperty("timerTotalSec", longOr(body, "timerTotalSec", 0));
        user.sessions.put(clientId, s);
        JsonObject o = ok();
        o.add("session", s.deepCopy());
        return o;
    }

    private JsonObject listExams(User user) {
        return listOf("exams", user.exams.values());
    }

    private JsonObject saveExam(User user, JsonObject body) {
        String id = str(body, "id");
        if (id.isEmpty()) throw new ApiError(400, "Deneme kimliği (id) gerekli.");
        user.exams.put(id, body.deepCopy());
        JsonObject o = ok();
        o.add("exam", body);
        return o;
    }

    private JsonObject deleteExam(User user, String id) {
        user.exams.remove(id);
        return ok();
    }

    private JsonObject topics(User user) {
        JsonObject o = new JsonObject();
        o.add("completed", user.completed.deepCopy());
        return o;
    }

    private JsonObject saveTopics(User user, JsonObject body) {
        JsonElement completed = body.get("completed");
        if (completed == null || !completed.isJsonObject()) throw new ApiError(400, "completed nesnesi gerekli.");
        JsonObject kept = new JsonObject();
        for (Map.Entry<String, JsonElement> e : completed.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean() && v.getAsBoolean()) kept.addProperty(e.getKey(), true);
        }
        user.completed = kept;
        return topics(user);
    }

    private JsonObject planner(User user) {
        JsonObject o = new JsonObject();
        o.add("items", user.plannerItems.deepCopy());
        return o;
    }

    private JsonObject savePlanner(User user, JsonObject body) {
        JsonElement items = body.get("items");
        if (items == null || !items.isJsonArray()) throw new ApiError(400, "items dizisi gerekli.");
        for (JsonElement item : items.getAsJsonArray()) {
            if (!item.isJsonObject()) throw new ApiError(400, "items nesnelerden oluşmalı.");
        }
        user.plannerItems = items.getAsJsonArray().deepCopy();
        return planner(user);
    }

    // ---- leaderboard and live timers ----

    private JsonObject active(User user, JsonObject body) {
        JsonElement clear = body.get("clear");
        if (clear != null && clear.isJsonPrimitive() && clear.getAsBoolean()) {
            user.active = null;
        } else {
            if (str(body, "status").isEmpty()) throw new ApiError(400, "status gerekli.");
            user.active = body.deepCopy();
        }
        return ok();
    }

    /** A user studies live while their sent timer runs (status "running"). */
    private static boolean isLive(User user) {
        return user.active != null && "running".equals(str(user.active, "status"));
    }

    private JsonObject leaderboard(User me, Map<String, String> query) {
        String period = query.getOrDefault("period", "daily");
        String track = query.getOrDefault("track", "").trim();
        boolean allTracks = track.isEmpty() || track.equalsIgnoreCase("all");
        LocalDate today = LocalDate.now(ISTANBUL);
        LocalDate from;
        LocalDate to;
        if (period.equals("daily")) {
            from = today;
            to = today;
        } else if (period.equals("weekly")) {
            from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            to = from.plusDays(6);
        } else {
            throw new ApiError(400, "period daily veya weekly olmalı.");
        }
        List<User> board = new ArrayList<>();
        Map<String, Long> totals = new HashMap<>();
        for (User user : users.values()) {
            if (!allTracks && !user.track.equalsIgnoreCase(track)) continue;
            long total = 0;
            for (JsonObject s : user.sessions.values()) {
                // dayKey is yyyy-MM-dd (OdakyksRepository.todayKey); other keys fall in no period.
                LocalDate day;
                try {
                    day = LocalDate.parse(s.get("dayKey").getAsString());
                } catch (DateTimeParseException e) {
                    continue;
                }
                if (!day.isBefore(from) && !day.isAfter(to)) total += s.get("durationSec").getAsLong();
            }
            if (total > 0 || isLive(user)) {
                board.add(user);
                totals.put(user.id, total);
            }
        }
        board.sort((a, b) -> {
            int byTotal = Long.compare(totals.get(b.id), totals.get(a.id));
            return byTotal != 0 ? byTotal : a.username.compareToIgnoreCase(b.username);
        });
        JsonArray items = new JsonArray();
        JsonElement myRank = JsonNull.INSTANCE;
        int live = 0;
        for (int i = 0; i < board.size(); i++) {
            User user = board.get(i);
            boolean userLive = isLive(user);
            if (userLive) live++;
            if (me != null && me.id.equals(user.id)) myRank = GSON.toJsonTree(i + 1);
            JsonObject item = new JsonObject();
            item.addProperty("rank", i + 1);
            item.addProperty("userId", user.id);
            item.addProperty("username", user.username);
            item.addProperty("displayName", user.displayName);
            item.addProperty("track", user.track);
            item.addProperty("totalSec", totals.get(user.id));
            item.addProperty("isLive", userLive);
            if (userLive) item.addProperty("liveSubject", str(user.active, "subject"));
            else item.add("liveSubject", JsonNull.INSTANCE);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("leaderboard", items);
        o.addProperty("liveStudyingCount", live);
        o.add("myRank", myRank);
        return o;
    }
}
