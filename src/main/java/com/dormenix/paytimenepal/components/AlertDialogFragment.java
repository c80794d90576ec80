/*
 * Shows a one-message dialog built from its arguments: newInstance stores the message under
 * KEY_MESSAGE in the arguments bundle, and onViewCreated reads it back and wires the OK button.
 * Keeping the message in the arguments, not in a field, lets it come back when the system
 * recreates the fragment.
 */
package com.dormenix.paytimenepal.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormenix.paytimenepal.R;

import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment;

/**
 * The app's message dialog: the message and an OK button. OK closes the dialog and then calls the
 * OnOkClickedListener, when one is set.
 */
public class AlertDialogFragment extends BaseDialogFragment {
    private static final String KEY_MESSAGE = "MESSAGE";

    public static AlertDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView message = view.findViewById(R.id.alert_message);
        // requireArguments throws when the fragment was made without newInstance, because no
        // arguments bundle exists then.
        message.setText(requireArguments().getString(KEY_MESSAGE));
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // dismiss runs first, so the listener only runs once the dialog has been asked to
            // close.
            dismiss();
            if (onOkClickedListener != null) {
                onOkClickedListener.onOkClicked();
            }
        });
    }
}
