/*
 * Shows a loading message in a dialog the user cannot dismiss. newInstance puts the text into the
 * fragment arguments under "message_key", onViewCreated copies it into msgTV, and setMessage can
 * replace it while the dialog is showing.
 */
package app.ui.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import moc.spn.sbil.lellaw.R;
import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment;

public class LoadingDialog extends BaseDialogFragment {

    public TextView msgTV;

    /**
     * Create the dialog through this factory: onViewCreated reads the message from the arguments,
     * and a dialog built without them fails there on the null bundle.
     */
    public static LoadingDialog newInstance(String msg) {
        Bundle args = new Bundle();
        args.putString("message_key",msg);
        LoadingDialog dFragment = new LoadingDialog();
        dFragment.setArguments(args);
        return dFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps no longer close it, so the caller must dismiss it
        // explicitly.
        setCancelable(false);
        msgTV = view.findViewById(R.id.msgTV);
        Bundle bundle = getArguments();
        msgTV.setText(bundle.getString("message_key"));
    }

    /**
     * msgTV is only set in onViewCreated, so calling this before the view exists throws
     * NullPointerException.
     */
    public void setMessage(String msg){
        msgTV.setText(msg);
    }
}
