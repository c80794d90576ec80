/*
 * Builds JSON request bodies for the service list, promotional images, MPIN validation, mobile
 * top-up and landline payment, and sends each through the inherited API client. Every public
 * method runs the same steps in order. A private builder starts from getRequestObject() and adds
 * any keys of its own. generatePayload then wraps the body string with an operation name, and
 * callApi sends it and reports to the caller's listener. Mobile top-up and landline payment build
 * bodies with the same four keys and share apiInterface.doTransaction, so only the operation name
 * tells them apart.
 */
package moc.spn.sbil.lellaw.services;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.services.model.Mpin;
import moc.spn.sbil.lellaw.services.model.PromotionalImage;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.services.model.Transaction;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesRepo extends NpsRepository {
    public ServicesRepo(Context mContext) {
        super(mContext);
    }

    private String buildServiceListBody() {
        // The service list adds no keys, so its body is exactly the base request object from
        // getRequestObject().
        return getRequestObject().toString();
    }

    private String buildPromoImageBody(String imageId) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("Image_id", imageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String buildLandLineBody(
            String subscriberNo,
            String amount,
            String productId,
            String mPin
    ) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("subscriber_no", subscriberNo);
            jsonObject.put("amount", amount);
            jsonObject.put("product_id", productId);
            jsonObject.put("mpin", mPin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String buildValidateMpinBody(String mPin) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("mpin", mPin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same keys and order as buildLandLineBody. The two are separate copies, so a change to one
     * body does not carry over to the other.
     */
    private String buildMobileTopUpBody(
            String subscriberNo,
            String amount,
            String productId,
            String mPin
    ) {
        JSONObject jsonObject = getRequestObject();
        try {
            jsonObject.put("subscriber_no", subscriberNo);
            jsonObject.put("amount", amount);
            jsonObject.put("product_id", productId);
            jsonObject.put("mpin", mPin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void payLandLine(
            String subscriberNo,
            String amount,
            String productId,
            String mPin,
            OnNpsApiResult<Transaction> onNpsApiResult
    ) {

        NpsData npsData = generatePayload(
                "LandLinePayment",
                buildLandLineBody(
                        subscriberNo,
                        amount,
                        productId,
                        mPin
                )
        );
        callApi(
                apiInterface.doTransaction(npsData),
                onNpsApiResult
        );

    }

    public void getPromotionalImages(String imageId, OnNpsApiResult<PromotionalImage> onNpsApiResult) {

        // The image id is passed through as given, with no null or empty check before the body is
        // built.
        NpsData npsData = generatePayload(
                "PromoImage",
                buildPromoImageBody(imageId)
        );

        callApi(
                apiInterface.getPromotionalImages(npsData),
                onNpsApiResult
        );
    }

    public void getServices(OnNpsApiResult<Services> onNpsApiResult) {

        NpsData npsData = generatePayload(
                "ServiceList",
                buildServiceListBody()
        );

        callApi(
                apiInterface.getServices(npsData),
                onNpsApiResult
        );
    }

    public void mobileTopUp(
            String subscriberNo,
            String amount,
            String productId,
            String mPin,
            OnNpsApiResult<Transaction> onNpsApiResult) {

        NpsData npsData = generatePayload(
                "MobileTopUp",
                buildMobileTopUpBody(
                        subscriberNo,
                        amount,
                        productId,
                        mPin
                )
        );
        callApi(
                apiInterface.doTransaction(npsData),
                onNpsApiResult
        );

    }

    public void validateMpin(
            String mPin,
            OnNpsApiResult<Mpin> onNpsApiResult
    ) {
        // Only the MPIN is added to the base request, under the key mpin.
        NpsData npsData = generatePayload(
                "ValidateMPIN",
                buildValidateMpinBody(mPin)
        );


        callApi(
                apiInterface.validateMpin(npsData),
                onNpsApiResult
        );
    }

}
