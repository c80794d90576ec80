/*
 * Changes the signed-in user's MPIN or password. It passes the username read from BioSession, with
 * the caller's current, new and confirm values, to AuthRepository. The username is looked up on
 * every call, so a username stored after construction is still picked up.
 */
package moc.spn.sbil.lellaw.change;

import android.app.Application;

import app.auth.AuthRepository;
import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.change.model.ChangePassword;
import moc.spn.sbil.lellaw.change.model.ChangePin;
import moc.spn.sbil.lellaw.session.BioSession;

/**
 * Password and MPIN change of the signed-in user, whose username is the one stored at login.
 */
public class ChangeViewModel extends NpsViewModel {

    private final AuthRepository authRepository;

    public ChangeViewModel(Application application) {
        super(application);
        authRepository = new AuthRepository(application.getApplicationContext());
    }

    private String getUsername() {
        // Builds a new BioSession on each call, and the repository receives whatever it returns,
        // with no check here.
        return new BioSession(getApplication()).getUsername();
    }

    public void changePin(String currentPin, String newPin, String confirmPin, OnNpsApiResult<ChangePin> onNpsApiResult) {
        authRepository.changePin(getUsername(), currentPin, newPin, confirmPin, onNpsApiResult);
    }

    public void changePassword(String currentPassword, String newPassword, String confirmPassword, OnNpsApiResult<ChangePassword> onNpsApiResult) {
        authRepository.changePassword(getUsername(), currentPassword, newPassword, confirmPassword, onNpsApiResult);
    }
}
