/*
 * Sends water, KhanePani and smart-pin enquiries and payments to the server. Each public method
 * has a private builder make a JSON body, wraps that body with generatePayload under a service
 * name, and hands the matching apiInterface call to callApi together with the caller's callback.
 * Every builder starts from getRequestObject, adds user_login_id taken from the mobile number in
 * UserSession, and tags the request with created_platform "android". The service name and the
 * endpoint have to correspond for each request.
 */
package moc.spn.sbil.lellaw.utility;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.session.UserSession;
import moc.spn.sbil.lellaw.utility.model.RcPayment;
import moc.spn.sbil.lellaw.utility.model.WaterOfficeList;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilityRepo extends NpsRepository {
    public UtilityRepo(Context context) {
        super(context);
    }

    /**
     * Builds the smart-pin enquiry body, which carries only the product and voucher name; the
     * amount and mpin are added later by buildSmartPinPayload. The stored mobile number must
     * contain a "-": for "p-q", split gives ["p","q"] and "q" is sent. With no hyphen, index 1
     * throws ArrayIndexOutOfBoundsException.
     */
    private String buildSmartCellPinPayload(String productId, String voucherName) {
        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");

        try {
            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("voucher_name", voucherName);
            obj.put("created_platform", "android");

        } catch (JSONException e) {
            // If a put fails, the keys after it are left out, but the method still returns the
            // text of the partly filled object.
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The water bill enquiry identifies the customer by customer_id and also needs office_code.
     */
    private String buildWaterBillPayload(String productId, String customerId, String officeCode) {
        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");

        try {
            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("customer_id", customerId);
            obj.put("office_code", officeCode);
            obj.put("created_platform", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * KhanePani requests use customer_code rather than customer_id, and this enquiry is scoped by
     * month as well as by office.
     */
    private String buildKhanePaniEnquiryPayload(String productId, String customerCode, String officeCode, String month) {
        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");

        try {
            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("customer_code", customerCode);
            obj.put("office_code", officeCode);
            obj.put("month", month);
            obj.put("created_platform", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Builds the water bill payment body. The same customerId is sent twice, as customer_id and as
     * subscriber_no.
     */
    private String buildWaterPaymentPayload(String productId, String customerId, String officeCode, String amount, String mPin) {
        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");
        try {
            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("customer_id", customerId);
            obj.put("created_platform", "android");
            obj.put("office_code", officeCode);
            obj.put("amount", amount);
            obj.put("mpin", mPin);
            obj.put("subscriber_no", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Builds the KhanePani payment body. Unlike the water payment it has no subscriber_no, and it
     * repeats the month that was used in the enquiry.
     */
    private String buildKhanePaniPaymentPayload(String productId, String customerCode, String officeCode, String amount, String mPin, String month) {
        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");

        try {
            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("customer_code", customerCode);
            obj.put("created_platform", "android");
            obj.put("office_code", officeCode);
            obj.put("amount", amount);
            obj.put("mpin", mPin);
            obj.put("month", month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The office list is requested by customer alone, so no office code is needed here; a code
     * picked from the returned WaterOfficeList can then be fed to the enquiry and payment
     * builders.
     */
    private String buildWaterOfficeListPayload(String productId, String customerId) {

        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");

        try {
            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("customer_id", customerId);
            obj.put("created_platform", "android");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Builds the smart-pin payment body: the enquiry fields plus mpin and amount.
     */
    private String buildSmartPinPayload(String productId, String voucherName, String amount, String mPin) {
        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");
        try {

            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("voucher_name", voucherName);
            obj.put("mpin", mPin);
            obj.put("amount", amount);
            obj.put("created_platform", "android");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * This is the KhanePani counterpart of buildWaterOfficeListPayload and keys on customer_code.
     */
    private String buildKhanePaniOfficeListPayload(String productId, String customerCode) {

        JSONObject obj = getRequestObject();
        UserSession session = new UserSession(getContext());
        String mobile = session.getMobileNo();
        String msisdn[] = mobile.split("-");

        try {
            obj.put("user_login_id", msisdn[1]);
            obj.put("product_id", productId);
            obj.put("customer_code", customerCode);
            obj.put("created_platform", "android");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public void payKhanePaniBill(String productId, String customerCode, String officeCode, String amount, String mPin, String month, OnNpsApiResult<RcPayment> result) {
        // The service name here is fixed and must match the khanePaniBillPayment endpoint.
        NpsData data = generatePayload("KhaanePaniBillPayment", buildKhanePaniPaymentPayload(productId, customerCode, officeCode, amount, mPin, month));
        callApi(apiInterface.khanePaniBillPayment(data), result);
    }

    public void paySmartPin(String service, String productId, String voucherName, String amount, String mPin, OnNpsApiResult<RcPayment> result) {
        // The service name comes from the caller rather than being fixed, so one builder and one
        // endpoint serve several pin products.
        NpsData data = generatePayload(service, buildSmartPinPayload(productId, voucherName, amount, mPin));
        callApi(apiInterface.smartPinPayment(data), result);
    }

    public void enquireKhanePaniBill(String productId, String customerCode, String officeCode, String month, OnNpsApiResult<PlanAmount> result) {
        // The month passed here should match the month later given to payKhanePaniBill.
        NpsData data = generatePayload("KhaanePaniBillEnquiry",
                buildKhanePaniEnquiryPayload(productId, customerCode, officeCode,month));
        callApi(apiInterface.khanePaniBillEnquiry(data), result);
    }

    public void enquireSmartCellPin(String service, String productId, String voucherName, OnNpsApiResult<PlanAmount> result) {
        // Uses the same caller-supplied service name scheme as paySmartPin.
        NpsData data = generatePayload(service, buildSmartCellPinPayload(productId, voucherName));
        callApi(apiInterface.smartCellPinEnquiry(data), result);
    }

    public void getKhanePaniOfficeList(String productId, String customerCode, OnNpsApiResult<WaterOfficeList> result) {
        // The result arrives as a WaterOfficeList, the same type the water office list returns.
        NpsData data = generatePayload("KhaanePaniOfficeList", buildKhanePaniOfficeListPayload(productId, customerCode));
        callApi(apiInterface.khanePaniOfficeList(data), result);
    }

    public void payWaterBill(String productId, String customerId, String officeCode, String amount, String mPin, OnNpsApiResult<RcPayment> result) {
        // Both the payment and the enquiry return through callApi; only the type parameter of the
        // callback differs.
        NpsData data = generatePayload("WaterBillPayment", buildWaterPaymentPayload(productId, customerId, officeCode, amount, mPin));
        callApi(apiInterface.waterBillPayment(data), result);
    }

    public void enquireWaterBill(String productId, String customerId, String officeCode, OnNpsApiResult<PlanAmount> result) {
        // The amount due is returned as a PlanAmount, the same type used by the other enquiries.
        NpsData data = generatePayload("WaterBillEnquiry", buildWaterBillPayload(productId, customerId, officeCode));
        callApi(apiInterface.waterBillEnquiry(data), result);
    }

    public void getWaterOfficeList(String productId, String customerId, OnNpsApiResult<WaterOfficeList> result) {
        // Sent under the fixed service name "WaterOfficeList", paired with the waterOfficeList
        // endpoint.
        NpsData data = generatePayload("WaterOfficeList", buildWaterOfficeListPayload(productId, customerId));
        callApi(apiInterface.waterOfficeList(data), result);
    }
}
