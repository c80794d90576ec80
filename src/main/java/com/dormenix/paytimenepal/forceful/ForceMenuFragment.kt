/*
 * Shows the forced-change menu where a user must finish a pending password change and PIN change
 * before logging in. onCreate reads three argument keys, where a true flag means the matching
 * change is still pending. onViewCreated binds the views, picks a status icon for each change and
 * shows the login button only when both flags are false. A single click listener dispatches by
 * view id: the password and PIN rows open their screens only while pending, and the login button
 * delegates to NavigationUtils.logout.
 */
package com.dormenix.paytimenepal.forceful

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.navigation.fragment.NavHostFragment

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.login.LoginActivity
import com.dormenix.paytimenepal.utils.NavigationUtils

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment

class ForceMenuFragment : BaseFragment() {

    private var loginActivity: LoginActivity? = null
    private lateinit var changePassword: LinearLayout
    private lateinit var changePin: LinearLayout
    /**
     * Read from KEY_CHANGE_LOGIN_PASSWORD; false, which is also the default when the key is
     * missing, shows the success icon and disables the password row.
     */
    private var hasCompletedPassword = false
    private var hasCompletedPin = false
    private lateinit var imgSuccessPin: ImageView
    private lateinit var imgSuccessPassword: ImageView
    private var username: String? = null
    private lateinit var login: PTButton
    private lateinit var toolbar: PTToolbar

    /**
     * One listener serves all three views and dispatches on view id; the password and PIN rows do
     * nothing once their flag is false, so a finished change cannot be reopened.
     */
    private val handleClickActionNavigate = View.OnClickListener { view ->
        when (view.id) {
            R.id.change_pin -> if (hasCompletedPin) {
                navigateToPin()
            }
            R.id.change_password -> if (hasCompletedPassword) {
                navigateToPassword()
            }
            R.id.login -> navigateToLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            hasCompletedPassword = it.getBoolean("KEY_CHANGE_LOGIN_PASSWORD")
            hasCompletedPin = it.getBoolean("KEY_CHANGE_LOGIN_PIN")
            username  = it.getString("KEY_CHANGE_LOGIN_USERNAME")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_force_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Must follow initViews because both ImageViews are lateinit and assigned there.
        setStatusDrawable(imgSuccessPassword, hasCompletedPassword)
        setStatusDrawable(imgSuccessPin, hasCompletedPin)
        setButtonStatus()
    }

    private fun setButtonStatus() {
        // A true flag means that change is still required: the button shows once both are done.
        if (!hasCompletedPassword && !hasCompletedPin) {
            login.visibility = View.VISIBLE
            val zoomInAnimation =
                AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            // Holds back the fade-in of the login button by 400 ms.
            zoomInAnimation.startOffset = 400
            login.animation = zoomInAnimation
        } else {
            login.visibility = View.GONE
        }
    }

    /**
     * A false state loads ic_success_check and a true state loads ic_circle_check, so after a
     * password change returns a false flag, the password row shows the success icon while a
     * pending PIN keeps the other icon.
     */
    private fun setStatusDrawable(drawable: ImageView, state: Boolean) {
        if (!state) {
            Glide.with(requireContext()).load(context?.resources?.getDrawable(R.drawable.ic_success_check))
                .into(drawable)
        } else {
            Glide.with(requireContext()).load(context?.resources?.getDrawable(R.drawable.ic_circle_check))
                .into(drawable)
        }
    }

    private fun initViews(view: View) {
        imgSuccessPin = view.findViewById(R.id.img_success_pin)
        imgSuccessPassword = view.findViewById(R.id.img_success_password)
        login = view.findViewById(R.id.login)
        changePassword = view.findViewById(R.id.change_password)
        changePin = view.findViewById(R.id.change_pin)
        toolbar = view.findViewById(R.id.toolbar)
        // Hidden here so that setButtonStatus, which runs next in onViewCreated, alone decides
        // whether it becomes visible.
        login.visibility = View.GONE
        login.setOnClickListener(handleClickActionNavigate)
        changePassword.setOnClickListener(handleClickActionNavigate)
        changePin.setOnClickListener(handleClickActionNavigate)
        toolbar.setOnBackButtonListener(View.OnClickListener {
            activity?.onBackPressed()
        })
    }

    private fun navigateToLogin() {
        NavigationUtils.logout(requireContext())
    }

    private fun navigateToPassword() {
        // Passes this fragment's own arguments, so ForceFulPasswordFragment receives the current
        // PIN flag and username and can return them unchanged.
        NavHostFragment.findNavController(this).navigate(R.id.action_forceMenuFragment_to_forceFulPassword, this.arguments)
    }

    private fun navigateToPin() {
        // Forwards the same bundle to the PIN screen, so it still holds the current password flag
        // and username.
        NavHostFragment.findNavController(this).navigate(R.id.action_forceMenuFragment_to_forceFullMpinFragment, this.arguments)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the host only when it is a LoginActivity; any other host leaves loginActivity
        // unchanged.
        if (context is LoginActivity) {
            loginActivity = context
        }
        if (activity is LoginActivity) {
            loginActivity = activity as LoginActivity
        }
    }
}
