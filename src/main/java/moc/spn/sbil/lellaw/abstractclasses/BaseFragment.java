package moc.spn.sbil.lellaw.abstractclasses;

import androidx.fragment.app.Fragment;

import moc.spn.sbil.lellaw.interfaces.OnActivityBackPressed;
import moc.spn.sbil.lellaw.interfaces.OnNetworkChangeListener;

/**
 * Base of the app's fragments. Alerts and progress are shown by the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements OnNetworkChangeListener, OnActivityBackPressed {

    private BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showAlert(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.showAlert(message);
    }

    public void showAlert(String message, BaseDialogFragment.OnOkClickedListener listener) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.showAlert(message, listener);
    }

    public void showProgress(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.showProgress(message);
    }

    public void dismissProgress() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) activity.dismissProgress();
    }

    /**
     * Called by the hosting BaseActivity when connectivity changes; true means connected.
     */
    @Override
    public void onNetworkChanged(boolean isConnected) {
    }

    /**
     * Returns true when the back press is left to the activity, false when the fragment handled it.
     */
    @Override
    public Boolean onBackPressed() {
        return true;
    }
}
