/*
 * View model for sign-up that forwards every call to a RegisterController created from the
 * application context. Calls come in two styles. Some pass field values as Strings. Others first
 * bind WalletLayout fields or a RadioGroup, then submit later with only a listener or a few
 * values. isValidPassword, isValidPin and isValidRegisterUser all return the same controller
 * isValid() result, so which one is called does not change the answer.
 */
package moc.spn.sbil.lellaw.register;

import app.register.RegisterController;

import android.app.Application;
import android.widget.RadioGroup;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.auth.model.Resend;
import moc.spn.sbil.lellaw.auth.model.User;
import moc.spn.sbil.lellaw.register.model.Register;
import moc.spn.sbil.lellaw.register.model.RegisterPassword;
import moc.spn.sbil.lellaw.register.model.RegisterVerification;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class RegisterViewModel extends NpsViewModel {

    /**
     * Final and set once in the constructor, so every method here works on this one controller and
     * on whatever layouts were bound to it.
     */
    private final RegisterController registerRepo;

    public RegisterViewModel(Application application) {
        super(application);
        registerRepo = new RegisterController(application.getApplicationContext());
    }

    public Boolean isValidPassword() {
        return registerRepo.isValid();
    }

    public Boolean isValidPin() {
        return registerRepo.isValid();
    }

    public Boolean isValidRegisterUser() {
        return registerRepo.isValid();
    }

    /**
     * The order is mobileNo, password, mPin, confirmMpin. All are Strings, so a reordering still
     * compiles.
     */
    public void pin(
            String mobileNo,
            String password,
            String mPin,
            String confirmMpin,
            OnNpsApiResult<User> onNpsApiResult
    ) {
        registerRepo.setPin(mobileNo, password, mPin, confirmMpin, onNpsApiResult);
    }

    /**
     * The order is password then mobileNo, the reverse of the five-argument pin. mobileNo is
     * passed on first, since it is the username the MPIN request is sent for.
     */
    public void pin(
            String password,
            String mobileNo,
            OnNpsApiResult<User> onNpsApiResult
    ) {
        registerRepo.setPinFromLayouts(
                mobileNo,
                password,
                onNpsApiResult
        );
    }

    /**
     * referCode is accepted only in this String form; the listener-only registerUser takes no
     * refer code.
     */
    public void registerUser(
            String fullName,
            String email,
            String mobileNo,
            String gender,
            String referCode,
            OnNpsApiResult<Register> onNpsApiResult
    ) {
        registerRepo.signUp(
                fullName,
                email,
                mobileNo,
                gender,
                referCode,
                onNpsApiResult
        );
    }

    public void registerUser(
            OnNpsApiResult<Register> onNpsApiResult
    ) {
        // Submits with only a listener, so the field values come from the controller rather than
        // from this call.
        registerRepo.signUpFromLayouts(onNpsApiResult);
    }

    public void registerUserRadioGender(
            OnNpsApiResult<Register> onNpsApiResult
    ) {
        // Pairs with setRegisterUserRadioGender, the variant that binds a RadioGroup for gender.
        registerRepo.signUpWithSelectedGender(onNpsApiResult);
    }

    /**
     * Argument order here is mobileNo, fullName, email, gender, unlike registerUser, which starts
     * with fullName. All are Strings, so swapped arguments are not caught by the compiler.
     */
    public void resendVerificationCode(
            String mobileNo,
            String fullName,
            String email,
            String gender,
            OnNpsApiResult<Resend> onNpsApiResult
    ) {
        registerRepo.resendVerification(
                mobileNo,
                fullName,
                email,
                gender,
                onNpsApiResult
        );
    }

    /**
     * Takes values and a listener, whereas the overload below only binds two layouts and gets no
     * result back.
     */
    public void setPassword(
            String registeredNumber,
            String password,
            String confirmPassword,
            OnNpsApiResult<RegisterPassword> onNpsApiResult
    ) {
        registerRepo.setPassword(
                registeredNumber,
                password,
                confirmPassword,
                onNpsApiResult
        );
    }

    public <T extends WalletLayout> void setPassword(
            T password,
            T confirmPassword) {
        registerRepo.bindPasswordLayouts(password, confirmPassword);
    }

    /**
     * Binds the MPIN and confirmation layouts. The three-argument pin later passes only mobileNo
     * and password, leaving the PIN values to the controller.
     */
    public <T extends WalletLayout> void setPin(
            T mPin,
            T confirmMPin
    ) {
        registerRepo.bindPinLayouts(mPin, confirmMPin);
    }

    public <T extends WalletLayout> void setRegisterUser(
            T fullName,
            T email,
            T mobileNo,
            T gender
    ) {
        registerRepo.bindDetailsLayouts(fullName, email, mobileNo, gender);
    }

    /**
     * Unlike setRegisterUser, there is no gender layout here. A RadioGroup takes its place.
     */
    public <T extends WalletLayout> void setRegisterUserRadioGender(
            T fullName,
            T email,
            T mobileNo,
            RadioGroup radioGroup
    ) {
        registerRepo.bindDetailsWithRadioGroup(fullName, email, mobileNo, radioGroup);
    }

    /**
     * The order is mobileNo, fullName, code, email, gender, with the code between the name and the
     * email. A misplaced String still compiles.
     */
    public void verify(
            String mobileNo,
            String fullName,
            String code,
            String email,
            String gender,
            OnNpsApiResult<RegisterVerification> onNpsApiResult
    ) {
        registerRepo.verifyCode(
                mobileNo,
                fullName,
                code,
                email,
                gender,
                onNpsApiResult
        );
    }

}
