/*
 * Abstract base activity that wraps each screen's layout in a shared shell with a no-internet
 * panel and a loading overlay. setContentView inflates wallet_activity, puts the subclass layout
 * inside its mContainer frame, caches the shell's views and only then installs the shell. That
 * order means the cached views exist before onNetworkChanged, showProgress or dismissProgress
 * touch them. showProgress sets a loading flag that makes onBackPressed ignore the back key until
 * dismissProgress clears it.
 */
package com.dormenix.paytimenepal;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dormenix.paytimenepal.components.AlertDialogFragment;
import com.dormenix.paytimenepal.components.PTButton;
import com.dormenix.paytimenepal.utils.biometric.BioManager;

import moc.spn.sbil.lellaw.abstractclasses.BaseActivity;
import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment;
import moc.spn.sbil.lellaw.interfaces.OnActivityBackPressed;

public abstract class WalletActivity extends BaseActivity {
    private static final String TAG = "WalletActivity";
    private ConstraintLayout view, noInternet;
    private TextView networkView;
    private PTButton button;
    private RelativeLayout loadingLayout;
    /**
     * True only between showProgress and dismissProgress; it is read by onBackPressed.
     */
    private boolean isLoading = false;
    private OnActivityBackPressed onBackPressedListener;

    @Override
    public BaseDialogFragment getAppDialogFragment(String message) {
        return AlertDialogFragment.newInstance(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The shell is inflated with no parent because it becomes the activity's root view.
        view = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.wallet_activity,
                null);
        networkView = view.findViewById(R.id.networkView);
        noInternet = view.findViewById(R.id.noInternet);
        button = view.findViewById(R.id.backToHomeBtn);
        loadingLayout = view.findViewById(R.id.loading_layout);
        FrameLayout layout = view.findViewById(R.id.mContainer);
        // The screen layout is inflated against the shell only to resolve its layout params;
        // attachToRoot is false, so it is attached solely to the mContainer frame.
        layout.addView(getLayoutInflater().inflate(layoutResID, view, false));
        // The back-to-home button in the no-internet panel opens the system Settings screen; its
        // result returns through onActivityResult with request code 0.
        button.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivityForResult(intent, 0);
        });

        super.setContentView(view);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        if (isConnected) {
            noInternet.setVisibility(View.GONE);
        } else {
            noInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the loading overlay is up, back presses are dropped entirely rather than queued.
        if (!isLoading) {
            super.onBackPressed();
        }
    }

    private ValueAnimator slideAnimator(View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(valueAnimator -> {
            int value = (int) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
        });
        return animator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BioManager sees every result after the base class, including request code 0 from the
        // Settings screen.
        BioManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAlert(String message) {
        super.showAlert(message);
    }

    /**
     * cancel is unboxed by setCancelable, so it must not be null. listener runs only for Ok, while
     * the Cancel button just dismisses the dialog.
     */
    public void showDialogAlert(String title, String message, Boolean cancel, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancel)
                .setPositiveButton("Ok", listener)
                .setNeutralButton("Cancel", (dialog, id) -> dialog.dismiss())
                .show();
    }

    @Override
    public void showProgress(String message) {
        // The message argument is not shown; only the overlay visibility and the back-key flag
        // change.
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        // Clearing the flag here re-enables the back key together with hiding the overlay.
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
    }


}
