/*
 * Builds the JSON requests for electricity (NEA) and water bill operations and sends them through
 * the inherited API client. Each public method flattens its arguments into alternating key and
 * value strings, and buildRequest merges them into one body. generatePayload then wraps that
 * string with an operation name such as "NeaBillEnquiry". Finally callApi runs the matching
 * apiInterface method and delivers the reply to the OnNpsApiResult. Each method names both the
 * operation text and the apiInterface call, so the two must be changed together.
 */
package moc.spn.sbil.lellaw.gov;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.gov.model.NeaBillEnquiry;
import moc.spn.sbil.lellaw.gov.model.NeaOffice;
import moc.spn.sbil.lellaw.gov.model.NeaPayment;
import moc.spn.sbil.lellaw.gov.model.ServiceCharge;
import moc.spn.sbil.lellaw.gov.model.WaterBillEnquiry;
import moc.spn.sbil.lellaw.gov.model.WaterOffice;
import moc.spn.sbil.lellaw.gov.model.WaterPayment;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the electricity (NEA) and water bill requests. Every body starts from getRequestObject()
 * and adds product_id plus the fields of its operation.
 */
public class GovRepo extends NpsRepository {

    public GovRepo(Context context) {
        super(context);
    }

    /**
     * keysAndValues alternates key, value.
     */
    private String buildRequest(String productId, String... keysAndValues) {
        JSONObject requestObject = getRequestObject();
        try {
            requestObject.put("product_id", productId);
            // The condition i + 1 < length stops at the last complete pair, so an odd trailing key
            // is dropped rather than throwing: five varargs put two pairs. Later puts overwrite
            // earlier ones with the same key, including product_id. In org.json, put with a null
            // value removes the key, so a null argument leaves that field out of the body.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                requestObject.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // The keys are literals and the values are Strings, so put has little to reject. If it
            // throws, the object is still sent with the pairs added before the failure.
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    public void enquireNeaBill(String scNo, String officeCode, String productId, String mobileNo, String customerId, OnNpsApiResult<NeaBillEnquiry> result) {
        NpsData npsData = generatePayload("NeaBillEnquiry", buildRequest(productId,
                "sc_no", scNo, "office_code", officeCode, "customer_id", customerId, "mobile_no", mobileNo));
        callApi(apiInterface.neaBillEnquiry(npsData), result);
    }

    public void enquireWaterBill(String customerId, String productId, String accountNumber, OnNpsApiResult<WaterBillEnquiry> result) {
        // Water requests identify the customer by customer_id with account_number and carry no
        // sc_no.
        NpsData npsData = generatePayload("GovWaterBillEnquiry", buildRequest(productId,
                "customer_id", customerId, "account_number", accountNumber));
        callApi(apiInterface.govWaterBillEnquiry(npsData), result);
    }

    public void getNeaOffices(String scNo, String productId, OnNpsApiResult<NeaOffice> result) {
        NpsData npsData = generatePayload("NeaOfficeList", buildRequest(productId, "sc_no", scNo));
        callApi(apiInterface.neaOfficeList(npsData), result);
    }

    public void getWaterOffices(String customerId, String productId, OnNpsApiResult<WaterOffice> result) {
        NpsData npsData = generatePayload("GovWaterOfficeList", buildRequest(productId, "customer_id", customerId));
        callApi(apiInterface.govWaterOfficeList(npsData), result);
    }

    public void payNeaBill(String scNo, String mobileNo, String productId, String officeCode, String customerId,
                           String amount, String serviceCharge, String mPin, OnNpsApiResult<NeaPayment> result) {
        NpsData npsData = generatePayload("NeaBillPayment", buildRequest(productId,
                "sc_no", scNo, "mobile_no", mobileNo, "office_code", officeCode, "customer_id", customerId,
                "amount", amount, "service_charge", serviceCharge, "mpin", mPin));
        callApi(apiInterface.neaBillPayment(npsData), result);
    }

    public void payWaterBill(String customerId, String productId, String accountNumber, String officeCode,
                             String amount, String serviceCharge, String mPin, OnNpsApiResult<WaterPayment> result) {
        NpsData npsData = generatePayload("GovWaterBillPayment", buildRequest(productId,
                "customer_id", customerId, "account_number", accountNumber, "office_code", officeCode,
                "amount", amount, "service_charge", serviceCharge, "mpin", mPin));
        callApi(apiInterface.govWaterBillPayment(npsData), result);
    }

    public void getNeaServiceCharge(String scNo, String productId, String officeCode, String customerId, String amount, OnNpsApiResult<ServiceCharge> result) {
        // Uses the same keys as the NEA enquiry, without mobile_no and with amount added.
        NpsData npsData = generatePayload("NeaServiceCharge", buildRequest(productId,
                "sc_no", scNo, "office_code", officeCode, "customer_id", customerId, "amount", amount));
        callApi(apiInterface.neaServiceCharge(npsData), result);
    }
}
