/*
 * Drives the sign-up flow by reading values from bound WalletLayout fields or taking them as
 * arguments. It passes them to a RegisterRepository for sign-up, code verification, resend,
 * password and MPIN requests. Each bind method stores weak references to its layouts, empties the
 * inherited walletLayouts and attaches validators, so a bind must come before the matching
 * FromLayouts or signUpWithSelectedGender call. Gender is kept in the public gender field when a
 * RadioGroup is bound, or read from a gender layout otherwise. Setting the MPIN is the only step
 * that writes local state: on a successful reply it stores the user and credentials before the
 * caller is told.
 */
package app.register;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.auth.model.Resend;
import moc.spn.sbil.lellaw.auth.model.User;
import moc.spn.sbil.lellaw.register.model.Register;
import moc.spn.sbil.lellaw.register.model.RegisterPassword;
import moc.spn.sbil.lellaw.register.model.RegisterVerification;
import moc.spn.sbil.lellaw.session.AuthSession;
import moc.spn.sbil.lellaw.session.BioSession;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class RegisterController extends RepositoryImpl {
    private final RegisterRepository repository;
    /**
     * Each reference stays null until its bind method succeeds. A bind never resets the fields set
     * by other binds, so for example the name fields survive a later bindPinLayouts.
     */
    private WeakReference<WalletLayout> nameLayout, mobileLayout, emailLayout,genderLayout,passwordLayout,confirmPasswordLayout,pinLayout,confirmPinLayout;

    /**
     * Starts empty, and bindDetailsWithRadioGroup sets it to "Male" or the checked button's label,
     * then keeps it current through a listener. signUpWithSelectedGender is the only method here
     * that reads it.
     */
    public String gender = "";

    public RegisterController(Context context) {
        super(context);
        repository = new RegisterRepository(context);
    }

    private void requestSignUp(String fullName,String email, String mobileNo, String gender,String referCode, OnNpsApiResult<Register> callback) {
        repository.signUp(fullName,email, mobileNo, gender, referCode,callback);
    }

    private void setPinAndStoreSession(String mobileNo,String password,String pin, String confirmationPin, OnNpsApiResult<User> callback) {
        // The caller's callback is wrapped so that session storage happens between the server's
        // reply and the caller's onSuccess.
        repository.setPin(mobileNo, pin, confirmationPin, new OnNpsApiResult<User>() {
            @Override
            public void onSuccess(User user) {
                // A reply can arrive through onSuccess yet report failure. Sessions are written
                // only when isSuccessful is true, but the caller's onSuccess runs in both cases.
                if (user.isSuccessful()) {
                    AuthSession session = new AuthSession(getContext());
                    session.storeUser(user);

                    // password is not sent in the MPIN request. It only reaches BioSession, paired
                    // with the mobile number.
                    BioSession bioSession = new BioSession(getContext());
                    bioSession.store(mobileNo, password);
                    bioSession.checkLastLoginUser();
                }
                // Runs after the stores, so when the user was successful the caller can rely on
                // the saved AuthSession and BioSession.
                callback.onSuccess(user);
            }

            @Override
            public void onError(Throwable errors) {
                // Errors and session expiry pass straight through to the caller, and nothing is
                // stored on these paths.
                callback.onError(errors);
            }

            @Override
            public void onSessionExpired(String errorMessage) {
                callback.onSessionExpired(errorMessage);
            }
        });
    }

    public void signUp(String fullName,String email, String mobileNo, String gender,String referCode, OnNpsApiResult<Register> callback) {
        requestSignUp(fullName,email, mobileNo, gender,referCode,callback);
    }

    public void setPin(String mobileNo,String password,String pin, String confirmationPin,OnNpsApiResult<User> callback){
        // The password is not part of the PIN request; it is only kept for BioSession if the reply
        // succeeds.
        setPinAndStoreSession(mobileNo,password, pin,confirmationPin,callback);
    }

    public void setPassword(String mobileNo,String newPassword, String confirmPassword, OnNpsApiResult<RegisterPassword> callback) {
        // Sends the same SetPassword request as setRegisterPassword, with the same arguments.
        repository.setPassword(mobileNo,newPassword, confirmPassword, callback);
    }

    public void setPinFromLayouts(String mobileNo, String password, OnNpsApiResult<User> callback){
        // Both PIN values come from the layouts stored by bindPinLayouts, while mobileNo and
        // password still come from the caller.
        String pin = getText(pinLayout);
        String confirmPin = getText(confirmPinLayout);
        setPinAndStoreSession(mobileNo,password, pin, confirmPin,callback);
    }

    public void signUpFromLayouts(OnNpsApiResult<Register> callback) {
        String fullName = getText(nameLayout);
        String mobile = getText(mobileLayout);
        String email = getText(emailLayout);
        // Gender here comes from the layout stored by bindDetailsLayouts, not from the gender
        // field.
        String gender = getText(genderLayout);
        // Every layout-based sign-up sends an empty refer code; only signUp passes a caller's code
        // through.
        String referCode = "";
        requestSignUp(fullName,email, mobile, gender,referCode, callback);
    }

    public <T extends WalletLayout> void bindPasswordLayouts(T newPassword,T confirmPassword){
        // A null argument ends the bind with no change to fields or validators.
        if (newPassword == null || confirmPassword == null)
            return;
        walletLayouts.clear();
        this.passwordLayout = new WeakReference<>(newPassword);
        this.confirmPasswordLayout = new WeakReference<>(confirmPassword);

        // Both password fields share passwordValidator, so they are checked by the same rule.
        addTextValidator(newPassword, passwordValidator);
        addTextValidator(confirmPassword, passwordValidator);
    }

    public <T extends WalletLayout> void bindDetailsWithRadioGroup(T name, T email, T mobile, RadioGroup genderGroup) {
        if (name == null || email == null || mobile == null || genderGroup == null)
            return;
        // Clears the validators registered by any earlier bind before the three text fields get
        // theirs. Gender is handled through the RadioGroup instead of a validator.
        walletLayouts.clear();
        this.nameLayout = new WeakReference<>(name);
        this.emailLayout = new WeakReference<>(email);
        this.mobileLayout = new WeakReference<>(mobile);

        addTextValidator(name, nameValidator);
        addTextValidator(email, emailValidator);
        addTextValidator(mobile, mobileValidator);

        // -1 is RadioGroup's value for "nothing checked". "Male" is then sent until the user
        // checks a button; a button already checked gives its label.
        if(genderGroup.getCheckedRadioButtonId() == -1){
            gender="Male";
        } else {
            gender = ((RadioButton) genderGroup.findViewById(genderGroup.getCheckedRadioButtonId())).getText().toString();
        }
        // This replaces any listener already on the group and updates gender on every later check,
        // so sign-up sends the most recent choice.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                RadioButton checkedButton = radioGroup.findViewById(selectedId);
                gender = checkedButton.getText().toString();
            }
        });
    }

    /**
     * The text-layout variant of the details bind: gender is a WalletLayout checked by
     * genderValidator, and the gender field is left as it was.
     */
    public <T extends WalletLayout> void bindDetailsLayouts(T name, T email, T mobile,T genderLayout) {
        if (name == null || email == null ||mobile == null || genderLayout == null)
            return;
        // As in the other binds, only this call's four layouts remain in the emptied walletLayouts
        // afterwards.
        walletLayouts.clear();
        this.nameLayout = new WeakReference<>(name);
        this.emailLayout = new WeakReference<>(email);
        this.mobileLayout = new WeakReference<>(mobile);
        this.genderLayout = new WeakReference<>(genderLayout);

        addTextValidator(name, nameValidator);
        addTextValidator(email, emailValidator);
        addTextValidator(mobile, mobileValidator);
        addTextValidator(genderLayout, genderValidator);

    }
    public void resendVerification(String mobileNo, String fullName,String email, String gender, OnNpsApiResult<Resend> callback) {
        // The four details are passed on unchanged; RegisterRepository sends them as the
        // verification fields without a code.
        repository.resendSignUpVerification(mobileNo, fullName,email, gender, callback);
    }

    public void setRegisterPassword(String mobileNo, String newPassword,String confirmPassword, OnNpsApiResult<RegisterPassword> callback) {
        // Identical in effect to setPassword, since both forward to repository.setPassword.
        repository.setPassword(mobileNo, newPassword,confirmPassword, callback);
    }

    public void signUpWithSelectedGender(OnNpsApiResult<Register> callback) {
        String fullName = getText(nameLayout);
        String mobile = getText(mobileLayout);
        String email = getText(emailLayout);
        String referCode = "";
        // Uses the gender field kept current by the RadioGroup listener instead of reading a
        // layout.
        requestSignUp(fullName,email, mobile, gender,referCode, callback);
    }

    public <T extends WalletLayout> void bindPinLayouts(T newPin, T confirmPin){
        if (newPin == null || confirmPin == null)
            return;
        walletLayouts.clear();
        this.pinLayout = new WeakReference<>(newPin);
        this.confirmPinLayout = new WeakReference<>(confirmPin);
        // Both PIN fields share pinValidator.
        addTextValidator(newPin, pinValidator);
        addTextValidator(confirmPin, pinValidator);

    }

    public void verifyCode(String mobileNo, String fullName, String code, String email,String gender,  OnNpsApiResult<RegisterVerification> callback) {
        // The same mobile, name, email and gender used for sign-up are sent again with the code.
        repository.verifySignUpCode(mobileNo, fullName, code, email,gender, callback);
    }
}
