/*
 * Builds the two statement report requests and sends them through the inherited callApi. Each
 * builder starts from getRequestObject and adds the user login id, taken from the session mobile
 * number after its '-', plus the report's own fields. generatePayload then wraps the JSON string
 * under an operation name, and the matching apiInterface method sends it.
 */
package app.core.data.remote.api;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.session.UserSession;
import moc.spn.sbil.lellaw.statements.Statement;
import moc.spn.sbil.lellaw.statements.StatementDetail;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class StatementApi extends NpsRepository {

    public StatementApi(Context context) {
        super(context);
    }

    private String buildDetailRequest(String transactionId) {
        // The session mobile number must contain '-', or mobileNoParts[1] throws
        // ArrayIndexOutOfBoundsException before any request is built. "a-b" gives "b", and "a-b-c"
        // still gives only "b".
        String[] mobileNoParts = new UserSession(getContext()).getMobileNo().split("-");

        JSONObject requestObject = getRequestObject();

        try {
            requestObject.put("transaction_id", transactionId);
            requestObject.put("user_login_id", mobileNoParts[1]);
            // The detail request marks its platform as "android", while the statement list request
            // uses "API".
            requestObject.put("created_platform", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject.toString();
    }

    private String buildStatementRequest(String fromDate, String toDate, String status, String productId, String amountFrom, String amountTo, String mode, int pageNo) {
        JSONObject requestObject = getRequestObject();
        // Uses the same split and index as buildDetailRequest, so a session number without '-'
        // fails here too.
        String[] mobileNoParts = new UserSession(getContext()).getMobileNo().split("-");

        try {
            requestObject.put("user_login_id", mobileNoParts[1]);
            // The page number travels as text, so page 3 is sent as "3".
            requestObject.put("page_number", String.valueOf(pageNo));
            // Under org.json a null filter value removes its key, so unset filters are left out of
            // the request rather than sent as null.
            requestObject.put("from_date", fromDate);
            requestObject.put("to_date", toDate);
            requestObject.put("status", status);
            requestObject.put("product_id", productId);
            requestObject.put("amount_from", amountFrom);
            requestObject.put("amount_to", amountTo);
            requestObject.put("mode", mode);
            requestObject.put("created_platform", "API");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject.toString();
    }

    public void getStatements(String fromDate, String toDate, String status, String productId, String amountFrom, String amountTo, String mode, int pageNo, OnNpsApiResult<Statement> result) {
        NpsData npsData = generatePayload("TransactionReport", buildStatementRequest(fromDate, toDate, status, productId, amountFrom, amountTo, mode, pageNo));
        callApi(apiInterface.getTransactions(npsData), result);
    }

    /**
     * transactionId goes into the request as given, with no check here.
     */
    public void getStatementDetail(String transactionId, OnNpsApiResult<StatementDetail> result) {
        NpsData npsData = generatePayload("TransactionDetailReport", buildDetailRequest(transactionId));
        callApi(apiInterface.getTransactionDetail(npsData), result);
    }
}
