// Stand-in for the wallet backend, which this project cannot have: a small working server for the
// app and its tests, speaking the protocol README describes. State lives in memory,
// loaded from stubs/server/seed.json at start. OTPs are written to stdout instead of sent by SMS.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings (system properties): stub.port (8089, main only), stub.username / stub.password (the API
 * client's Basic credentials), stub.privateKey (HMAC key of the NpsData signature),
 * stub.sessionMinutes (idle time after which a token expires, 30), stub.seed (stubs/server/seed.json).
 * Defaults equal the app's res/values/settings.xml.
 */
public class StubServer {

    /** One operation: the request JSON and the signed-in user (null when the token is unknown). */
    interface Op {
        Reply run(JsonObject req, Store.User user);
    }

    static class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Store store;
    private final String apiUsername = System.getProperty("stub.username", "paytime-app");
    private final String apiPassword = System.getProperty("stub.password", "paytime-secret");
    private final String privateKey = System.getProperty("stub.privateKey", "paytime-private-key");
    private final long sessionMillis = Long.getLong("stub.sessionMinutes", 30) * 60_000;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Op> ops = new HashMap<>();

    public static void main(String[] args) {
        StubServer server = start(Integer.getInteger("stub.port", 8089));
        System.out.println("Stub wallet backend on http://127.0.0.1:" + server.port() + "/");
    }

    /** Loads the seed and listens on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        store = Store.load(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP sent to a user (mobile number or email), as the SMS would show it; null if none. */
    public synchronized String lastOtp(String who) {
        Store.User u = store.user(who);
        return store.lastOtps.get(u != null ? u.mobile : who);
    }

    /** Makes every session of the user (mobile number) expired, so its next signed-in call gets 401. */
    public synchronized void expireSession(String mobile) {
        for (Store.Session s : store.sessions.values()) {
            if (s.user.mobile.equals(mobile)) s.lastUsed -= sessionMillis + 1;
        }
    }

    // ---- routing ----

    private void routes() {
        // no session needed
        open("Login", this::login);
        open("ResetPassword", this::requestReset);
        open("ResetResendCode", this::requestReset);
        open("ResetVerification", this::verifyReset);
        open("ResetSetPassword", this::setResetPassword);
        open("SignUp", this::signUp);
        open("SignUpResendVCode", this::resendSignUpCode);
        open("SignUpVerification", this::verifySignUp);
        open("SetPassword", this::setRegisterPassword);
        open("SetMPIN", this::setRegisterMpin);
        // a signed-in user ("token") needed
        signedIn("Logout", this::logout);
        signedIn("ChangePassword", this::changePassword);
        signedIn("ChangeMPIN", this::changeMpin);
        signedIn("GetUserDetail", this::userDetail);
        signedIn("UpdateDeviceToken", this::updateDeviceToken);
        signedIn("ServiceList", this::serviceList);
        signedIn("PromoImage", this::promoImages);
        signedIn("ValidateMPIN", this::validateMpin);
        signedIn("MerchantList", this::merchantList);
        signedIn("GetUserNotification", this::notifications);
        signedIn("ClearNotification", this::clearNotifications);
        signedIn("GetKycDetails", this::kycDetails);
    }

    private void open(String name, Op op) {
        ops.put(name, op);
    }

