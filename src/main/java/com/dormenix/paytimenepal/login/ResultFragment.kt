/*
 * Shows a result screen with one button whose label and destination depend on a flag read from the
 * fragment arguments. When the flag is true, the button leads back to LoginActivity; otherwise it
 * leads to DashActivity. The arguments are read in onCreate, so the flag is set before
 * onViewCreated and the click handler read it. On click, a progress message appears, the target
 * activity starts, and finishAffinity closes the current task.
 */
package com.dormenix.paytimenepal.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.dash.DashActivity
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_PASS = "ARGPASS"
private const val ARG_ISFROMFORGOTPASSWORD = "ARG_ISFROMFORGOTPASSWORD"

class ResultFragment : BaseFragment() {
    private lateinit var userViewModel: UserViewModel
    private var email: String? = null
    private var password: String? = null
    /**
     * Starts as false, and onCreate replaces it with false whenever the key is absent, so the
     * non-null assertions below hold once onCreate has run.
     */
    private var isFromForgotPassword: Boolean? = false
    private lateinit var btnDashboard: PTButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments attached, email and password stay null and the flag stays false, which
        // selects the dashboard path.
        arguments?.let {
            email = it.getString(ARG_EMAIL)
            password = it.getString(ARG_PASS)
            isFromForgotPassword = it.getBoolean(ARG_ISFROMFORGOTPASSWORD, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userViewModel = ModelProvider.get(this, UserViewModel::class.java)
        btnDashboard = view.findViewById(R.id.btn_dashboard)
        // The label is fixed once, when the view is created; for example, a true flag shows
        // "Login" and a false one shows "DashBoard".
        if (isFromForgotPassword!!) {
            btnDashboard.setUpButtonHint(hint = "Login")
        } else {
            btnDashboard.setUpButtonHint(hint = "DashBoard")
        }
        btnDashboard.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The progress message is shown before navigation starts; nothing in this handler
                // hides it, because the task is finished right afterwards.
                showProgress("Please Wait...")

                // This is the same flag that chose the label, so the destination always matches
                // the text the user saw.
                if(isFromForgotPassword!!){
                    val intent = Intent(context, LoginActivity::class.java)
                    // Calling finishAffinity after startActivity closes this activity and the ones
                    // below it in its task, so Back cannot return to this result screen.
                    startActivity(intent)
                    (requireContext() as Activity).finishAffinity()

                } else {
                    val intent = Intent(context, DashActivity::class.java)
                    // This branch sets "isFromLogin" to false on the dashboard intent, then clears
                    // the task the same way as the login branch.
                    intent.putExtra("isFromLogin", false)
                    startActivity(intent)
                    (requireContext() as Activity).finishAffinity()

                }


            }

        })


    }

    companion object {
        @JvmStatic
        fun newInstance(email: String, password: String) =
            ForgotPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EMAIL, email)
                    putString(ARG_PASS, password)

                }
            }
    }
}
