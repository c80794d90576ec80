/*
 * Builds and sends bill enquiries and payments for several internet service providers. Each public
 * bill method runs the same three steps: a private builder adds provider-specific fields to the
 * object from getRequestObject and serializes it, generatePayload wraps that JSON under an
 * operation name, and the matching apiInterface call is passed with the caller's callback to
 * callApi. Builders print and swallow JSONException, so a failed put still yields the fields added
 * before it. The Subisu payment also reads the logged-in user's stored mobile number from
 * UserSession.
 */
package moc.spn.sbil.lellaw.isp;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.model.ClassicTechBillEnquiry;
import moc.spn.sbil.lellaw.isp.model.ISPPayment;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.session.UserSession;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class IspRepo extends NpsRepository {


    public IspRepo(Context context) {
        super(context);
    }

    /**
     * Classic Tech enquiry fields; the customer id goes under the key classic_tech_username rather
     * than customer_id.
     */
    private String buildClassicTechEnquiryJson(String productId, String customerId) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("classic_tech_username", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Web Surfer enquiry sends customer_id and u_name together, with service_type fixed to
     * "internet" and a fixed ipAddress value rather than the device's address.
     */
    private String buildWebSurferEnquiryJson(String productId, String customerId, String userName) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("customer_id", customerId);
            obj.put("service_type", "internet");
            obj.put("u_name", userName);
            obj.put("ipAddress", "192.168.1.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Shared by payClassicBill and payAdslBill. Quantity is always "1" and additional_data is a
     * fixed string, so only product, plan, subscriber, amount and mpin vary between calls.
     */
    private String buildClassicPaymentJson(String productId, String planId, String subscriberNo, String amount, String mpin) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("quantity", "1");
            obj.put("additional_data", "test");
            obj.put("plan_id", planId);
            obj.put("subscriber_no", subscriberNo);
            obj.put("amount", amount);
            obj.put("mpin", mpin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Unlike the other builders this one reads UserSession, so it needs a logged-in session;
     * user_login_id comes from the stored number while mobile_no is the caller's value, and both
     * are sent.
     */
    private String buildSubisuPaymentJson(String productId, String subscriberNo, String amount, String qty, String mobileNo, String mpin) {
        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        // the login id is the part of the stored mobile number after the '-'
        String[] parts = mobile.split("-");
        // The stored number must contain '-', otherwise parts[1] throws
        // ArrayIndexOutOfBoundsException, which the JSONException catch below does not cover. For
        // "NP-12345" the id is "12345"; for "A-B-C" it is "B" and the rest is dropped.
        String userLoginId = parts[1];
        try {
            obj.put("user_login_id", userLoginId);
            obj.put("subscriber_no", subscriberNo);
            obj.put("amount", amount);
            obj.put("product_id", productId);
            obj.put("quantity", qty);
            obj.put("additional_data", "");
            obj.put("ipAddress", "192.168.1.1");
            obj.put("mpin", mpin);
            obj.put("mobile_no", mobileNo);
            obj.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Vianet enquiry sends only the product and the customer id, keyed as vianet_customer_id.
     */
    private String buildVianetEnquiryJson(String productId, String customerId) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("vianet_customer_id", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Same fields as the Classic payment minus quantity and additional_data.
     */
    private String buildWLinkPaymentJson(String productId, String planId, String subscriberNo, String amount, String mpin) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("plan_id", planId);
            obj.put("subscriber_no", subscriberNo);
            obj.put("amount", amount);
            obj.put("mpin", mpin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Of the payment builders, only Vianet's carries customer_id alongside subscriber_no.
     */
    private String buildVianetPaymentJson(String productId, String planId, String subscriberNo, String customerId, String amount, String mpin) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("plan_id", planId);
            obj.put("subscriber_no", subscriberNo);
            obj.put("customer_id", customerId);
            obj.put("amount", amount);
            obj.put("mpin", mpin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * W-Link enquiry keys the customer id as wlink_username.
     */
    private String buildWLinkEnquiryJson(String productId, String customerId) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("wlink_username", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Web Surfer payment carries u_name and service_type like its enquiry, plus plan, amount, mpin
     * and an empty additional_data.
     */
    private String buildWebSurferPaymentJson(String productId, String planId, String subscriberNo, String amount, String userName, String mpin) {
        JSONObject obj = getRequestObject();
        try {
            obj.put("product_id", productId);
            obj.put("plan_id", planId);
            obj.put("subscriber_no", subscriberNo);
            obj.put("amount", amount);
            obj.put("u_name", userName);
            obj.put("mpin", mpin);
            obj.put("additional_data", "");
            obj.put("ipAddress", "192.168.1.1");
            obj.put("service_type", "internet");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public void payVianetBill(String productId, String planId, String subscriberNo, String customerId,
                              String amount, String mpin, OnNpsApiResult<ISPPayment> callback) {
        String parameters = buildVianetPaymentJson(productId, planId, subscriberNo, customerId, amount, mpin);
        // Each method pairs an operation name here with an apiInterface endpoint on the next line;
        // the ADSL method shows the name can differ while the endpoint is shared.
        NpsData data = generatePayload("VianetBillPayment", parameters);

        Call<ISPPayment> call = apiInterface.doVianetPayment(data);
        callApi(call, callback);
    }

    /**
     * Classic Tech payment; quantity and additional_data come fixed from the builder.
     */
    public void payClassicBill(String productId, String planId, String subscriberNo, String amount,
                               String mpin, OnNpsApiResult<ISPPayment> callback) {
        String parameters = buildClassicPaymentJson(productId, planId, subscriberNo, amount, mpin);
        NpsData data = generatePayload("ClassicTechBillPayment", parameters);

        Call<ISPPayment> call = apiInterface.doClassicPayment(data);
        callApi(call, callback);
    }

    public void payAdslBill(String productId, String subscriberNo, String amount, String mpin, OnNpsApiResult<ISPPayment> callback) {
        // ADSL reuses the classic payment payload without a plan id
        String parameters = buildClassicPaymentJson(productId, "", subscriberNo, amount, mpin);
        NpsData data = generatePayload("AdslBillPayment", parameters);

        // ADSL goes through the same doClassicPayment endpoint as Classic Tech; the
        // AdslBillPayment operation name and the empty plan_id set its payload apart.
        Call<ISPPayment> call = apiInterface.doClassicPayment(data);
        callApi(call, callback);
    }

    /**
     * Web Surfer is the only enquiry here that needs a user name as well as a customer id.
     */
    public void enquireWebSurferPlan(String productId, String customerId, String userName, OnNpsApiResult<PlanAmount> callback) {
        String parameters = buildWebSurferEnquiryJson(productId, customerId, userName);
        NpsData data = generatePayload("WebSurferBillEnquiry", parameters);

        Call<PlanAmount> call = apiInterface.webSurferBillEnquiry(data);
        callApi(call, callback);
    }

    /**
     * Classic Tech enquiry answers with its own ClassicTechBillEnquiry type rather than
     * PlanAmount.
     */
    public void enquireClassicTech(String productId, String customerId, OnNpsApiResult<ClassicTechBillEnquiry> callback) {
        String parameters = buildClassicTechEnquiryJson(productId, customerId);
        NpsData data = generatePayload("ClassicTechBillEnquiry", parameters);

        Call<ClassicTechBillEnquiry> call = apiInterface.classicTechBillEnquiry(data);
        callApi(call, callback);
    }

    /**
     * Posts to webSurferBillPayment with the builder's fixed service_type and empty
     * additional_data.
     */
    public void payWebSurferBill(String productId, String planId, String subscriberNo, String amount, String userName, String mpin, OnNpsApiResult<ISPPayment> callback) {
        String parameters = buildWebSurferPaymentJson(productId, planId, subscriberNo, amount, userName, mpin);
        NpsData data = generatePayload("WebSurferBillPayment", parameters);

        Call<ISPPayment> call = apiInterface.webSurferBillPayment(data);
        callApi(call, callback);
    }

    /**
     * W-Link payment uses its own endpoint, doWLinkPayment, and its payload has no quantity field.
     */
    public void payWLinkBill(String productId, String planId, String subscriberNo, String amount, String mpin, OnNpsApiResult<ISPPayment> callback) {
        String parameters = buildWLinkPaymentJson(productId, planId, subscriberNo, amount, mpin);
        NpsData data = generatePayload("WLinkBillPayment", parameters);

        Call<ISPPayment> call = apiInterface.doWLinkPayment(data);
        callApi(call, callback);
    }

    /**
     * Vianet plan lookup; its PlanAmount result type is shared with the W-Link and Web Surfer
     * enquiries.
     */
    public void enquireVianetPlan(String productId, String customerId, OnNpsApiResult<PlanAmount> callback) {
        String parameters = buildVianetEnquiryJson(productId, customerId);
        NpsData data = generatePayload("VianetPlanAmount", parameters);

        Call<PlanAmount> call = apiInterface.vianetPlanAmount(data);
        callApi(call, callback);
    }

    /**
     * Subisu is the only payment taking quantity and mobile number from the caller, and it
     * inherits the UserSession requirement of its builder.
     */
    public void paySubisuBill(String productId, String subscriberNo, String amount, String qty, String mobileNo, String mpin, OnNpsApiResult<ISPPayment> callback) {
        String parameters = buildSubisuPaymentJson(productId, subscriberNo, amount, qty, mobileNo, mpin);
        NpsData data = generatePayload("SubisuBillPayment", parameters);

        Call<ISPPayment> call = apiInterface.subisuPayment(data);
        callApi(call, callback);
    }

    /**
     * W-Link plan lookup, mirroring enquireVianetPlan but with the wlink_username key.
     */
    public void enquireWLinkPlan(String productId, String customerId, OnNpsApiResult<PlanAmount> callback) {
        String parameters = buildWLinkEnquiryJson(productId, customerId);
        NpsData data = generatePayload("WLinkPlanAmount", parameters);

        Call<PlanAmount> call = apiInterface.wLinkPlanAmount(data);
        callApi(call, callback);
    }


}