    private void signedIn(String name, Op op) {
        ops.put(name, (req, user) -> user == null ? expired() : op.run(req, user));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String op = "";
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(ex.getRequestMethod()) || !"/api".equals(ex.getRequestURI().getPath())) {
                reply = new Reply(404, envelope(false, "Not found", "404", null));
            } else if (!clientAllowed(ex)) {
                reply = denied("Invalid client credentials");
            } else {
                JsonObject npsData = JsonParser.parseString(body).getAsJsonObject();
                op = str(npsData, "operation");
                String data = str(npsData, "data");
                if (!MessageDigest.isEqual(sign(data).getBytes(StandardCharsets.UTF_8),
                        str(npsData, "signature").getBytes(StandardCharsets.UTF_8))) {
                    reply = denied("Invalid signature");
                } else if (!ops.containsKey(op)) {
                    reply = fail("400", "Unknown operation " + op);
                } else {
                    JsonObject req = JsonParser.parseString(data).getAsJsonObject();
                    reply = ops.get(op).run(req, sessionUser(str(req, "token")));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail("400", "Invalid request");
        }
        System.out.println(op + " -> " + reply.status);
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private boolean clientAllowed(HttpExchange ex) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (apiUsername + ":" + apiPassword).getBytes(StandardCharsets.UTF_8));
        return expected.equals(ex.getRequestHeaders().getFirst("Authorization"));
    }

    /** base64(HMAC-SHA256(private key, data)) */
    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of a live session token, or null; a live session's idle time restarts. */
    private Store.User sessionUser(String token) {
        Store.Session s = store.sessions.get(token);
        long now = System.currentTimeMillis();
        if (s == null) return null;
        if (now - s.lastUsed > sessionMillis) {
            store.sessions.remove(token);
            return null;
        }
        s.lastUsed = now;
        return s.user;
    }

    // ---- envelope ----

    private static JsonObject envelope(boolean successful, String message, String errorCode, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("successful", successful);
        o.addProperty("message", message);
        if (errorCode != null) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", errorCode);
            error.addProperty("errorMessage", message);
            o.add("error", error);
        }
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static Reply ok(String message, Object data) {
        return new Reply(200, envelope(true, message, null, data));
    }

    static Reply fail(String code, String message) {
        return new Reply(400, envelope(false, message, code, null));
    }

    static Reply expired() {
        return new Reply(401, envelope(false, "Session expired", "401", null));
    }

    static Reply denied(String message) {
        return new Reply(403, envelope(false, message, "403", null));
    }

    // ---- helpers ----

    /** The string value of a request key; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String rupees(long paisa) {
        return String.format(Locale.ROOT, "Rs. %d.%02d", paisa / 100, paisa % 100);
    }

    private void sendOtp(Store.User u, String purpose) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        store.otps.put(u.mobile + " " + purpose, code);
        store.lastOtps.put(u.mobile, code);
        System.out.println("OTP " + u.mobile + " " + purpose + " " + code);
    }

    /** Checks and uses up the user's code for the purpose. */
    private boolean takeOtp(Store.User u, String purpose, String code) {
        String key = u.mobile + " " + purpose;
        if (code.isEmpty() || !code.equals(store.otps.get(key))) return false;
        store.otps.remove(key);
        return true;
    }

    private static String passwordProblem(String password, String confirm) {
        if (password.isEmpty()) return "Enter a new password";
        if (!password.equals(confirm)) return "Passwords do not match";
        return null;
    }

    private static String mpinProblem(String mpin, String confirm) {
        if (!mpin.matches("\\d{6}")) return "MPIN must be 6 digits";
        if (!mpin.equals(confirm)) return "MPINs do not match";
        return null;
    }

    /** auth.model.User.Data of a new session for u. */
    private JsonObject newSession(Store.User u) {
        String token = UUID.randomUUID().toString();
        store.sessions.put(token, new Store.Session(u, System.currentTimeMillis()));
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("full_name", u.full_name);
        d.addProperty("mobile_no", "+977-" + u.mobile);
        d.addProperty("f_change_password", u.f_change_password);
        d.addProperty("f_change_mpin", u.f_change_mpin);
        return d;
    }

    // ---- auth ----

    private Reply login(JsonObject req, Store.User ignored) {
        Store.User u = store.user(str(req, "username"));
        String password = str(req, "password");
        // the biometric login sends the MPIN as the password
        if (u == null || u.pending || password.isEmpty()
                || !(password.equals(u.password) || password.equals(u.mpin))) {
            return fail("400", "Invalid mobile number or password");
        }
        return ok("Login successful", newSession(u));
    }

    private Reply logout(JsonObject req, Store.User u) {
        store.sessions.remove(str(req, "token"));
        return ok("Logged out", null);
    }

    private Reply changePassword(JsonObject req, Store.User u) {
        if (!u.password.equals(str(req, "current_password"))) return fail("400", "Current password is incorrect");
        String problem = passwordProblem(str(req, "new_password"), str(req, "confirm_password"));
        if (problem != null) return fail("400", problem);
        u.password = str(req, "new_password");
        u.f_change_password = false;
        return ok("Password changed", null);
    }

    private Reply changeMpin(JsonObject req, Store.User u) {
        if (!u.mpin.equals(str(req, "current_mpin"))) return fail("400", "Current MPIN is incorrect");
        String problem = mpinProblem(str(req, "new_mpin"), str(req, "confirm_mpin"));
        if (problem != null) return fail("400", problem);
        u.mpin = str(req, "new_mpin");
        u.f_change_mpin = false;
        return ok("MPIN changed", null);
    }

    /** ResetPassword and ResetResendCode: a new code for the forgotten password. */
    private Reply requestReset(JsonObject req, Store.User ignored) {
        Store.User u = store.user(str(req, "username"));
        if (u == null || u.pending) return fail("400", "No account with this mobile number or email");
        u.resetVerified = false;
        sendOtp(u, "reset");
        return ok("Verification code sent", null);
    }

    private Reply verifyReset(JsonObject req, Store.User ignored) {
        Store.User u = store.user(str(req, "username"));
        if (u == null || u.pending || !takeOtp(u, "reset", str(req, "verification_code"))) {
            return fail("400", "Invalid verification code");
        }
        u.resetVerified = true;
        return ok("Code verified", null);
    }

    private Reply setResetPassword(JsonObject req, Store.User ignored) {
        Store.User u = store.user(str(req, "username"));
        if (u == null || !u.resetVerified) return fail("400", "Verify the code sent to your mobile first");
        String problem = passwordProblem(str(req, "new_password"), str(req, "confirm_password"));
        if (problem != null) return fail("400", problem);
        u.password = str(req, "new_password");
        u.resetVerified = false;
        return ok("Password reset", null);
    }

    // ---- register ----

    private Reply signUp(JsonObject req, Store.User ignored) {
        String mobile = str(req, "mobile_no");
        if (!mobile.matches("\\d{10}")) return fail("400", "Enter a 10 digit mobile number");
        if (str(req, "full_name").isEmpty()) return fail("400", "Enter your full name");
        Store.User u = store.user(mobile);
        if (u != null && !u.pending) return fail("400", "This mobile number is already registered");
        if (u == null) {
            u = new Store.User();
            u.mobile = mobile;
            u.pending = true;
            store.users.add(u);
        }
        u.full_name = str(req, "full_name");
        u.email = str(req, "email_address");
        u.gender = str(req, "gender");
        u.verified = false;
        sendOtp(u, "signup");
        return ok("Verification code sent", null);
    }

    private Store.User pendingUser(String name) {
        Store.User u = store.user(name);
        return u != null && u.pending ? u : null;
    }

    private Reply resendSignUpCode(JsonObject req, Store.User ignored) {
        Store.User u = pendingUser(str(req, "verification_mobile_no"));
        if (u == null) return fail("400", "No sign-up for this mobile number");
        sendOtp(u, "signup");
        return ok("Verification code sent", null);
    }

    private Reply verifySignUp(JsonObject req, Store.User ignored) {
        Store.User u = pendingUser(str(req, "verification_mobile_no"));
        if (u == null || !takeOtp(u, "signup", str(req, "verification_code"))) {
            return fail("400", "Invalid verification code");
        }
        u.verified = true;
        return ok("Mobile number verified", null);
    }

    private Reply setRegisterPassword(JsonObject req, Store.User ignored) {
        Store.User u = pendingUser(str(req, "username"));
        if (u == null || !u.verified) return fail("400", "Verify your mobile number first");
        String problem = passwordProblem(str(req, "new_password"), str(req, "confirm_password"));
        if (problem != null) return fail("400", problem);
        u.password = str(req, "new_password");
        return ok("Password set", null);
    }

    /** The last sign-up step: activates the account and signs the user in. */
    private Reply setRegisterMpin(JsonObject req, Store.User ignored) {
        Store.User u = pendingUser(str(req, "username"));
        if (u == null || !u.verified || u.password.isEmpty()) return fail("400", "Set your password first");
        String problem = mpinProblem(str(req, "new_mpin"), str(req, "confirm_mpin"));
        if (problem != null) return fail("400", problem);
        u.mpin = str(req, "new_mpin");
        u.pending = false;
        return ok("Registration complete", newSession(u));
    }

    // ---- dashboard, services, profile ----

    private Reply userDetail(JsonObject req, Store.User u) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("full_name", u.full_name);
        d.put("mobile_no", "+977-" + u.mobile);
        d.put("available_balance", rupees(u.balance));
        d.put("reward_point", String.valueOf(u.reward_points));
        d.put("kyc_status", u.kyc_status);
        d.put("content_title", u.content_title);
        d.put("content_body", u.content_body);
        d.put("user_qr", "");
        return ok("", List.of(d));
    }

    private Reply updateDeviceToken(JsonObject req, Store.User u) {
        u.device_token = str(req, "device_token");
        return ok("Device token updated", null);
    }

    private Reply serviceList(JsonObject req, Store.User u) {
        return ok("", store.products);
    }

    private Reply promoImages(JsonObject req, Store.User u) {
        String id = str(req, "Image_id");
        List<Store.PromoImage> list = new ArrayList<>();
        for (Store.PromoImage p : store.promo_images) {
            if (id.isEmpty() || id.equals(p.image_id)) list.add(p);
        }
        return ok("", list);
    }

    private Reply validateMpin(JsonObject req, Store.User u) {
        if (!u.mpin.equals(str(req, "mpin"))) return fail("400", "Invalid MPIN");
        return ok("MPIN is valid", null);
    }

    private Reply merchantList(JsonObject req, Store.User u) {
        return ok("", store.merchants);
    }

    private Reply notifications(JsonObject req, Store.User u) {
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification n : store.notifications) {
            if (n.user_login_id.equals(u.mobile)) list.add(n);
        }
        return ok("", list);
    }

    private Reply clearNotifications(JsonObject req, Store.User u) {
        List<String> ids = Arrays.asList(str(req, "Notification_id").split(","));
        store.notifications.removeIf(n -> n.user_login_id.equals(u.mobile) && ids.contains(n.notification_id));
        return ok("Notifications cleared", null);
    }

    // ---- KYC ----

    private Reply kycDetails(JsonObject req, Store.User u) {
        if (u.kyc == null) return fail("400", "No KYC details found");
        u.kyc.user_login_id = u.mobile;
        u.kyc.kyc_verified = u.kyc_status;
        return ok("", u.kyc);
    }
}
