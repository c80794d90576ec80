package moc.spn.sbil.lellaw.abstractclasses;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs. A subclass with an OK button calls onOkClickedListener (when set)
 * from that button.
 */
public class BaseDialogFragment extends DialogFragment {

    public interface OnOkClickedListener {
        void onOkClicked();
    }

    protected OnOkClickedListener onOkClickedListener;

    public BaseDialogFragment setOnOkClickedListener(OnOkClickedListener listener) {
        this.onOkClickedListener = listener;
        return this;
    }
}
