/*
 * Builds request bodies for TV bill enquiries, plan lookups and payments, and sends them through
 * the inherited API helpers. Each public method runs one private builder, which starts from
 * getRequestObject and adds its own keys. generatePayload then wraps that JSON string with an
 * operation name into NpsData, and callApi sends the matching apiInterface call and reports to
 * result. Enquiries and plan lookups reply with PlanAmount, and payments reply with a
 * service-specific model. The skyTv and simTv builders also read the session's mobile number.
 */
package moc.spn.sbil.lellaw.tv;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.model.ISPPayment;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.session.UserSession;
import moc.spn.sbil.lellaw.tv.model.DishHomePayment;
import moc.spn.sbil.lellaw.tv.model.MeroTV;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class TVRepo extends NpsRepository {

    public TVRepo(Context context) {
        super(context);
    }

    /**
     * The enquiry body carries the product id and the customer id. With literal keys and String
     * values, org.json's put does not throw, so the catch only logs. If it were ever reached, the
     * partly filled object would still be returned and sent.
     */
    private String dishHomeEnquiryPayload(String productId, String dishHomeCustomerId) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("dishhome_customer_id", dishHomeCustomerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The payment body carries product, subscriber, amount and mpin, and amount stays the string
     * the caller passed.
     */
    private String dishHomePaymentPayload(String productId, String subscriberNo, String amount,
                                          String mpin) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("subscriber_no", subscriberNo);
            jsonObject.put("amount", amount);
            jsonObject.put("mpin", mpin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same fields as dishHomePaymentPayload, plus plan_id.
     */
    private String meroTvPaymentPayload(String productId, String planId, String subscriberNo,
                                        String amount, String mpin) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("plan_id", planId);
            jsonObject.put("subscriber_no", subscriberNo);
            jsonObject.put("amount", amount);
            jsonObject.put("mpin", mpin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * This parameter order puts productId fifth, after mpin. skyTvPayment passes its own arguments
     * in this same order, so a change to either signature must be matched in the other.
     */
    private String skyTvPaymentPayload(String planId, String subscriberNo, String amount,
                                       String mpin, String productId, String servicesType,
                                       String stbId) {
        JSONObject jsonObject = getRequestObject();
        UserSession userSession = new UserSession(getContext());
        // user_login_id is the second '-'-separated part of the session's mobile number: a stored
        // value of the form A-B gives B, and A-B-C also gives B. A value with no '-' yields a
        // one-element array, and reading index 1 then throws ArrayIndexOutOfBoundsException, which
        // the JSONException catch does not handle. The same precondition holds in the three other
        // builders that split this value.
        String[] mobileNumbers = userSession.getMobileNo().split("-");
        try {
            jsonObject.put("user_login_id", mobileNumbers[1]);
            jsonObject.put("plan_id", planId);
            jsonObject.put("subscriber_no", subscriberNo);
            jsonObject.put("amount", amount);
            jsonObject.put("mpin", mpin);
            jsonObject.put("product_id", productId);
            jsonObject.put("service_type", servicesType);
            jsonObject.put("stb_id", stbId);
            // created_platform is fixed to android in each of the four builders that read the
            // session.
            jsonObject.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The plan lookup body is keyed by smart_card_id, and unlike the payment builders it carries
     * no mpin or amount.
     */
    private String meroTvPlanPayload(String productId, String smartCardId) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("smart_card_id", smartCardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Besides the customer and stb_id values, this enquiry body carries a fixed ipAddress literal
     * rather than any address read from the device.
     */
    private String skyTvEnquiryPayload(String productId, String customerId, String serviceType, String stbId) {
        JSONObject jsonObject = getRequestObject();
        UserSession userSession = new UserSession(getContext());
        String[] mobileNumbers = userSession.getMobileNo().split("-");
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("customer_id", customerId);
            jsonObject.put("service_type", serviceType);
            jsonObject.put("stb_id", stbId);
            jsonObject.put("ipAddress", "192.168.1.1");
            jsonObject.put("user_login_id", mobileNumbers[1]);
            jsonObject.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * This enquiry body has the same identity fields as skyTvEnquiryPayload, but without
     * service_type or stb_id.
     */
    private String simTvEnquiryPayload(String productId, String customerId) {
        JSONObject jsonObject = getRequestObject();
        UserSession userSession = new UserSession(getContext());
        String[] mobileNumbers = userSession.getMobileNo().split("-");
        try {
            jsonObject.put("user_login_id", mobileNumbers[1]);
            jsonObject.put("product_id", productId);
            jsonObject.put("customer_id", customerId);
            jsonObject.put("ipAddress", "192.168.1.1");
            jsonObject.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String simTvPaymentPayload(String productId, String subscriberNo, String amount, String mpin) {
        JSONObject jsonObject = getRequestObject();
        UserSession userSession = new UserSession(getContext());
        String[] mobileNumbers = userSession.getMobileNo().split("-");
        try {
            jsonObject.put("user_login_id", mobileNumbers[1]);
            jsonObject.put("subscriber_no", subscriberNo);
            jsonObject.put("amount", amount);
            jsonObject.put("product_id", productId);
            // quantity and additional_data are always sent with empty values, so the body holds
            // these keys whether or not the caller has anything for them.
            jsonObject.put("quantity", "");
            jsonObject.put("additional_data", "");
            jsonObject.put("ipAddress", "192.168.1.1");
            jsonObject.put("mpin", mpin);
            jsonObject.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void skyTvPayment(String planId, String subscriberNo, String amount, String mpin,
                             String productId, String servicesType, String stbId, OnNpsApiResult<ISPPayment> result) {
        // Sends the payload under the operation name SkyTvBillPayment, and the reply is parsed as
        // ISPPayment, the same response model that simTvPayment uses.
        NpsData npsData = generatePayload("SkyTvBillPayment", skyTvPaymentPayload(planId,
                subscriberNo, amount, mpin, productId, servicesType, stbId));
        // Each public method pairs one operation name with one apiInterface method by hand, so
        // adding a service means adding a builder, a name and an endpoint together.
        callApi(apiInterface.doSkyPayment(npsData), result);
    }

    public void meroTvPayment(String productId, String planId, String subscriberNo,
                              String amount, String mpin, OnNpsApiResult<MeroTV> result) {
        NpsData npsData = generatePayload("MeroTvBillPayment",
                meroTvPaymentPayload(productId, planId, subscriberNo, amount, mpin));
        // The payment reply is parsed as MeroTV.
        callApi(apiInterface.doMeroTvPayment(npsData), result);
    }

    public void dishHomePayment(String productId, String subscriberNo, String amount,
                                String mpin, OnNpsApiResult<DishHomePayment> result) {
        NpsData npsData = generatePayload("DishHomeBillPayment",
                dishHomePaymentPayload(productId, subscriberNo, amount, mpin));
        callApi(apiInterface.doDishHomeBillPayment(npsData), result);
    }

    public void dishHomeEnquiry(String productId, String dishHomeCustomerId, OnNpsApiResult<PlanAmount> result) {
        // The reply arrives as PlanAmount, the same model that skyTvEnquiry, meroTvPlanAmount and
        // simTvEnquiry use, so callers can read any of them the same way.
        NpsData npsData = generatePayload("DishHomeBillEnquiry",
                dishHomeEnquiryPayload(productId, dishHomeCustomerId));
        callApi(apiInterface.getDishHomeBillEnquiry(npsData), result);
    }

    public void skyTvEnquiry(String productId, String customerId, String serviceType,
                             String stbId, OnNpsApiResult<PlanAmount> result) {
        NpsData npsData = generatePayload("SkyTvBillEnquiry",
                skyTvEnquiryPayload(productId, customerId, serviceType, stbId));
        callApi(apiInterface.getSkyBillEnquiry(npsData), result);
    }

    public void meroTvPlanAmount(String productId, String smartCardId, OnNpsApiResult<PlanAmount> result) {
        NpsData npsData = generatePayload("MeroTvPlanAmount",
                meroTvPlanPayload(productId, smartCardId));
        callApi(apiInterface.getMeroTvPlanAmount(npsData), result);
    }


    public void simTvPayment(String productId, String subscriberNo, String amount, String mpin, OnNpsApiResult<ISPPayment> result) {
        NpsData npsData = generatePayload("SimTvBillPayment",
                simTvPaymentPayload(productId, subscriberNo, amount, mpin));
        callApi(apiInterface.simTvBillPayment(npsData), result);
    }

    public void simTvEnquiry(String productId, String customerId, OnNpsApiResult<PlanAmount> result) {
        NpsData npsData = generatePayload("SimTvBillEnquiry",
                simTvEnquiryPayload(productId, customerId));
        callApi(apiInterface.simTvBillEnquiry(npsData), result);
    }
}
