/*
 * Builds JSON request bodies for three server operations: a DorroZa payment, the receipt for a
 * merchant transaction id, and a bank list. Each one is sent through the inherited NpsRepository
 * helpers. Each public method takes the object from getRequestObject, adds its own fields and
 * turns it into a string. It then wraps that string with generatePayload under an operation name
 * and hands the matching apiInterface call, with the caller's callback, to callApi. No state is
 * kept between calls, so the methods can be used in any order.
 */
package app.dorroza;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.dorroza.model.Bank;
import moc.spn.sbil.lellaw.dorroza.model.DorroZa;
import moc.spn.sbil.lellaw.dorroza.model.DorroZaReceipt;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class DorroZaRepository extends NpsRepository {
    public DorroZaRepository(Context context) {
        super(context);
    }

    private String buildBankListRequest(){
        // The bank list body adds no fields of its own; it is the base object from
        // getRequestObject as text.
        return getRequestObject().toString();
    }

    private String buildReceiptRequest(String txnId){
        JSONObject modelRequest = getRequestObject();
        try {
            // The transaction id goes under the key MerchantTxnid, with exactly that spelling and
            // case.
            modelRequest.put("MerchantTxnid",txnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelRequest.toString();
    }


    private String buildDorroZaRequest(String amount,String remarks,String instrumentCode){
        JSONObject modelRequest = getRequestObject();
        try {
            modelRequest.put("amount",amount);
            modelRequest.put("remarks",remarks);
            modelRequest.put("instrumentcode",instrumentCode);
        } catch (JSONException e) {
            // On a JSONException the trace is only printed, and the request still goes out with
            // the fields added before the failing put.
            e.printStackTrace();
        }

        return modelRequest.toString();
    }

    //Api Calls

    public void dorroZa(String amount,String remarks,String instrumentCode,OnNpsApiResult<DorroZa> callback){
        // Each operation name given to generatePayload pairs with one apiInterface method:
        // "DorroZa" with dorroZa, "DorroZaReceipt" with dorroZaReceipt, "BankList" with
        // getBankList.
        NpsData data=generatePayload("DorroZa",buildDorroZaRequest(amount,remarks,instrumentCode));
        callApi(apiInterface.dorroZa(data),callback);
    }

    public void dorroZaReceipt(String txnId,OnNpsApiResult<DorroZaReceipt> callback){
        NpsData data=generatePayload("DorroZaReceipt",buildReceiptRequest(txnId));
        callApi(apiInterface.dorroZaReceipt(data),callback);
    }

    public void getBankList(OnNpsApiResult<Bank> callback){
        NpsData data=generatePayload("BankList",buildBankListRequest());
        callApi(apiInterface.getBankList(data),callback);
    }
}
