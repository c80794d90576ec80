/*
 * Builds the JSON bodies for registration requests and sends them: sign-up, resend of the
 * verification code, code verification, password setting and MPIN setting. Each public method
 * builds its body, wraps it with generatePayload under an operation name and passes the matching
 * apiInterface call and callback to callApi. The password and MPIN bodies start from
 * getRequestObject with the mobile number given as the username. The other three start from the
 * no-argument form. This class only sends requests; storing sessions after a successful MPIN reply
 * happens in RegisterController.
 */
package app.register;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.auth.model.Resend;
import moc.spn.sbil.lellaw.auth.model.User;
import moc.spn.sbil.lellaw.register.model.Register;
import moc.spn.sbil.lellaw.register.model.RegisterPassword;
import moc.spn.sbil.lellaw.register.model.RegisterVerification;
import moc.spn.sbil.lellaw.utils.NpsData;
import moc.spn.sbil.lellaw.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRepository extends NpsRepository {
    public RegisterRepository(Context context) {
        super(context);
    }

    ///ModelRequests
    private String buildSetPinRequest(String username, String pin, String confirmationPin) {
        // The mobile number from setPin is handed to getRequestObject as the username, unlike the
        // sign-up, resend and verification bodies.
        JSONObject modelRequest = getRequestObject(username);
        try {
            modelRequest.put("new_mpin", pin);
            modelRequest.put("confirm_mpin", confirmationPin);
            // device_id comes from Utils.id for this context, while ip_address is a constant
            // string that is the same on every device.
            modelRequest.put("device_id", Utils.id(getContext()));
            modelRequest.put("ip_address", "192.168.1.1");
        } catch (JSONException e) {
            // A failing put is only printed, and the body is still returned with the fields added
            // before it.
            e.printStackTrace();
        }

        return modelRequest.toString();
    }

    private String buildResendVerificationRequest(String mobileNo, String fullName, String email, String gender) {
        // Resend carries the same four verification_ fields as verification, just without the
        // code.
        JSONObject modelRequest = getRequestObject();
        try {
            modelRequest.put("verification_mobile_no", mobileNo);
            modelRequest.put("verification_full_name", fullName);
            modelRequest.put("verification_email", email);
            modelRequest.put("verification_gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return modelRequest.toString();
    }

    private String buildSignUpRequest(String fullName, String email, String mobileNo, String gender, String referCode) {
        JSONObject modelRequest = getRequestObject();
        try {
            modelRequest.put("full_name", fullName);
            modelRequest.put("mobile_no", mobileNo);
            modelRequest.put("email_address", email);
            modelRequest.put("gender", gender);
            // refer_code is always included, even when empty, and the controller's layout-based
            // sign-ups always pass "".
            modelRequest.put("refer_code", referCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return modelRequest.toString();
    }

    private String buildSetPasswordRequest(String username, String newPassword, String confirmPassword) {
        // The mobileNo given to setPassword becomes the username here, the same way as in the MPIN
        // body.
        JSONObject modelRequest = getRequestObject(username);
        try {
            modelRequest.put("new_password", newPassword);
            modelRequest.put("confirm_password", confirmPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelRequest.toString();

    }

    private String buildVerifyCodeRequest(String mobileNo, String fullName, String code, String email, String gender) {
        JSONObject modelRequest = getRequestObject();
        try {
            modelRequest.put("verification_mobile_no", mobileNo);
            modelRequest.put("verification_full_name", fullName);
            // verification_code is the only field that verification adds to the resend body.
            modelRequest.put("verification_code", code);
            modelRequest.put("verification_email", email);
            modelRequest.put("verification_gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelRequest.toString();

    }


    //Call Api call
    public void signUp(String fullName, String email, String mobileNo, String gender, String referCode, OnNpsApiResult<Register> callback) {
        // Operation names pair with apiInterface methods as follows: SignUp with registerUser,
        // SignUpResendVCode with resendRegisterVerification, SetPassword with setRegisterPassword,
        // SignUpVerification with verifyCode and SetMPIN with setRegisterPin.
        NpsData npsData = generatePayload("SignUp", buildSignUpRequest(fullName, email, mobileNo, gender, referCode));
        callApi(apiInterface.registerUser(npsData), callback);
    }

    public void resendSignUpVerification(String mobileNo, String fullName, String email, String gender, OnNpsApiResult<Resend> callback) {
        NpsData npsData = generatePayload("SignUpResendVCode", buildResendVerificationRequest(mobileNo, fullName, email, gender));
        callApi(apiInterface.resendRegisterVerification(npsData), callback);
    }

    public void setPassword(String mobileNo, String newPassword, String confirmPassword, OnNpsApiResult<RegisterPassword> callback) {
        NpsData npsData = generatePayload("SetPassword", buildSetPasswordRequest(mobileNo, newPassword, confirmPassword));
        callApi(apiInterface.setRegisterPassword(npsData), callback);
    }

    public void verifySignUpCode(String mobileNo, String fullName, String code, String email, String gender, OnNpsApiResult<RegisterVerification> callback) {
        NpsData npsData = generatePayload("SignUpVerification", buildVerifyCodeRequest(mobileNo, fullName, code, email, gender));
        callApi(apiInterface.verifyCode(npsData), callback);
    }

    public void setPin(String mobileNo, String pin, String confirmationPin, OnNpsApiResult<User> callback) {
        // The reply goes straight to the given callback; RegisterController wraps that callback to
        // store the sessions.
        NpsData npsData = generatePayload("SetMPIN", buildSetPinRequest(mobileNo, pin, confirmationPin));
        callApi(apiInterface.setRegisterPin(npsData), callback);
    }
}
