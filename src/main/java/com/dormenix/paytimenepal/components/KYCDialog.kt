/*
 * Dialog fragment that shows kyc_dialog_layout with two buttons. The logout button hands its
 * clicks to the listener supplied at creation, and the cancel button only dismisses the dialog.
 */
package com.dormenix.paytimenepal.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.dormenix.paytimenepal.R
import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment

class KYCDialog(onClickListener: View.OnClickListener) : BaseDialogFragment(),View.OnClickListener{


    companion object {
        fun newInstance(onClickListener: View.OnClickListener): KYCDialog {
            return KYCDialog(onClickListener)
        }
    }

    /**
     * Holds the caller's listener; the logout button and this class's own onClick both forward to
     * it.
     */
    internal var onBtnClick = onClickListener


    override fun onClick(v: View?) {
        onBtnClick.onClick(v)
    }

    private lateinit var btnLogout: AppCompatButton
    private lateinit var btnCancel: AppCompatButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kyc_dialog_layout, container, false)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnLogout = view.findViewById(R.id.btn_logout)
        btnCancel = view.findViewById(R.id.btn_cancel)
        // Nothing here dismisses the dialog on logout; that is left to the supplied listener.
        btnLogout.setOnClickListener(onBtnClick)
        btnCancel.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog?.dismiss()
            }
        })
    }

}
