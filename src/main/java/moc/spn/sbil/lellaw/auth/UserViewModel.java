/*
 * Gives screens the sign-in and account-recovery calls, each forwarded unchanged to one
 * AuthRepository together with the caller's OnNpsApiResult, which receives the outcome. The view
 * model keeps no state besides that repository. The forgot-password steps run as resetPassword to
 * request an OTP, resendOtp if needed, verifyCode, and then setPassword. The names cross over:
 * resetPassword calls the repository's requestReset, and verifyCode calls its resetPassword.
 */
package moc.spn.sbil.lellaw.auth;

import android.app.Application;

import app.auth.AuthRepository;
import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.auth.model.Logout;
import moc.spn.sbil.lellaw.auth.model.Resend;
import moc.spn.sbil.lellaw.auth.model.Reset;
import moc.spn.sbil.lellaw.auth.model.SetPassword;
import moc.spn.sbil.lellaw.auth.model.User;
import moc.spn.sbil.lellaw.change.model.ChangePassword;
import moc.spn.sbil.lellaw.change.model.ChangePin;

/**
 * Login, logout, forgot password and the forced password/MPIN change, forwarded to AuthRepository.
 */
public class UserViewModel extends NpsViewModel {

    private final AuthRepository authRepository;

    public UserViewModel(Application application) {
        super(application);
        authRepository = new AuthRepository(application.getApplicationContext());
    }

    public void login(String username, String password, OnNpsApiResult<User> onNpsApiResult) {
        authRepository.login(username, password, onNpsApiResult);
    }

    /**
     * Signs in with the stored username and MPIN.
     */
    public void loginWithPin(OnNpsApiResult<User> onNpsApiResult) {
        // Takes no credentials and delegates to loginWithBiometric, so the credentials used come
        // from AuthRepository's own storage.
        authRepository.loginWithBiometric(onNpsApiResult);
    }

    /**
     * Ends the session on the server, then on this device.
     */
    public void logout(OnNpsApiResult<Logout> onNpsApiResult) {
        authRepository.logout(onNpsApiResult);
    }

    /**
     * Starts the forgot-password flow: the server sends an OTP.
     */
    public void resetPassword(String username, OnNpsApiResult<Reset> onNpsApiResult) {
        authRepository.requestReset(username, onNpsApiResult);
    }

    public void resendOtp(String username, OnNpsApiResult<Resend> onNpsApiResult) {
        authRepository.resendOtp(username, onNpsApiResult);
    }

    public void verifyCode(String username, String code, OnNpsApiResult<Reset> onNpsApiResult) {
        // Sends the username with the OTP code and gets the same Reset reply type as the first
        // step of the flow.
        authRepository.resetPassword(username, code, onNpsApiResult);
    }

    /**
     * Sets the new password once the OTP is verified.
     */
    public void setPassword(String username, String newPassword, String confirmPassword, OnNpsApiResult<SetPassword> onNpsApiResult) {
        authRepository.setPassword(username, newPassword, confirmPassword, onNpsApiResult);
    }

    /**
     * Serves the forced MPIN change flagged by User.Data.f_change_mpin. Here the caller passes the
     * username, whereas ChangeViewModel reads it from BioSession.
     */
    public void changeLoginPin(String username, String currentPin, String newPin, String confirmPin, OnNpsApiResult<ChangePin> onNpsApiResult) {
        authRepository.changePin(username, currentPin, newPin, confirmPin, onNpsApiResult);
    }

    /**
     * Serves the forced password change flagged by f_change_password, again with the username
     * supplied by the caller.
     */
    public void changeLoginPassword(String username, String currentPassword, String newPassword, String confirmPassword, OnNpsApiResult<ChangePassword> onNpsApiResult) {
        authRepository.changePassword(username, currentPassword, newPassword, confirmPassword, onNpsApiResult);
    }
}
