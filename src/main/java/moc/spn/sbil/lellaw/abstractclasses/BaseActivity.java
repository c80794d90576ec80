/*
 * Gives every subclass shared alert and progress dialogs and reports connectivity changes while it
 * is in the foreground. The receiver is registered in onResume and removed in onPause, so only the
 * resumed activity reacts. Each change is sent through onNetworkChanged to every BaseFragment in
 * the fragment tree. Subclasses supply the alert dialog through getAppDialogFragment. The progress
 * dialog is kept in one field, so at most one is tracked at a time.
 */
package moc.spn.sbil.lellaw.abstractclasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.ui.loading.LoadingDialog;
import moc.spn.sbil.lellaw.interfaces.OnNetworkChangeListener;

/**
 * Base of the app's activities: alerts, a progress dialog, a main-looper handler and connectivity
 * changes, which are passed on to the fragments on screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnNetworkChangeListener {

    private static final String PROGRESS_TAG = "progress";
    private static final String ALERT_TAG = "alert";

    /**
     * Posted work runs on the main thread, so it may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LoadingDialog loadingDialog;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only changes count: the state delivered on registering is not one.
            if (isInitialStickyBroadcast()) return;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network counts as disconnected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            onNetworkChanged(info != null && info.isConnected());
        }
    };

    /**
     * The dialog showAlert shows.
     */
    public abstract BaseDialogFragment getAppDialogFragment(String message);

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Each onResume registers again, so this pair must stay balanced; unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            notifyNetworkChanged(fragment, isConnected);
        }
    }

    /**
     * Fragments inside a NavHostFragment are its children, so the whole tree is walked.
     */
    private void notifyNetworkChanged(Fragment fragment, boolean isConnected) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onNetworkChanged(isConnected);
        }
        // getChildFragmentManager throws for a fragment that is not attached, so detached
        // fragments are not descended into.
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                notifyNetworkChanged(child, isConnected);
            }
        }
    }

    public void showAlert(String message) {
        getAppDialogFragment(message).show(getSupportFragmentManager(), ALERT_TAG);
    }

    public void showAlert(String message, BaseDialogFragment.OnOkClickedListener listener) {
        getAppDialogFragment(message).setOnOkClickedListener(listener).show(getSupportFragmentManager(), ALERT_TAG);
    }

    public void showProgress(String message) {
        // Any current dialog is dismissed first, so a second call replaces the first dialog
        // instead of stacking another.
        dismissProgress();
        loadingDialog = LoadingDialog.newInstance(message);
        loadingDialog.show(getSupportFragmentManager(), PROGRESS_TAG);
    }

    public void dismissProgress() {
        if (loadingDialog != null) {
            // This variant does not throw after the state is saved, so progress can be cleared
            // while the activity is stopping; clearing the field makes a repeat call do nothing.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }
}
