/*
 * Runs the account flows (login, biometric login, logout, setting, changing and resetting the
 * password, changing the PIN, resending the OTP) by forwarding each one to AuthApi. Values come
 * either as strings from the caller or as text read from WalletLayout fields that a screen
 * registered earlier. Each setXLayouts method keeps weak references to its fields and attaches
 * validators, and the matching FromLayouts method reads those fields later, so the setter has to
 * run first. Local state changes only after a successful login, which stores the user and
 * credentials, and after a successful logout, which clears AuthSession. All other callbacks pass
 * straight through.
 */
package app.auth;

import android.content.Context;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.auth.model.Logout;
import moc.spn.sbil.lellaw.auth.model.Resend;
import moc.spn.sbil.lellaw.auth.model.Reset;
import moc.spn.sbil.lellaw.auth.model.SetPassword;
import moc.spn.sbil.lellaw.auth.model.User;
import moc.spn.sbil.lellaw.change.model.ChangePassword;
import moc.spn.sbil.lellaw.change.model.ChangePin;
import moc.spn.sbil.lellaw.session.AuthSession;
import moc.spn.sbil.lellaw.session.BioSession;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class AuthRepository extends RepositoryImpl {

    /**
     * Built once from the constructor's context; every network request in this class goes through
     * it.
     */
    private final AuthApi api;

    public AuthRepository(Context context) {
        super(context);
        this.api = new AuthApi(context);
    }

    /**
     * A weak reference does not keep the screen's field alive. Each group of fields is filled by
     * one setter and read by one FromLayouts method, and it stays null until that setter has run.
     */
    private WeakReference<WalletLayout> usernameLayout;
    private WeakReference<WalletLayout> passwordLayout;

    /**
     * Filled by setResetLayout; requestResetFromLayouts sends its text as the username.
     */
    private WeakReference<WalletLayout> resetLayout;

    /**
     * Filled by setPasswordLayouts and read by setPasswordFromLayouts.
     */
    private WeakReference<WalletLayout> setPasswordLayout;
    private WeakReference<WalletLayout> setConfirmLayout;

    /**
     * Filled by setChangePasswordLayouts and read by changePasswordFromLayouts.
     */
    private WeakReference<WalletLayout> currentPasswordLayout;
    private WeakReference<WalletLayout> replacementPasswordLayout;
    private WeakReference<WalletLayout> replacementConfirmLayout;

    /**
     * Filled by setChangePinLayouts and read by changePinFromLayouts.
     */
    private WeakReference<WalletLayout> currentPinLayout;
    private WeakReference<WalletLayout> newPinLayout;
    private WeakReference<WalletLayout> confirmPinLayout;

    private void sendSetPassword(String username, String password, String confirmPassword, OnNpsApiResult<SetPassword> onNpsApiResult) {
        this.api.setPassword(username, password, confirmPassword, onNpsApiResult);
    }

    /**
     * Wraps the caller's callback so that the local sessions are updated before the caller hears
     * of a successful login. Both login and loginWithBiometric end up here.
     */
    private void loginAndStore(String username, String password, OnNpsApiResult<User> onNpsApiResult) {
        this.api.login(username, password, new OnNpsApiResult<User>() {
            @Override
            public void onSuccess(User data) {
                // The caller's onSuccess runs whether or not isSuccessful is true. Only the
                // storing is gated, so a rejected login leaves both sessions as they were.
                if (data.isSuccessful()) {
                    // This runs before the forward below, so the caller's onSuccess already finds
                    // the stored user.
                    new AuthSession(getContext()).storeUser(data);
                    // Keeps the username and password exactly as they were sent;
                    // loginWithBiometric reads them back later.
                    new BioSession(getContext()).store(username, password);
                    // another user than the last one turns both fingerprint switches off
                    new BioSession(getContext()).checkLastLoginUser();
                }
                onNpsApiResult.onSuccess(data);
            }

            @Override
            public void onError(Throwable error) {
                onNpsApiResult.onError(error);
            }

            @Override
            public void onSessionExpired(String message) {
                onNpsApiResult.onSessionExpired(message);
            }
        });
    }

    private void sendChangePassword(String username, String currentPassword, String newPassword, String confirmPassword, OnNpsApiResult<ChangePassword> onNpsApiResult) {
        this.api.changePassword(username, currentPassword, newPassword, confirmPassword, onNpsApiResult);
    }

    private void sendResetPassword(String username, String code, OnNpsApiResult<Reset> onNpsApiResult) {
        this.api.resetPassword(username, code, onNpsApiResult);
    }

    private void sendChangePin(String username, String currentPin, String newPin, String confirmPin, OnNpsApiResult<ChangePin> onNpsApiResult) {
        this.api.changePin(username, currentPin, newPin, confirmPin, onNpsApiResult);
    }

    /**
     * Clears the local session only after the server accepts the logout.
     */
    private void logoutAndClear(OnNpsApiResult<Logout> onNpsApiResult) {
        this.api.logout(new OnNpsApiResult<Logout>() {
            @Override
            public void onSuccess(Logout data) {
                // Runs only on success. On an error or an expired session the local AuthSession is
                // kept, and the caller decides what happens next.
                new AuthSession(getContext()).logout();
                onNpsApiResult.onSuccess(data);
            }

            @Override
            public void onError(Throwable error) {
                onNpsApiResult.onError(error);
            }

            @Override
            public void onSessionExpired(String message) {
                onNpsApiResult.onSessionExpired(message);
            }
        });
    }

    private void sendResend(String username, OnNpsApiResult<Resend> onNpsApiResult) {
        this.api.resend(username, onNpsApiResult);
    }

    private void sendReset(String username, OnNpsApiResult<Reset> onNpsApiResult) {
        this.api.requestReset(username, onNpsApiResult);
    }

    public void changePassword(String username, String currentPassword, String newPassword, String confirmPassword, OnNpsApiResult<ChangePassword> onNpsApiResult) {
        sendChangePassword(username, currentPassword, newPassword, confirmPassword, onNpsApiResult);
    }

    public void setPassword(String username, String newPassword, String confirmPassword, OnNpsApiResult<SetPassword> onNpsApiResult) {
        this.api.setPassword(username, newPassword, confirmPassword, onNpsApiResult);
    }

    public void login(String username, String password, OnNpsApiResult<User> onNpsApiResult) {
        loginAndStore(username, password, onNpsApiResult);
    }

    /**
     * The username comes from the caller, while the three passwords come from the fields
     * registered by setChangePasswordLayouts.
     */
    public void changePasswordFromLayouts(String username, OnNpsApiResult<ChangePassword> onNpsApiResult) {
        sendChangePassword(
                username,
                getText(currentPasswordLayout),
                getText(replacementPasswordLayout),
                getText(replacementConfirmLayout),
                onNpsApiResult
        );
    }

    /**
     * Requires setLoginLayouts to have run first; a successful login then stores the typed
     * credentials for biometric use.
     */
    public void loginFromLayouts(OnNpsApiResult<User> onNpsApiResult) {
        loginAndStore(getText(usernameLayout), getText(passwordLayout), onNpsApiResult);
    }

    /**
     * A null layout returns at once and leaves the previous reference and validators in place. The
     * field gets the username validator because its text is sent as a username.
     */
    public <T extends WalletLayout> void setResetLayout(T layout) {
        if (layout == null) return;
        // Empties the inherited walletLayouts before the new field is registered, so layouts
        // registered by an earlier setter are dropped from it.
        walletLayouts.clear();

        resetLayout = new WeakReference<>(layout);

        addTextValidator(layout, usernameValidator);
    }

    public <T extends WalletLayout> void setPasswordLayouts(T replacement, T confirmation) {
        if (replacement == null || confirmation == null) return;
        walletLayouts.clear();

        setPasswordLayout = new WeakReference<>(replacement);
        setConfirmLayout  = new WeakReference<>(confirmation);

        addTextValidator(replacement, passwordValidator);
        // The confirmation validator is built with both fields, while the first field gets the
        // shared passwordValidator.
        addTextValidator(confirmation, new PasswordValidator(replacement, confirmation));
    }

    public <T extends WalletLayout> void setChangePasswordLayouts(T currentPassword, T newPassword, T confirmPassword) {
        if (currentPassword == null || newPassword == null || confirmPassword == null) return;
        walletLayouts.clear();

        currentPasswordLayout       = new WeakReference<>(currentPassword);
        replacementPasswordLayout   = new WeakReference<>(newPassword);
        replacementConfirmLayout    = new WeakReference<>(confirmPassword);

        addTextValidator(currentPassword, passwordValidator);
        // The new-password and confirmation fields each get a validator built from both of them.
        addTextValidator(newPassword, new PasswordSValidator(newPassword, confirmPassword));
        addTextValidator(confirmPassword, new PasswordValidator(newPassword, confirmPassword));
    }

    // ── PIN ───────────────────────────────────────────────────────────────────

    public void changePin(
            String username,
            String currentPin,
            String newPin,
            String confirmPin,
            OnNpsApiResult<ChangePin> onNpsApiResult
    ) {
        sendChangePin(username, currentPin, newPin, confirmPin, onNpsApiResult);
    }

    public void changePinFromLayouts(String username, OnNpsApiResult<ChangePin> onNpsApiResult) {
        sendChangePin(
                username,
                getText(currentPinLayout),
                getText(newPinLayout),
                getText(confirmPinLayout),
                onNpsApiResult
        );
    }

    // ── BIOMETRIC ─────────────────────────────────────────────────────────────

    public void loginWithBiometric(OnNpsApiResult<User> onNpsApiResult) {
        // Takes the stored username and sends the stored getMpinBio value as the password. After a
        // successful login, loginAndStore stores the same pair again.
        loginAndStore(
                new BioSession(getContext()).getUsername(),
                new BioSession(getContext()).getMpinBio(),
                onNpsApiResult
        );
    }

    /**
     * Either layout being null skips the whole registration, so a half-set login pair is never
     * stored.
     */
    public <T extends WalletLayout> void setLoginLayouts(T username, T password) {
        if (username == null || password == null) return;
        walletLayouts.clear();

        usernameLayout = new WeakReference<>(username);
        passwordLayout = new WeakReference<>(password);

        addTextValidator(username, usernameValidator);
        addTextValidator(password, passwordValidator);
    }

    // ── CHANGE PIN ────────────────────────────────────────────────────────────

    public <T extends WalletLayout> void setChangePinLayouts(T oldPin, T newPin, T confirmPin) {
        // Any null argument returns before walletLayouts is cleared or any field is replaced.
        if (oldPin == null || newPin == null || confirmPin == null) return;
        walletLayouts.clear();

        currentPinLayout = new WeakReference<>(oldPin);
        newPinLayout     = new WeakReference<>(newPin);
        confirmPinLayout = new WeakReference<>(confirmPin);

        // The current PIN gets the shared pinValidator, and the other two each get a validator
        // built from the new and confirmation fields.
        addTextValidator(oldPin, pinValidator);
        addTextValidator(newPin, new PinSValidator(newPin, confirmPin));
        addTextValidator(confirmPin, new PinValidator(newPin, confirmPin));
    }

    // ── APPLICATION ACTIONS ───────────────────────────────────────────────────

    public void setNewPassword(String username, String newPassword, String confirmPassword, OnNpsApiResult<SetPassword> onNpsApiResult) {
        this.api.setPassword(username, newPassword, confirmPassword, onNpsApiResult);
    }

    public void resendOtp(String username, OnNpsApiResult<Resend> onNpsApiResult) {
        sendResend(username, onNpsApiResult);
    }

    public void logout(OnNpsApiResult<Logout> onNpsApiResult) {
        logoutAndClear(onNpsApiResult);
    }

    public void resetPassword(String username, String code, OnNpsApiResult<Reset> onNpsApiResult) {
        sendResetPassword(username, code, onNpsApiResult);
    }

    public void requestReset(String username, OnNpsApiResult<Reset> onNpsApiResult) {
        sendReset(username, onNpsApiResult);
    }

    /**
     * Requires setPasswordLayouts first; the username is not read from a layout.
     */
    public void setPasswordFromLayouts(String username, OnNpsApiResult<SetPassword> onNpsApiResult) {
        sendSetPassword(
                username,
                getText(setPasswordLayout),
                getText(setConfirmLayout),
                onNpsApiResult
        );
    }

    /**
     * The text of the field registered by setResetLayout is sent as the username of the reset
     * request.
     */
    public void requestResetFromLayouts(OnNpsApiResult<Reset> onNpsApiResult) {
        sendReset(getText(resetLayout), onNpsApiResult);
    }
}
