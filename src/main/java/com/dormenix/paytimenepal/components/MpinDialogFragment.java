package com.dormenix.paytimenepal.components;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.dormenix.paytimenepal.R;

import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment;

/**
 * Asks for the 6-digit MPIN. Confirm hands the PIN to the OnPinReceiver and closes the dialog.
 * OnDismiss is called only when the user cancels (the cancel button, back or a tap outside), never
 * after a PIN was delivered.
 */
public class MpinDialogFragment extends BaseDialogFragment {
    private static final int MPIN_LENGTH = 6;

    private OnPinReceiver onPinReceiver;
    private OnDismiss onDismiss;

    public interface OnPinReceiver {
        void onReceived(String pin);
    }

    public interface OnDismiss {
        void onDismiss();
    }

    public static MpinDialogFragment newInstance() {
        return new MpinDialogFragment();
    }

    public MpinDialogFragment setOnPinReceiver(OnPinReceiver onPinReceiver) {
        this.onPinReceiver = onPinReceiver;
        return this;
    }

    public MpinDialogFragment setOnDismiss(OnDismiss onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_mpin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextInputLayout mpinLayout = view.findViewById(R.id.mpin_layout);
        EditText mpinInput = view.findViewById(R.id.mpin_input);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String pin = mpinInput.getText().toString();
            if (pin.length() != MPIN_LENGTH) {
                mpinLayout.setError("Enter 6 digit MPIN");
                return;
            }
            // dismiss() does not run onCancel, so OnDismiss stays silent once the PIN is delivered.
            dismiss();
            if (onPinReceiver != null) {
                onPinReceiver.onReceived(pin);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> getDialog().cancel());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDismiss != null) {
            onDismiss.onDismiss();
        }
    }
}
