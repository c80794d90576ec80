/*
 * Builds JSON request bodies for QR merchant calls and sends them through the inherited API
 * client. Each public method follows the same order. A private builder starts from
 * getRequestObject() and adds its own keys. generatePayload then wraps the resulting string with
 * an operation name, and callApi runs the matching apiInterface call and hands the result to the
 * caller's listener.
 */
package moc.spn.sbil.lellaw.qr;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.qr.model.QrMerchantPayment;
import moc.spn.sbil.lellaw.qr.model.QrResponse;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class QrRepo extends NpsRepository {

    public QrRepo(Context context) {
        super(context);
    }

    /**
     * The key is spelled merchant_Code with a capital C, the same spelling the payment body uses,
     * and is sent exactly as written.
     */
    private String buildMerchantCodeBody(String merchantCode) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("merchant_Code", merchantCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String buildMerchantPaymentBody(
            String merchantName,
            String merchantCode,
            String payableAmount,
            String merchantPaymentRemarks,
            String mPin
    ) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("merchant_name", merchantName);
            jsonObject.put("merchant_Code", merchantCode);
            jsonObject.put("payable_amount", payableAmount);
            jsonObject.put("merchant_payment_remarks", merchantPaymentRemarks);
            jsonObject.put("mpin", mPin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void doMerchantPayment(
            String merchantName,
            String merchantCode,
            String payableAmount,
            String merchantPaymentRemarks,
            String mPin,
            OnNpsApiResult<QrMerchantPayment> onNpsApiResult
    ) {
        // The operation name MerchantPayment labels the payload, and the body holds five fields,
        // with the MPIN under the key mpin.
        NpsData npsData = generatePayload(
                "MerchantPayment",
                buildMerchantPaymentBody(
                        merchantName,
                        merchantCode,
                        payableAmount,
                        merchantPaymentRemarks,
                        mPin
                )
        );

        callApi(
                apiInterface.doQrMerchantPayment(npsData),
                onNpsApiResult
        );
    }

    public void fetchQrResponse(
            String merchantCode,
            OnNpsApiResult<QrResponse> onNpsApiResult
    ) {
        // Only the merchant code is added to the base request object for this call.
        NpsData npsData = generatePayload(
                "QRResponse",
                buildMerchantCodeBody(merchantCode)
        );

        callApi(
                apiInterface.getQRResponse(npsData),
                onNpsApiResult
        );
    }

}
