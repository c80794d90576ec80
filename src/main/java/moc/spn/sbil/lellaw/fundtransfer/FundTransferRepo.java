/*
 * Builds the JSON bodies for receiver checks and bank transfers and posts them through
 * ApiInterface, using generatePayload and callApi. The service-charge request and the transfer
 * share one builder, so both carry the same bank_id, amount, remarks, account_number and
 * account_name; the transfer only adds mpin. Called with the same arguments, the charge request
 * therefore describes exactly the transfer that is later sent.
 */
package moc.spn.sbil.lellaw.fundtransfer;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.fundtransfer.model.FundTransferBank;
import moc.spn.sbil.lellaw.fundtransfer.model.VelroLioServiceCharge;
import moc.spn.sbil.lellaw.merchant.model.UserValidation;
import moc.spn.sbil.lellaw.utils.NpsData;
import moc.spn.sbil.lellaw.velroLio.model.VelroLioFundTransfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver check for wallet transfers, and the bank list, service charge and transfer itself for
 * bank transfers.
 */
public class FundTransferRepo extends NpsRepository {

    public FundTransferRepo(Context context) {
        super(context);
    }

    private String buildUserValidationRequest(String mobileNo) {
        JSONObject requestObject = getRequestObject();
        try {
            // The receiver is identified only by the mobile number, sent as "mobile_number".
            requestObject.put("mobile_number", mobileNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    /**
     * Returns the JSONObject rather than a string so that buildFundTransferRequest can add mpin
     * before serialising. One try covers all five puts, so if one fails, its trace is printed and
     * the keys after it are skipped. The amount goes out as a JSON string exactly as the caller
     * formatted it, for example "500", not as a number.
     */
    private JSONObject buildBankTransferRequest(String bankId, String amount, String remarks, String accountNo, String accountName) {
        JSONObject requestObject = getRequestObject();
        try {
            requestObject.put("bank_id", bankId);
            requestObject.put("amount", amount);
            requestObject.put("remarks", remarks);
            requestObject.put("account_number", accountNo);
            requestObject.put("account_name", accountName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

    private String buildFundTransferRequest(String bankId, String amount, String remarks, String accountNo, String accountName, String mpin) {
        JSONObject requestObject = buildBankTransferRequest(bankId, amount, remarks, accountNo, accountName);
        try {
            // Added to the object from buildBankTransferRequest, so the transfer body is the
            // service-charge body plus this one key.
            requestObject.put("mpin", mpin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    public void verifyUser(String mobileNo, OnNpsApiResult<UserValidation> result) {
        NpsData npsData = generatePayload("UserValidation", buildUserValidationRequest(mobileNo));
        callApi(apiInterface.verifyUser(npsData), result);
    }

    public void getServiceCharge(String bankId, String amount, String remarks, String accountNo, String accountName, OnNpsApiResult<VelroLioServiceCharge> result) {
        // toString() is needed here because buildBankTransferRequest returns a JSONObject, not a
        // string.
        NpsData npsData = generatePayload("BankTransferServiceCharge", buildBankTransferRequest(bankId, amount, remarks, accountNo, accountName).toString());
        callApi(apiInterface.getFundTransferServiceCharge(npsData), result);
    }

    public void fundTransfer(String bankId, String amount, String remarks, String accountNo, String accountName, String mpin, OnNpsApiResult<VelroLioFundTransfer> result) {
        NpsData npsData = generatePayload("BankTransfer", buildFundTransferRequest(bankId, amount, remarks, accountNo, accountName, mpin));
        callApi(apiInterface.fundTransfer(npsData), result);
    }

    public void getBankList(OnNpsApiResult<FundTransferBank> result) {
        // Needs no extra fields, so the bare request object is sent.
        NpsData npsData = generatePayload("FundTransferBankList", getRequestObject().toString());
        callApi(apiInterface.getFundTransferBankList(npsData), result);
    }
}
