/*
 * Builds and sends the merchant API requests: list, detail, product list and payment. Each public
 * method turns its arguments into a JSON string through a private builder and wraps it with
 * generatePayload under an operation name such as "MerchantList". It then passes the matching
 * apiInterface call and the caller's callback to callApi. The builders start from getRequestObject
 * and add created_platform "android". The login id comes from BioSession's username for list and
 * product list, and from UserSession's mobile number for detail and payment.
 */
package moc.spn.sbil.lellaw.merchant;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.merchant.model.Merchant;
import moc.spn.sbil.lellaw.merchant.model.MerchantDetail;
import moc.spn.sbil.lellaw.merchant.model.MerchantProductList;
import moc.spn.sbil.lellaw.merchant.model.MerchantResponse;
import moc.spn.sbil.lellaw.session.BioSession;
import moc.spn.sbil.lellaw.session.UserSession;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantRepo extends NpsRepository {

    public MerchantRepo(Context context) {
        super(context);
    }

    private String merchantListRequest() {
        JSONObject object = getRequestObject();
        String loginId = new BioSession(getContext()).getUsername();
        try {
            object.put("user_login_id", loginId);
            object.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private String merchantDetailRequest(String merchantId) {
        JSONObject object = getRequestObject();
        // Keeps the part after the first hyphen: "1-234" gives "234", and so does "1-234-5". The
        // mobile number must contain a hyphen; without one, split returns a single element and
        // index 1 throws ArrayIndexOutOfBoundsException.
        String loginId = new UserSession(getContext()).getMobileNo().split("-")[1];
        try {
            object.put("user_login_id", loginId);
            object.put("merchant_id", merchantId);
            object.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * mpin travels inside the request body next to the amount and remarks.
     */
    private String merchantPaymentRequest(String merchantCode, String sNo, String amount, String remarks, String mpin) {
        JSONObject object = getRequestObject();
        String loginId = new UserSession(getContext()).getMobileNo().split("-")[1];
        try {
            object.put("user_login_id", loginId);
            object.put("merchant_Code", merchantCode);
            object.put("s_no", sNo);
            object.put("payable_amount", amount);
            object.put("mpin", mpin);
            object.put("merchant_payment_remarks", remarks);
            object.put("created_platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private String merchantProductListRequest(String merchantId) {
        JSONObject object = getRequestObject();
        String loginId = new BioSession(getContext()).getUsername();
        try {
            object.put("user_login_id", loginId);
            object.put("created_platform", "android");
            object.put("merchant_id", merchantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Every argument is a String forwarded by position to merchantPaymentRequest. Swapping two of
     * them, for example amount and remarks, still compiles and sends the wrong values.
     */
    public void merchantPayment(String merchantCode, String sNo, String amount, String remarks, String mpin,
            OnNpsApiResult<MerchantResponse> merchantResponseOnNpsApiResult) {
        NpsData npsData = generatePayload("MerchantPayment",
                merchantPaymentRequest(merchantCode, sNo, amount, remarks, mpin));
        callApi(apiInterface.merchantPayment(npsData), merchantResponseOnNpsApiResult);
    }

    public void getMerchantDetail(String merchantId, OnNpsApiResult<MerchantDetail> merchantDetailOnNpsApiResult) {
        NpsData npsData = generatePayload("MerchantDetail", merchantDetailRequest(merchantId));
        callApi(apiInterface.getMerchantDetail(npsData), merchantDetailOnNpsApiResult);
    }

    public void getMerchantList(OnNpsApiResult<Merchant> merchantOnNpsApiResult) {
        NpsData npsData = generatePayload("MerchantList", merchantListRequest());
        callApi(apiInterface.getMerchantList(npsData), merchantOnNpsApiResult);
    }

    public void getMerchantProductList(String merchantId, OnNpsApiResult<MerchantProductList> merchantProductListOnNpsApiResult) {
        NpsData npsData = generatePayload("MerchantProductList", merchantProductListRequest(merchantId));
        callApi(apiInterface.getMerchantProductList(npsData), merchantProductListOnNpsApiResult);
    }
}
