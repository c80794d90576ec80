/*
 * Sends one CreateTransaction call. The four inputs are written into the base request object and
 * turned into a JSON string. generatePayload wraps that string under the operation name, and
 * callApi sends it through apiInterface.doTransaction with the caller's callback.
 */
package app.config.data.repository.transaction;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.services.model.Transaction;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TransactionRepo extends NpsRepository {

    public TransactionRepo(Context context) {
        super(context);
    }

    /**
     * Every value is put as a String, and under org.json a null value removes its key. A
     * JSONException is only printed, so the returned text holds whatever keys were set before it.
     */
    private String buildTransactionRequest(String subscriberNo, String amount, String productId, String mpin) {
        JSONObject requestObject = getRequestObject();

        try {
            requestObject.put("subscriber_no", subscriberNo);
            requestObject.put("amount", amount);
            requestObject.put("product_id", productId);
            requestObject.put("mpin", mpin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject.toString();
    }

    public void submitTransaction(String subscriberNo, String amount, String productId, String mpin, OnNpsApiResult<Transaction> result) {
        NpsData npsData = generatePayload("CreateTransaction", buildTransactionRequest(subscriberNo, amount, productId, mpin));
        callApi(apiInterface.doTransaction(npsData), result);
    }
}
