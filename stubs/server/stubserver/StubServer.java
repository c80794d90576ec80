// Stand-in for the wallet backend, which this project cannot have: a small working server for the
// app and its tests, speaking the protocol README describes. State lives in memory,
// loaded from stubs/server/seed.json at start. OTPs are written to stdout instead of sent by SMS.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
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
import javax.imageio.ImageIO;

import okhttp3.MultipartReader;
import okio.Buffer;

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

    /** A business failure found by a helper; handle() answers it with HTTP 400 and its message. */
    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Set<String> IMAGE_KINDS = Set.of("KycUserImage", "KycDocumentFront", "KycDocumentBack");
    private static final int PAGE_SIZE = 10;
    /** Where a Connect IPS load comes from: its gateway, not a bank of BankList. */
    private static final Store.Bank CONNECT_IPS = new Store.Bank();

    static {
        CONNECT_IPS.InstitutionName = "Connect IPS";
        CONNECT_IPS.InstrumentName = "Connect IPS";
    }

    private final HttpServer http;
    private final Store store;
    private final String apiUsername = System.getProperty("stub.username", "wallet-app");
    private final String apiPassword = System.getProperty("stub.password", "wallet-secret");
    private final String privateKey = System.getProperty("stub.privateKey", "wallet-signing-key");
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

    /** The push token the user's (mobile number) device last sent with UpdateDeviceToken; "" if none. */
    public synchronized String deviceToken(String mobile) {
        return store.user(mobile).device_token;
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
        signedIn("InsertKyc", this::insertKyc);
        signedIn("GenderList", (req, u) -> catalog("GenderList", null));
        signedIn("MaritalStatusList", (req, u) -> catalog("MaritalStatusList", null));
        signedIn("OccupationList", (req, u) -> catalog("OccupationList", null));
        signedIn("ProvinceList", (req, u) -> catalog("ProvinceList", null));
        signedIn("DocumentTypeList", (req, u) -> catalog("DocumentTypeList", null));
        signedIn("PurposeList", (req, u) -> catalog("PurposeList", null));
        signedIn("MonthList", (req, u) -> catalog("MonthList", null));
        signedIn("DistrictList", (req, u) -> catalog("DistrictList", str(req, "province")));
        signedIn("MunicipalityList", (req, u) -> catalog("MunicipalityList", str(req, "district")));
        // money
        signedIn("MobileTopUp", this::topUp);
        signedIn("LandLinePayment", this::topUp);
        signedIn("CreateTransaction", this::topUp);
        signedIn("BalanceTransfer", this::transfer);
        signedIn("BalanceDetails", this::transferDetails);
        signedIn("BalanceRequest", this::requestMoney);
        signedIn("UserValidation", this::validateUser);
        signedIn("FundTransferBankList", (req, u) -> ok("", store.transfer_banks));
        signedIn("BankTransferServiceCharge", this::bankTransferCharge);
        signedIn("BankTransfer", this::bankTransfer);
        signedIn("BankList", (req, u) -> ok("", store.banks));
        signedIn("DorroZa", this::loadFund);
        signedIn("DorroZaReceipt", this::loadReceipt);
        signedIn("MerchantDetail", this::merchantDetail);
        signedIn("MerchantProductList", this::merchantProducts);
        signedIn("MerchantPayment", this::merchantPayment);
        signedIn("QRResponse", this::qrResponse);
        // bills
        signedIn("NeaOfficeList", this::offices);
        signedIn("NeaBillEnquiry", this::neaEnquiry);
        signedIn("NeaServiceCharge", this::neaServiceCharge);
        signedIn("NeaBillPayment", (req, u) -> payBill(req, u, "customer_id", neaFee(req)));
        signedIn("WaterOfficeList", this::offices);
        signedIn("WaterBillEnquiry", (req, u) -> waterEnquiry(req, "customer_id"));
        signedIn("WaterBillPayment", (req, u) -> payBill(req, u, "customer_id", 0));
        signedIn("KhaanePaniOfficeList", this::offices);
        signedIn("KhaanePaniBillEnquiry", (req, u) -> waterEnquiry(req, "customer_code"));
        signedIn("KhaanePaniBillPayment", (req, u) -> payBill(req, u, "customer_code", 0));
        signedIn("GovWaterOfficeList", this::offices);
        signedIn("GovWaterBillEnquiry", this::govWaterEnquiry);
        signedIn("GovWaterBillPayment", (req, u) -> payBill(req, u, "customer_id", 0));
        signedIn("VianetPlanAmount", (req, u) -> planEnquiry(req, "vianet_customer_id"));
        signedIn("WLinkPlanAmount", (req, u) -> planEnquiry(req, "wlink_username"));
        signedIn("WebSurferBillEnquiry", (req, u) -> planEnquiry(req, "customer_id"));
        signedIn("ClassicTechBillEnquiry", this::classicTechEnquiry);
        signedIn("DishHomeBillEnquiry", (req, u) -> planEnquiry(req, "dishhome_customer_id"));
        signedIn("SkyTvBillEnquiry", (req, u) -> planEnquiry(req, "customer_id"));
        signedIn("MeroTvPlanAmount", (req, u) -> planEnquiry(req, "smart_card_id"));
        signedIn("SimTvBillEnquiry", (req, u) -> planEnquiry(req, "customer_id"));
        signedIn("VianetBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        signedIn("WLinkBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        signedIn("ClassicTechBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        signedIn("WebSurferBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        signedIn("DishHomeBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        signedIn("SkyTvBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        signedIn("MeroTvBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        signedIn("SimTvBillPayment", (req, u) -> payBill(req, u, "subscriber_no", 0));
        // billers without an enquiry take any subscriber, like a top-up
        signedIn("SubisuBillPayment", this::topUp);
        signedIn("AdslBillPayment", this::topUp);
        // recharge PINs: the op names come from the PIN screen
        signedIn("NTCEpinEnquiry", this::pinEnquiry);
        signedIn("NETTVEnquiry", this::pinEnquiry);
        signedIn("SmartCellEpinEnquiry", this::pinEnquiry);
        signedIn("NTCEpinPayment", this::pinPayment);
        signedIn("NETTVPayment", this::pinPayment);
        signedIn("SmartCellEpinPayment", this::pinPayment);
        // statements
        signedIn("TransactionReport", this::statement);
        signedIn("TransactionDetailReport", this::statementDetail);
        // cards
        signedIn("RequestCard", this::requestCard);
        signedIn("CardsList", this::cards);
        signedIn("CardDetail", (req, u) -> ok("", cardData(card(req, u), u)));
        signedIn("AddCardBalance", this::addCardBalance);
        signedIn("WithdrawCardBalance", this::withdrawCardBalance);
        signedIn("TransferCard", this::transferCard);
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
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && sendPage(ex, path)) return;
            if (!"POST".equals(ex.getRequestMethod()) || !("/api".equals(path) || "/upload".equals(path))) {
                reply = new Reply(404, envelope(false, "Not found", "404", null));
            } else if (!clientAllowed(ex)) {
                reply = denied("Invalid client credentials");
            } else if ("/upload".equals(path)) {
                op = "upload";
                reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), raw);
            } else {
                JsonObject npsData = JsonParser.parseString(body).getAsJsonObject();
                op = str(npsData, "operation");
                String data = str(npsData, "data");
                if (!signedBy(data, str(npsData, "signature"))) {
                    reply = denied("Invalid signature");
                } else if (!ops.containsKey(op)) {
                    reply = fail("400", "Unknown operation " + op);
                } else {
                    JsonObject req = JsonParser.parseString(data).getAsJsonObject();
                    reply = ops.get(op).run(req, sessionUser(str(req, "token")));
                }
            }
        } catch (Failure e) {
            reply = fail("400", e.getMessage());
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

    private boolean signedBy(String data, String signature) {
        return MessageDigest.isEqual(sign(data).getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8));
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
        return "Rs. " + decimal(paisa);
    }

    /** paisa as rupees with 2 decimals, e.g. "1500.00" */
    static String decimal(long paisa) {
        return String.format(Locale.ROOT, "%d.%02d", paisa / 100, paisa % 100);
    }

    /** Rupees as typed ("499.0", "1500") in paisa; a missing, malformed or non-positive amount fails. */
    static long paisa(String rupees) {
        try {
            long p = new BigDecimal(rupees.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
            if (p > 0) return p;
        } catch (NumberFormatException | ArithmeticException e) {
            // falls through to the failure
        }
        throw new Failure("Enter a valid amount");
    }

    /** A fee or cashback on amount (paisa): type P = percent of the amount, F = flat rupees. */
    static long commission(Store.Commission c, long amount) {
        BigDecimal value = new BigDecimal(c.commission_value);
        BigDecimal p = "P".equals(c.commission_type)
                ? value.multiply(BigDecimal.valueOf(amount)).movePointLeft(2) : value.movePointRight(2);
        return p.setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** A JSON object of alternating keys and string values. */
    static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** Where the app reaches this server (image links, the gateway page). */
    private String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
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
        d.put("user_qr", baseUrl() + "qr/" + u.mobile);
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

    /** The user's notifications, newest first (of two at the same time, the one stored later). */
    private Reply notifications(JsonObject req, Store.User u) {
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification n : store.notifications) {
            if (n.user_login_id.equals(u.mobile)) list.add(0, n);
        }
        list.sort(Comparator.comparing((Store.Notification n) -> LocalDateTime.parse(n.date, DATE)).reversed());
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
        u.kyc.user_pp_image = imageLink(u, "KycUserImage", u.kyc.user_pp_image);
        u.kyc.id_front_image = imageLink(u, "KycDocumentFront", u.kyc.id_front_image);
        u.kyc.id_back_image = imageLink(u, "KycDocumentBack", u.kyc.id_back_image);
        return ok("", u.kyc);
    }

    private String imageLink(Store.User u, String kind, String current) {
        return u.images.containsKey(kind) ? baseUrl() + "image/" + u.mobile + "/" + kind : current;
    }

    /** Saves (or replaces) the user's KYC record; it then waits for approval. */
    private Reply insertKyc(JsonObject req, Store.User u) {
        Store.Kyc k = GSON.fromJson(req, Store.Kyc.class);
        if (k.first_name.isEmpty() || k.id_no.isEmpty()) return fail("400", "Enter your name and ID number");
        k.identification_issued_place = str(req, "id_issued_district");
        k.full_name = (k.first_name + " " + k.middle_name + " " + k.last_name).replaceAll("\\s+", " ").trim();
        u.kyc = k;
        u.kyc_status = "Pending";
        return ok("KYC submitted", null);
    }

    /** POST /upload: parts token (the kind of image), data (request JSON), signature, file part Image. */
    private Reply upload(String contentType, byte[] raw) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = String.valueOf(contentType).replaceFirst(".*boundary=", "");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(raw), boundary)) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                Matcher name = PART_NAME.matcher(String.valueOf(part.headers().get("Content-Disposition")));
                if (name.find()) parts.put(name.group(1), part.body().readByteArray());
            }
        } catch (IOException e) {
            return fail("400", "Invalid upload");
        }
        String data = new String(parts.getOrDefault("data", new byte[0]), StandardCharsets.UTF_8);
        String kind = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
        if (!signedBy(data, new String(parts.getOrDefault("signature", new byte[0]), StandardCharsets.UTF_8))) {
            return denied("Invalid signature");
        }
        Store.User u = sessionUser(str(JsonParser.parseString(data).getAsJsonObject(), "token"));
        if (u == null) return expired();
        if (!IMAGE_KINDS.contains(kind) || !parts.containsKey("Image")) return fail("400", "Invalid image upload");
        u.images.put(kind, parts.get("Image"));
        return ok("Image uploaded", null);
    }

    /**
     * GET image/<mobile>/<kind> (a KYC upload), gateway/<load id> (the load-fund page), qr/<mobile> (the user's
     * own QR) and receipt/<txn id> (a statement line's PDF receipt); false for any other path.
     */
    private boolean sendPage(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        byte[] out = null;
        String type = "image/jpeg";
        if (p.length == 4 && "image".equals(p[1]) && store.user(p[2]) != null) {
            out = store.user(p[2]).images.get(p[3]);
        } else if (p.length == 3 && "gateway".equals(p[1]) && store.loads.containsKey(p[2])) {
            out = ("<html><body><h3>Load of " + rupees(store.loads.get(p[2]).amount) + " authorised</h3>"
                    + "<p>Go back to the app for the receipt.</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (p.length == 3 && "qr".equals(p[1]) && store.user(p[2]) != null) {
            out = qrPng(p[2]);
            type = "image/png";
        } else if (p.length == 3 && "receipt".equals(p[1])) {
            for (Store.Transaction t : store.transactions) {
                if (t.txn_id.equals(p[2])) out = receiptPdf(t);
            }
            type = "application/pdf";
        }
        if (out == null) return false;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    /** A PNG of a QR code holding text; a user's own QR holds the mobile number, which QRResponse resolves. */
    private static byte[] qrPng(String text) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A catalog's entries; parent (a province value, a district name) keeps only that one's entries. */
    private Reply catalog(String name, String parent) {
        JsonArray list = new JsonArray();
        for (Store.CatalogItem c : store.catalogs.getOrDefault(name, List.of())) {
            if (parent == null || c.parent.equalsIgnoreCase(parent)) list.add(obj("text", c.text, "value", c.value));
        }
        return ok("", list);
    }

    // ---- money: helpers ----

    /** Checks the MPIN (null: the request carries none) and the balance, then takes amount from u. */
    private static void debit(Store.User u, String mpin, long amount) {
        if (mpin != null && !u.mpin.equals(mpin)) throw new Failure("Invalid MPIN");
        if (amount > u.balance) throw new Failure("Insufficient balance");
        u.balance -= amount;
    }

    /** Adds a line to u's statement; amount signed (a debit negative). */
    private Store.Transaction record(Store.User u, String productId, String label, String subscriberNo, long amount,
                                     String remarks) {
        Store.Transaction t = new Store.Transaction();
        t.txn_id = store.nextId();
        t.gateway_id = "GW" + t.txn_id;
        t.user = u.mobile;
        t.product_id = productId;
        t.product_label = label;
        t.subscriber_no = subscriberNo;
        t.amount = amount;
        t.remarks = remarks;
        t.date = now();
        store.transactions.add(t);
        return t;
    }

    private void notify(String mobile, String type, String subject, String body, long amount, String subscriberNo) {
        Store.Notification n = new Store.Notification();
        n.notification_id = store.nextId();
        n.notification_type = type;
        n.notification_subject = subject;
        n.notification_body = body;
        n.date = now();
        n.user_login_id = mobile;
        n.amount = decimal(amount);
        n.subscriber_no = subscriberNo;
        store.notifications.add(n);
    }

    /**
     * Pays the request's product for subscriberNo: checks the MPIN, takes amount + fee, gives back
     * the product's cashback, records the payment and notifies the payer.
     */
    private Store.Transaction payProduct(Store.User u, JsonObject req, String subscriberNo, long amount, long fee) {
        Store.Product p = store.product(str(req, "product_id"));
        if (p == null) throw new Failure("Unknown service");
        debit(u, str(req, "mpin"), amount + fee);
        long cashBack = Math.min(commission(p.commission_list, amount), amount);
        u.balance += cashBack;
        Store.Transaction t = record(u, p.product_id, p.product_label, subscriberNo, -(amount + fee), str(req, "remarks"));
        t.product_logo = p.product_logo;
        t.cash_back = cashBack;
        notify(u.mobile, "Bill_Payment", p.product_label, "Your payment of " + rupees(amount + fee) + " for "
                + subscriberNo + " was successful.", amount + fee, subscriberNo);
        return t;
    }

    /** Reply data of a payment: fits services Transaction, ISPPayment, DishHomePayment/MeroTV, RcPayment, NeaPayment. */
    private static JsonObject paid(Store.Transaction t, Store.User u) {
        return obj("message", "Payment successful", "transaction_id", t.txn_id, "gateway_id", t.gateway_id,
                "available_balance", rupees(u.balance), "extra1", t.extra1);
    }

    // ---- money: top-up, transfers, requests ----

    /** MobileTopUp, LandLinePayment, CreateTransaction, and billers that take any subscriber (Subisu, ADSL). */
    private Reply topUp(JsonObject req, Store.User u) {
        String number = str(req, "subscriber_no");
        if (number.isEmpty()) return fail("400", "Enter the number to pay");
        Store.Transaction t = payProduct(u, req, number, paisa(str(req, "amount")), 0);
        return ok("Payment successful", paid(t, u));
    }

    /** The other wallet user of a transfer or request (subscription_no). */
    private Store.User counterpart(JsonObject req, Store.User u) {
        Store.User other = store.wallet(str(req, "subscription_no"));
        if (other == null) throw new Failure("No wallet user with this mobile number");
        if (other == u) throw new Failure("You cannot use your own number");
        return other;
    }

    private Reply transfer(JsonObject req, Store.User u) {
        Store.User to = counterpart(req, u);
        long amount = paisa(str(req, "amount"));
        debit(u, str(req, "mpin"), amount);
        to.balance += amount;
        String remarks = String.join(", ", str(req, "description"), str(req, "purpose")).replaceAll("^, |, $", "");
        record(u, "", "Balance Transfer", to.mobile, -amount, remarks).extra1 = u.mobile;
        record(to, "", "Balance Transfer", to.mobile, amount, remarks).extra1 = u.mobile;
        notify(to.mobile, "Balance_Transfer", "Money received", u.full_name + " sent you " + rupees(amount) + ".",
                amount, u.mobile);
        for (Store.MoneyRequest r : store.requests) {
            if (r.from.equals(to.mobile) && r.to.equals(u.mobile) && r.amount == amount && "Pending".equals(r.status)) {
                r.status = "Paid";
                break;
            }
        }
        return ok("Money sent", obj("sender_user_id", u.mobile, "message", rupees(amount) + " sent to " + to.full_name,
                "available_balance", rupees(u.balance), "reveiver_user_id", to.mobile));
    }

    private Reply requestMoney(JsonObject req, Store.User u) {
        Store.User payer = counterpart(req, u);
        Store.MoneyRequest r = new Store.MoneyRequest();
        r.id = store.nextId();
        r.from = u.mobile;
        r.to = payer.mobile;
        r.amount = paisa(str(req, "amount"));
        r.description = str(req, "description");
        store.requests.add(r);
        notify(payer.mobile, "Balance_Request", "Money request", u.full_name + " requested " + rupees(r.amount)
                + " from you." + (r.description.isEmpty() ? "" : " " + r.description), r.amount, u.mobile);
        return ok("Request sent", obj("sender_user_id", u.mobile, "message", "Request sent to " + payer.full_name,
                "available_balance", rupees(u.balance), "reveiver_user_id", payer.mobile));
    }

    private Reply transferDetails(JsonObject req, Store.User u) {
        Store.User other = counterpart(req, u);
        return ok("", obj("subscription_no", other.mobile, "user_full_name", other.full_name,
                "purpose", str(req, "purpose"), "request_amount", str(req, "request_amount"), "Status", "Success"));
    }

    private Reply validateUser(JsonObject req, Store.User u) {
        Store.User other = store.wallet(str(req, "mobile_number"));
        if (other == null) return fail("400", "No wallet user with this mobile number");
        return ok("", obj("mobile_number", other.mobile, "full_name", other.full_name));
    }

    /** The request's bank_id among the banks of FundTransferBankList. */
    private Store.TransferBank transferBank(JsonObject req) {
        for (Store.TransferBank b : store.transfer_banks) {
            if (b.BankId.equals(str(req, "bank_id"))) return b;
        }
        throw new Failure("Choose a bank");
    }

    private Reply bankTransferCharge(JsonObject req, Store.User u) {
        transferBank(req);
        long fee = commission(fee("BankTransferServiceCharge"), paisa(str(req, "amount")));
        return ok("", obj("total_commission", decimal(fee)));
    }

    /** BankTransfer: takes the amount and its service charge, and records the transfer to the account. */
    private Reply bankTransfer(JsonObject req, Store.User u) {
        Store.TransferBank bank = transferBank(req);
        long amount = paisa(str(req, "amount"));
        long fee = commission(fee("BankTransferServiceCharge"), amount);
        debit(u, str(req, "mpin"), amount + fee);
        String account = str(req, "account_number"), name = str(req, "account_name");
        Store.Transaction t = record(u, "", "Bank Transfer", account, -(amount + fee), str(req, "remarks"));
        t.extra1 = bank.BankName;
        t.extra2 = name;
        return ok("Transfer successful", obj("agent_mobile_no", u.mobile, "agent_name", u.full_name,
                "amount", decimal(amount), "date", t.date, "receiver_account_number", account, "receiver_name", name,
                "remarks", t.remarks, "servicecharge", decimal(fee), "status", "Success",
                "total_amount", decimal(amount + fee), "transactionid", t.txn_id));
    }

    private Store.Commission fee(String op) {
        return store.fees.getOrDefault(op, new Store.Commission());
    }

    // ---- money: load fund ----

    /** The bank of an instrument code; the app sends none for Connect IPS, whose gateway page picks the bank. */
    private Store.Bank bank(String instrumentCode) {
        if (instrumentCode.isEmpty()) return CONNECT_IPS;
        for (Store.Bank b : store.banks) {
            if (b.InstrumentCode.equals(instrumentCode)) return b;
        }
        throw new Failure("Choose a bank");
    }

    /** DorroZa: starts a load through the bank's gateway (a page of this server). */
    private Reply loadFund(JsonObject req, Store.User u) {
        Store.Bank b = bank(str(req, "instrumentcode"));
        Store.Load l = new Store.Load();
        l.id = store.nextId();
        l.user = u.mobile;
        l.amount = paisa(str(req, "amount"));
        l.instrument_code = b.InstrumentCode;
        l.remarks = str(req, "remarks");
        store.loads.put(l.id, l);
        return ok("", obj("MerchantTxnId", l.id, "TransactionRemarks", l.remarks, "ProcessId", UUID.randomUUID().toString(),
                "MerchantId", "1", "GatewayUrl", baseUrl() + "gateway/" + l.id, "InstrumentCode", b.InstrumentCode,
                "MerchantName", "Wallet load", "Amount", decimal(l.amount), "CaptureUrl", "", "GatewayFormMethod", "GET"));
    }

    /** DorroZaReceipt: the stand-in gateway authorises every load, so the first receipt credits the wallet. */
    private Reply loadReceipt(JsonObject req, Store.User u) {
        Store.Load l = store.loads.get(str(req, "MerchantTxnid"));
        if (l == null || !l.user.equals(u.mobile)) return fail("400", "No load with this transaction id");
        Store.Bank b = bank(l.instrument_code);
        if ("Pending".equals(l.status)) {
            u.balance += l.amount;
            Store.Transaction t = record(u, "", "Load Fund", u.mobile, l.amount, l.remarks);
            t.extra1 = b.InstitutionName;
            l.status = "Success";
            l.txn_id = t.txn_id;
            l.date = t.date;
        }
        return ok("", obj("BankName", b.InstitutionName, "Amount", decimal(l.amount), "Date", l.date,
                "AvailableBalance", rupees(u.balance), "InstrumentName", b.InstrumentName, "GatewayStatus", l.status,
                "TransacationId", l.txn_id));
    }

    // ---- money: merchants and QR ----

    private Reply merchantDetail(JsonObject req, Store.User u) {
        Store.Merchant m = store.merchant(str(req, "merchant_id"));
        if (m == null) return fail("400", "Merchant not found");
        return ok("", m);
    }

    private Reply merchantProducts(JsonObject req, Store.User u) {
        List<Store.MerchantProduct> list = new ArrayList<>();
        for (Store.MerchantProduct p : store.merchant_products) {
            if (p.merchant_id.equals(str(req, "merchant_id"))) list.add(p);
        }
        return ok("", list);
    }

    /** Both request shapes: merchant_Code = the merchant id with s_no (merchant screen) or a QR code (QR screen). */
    private Reply merchantPayment(JsonObject req, Store.User u) {
        Store.Merchant m = store.merchant(str(req, "merchant_Code"));
        if (m == null || "n".equalsIgnoreCase(m.merchant_status)) return fail("400", "Merchant not available");
        String product = "";
        for (Store.MerchantProduct p : store.merchant_products) {
            if (p.merchant_id.equals(m.merchant_id) && p.s_no.equals(str(req, "s_no"))) product = p.product_label;
        }
        if (!str(req, "s_no").isEmpty() && product.isEmpty()) return fail("400", "Product not found");
        long amount = paisa(str(req, "payable_amount"));
        debit(u, str(req, "mpin"), amount);
        m.balance += amount;
        Store.Transaction t = record(u, "", "Merchant Payment", m.merchant_id, -amount, str(req, "merchant_payment_remarks"));
        t.extra1 = m.merchant_name;
        t.extra2 = product;
        return ok("Payment successful", obj("transaction_id", t.txn_id,
                "transaction_message", rupees(amount) + " paid to " + m.merchant_name, "id", t.txn_id, "date", t.date,
                "merchant_name", m.merchant_name, "payable_amount", decimal(amount), "merchant_remarks", t.remarks,
                "customer_available_balance", rupees(u.balance), "merchant_available_balance", rupees(m.balance)));
    }

    /** A scanned code: a merchant's QR text, or a wallet user's mobile number (agent_type "cus"). */
    private Reply qrResponse(JsonObject req, Store.User u) {
        String code = str(req, "merchant_Code");
        Store.Merchant m = store.merchant(code);
        if (m != null && m.qr_code.equals(code)) {
            return ok("", obj("merchant_name", m.merchant_name, "merchant_Code", m.merchant_id, "agent_type", m.agent_type));
        }
        Store.User other = store.wallet(code);
        if (other != null) return ok("", obj("merchant_name", other.full_name, "merchant_Code", other.mobile, "agent_type", "cus"));
        return fail("400", "Invalid QR code");
    }

    // ---- bills ----

    private Reply offices(JsonObject req, Store.User u) {
        JsonArray list = new JsonArray();
        for (Store.Office o : store.offices) {
            if (o.product_id.equals(str(req, "product_id"))) list.add(obj("text", o.text, "value", o.value));
        }
        return ok("", list);
    }

    /**
     * The bill of the request's product and customer (the value of customerKey), at the request's
     * office and SC number when the request names them; a paid bill without plans has nothing due.
     */
    private Store.Bill billOf(JsonObject req, String customerKey) {
        String customer = str(req, customerKey);
        Store.Bill b = store.bill(str(req, "product_id"), customer);
        if (b == null || (req.has("office_code") && !b.office_code.equals(str(req, "office_code")))
                || (req.has("sc_no") && !b.sc_no.equalsIgnoreCase(str(req, "sc_no")))) {
            throw new Failure("No customer " + customer + " found");
        }
        if (b.due == 0 && b.plans.isEmpty()) throw new Failure("Nothing is due for " + customer);
        return b;
    }

    /** Pays the bill found under customerKey (plus fee), lowers its due and names the chosen plan or month. */
    private Reply payBill(JsonObject req, Store.User u, String customerKey, long fee) {
        Store.Bill b = billOf(req, customerKey);
        long amount = paisa(str(req, "amount"));
        Store.Transaction t = payProduct(u, req, b.customer_id, amount, fee);
        b.due = Math.max(0, b.due - amount);
        if (b.due == 0) b.months.clear();
        t.extra1 = b.name;
        for (Store.Plan p : b.plans) {
            if (p.Id.equals(str(req, "plan_id"))) t.extra2 = p.Text;
        }
        if (!str(req, "month").isEmpty()) t.extra2 = str(req, "month");
        return ok("Payment successful", paid(t, u));
    }

    /** BillInfo{RefStan, Bill{...}} of PlanAmount and NeaBillEnquiry; Amount = due in paisa. */
    private static JsonObject billInfo(Store.Bill b, JsonObject billParam) {
        JsonObject bill = obj("BillNumber", b.customer_id, "BillType", "", "DueDate", b.due_date,
                "Amount", String.valueOf(b.due), "ReserveInfo", b.message.isEmpty() ? b.name : b.name + ". " + b.message,
                "RefStan", "");
        bill.add("BillParam", billParam);
        JsonObject info = obj("RefStan", "");
        info.add("Bill", bill);
        return info;
    }

    /** isp.model.PlanAmount.DataResponse: the due amount and the plans (Package_2). */
    private static JsonObject planData(Store.Bill b) {
        JsonObject packages = obj("Count", String.valueOf(b.plans.size()), "key", "", "Result", "000",
                "ResultMessage", "", "Amount", String.valueOf(b.due), "ReserveInfo", b.name, "mask", "");
        packages.add("Package_2", GSON.toJsonTree(b.plans));
        JsonObject param = obj("Mask", "");
        param.add("packages", packages);
        JsonObject data = obj("Result", "000", "ResultMessage", "Success", "Key", "", "ResultData", "", "TransactionId", "");
        data.add("BillInfo", billInfo(b, param));
        return data;
    }

    private Reply planEnquiry(JsonObject req, String customerKey) {
        return ok("", planData(billOf(req, customerKey)));
    }

    /** PlanAmount of a water bill: its unpaid months in Payments.Paymentex, the customer in Invoice. */
    private Reply waterEnquiry(JsonObject req, String customerKey) {
        Store.Bill b = billOf(req, customerKey);
        JsonObject data = planData(b);
        JsonArray lines = new JsonArray();
        for (Store.BillMonth m : b.months) {
            lines.add(obj("_billDate", m.bill_date, "_billAmount", String.valueOf(m.amount), "_destination", m.month));
        }
        JsonObject payments = obj("Result", "000", "DueDate", b.due_date, "Amount", String.valueOf(b.due), "ReserveInfo", b.name);
        payments.add("Payment_2", new JsonArray());
        payments.add("Paymentex", lines);
        JsonObject param = data.getAsJsonObject("BillInfo").getAsJsonObject("Bill").getAsJsonObject("BillParam");
        param.add("Payments", payments);
        param.add("Invoice", obj("Customer_code", b.customer_id, "Customer_name", b.name, "Address", b.address,
                "Mobile_number", "", "Total_dues", decimal(b.due), "Amount", String.valueOf(b.due)));
        return ok("", data);
    }

    /** gov.model.NeaBillEnquiry.Data: the due amount (paisa) and its unpaid months in Payment_2. */
    private Reply neaEnquiry(JsonObject req, Store.User u) {
        Store.Bill b = billOf(req, "customer_id");
        JsonArray lines = new JsonArray();
        for (Store.BillMonth m : b.months) {
            lines.add(obj("_totalAmount", String.valueOf(b.due), "_billDate", m.bill_date, "_destination", m.month,
                    "_amount", String.valueOf(m.amount), "_billAmount", String.valueOf(m.amount), "_status", m.status,
                    "_customerId", b.customer_id, "_pointId", b.office_code));
        }
        JsonObject payments = obj("Result", "000", "ResultMessage", "", "Key", "", "DueDate", b.due_date,
                "Amount", String.valueOf(b.due), "ReserveInfo", b.name);
        payments.add("Payment_2", lines);
        payments.add("Paymentex", new JsonArray());
        JsonObject param = obj("Mask", "", "Invoice", "", "Smartcards", "");
        param.add("Payments", payments);
        JsonObject data = obj("Code", "000", "Message", "Success", "Errors", "", "Result", "000", "Key", "");
        data.add("DataResponse", obj("ResultMessage", "Success", "UtilityInfo", "", "UtilityCode", ""));
        data.add("BillInfo", billInfo(b, param));
        return ok("", data);
    }

    private long neaFee(JsonObject req) {
        return commission(fee("NeaServiceCharge"), paisa(str(req, "amount")));
    }

    private Reply neaServiceCharge(JsonObject req, Store.User u) {
        billOf(req, "customer_id");
        return ok("", obj("total_service_charge", decimal(neaFee(req))));
    }

    /** gov.model.WaterBillEnquiry.Data; amounts in rupees. */
    private Reply govWaterEnquiry(JsonObject req, Store.User u) {
        Store.Bill b = billOf(req, "customer_id");
        String office = "";
        for (Store.Office o : store.offices) {
            if (o.value.equals(b.office_code)) office = o.text;
        }
        JsonObject data = obj("CustomerId", b.customer_id, "CustomerName", b.name, "Area", b.address, "Lagat", "",
                "OfficeCode", b.office_code, "Office", office, "TotalDueAmount", decimal(b.due), "TotalServiceCharge", "0.00");
        JsonArray lines = new JsonArray();
        lines.add(obj("BillFrom", "", "BillTo", b.due_date, "BillAmount", decimal(b.due), "FineAmount", "0.00",
                "MeterRent", "0.00", "DiscountAmount", "0.00", "PayableAmount", decimal(b.due)));
        data.add("BillDetail_2", lines);
        return ok("", data);
    }

    private Reply classicTechEnquiry(JsonObject req, Store.User u) {
        Store.Bill b = billOf(req, "classic_tech_username");
        JsonArray plans = new JsonArray();
        for (Store.Plan p : b.plans) {
            plans.add(obj("PlanName", p.Text, "PlanId", p.Id, "PlanAmount", p.Val, "PlanDescription", p.Text));
        }
        JsonObject data = obj("ClassicTechUserName", b.customer_id, "CustomerAddress", b.address, "CustomerName", b.name,
                "Message", b.message, "Code", "000");
        data.add("RenewalPlans_2", plans);
        return ok("", data);
    }

    /** The PIN amounts in stock for the product, as PlanAmount packages (Amount in rupees). */
    private Reply pinEnquiry(JsonObject req, Store.User u) {
        Store.Bill stock = new Store.Bill();
        for (Store.Pin pin : store.pins) {
            if (!pin.product_id.equals(str(req, "product_id"))
                    || stock.plans.stream().anyMatch(p -> p.Amount.equals(pin.amount))) continue;
            Store.Plan p = new Store.Plan();
            p.Id = pin.amount;
            p.Val = pin.amount;
            p.Amount = pin.amount;
            p.Text = "Rs. " + pin.amount;
            stock.plans.add(p);
        }
        if (stock.plans.isEmpty()) return fail("400", "No PIN in stock");
        stock.plans.sort((a, b) -> Long.compare(paisa(a.Amount), paisa(b.Amount)));
        return ok("", planData(stock));
    }

    /** Sells a PIN of the amount; the PIN goes back in extra1. */
    private Reply pinPayment(JsonObject req, Store.User u) {
        long amount = paisa(str(req, "amount"));
        Store.Pin pin = null;
        for (Store.Pin p : store.pins) {
            if (pin == null && p.product_id.equals(str(req, "product_id")) && paisa(p.amount) == amount) pin = p;
        }
        if (pin == null) return fail("400", "No PIN of " + rupees(amount) + " in stock");
        Store.Transaction t = payProduct(u, req, u.mobile, amount, 0);
        store.pins.remove(pin);
        t.extra1 = pin.pin;
        return ok("PIN purchased", paid(t, u));
    }

    // ---- statements ----

    /** bound of an optional amount filter in paisa; dflt when empty */
    private static long bound(String rupees, long dflt) {
        return rupees.isEmpty() ? dflt : new BigDecimal(rupees).movePointRight(2).longValue();
    }

    private Reply statement(JsonObject req, Store.User u) {
        String from = str(req, "from_date"), to = str(req, "to_date"), status = str(req, "status"),
                product = str(req, "product_id"), mode = str(req, "mode");
        long min = bound(str(req, "amount_from"), 0), max = bound(str(req, "amount_to"), Long.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = store.transactions.size() - 1; i >= 0; i--) {
            Store.Transaction t = store.transactions.get(i);
            LocalDate day = LocalDateTime.parse(t.date, DATE).toLocalDate();
            if (!t.user.equals(u.mobile) || (!from.isEmpty() && day.isBefore(LocalDate.parse(from)))
                    || (!to.isEmpty() && day.isAfter(LocalDate.parse(to)))
                    || (!status.isEmpty() && !t.status.equalsIgnoreCase(status))
                    || (!product.isEmpty() && !t.product_id.equals(product))
                    || ("dr".equalsIgnoreCase(mode) && t.amount > 0) || ("cr".equalsIgnoreCase(mode) && t.amount < 0)
                    || Math.abs(t.amount) < min || Math.abs(t.amount) > max) {
                continue;
            }
            rows.add(obj("txn_id", t.txn_id, "product_id", t.product_id, "agent_id", "", "subscriber_no", t.subscriber_no,
                    "amount", (t.amount < 0 ? "-" : "") + decimal(Math.abs(t.amount)), "remarks", t.remarks,
                    "status", t.status, "created_local_date", t.date, "row_id", String.valueOf(rows.size() + 1),
                    "product_label", t.product_label, "service_logo", t.product_logo));
        }
        if (rows.isEmpty()) return fail("400", "No transaction found");
        int page = str(req, "page_number").isEmpty() ? 1 : Integer.parseInt(str(req, "page_number"));
        List<JsonObject> report = rows.subList(Math.min((page - 1) * PAGE_SIZE, rows.size()),
                Math.min(page * PAGE_SIZE, rows.size()));
        JsonObject data = new JsonObject();
        data.add("report", GSON.toJsonTree(report));
        data.add("meta_data", obj("no_of_records", String.valueOf(report.size()), "records_per_page",
                String.valueOf(PAGE_SIZE), "total_no_of_records", String.valueOf(rows.size())));
        return ok("", data);
    }

    private Reply statementDetail(JsonObject req, Store.User u) {
        for (Store.Transaction t : store.transactions) {
            if (t.user.equals(u.mobile) && t.txn_id.equals(str(req, "transaction_id"))) {
                return ok("", obj("transaction_id", t.txn_id, "amount", decimal(Math.abs(t.amount)),
                        "cash_back", decimal(t.cash_back), "reward_points", "0", "created_date", t.date,
                        "subscriber_no", t.subscriber_no, "download_url", baseUrl() + "receipt/" + t.txn_id,
                        "product_label", t.product_label,
                        "product_logo", t.product_logo, "platform", t.platform, "transaction_status", t.status,
                        "extra1", t.extra1, "extra2", t.extra2, "remarks", t.remarks));
            }
        }
        return fail("400", "Transaction not found");
    }

    /** A one-page PDF receipt of a statement line. */
    private static byte[] receiptPdf(Store.Transaction t) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : List.of(t.product_label, "Transaction ID: " + t.txn_id, "Date: " + t.date,
                "Amount: " + rupees(Math.abs(t.amount)), "Status: " + t.status, "Remarks: " + t.remarks)) {
            text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- cards ----

    private Store.Card card(JsonObject req, Store.User u) {
        for (Store.Card c : store.cards) {
            if (c.card_number.equals(str(req, "card_number")) && c.owner.equals(u.mobile)) return c;
        }
        throw new Failure("Card not found");
    }

    private static JsonObject cardData(Store.Card c, Store.User u) {
        return obj("card_number", c.card_number, "card_type", c.card_type, "card_name", c.card_name,
                "balance", rupees(c.balance), "status", c.status, "created_date", c.created_date,
                "available_balance", rupees(u.balance));
    }

    /** Issues a card of the type, loaded with amount from the wallet. */
    private Reply requestCard(JsonObject req, Store.User u) {
        Store.CardType type = null;
        for (Store.CardType t : store.card_types) {
            if (t.id.equals(str(req, "card_type"))) type = t;
        }
        if (type == null) return fail("400", "Unknown card type");
        long amount = paisa(str(req, "amount"));
        debit(u, null, amount);
        Store.Card c = new Store.Card();
        c.card_number = String.format(Locale.ROOT, "9704%012d", Long.parseLong(store.nextId()));
        c.card_type = type.id;
        c.card_name = type.name;
        c.owner = u.mobile;
        c.balance = amount;
        c.created_date = now();
        store.cards.add(c);
        record(u, "", "Card Load", c.card_number, -amount, type.name);
        return ok("Card issued", cardData(c, u));
    }

    private Reply cards(JsonObject req, Store.User u) {
        JsonArray list = new JsonArray();
        for (Store.Card c : store.cards) {
            if (c.owner.equals(u.mobile)) list.add(cardData(c, u));
        }
        return ok("", list);
    }

    private Reply addCardBalance(JsonObject req, Store.User u) {
        Store.Card c = card(req, u);
        long amount = paisa(str(req, "amount"));
        debit(u, null, amount);
        c.balance += amount;
        record(u, "", "Card Load", c.card_number, -amount, c.card_name);
        return ok("Card loaded", cardData(c, u));
    }

    private Reply withdrawCardBalance(JsonObject req, Store.User u) {
        Store.Card c = card(req, u);
        long amount = paisa(str(req, "amount"));
        if (amount > c.balance) return fail("400", "Insufficient card balance");
        c.balance -= amount;
        u.balance += amount;
        record(u, "", "Card Withdraw", c.card_number, amount, c.card_name);
        return ok("Moved to your wallet", cardData(c, u));
    }

    /** Gives the card, with its balance, to another wallet user. */
    private Reply transferCard(JsonObject req, Store.User u) {
        Store.Card c = card(req, u);
        Store.User to = store.wallet(str(req, "transfer_to_mobile"));
        if (to == null || to == u) return fail("400", "No other wallet user with this mobile number");
        c.owner = to.mobile;
        notify(to.mobile, "Card_Transfer", "Card received", u.full_name + " gave you a " + c.card_name + " of "
                + rupees(c.balance) + ".", c.balance, u.mobile);
        return ok("Card transferred", cardData(c, u));
    }
}
