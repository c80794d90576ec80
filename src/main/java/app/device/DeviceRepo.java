/*
 * Builds JSON request bodies for two device-related operations and sends them through the
 * inherited repository plumbing. Each public method starts from getRequestObject(), adds its own
 * fields, wraps the resulting string with generatePayload under an operation name, and hands the
 * API call plus the caller's listener to callApi.
 */
package app.device;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.api.StoreTokenModel;
import moc.spn.sbil.lellaw.userdetail.UserDetail;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRepo extends NpsRepository {

    public DeviceRepo(Context context) {
        super(context);
    }

    private String buildDeviceTokenRequest(String deviceToken) {
        JSONObject object = getRequestObject();
        try {
            object.put("device_token", deviceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private String buildVersionRequest(String version, String platform) {
        JSONObject object = getRequestObject();
        try {
            object.put("version_id", version);
            object.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void getUserDetail(String version, String platform, OnNpsApiResult<UserDetail> onApiResult) {

        // The operation name given to generatePayload pairs with the interface method called next,
        // so changing one without the other sends a mismatched request.
        NpsData npsData = generatePayload("GetUserDetail", buildVersionRequest(version, platform));
        callApi(apiInterface.getUserDetail(npsData), onApiResult);
    }

    public void storeDeviceToken(String deviceToken, OnNpsApiResult<StoreTokenModel> onApiResult) {
        NpsData npsData = generatePayload("UpdateDeviceToken", buildDeviceTokenRequest(deviceToken));
        callApi(apiInterface.storeToken(npsData), onApiResult);
    }

}
