/*
 * Builds JSON bodies for transfer, balance-detail and fund-request calls and sends them through
 * NpsRepository. Each public method picks one private builder and wraps its string with
 * generatePayload under an operation name: BalanceTransfer, BalanceDetails or BalanceRequest. It
 * then hands the matching apiInterface call to callApi along with the caller's result callback.
 * Every builder starts from getRequestObject(), so whatever base fields that object carries appear
 * in every body.
 */
package app.transfers;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.transfer.model.FundTransfer;
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer;
import moc.spn.sbil.lellaw.transfer.model.TransferDetail;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository for fund transfer and request operations
 */
public class TransferApiRepository extends NpsRepository {

    public TransferApiRepository(Context context) {
        super(context);
    }

    /**
     * Builds a simple transfer request with basic parameters
     */
    private String buildSimpleTransferRequest(String subscriptionNo, String desc, String amount) {
        // Keys are put one at a time. If a put throws JSONException, the trace is printed and the
        // object is still returned with the keys added before the failure. With Android's
        // org.json, a null value removes its key instead of storing it.
        JSONObject requestObject = getRequestObject();

        try {
            requestObject.put("subscription_no", subscriptionNo);
            requestObject.put("description", desc);
            requestObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject.toString();
    }

    /**
     * Builds a fund request with purpose and amount
     */
    private String buildFundRequestRequest(String phoneNo, String purpose, String amount, String remarks) {
        // Unlike the other builders, this one writes request_amount instead of amount and adds
        // purpose and remarks. phoneNo goes under subscription_no.
        JSONObject requestObject = getRequestObject();

        try {
            requestObject.put("subscription_no", phoneNo);
            requestObject.put("request_amount", amount);
            requestObject.put("purpose", purpose);
            requestObject.put("remarks", remarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject.toString();
    }

    /**
     * Builds a full transfer request with MPIN
     */
    private String buildTransferRequest(String mobileNo, String description, String amount, String mPin, String purpose) {
        // This is the only builder that writes mpin, and it puts all five values in one body with
        // mobileNo under subscription_no.
        JSONObject requestObject = getRequestObject();

        try {
            requestObject.put("subscription_no", mobileNo);
            requestObject.put("description", description);
            requestObject.put("amount", amount);
            requestObject.put("mpin", mPin);
            requestObject.put("purpose", purpose);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject.toString();
    }

    /**
     * Transfer funds to another user
     */
    public void transferUserFund(String mobileNo, String description, String amount, String mPin, String purpose, OnNpsApiResult<FundTransfer> result) {
        // The arguments pass to buildTransferRequest in the same order, so the body holds
        // subscription_no, description, amount, mpin and purpose.
        NpsData npsData = generatePayload("BalanceTransfer", buildTransferRequest(mobileNo, description, amount, mPin, purpose));
        callApi(apiInterface.transferUserFund(npsData), result);
    }

    /**
     * Get balance details for a user
     */
    public void userGetBalanceDetails(String phoneNo, String purpose, String amount, String remark, OnNpsApiResult<TransferDetail> result) {
        // BalanceDetails is built by buildFundRequestRequest, so amount is sent as request_amount.
        NpsData npsData = generatePayload("BalanceDetails", buildFundRequestRequest(phoneNo, purpose, amount, remark));
        // The response is typed as TransferDetail and goes through userGetDetailSendRequest.
        callApi(apiInterface.userGetDetailSendRequest(npsData), result);
    }

    /**
     * Request funds from another user
     */
    public void userRequestFund(String phoneNo, String purpose, String amount, OnNpsApiResult<RequestTransfer> result) {
        // purpose fills the desc parameter, so it is sent under the description key and the body
        // carries no mpin. For example, ("98…", "rent", "500") yields subscription_no, description
        // "rent" and amount "500", plus the base fields.
        NpsData npsData = generatePayload("BalanceRequest", buildSimpleTransferRequest(phoneNo, purpose, amount));
        callApi(apiInterface.userRequestFund(npsData), result);
    }
}
