/*
 * Fetches the user's details through DeviceRepo and, on success, saves the first entry of the
 * response data into UserSession before handing the whole response to the caller's callback.
 * Errors and session expiry pass straight through to the caller unchanged. It also forwards a
 * device token to the server, with no session update.
 */
package moc.spn.sbil.lellaw.userdetail;

import app.device.DeviceRepo;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.api.StoreTokenModel;
import moc.spn.sbil.lellaw.session.UserSession;

public class UserDetailViewModel extends NpsViewModel {

    public DeviceRepo api;
    public UserDetailViewModel(Application application) {
        super(application);
        api = new DeviceRepo(application.getApplicationContext());

    }

    private void requestUserDetail(String version, String platform, OnNpsApiResult<UserDetail> onNpsApiResult) {
        api.getUserDetail(version, platform, onNpsApiResult);
    }

    public void getUserDetail(String version, String platform, OnNpsApiResult<UserDetail> result) {

        // The caller's callback is wrapped rather than passed straight to the repo, so the session
        // can be updated first.
        requestUserDetail(version, platform, new OnNpsApiResult<UserDetail>() {
            @Override
            public void onSuccess(UserDetail response) {

                UserSession session = new UserSession(getApplication().getApplicationContext());
                // Only element 0 of response.data is kept. Because it is written before
                // result.onSuccess runs, the session already holds the detail when the caller's
                // code executes.
                session.setUserDetail(response.data.get(0));

                result.onSuccess(response);
            }

            @Override
            public void onError(Throwable t) {
                result.onError(t);
            }

            @Override
            public void onSessionExpired(String message) {
                result.onSessionExpired(message);
            }
        });
    }

    /**
     * The token goes to storeDeviceToken unchanged, and the caller's callback receives the result
     * directly.
     */
    public void sendGCIDtoServer(String gcid, OnNpsApiResult<StoreTokenModel> result){
        api.storeDeviceToken(gcid, result);
    }
}
