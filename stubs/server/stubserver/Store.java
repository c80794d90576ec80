package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in wallet backend's state, in memory: loaded from seed.json at start, changed by the
 * operations, gone when the server stops. Reply classes carry the field names of the app's reply
 * models; every String starts as "" so a reply never holds null.
 */
class Store {

    static class User {
        String mobile = "";          // 10 digits, the login name
        String password = "";
        String mpin = "";
        String full_name = "";
        String email = "";
        String gender = "";
        long balance;                // paisa
        int reward_points;
        String kyc_status = "N";     // Approved, Pending, Rejected or N
        boolean f_change_password;
        boolean f_change_mpin;
        String content_title = "";   // prompt shown on the dashboard
        String content_body = "";
        Kyc kyc;                     // null until the user submitted KYC
        String device_token = "";
        boolean pending;             // signed up, not yet activated by SetMPIN
        transient boolean verified;      // sign-up code checked
        transient boolean resetVerified; // forgot-password code checked
    }

    /** services.model.Services.Data */
    static class Product {
        String product_id = "", txn_type = "", company_id = "", company = "", product_type_id = "",
                product_type = "", product_label = "", product_logo = "", created_local_date = "",
                product_service_info = "", status = "", category_id = "";
        Commission commission_list = new Commission();
    }

    static class Commission {
        String commission_type = "F";  // P = percent, F = flat rupees
        String commission_value = "0";
    }

    /** merchant.model.Merchant.Data */
    static class Merchant {
        String merchant_id = "", merchant_name = "", merchant_logo = "", merchant_description = "",
                merchant_status = "", merchant_qr_image = "";
    }

    /** notification.model.Notification.Data; user_login_id = the mobile of the user it belongs to. */
    static class Notification {
        String deviceId = "", notification_id = "", notification_type = "", notification_body = "",
                notification_subject = "", notification_subtitle = "", notification_image_url = "",
                date = "", service_logo = "", user_login_id = "", amount = "";
    }

    /** services.model.PromotionalImage.Data */
    static class PromoImage {
        String image_id = "", image_title = "", image_description = "", promotional_image = "",
                image_created_local_date = "", image_status = "", redirect_url = "";
    }

    /** kyc.model.KycDetail.Data */
    static class Kyc {
        String user_login_id = "", action_user = "", first_name = "", middle_name = "", last_name = "",
                spouse_name = "", mobile_no = "", phone_no = "", email_address = "", permanent_address = "",
                temporary_address = "", occupation = "", marital_status = "", full_name = "", fathers_name = "",
                mothers_name = "", grand_fathers_name = "", id_type = "", id_no = "",
                identification_issued_place = "", id_issued_date_nepali = "", id_expiry_date_english = "",
                encrypted_id_document_front = "", encrypted_id_document_back = "", id_issued_date_english = "",
                nationality = "", dob_english = "", gender = "", permanent_province = "", temporary_province = "",
                permanent_district = "", temporary_district = "", permanent_ward_no = "", temporary_ward_no = "",
                permanent_local_body = "", temporary_local_body = "", id_expiry_issued_date_nepali = "",
                country = "", id_front_image = "", id_back_image = "", dob_nepali = "",
                encrypted_identification_photo_log = "", user_pp_image = "", kyc_verified = "";
    }

    static class Session {
        final User user;
        long lastUsed;

        Session(User user, long lastUsed) {
            this.user = user;
            this.lastUsed = lastUsed;
        }
    }

    List<User> users = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Merchant> merchants = new ArrayList<>();
    List<Notification> notifications = new ArrayList<>();
    List<PromoImage> promo_images = new ArrayList<>();

    transient Map<String, Session> sessions = new HashMap<>();  // token -> session
    transient Map<String, String> otps = new HashMap<>();       // "<mobile> <purpose>" -> code
    transient Map<String, String> lastOtps = new HashMap<>();   // mobile -> last code sent

    static Store load(Path seed) throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        }
    }

    /** The user whose mobile number or email is the given name, or null. */
    User user(String name) {
        for (User u : users) {
            if (u.mobile.equals(name) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(name))) return u;
        }
        return null;
    }
}
