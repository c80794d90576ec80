/*
 * Shows a logout confirmation dialog. Its logout button forwards the click to a listener passed in
 * when the dialog is built, and its cancel button just dismisses the dialog. The same listener
 * also backs this fragment's own View.OnClickListener implementation.
 */
package com.dormenix.paytimenepal.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.dormenix.paytimenepal.R

import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment

/**
 * The default listener does nothing, so without one the logout button has no effect. The dialog
 * never dismisses itself when logout is tapped.
 */
class LogoutDialog(onClickListener: View.OnClickListener = View.OnClickListener { }) :
    BaseDialogFragment(), View.OnClickListener {
    private lateinit var btnLogout: AppCompatButton
    private lateinit var btnCancel: AppCompatButton
    private var onLogoutClickListener: View.OnClickListener = onClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object{
        fun newInstance(onClickListener: View.OnClickListener) = LogoutDialog(onClickListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.logout_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnLogout = view.findViewById(R.id.btn_logout)
        btnCancel = view.findViewById(R.id.btn_cancel)
        // The listener receives the tapped logout button as its view argument.
        btnLogout.setOnClickListener {
            onLogoutClickListener.onClick(it)
        }
        btnCancel.setOnClickListener {
            dialog?.dismiss()
        }
    }

    // Clicks routed to the fragment itself go to the same logout listener.
    override fun onClick(v: View?) {
        onLogoutClickListener.onClick(v)
    }
}
