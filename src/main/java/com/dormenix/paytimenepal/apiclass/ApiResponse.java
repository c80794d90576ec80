/*
 * Base for API result callbacks that handles an expired session in one place. When the callback's
 * context is a WalletActivity, it shows an alert whose OK action logs out through NavigationUtils.
 * For any other context it does nothing. Subclasses supply the remaining result methods.
 */
package com.dormenix.paytimenepal.apiclass;

import android.content.Context;

import com.dormenix.paytimenepal.WalletActivity;
import com.dormenix.paytimenepal.utils.NavigationUtils;

import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment;
import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;

public abstract class ApiResponse<D extends NpsModel> implements OnNpsApiResult<D> {

    final Context context;
    /**
     * Static, so every instance shares one lock and concurrent expiry callbacks enter the
     * synchronized block one at a time.
     */
    static final Object object = new Object();

    public ApiResponse(Context context) {
        this.context = context;
    }

    @Override
    public void onSessionExpired(String message) {
        synchronized (object) {
            if (context instanceof WalletActivity) {
                ((WalletActivity)context).showAlert("Session has expired.\nPlease login again.", new BaseDialogFragment.OnOkClickedListener() {
                    @Override
                    public void onOkClicked() {
                        logout();
                    }
                });
            }
        }
    }

    private void logout() {
        NavigationUtils.logout(context);
    }
}
