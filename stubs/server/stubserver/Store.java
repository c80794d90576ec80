// Part of the stand-in for the wallet backend (see StubServer): its state, loaded from seed.json.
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
        transient Map<String, byte[]> images = new HashMap<>();  // KYC uploads by kind (KycUserImage, ...)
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

    /** merchant.model.Merchant.Data; qr_code = the text of its QR, agent_type = what QRResponse reports. */
    static class Merchant {
        String merchant_id = "", merchant_name = "", merchant_logo = "", merchant_description = "",
                merchant_status = "", merchant_qr_image = "", merchant_url = "", qr_code = "", agent_type = "mp";
        transient long balance;      // paisa received
    }

    /** merchant.model.MerchantProductList.Data; amount in rupees */
    static class MerchantProduct {
        String s_no = "", merchant_id = "", product_label = "", product_description = "", amount = "",
                product_status = "";
    }

    /** One line of a user's statement (user = mobile); amounts in paisa, a debit negative. */
    static class Transaction {
        String txn_id = "", user = "", product_id = "", product_label = "", product_logo = "", subscriber_no = "",
                remarks = "", status = "success", date = "", extra1 = "", extra2 = "", gateway_id = "",
                platform = "android";
        long amount;
        long cash_back;
    }

    /** A customer of a biller (TV, internet, water, NEA): what an enquiry shows and a payment settles. */
    static class Bill {
        String product_id = "", customer_id = "", office_code = "", sc_no = "", name = "", address = "",
                message = "", due_date = "";
        long due;                    // paisa
        List<Plan> plans = new ArrayList<>();
        List<BillMonth> months = new ArrayList<>();  // NEA: the unpaid months behind due
    }

    /** isp.model.PlanAmount.Package: Amount in paisa; Val in rupees (what DishHome and SimTV pay) */
    static class Plan {
        String Id = "", Val = "", Bonus = "", Amount = "", Currency = "NPR", Text = "";
    }

    static class BillMonth {
        String bill_date = "", month = "", status = "Normal";
        long amount;                 // paisa
    }

    /** An office or counter of a biller (catalog text/value). */
    static class Office {
        String product_id = "", text = "", value = "";
    }

    /** A recharge PIN in stock; amount in rupees. */
    static class Pin {
        String product_id = "", amount = "", pin = "";
    }

    /** A catalog entry; parent = the province of a district, the district of a municipality. */
    static class CatalogItem {
        String text = "", value = "", parent = "";
    }

    /** dorroza.model.Bank.Data */
    static class Bank {
        String InstitutionName = "", BankType = "", BankUrl = "", InstrumentCode = "", InstrumentName = "",
                InstrumentValue = "", LogoUrl = "";
    }

    /** fundtransfer.model.FundTransferBank.Data */
    static class TransferBank {
        String BankName = "", BankId = "";
    }

    /** A money load started by DorroZa; credited when its receipt is asked for. */
    static class Load {
        String id = "", user = "", instrument_code = "", remarks = "", status = "Pending", txn_id = "", date = "";
        long amount;
    }

    /** A money request from one user (from) to another (to). */
    static class MoneyRequest {
        String id = "", from = "", to = "", description = "", status = "Pending";
        long amount;
    }

    static class CardType {
        String id = "", name = "";
    }

    /** A prepaid card; owner = the mobile of its holder. */
    static class Card {
        String card_number = "", card_type = "", card_name = "", owner = "", status = "Active", created_date = "";
        long balance;                // paisa
    }

    /** notification.model.Notification.Data; user_login_id = the mobile of the user it belongs to. */
    static class Notification {
        String deviceId = "", notification_id = "", notification_type = "", notification_body = "",
                notification_subject = "", notification_subtitle = "", notification_image_url = "",
                date = "", service_logo = "", user_login_id = "", amount = "", subscriber_no = "";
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
    List<MerchantProduct> merchant_products = new ArrayList<>();
    List<Transaction> transactions = new ArrayList<>();
    List<Bill> bills = new ArrayList<>();
    List<Office> offices = new ArrayList<>();
    List<Pin> pins = new ArrayList<>();
    Map<String, List<CatalogItem>> catalogs = new HashMap<>();  // op name -> entries
    List<Bank> banks = new ArrayList<>();
    List<TransferBank> transfer_banks = new ArrayList<>();
    Map<String, Commission> fees = new HashMap<>();             // op name -> service charge
    List<CardType> card_types = new ArrayList<>();
    List<Card> cards = new ArrayList<>();

    transient Map<String, Session> sessions = new HashMap<>();  // token -> session
    transient Map<String, String> otps = new HashMap<>();       // "<mobile> <purpose>" -> code
    transient Map<String, String> lastOtps = new HashMap<>();   // mobile -> last code sent
    transient Map<String, Load> loads = new HashMap<>();        // MerchantTxnId -> load
    transient List<MoneyRequest> requests = new ArrayList<>();
    transient long lastId = 5000;                               // for new ids of every kind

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

    /** A signed-up (not pending) user with this mobile number, or null. */
    User wallet(String mobile) {
        User u = user(mobile);
        return u != null && !u.pending && u.mobile.equals(mobile) ? u : null;
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    Product product(String id) {
        for (Product p : products) {
            if (p.product_id.equals(id)) return p;
        }
        return null;
    }

    Bill bill(String productId, String customerId) {
        for (Bill b : bills) {
            if (b.product_id.equals(productId) && b.customer_id.equalsIgnoreCase(customerId)) return b;
        }
        return null;
    }

    /** The merchant whose id or QR text is code, or null. */
    Merchant merchant(String code) {
        for (Merchant m : merchants) {
            if (m.merchant_id.equals(code) || (!m.qr_code.isEmpty() && m.qr_code.equals(code))) return m;
        }
        return null;
    }
}
