/*
 * Each public method turns its arguments into a JSON request, wraps it with generatePayload under
 * an operation name such as "Login" or "ChangeMPIN", and passes the matching apiInterface call
 * with that payload to callApi, which reports the typed result to the callback. buildRequest is
 * the shared step that merges key/value pairs into the username-based request object. The class
 * keeps no state of its own, so the order of the forgot-password calls (request, optional resend,
 * verify, set) is left to the caller.
 */
package app.auth;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.auth.model.Logout;
import moc.spn.sbil.lellaw.auth.model.Resend;
import moc.spn.sbil.lellaw.auth.model.Reset;
import moc.spn.sbil.lellaw.auth.model.SetPassword;
import moc.spn.sbil.lellaw.auth.model.User;
import moc.spn.sbil.lellaw.change.model.ChangePassword;
import moc.spn.sbil.lellaw.change.model.ChangePin;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request builders for login, logout, password and MPIN change, and the forgot-password steps.
 * Every request but logout starts from getRequestObject(username).
 */
public class AuthApi extends NpsRepository {

    public AuthApi(Context context) {
        super(context);
    }

    /**
     * keysAndValues alternates keys and values and must have an even length: ("new_password", "a",
     * "confirm_password", "b") adds two fields, while an odd count makes keysAndValues[i + 1]
     * throw ArrayIndexOutOfBoundsException, which the catch below does not handle. With no pairs,
     * as in resend and requestReset, only the base object is sent.
     */
    private String buildRequest(String username, String... keysAndValues) {
        JSONObject modelRequest = getRequestObject(username);
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // Android's JSONObject.put removes the key when the value is null, so a null
                // password or code leaves that field out instead of sending null; a null key
                // throws JSONException.
                modelRequest.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, so later pairs are skipped while the pairs already
            // put are still returned and sent.
            e.printStackTrace();
        }
        return modelRequest.toString();
    }

    /**
     * password is the account password, or the MPIN on the biometric path.
     */
    public void login(String username, String password, OnNpsApiResult<User> callback) {
        NpsData npsData = generatePayload("Login", buildRequest(username, "password", password));
        callApi(apiInterface.login(npsData), callback);
    }

    /**
     * The last step of the forgot-password flow, after the OTP was verified.
     */
    public void setPassword(String username, String newPassword, String confirmPassword, OnNpsApiResult<SetPassword> callback) {
        NpsData npsData = generatePayload("ResetSetPassword",
                buildRequest(username, "new_password", newPassword, "confirm_password", confirmPassword));
        callApi(apiInterface.setPassword(npsData), callback);
    }

    public void changePassword(String username, String currentPassword, String newPassword, String confirmPassword, OnNpsApiResult<ChangePassword> callback) {
        NpsData npsData = generatePayload("ChangePassword",
                buildRequest(username, "current_password", currentPassword, "new_password", newPassword, "confirm_password", confirmPassword));
        callApi(apiInterface.changePassword(npsData), callback);
    }

    /**
     * Checks the OTP of the forgot-password flow.
     */
    public void resetPassword(String username, String code, OnNpsApiResult<Reset> callback) {
        NpsData npsData = generatePayload("ResetVerification", buildRequest(username, "verification_code", code));
        callApi(apiInterface.resetPassword(npsData), callback);
    }

    public void changePin(String username, String currentPin, String newPin, String confirmPin, OnNpsApiResult<ChangePin> callback) {
        NpsData npsData = generatePayload("ChangeMPIN",
                buildRequest(username, "current_mpin", currentPin, "new_mpin", newPin, "confirm_mpin", confirmPin));
        callApi(apiInterface.changePin(npsData), callback);
    }

    public void logout(OnNpsApiResult<Logout> callback) {
        // Uses the no-argument request object, so no username is added to the logout body.
        NpsData npsData = generatePayload("Logout", getRequestObject().toString());
        callApi(apiInterface.logout(npsData), callback);
    }

    /**
     * Sends the forgot-password OTP again.
     */
    public void resend(String username, OnNpsApiResult<Resend> callback) {
        NpsData npsData = generatePayload("ResetResendCode", buildRequest(username));
        callApi(apiInterface.resendCode(npsData), callback);
    }

    /**
     * Starts the forgot-password flow; the server sends an OTP.
     */
    public void requestReset(String username, OnNpsApiResult<Reset> callback) {
        NpsData npsData = generatePayload("ResetPassword", buildRequest(username));
        callApi(apiInterface.requestReset(npsData), callback);
    }
}
