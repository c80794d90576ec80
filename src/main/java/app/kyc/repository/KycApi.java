/*
 * Builds the JSON bodies for a KYC details enquiry and a KYC submission, wraps each in a payload
 * tagged with an operation name, and sends it through the inherited callApi, which reports back
 * through the caller's OnNpsApiResult. Both bodies start from the parent's getRequestObject(). The
 * enquiry sends that object unchanged, while the submission first copies every field of the Kyc
 * model into it.
 */
package app.kyc.repository;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.kyc.model.KYCModel;
import moc.spn.sbil.lellaw.kyc.model.Kyc;
import moc.spn.sbil.lellaw.kyc.model.KycDetail;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class KycApi extends NpsRepository {

    public KycApi(Context context) {
        super(context);
    }


    /**
     * The enquiry body is the base request object serialized as is, with no KYC-specific keys
     * added.
     */
    private String getKycEnquiryRequest(){
        return getRequestObject().toString();
    }

    /**
     * Keys mostly mirror the Kyc field names, but not always: the province keys read the
     * permanent_provience and temporary_provience fields, so renaming a model field means changing
     * the matching put here too.
     */
    private String getKycRequest(Kyc kyc){
        JSONObject object = getRequestObject();
        try {
            object.put("action_user",kyc.action_user);
            object.put("gender",kyc.gender);
            object.put("dob_english",kyc.dob_english);
            object.put("dob_nepali",kyc.dob_nepali);
            object.put("phone_no",kyc.phone_no);
            object.put("mobile_no",kyc.mobile_no);
            object.put("email_address",kyc.email_address);
            object.put("occupation",kyc.occupation);
            object.put("marital_status",kyc.marital_status);
            object.put("nationality",kyc.nationality);
            object.put("first_name",kyc.first_name);
            object.put("middle_name",kyc.middle_name);
            object.put("last_name",kyc.last_name);
            object.put("spouse_name",kyc.spouse_name);
            object.put("fathers_name",kyc.fathers_name);
            object.put("mothers_name",kyc.mothers_name);
            object.put("grand_fathers_name",kyc.grand_fathers_name);
            // The country comes from no Kyc field and is always the literal "Nepal".
            object.put("country","Nepal");
            object.put("permanent_province",kyc.permanent_provience);
            object.put("temporary_province",kyc.temporary_provience);
            object.put("permanent_district",kyc.permanent_district);
            object.put("temporary_district",kyc.temporary_district);
            object.put("permanent_ward_no",kyc.permanent_ward_no);
            object.put("temporary_ward_no",kyc.temporary_ward_no);
            object.put("permanent_local_body",kyc.permanent_local_body);
            object.put("temporary_local_body",kyc.temporary_local_body);
            object.put("permanent_address",kyc.permanent_address);
            object.put("temporary_address",kyc.temporary_address);
            object.put("id_type",kyc.id_type);
            object.put("id_no",kyc.id_no);
            object.put("id_issued_district",kyc.id_issued_district);
            object.put("id_issued_date_english",kyc.id_issued_date_english);
            object.put("id_issued_date_nepali",kyc.id_issued_date_nepali);
            object.put("id_expiry_date_english",kyc.id_expiry_date_english);
            object.put("id_expiry_issued_date_nepali",kyc.id_expiry_issued_date_nepali);
            object.put("id_front_image",kyc.id_front_image);
            object.put("id_back_image",kyc.id_back_image);

        } catch (JSONException e) {
            // A failed put is only logged, and the object is still serialized below, so the
            // request carries every key added before the failing one.
            e.printStackTrace();
        }
        return object.toString();
    }

    public void fetchKycDetails(OnNpsApiResult<KycDetail> onNpsApiResult){
        // The operation name passed to generatePayload tells the server which action the wrapped
        // body is for, so it must match the API method called on the next line.
        final NpsData data = generatePayload("GetKycDetails",getKycEnquiryRequest());
        callApi(apiInterface.getKycDetail(data),onNpsApiResult);
    }

    public void submitKyc(Kyc kyc,OnNpsApiResult<KYCModel> onNpsApiResult){
        final NpsData data = generatePayload("InsertKyc",getKycRequest(kyc));
        callApi(apiInterface.doKYC(data),onNpsApiResult);
    }
    
}
