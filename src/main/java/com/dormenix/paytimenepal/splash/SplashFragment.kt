/*
 * Splash screen that, after a delay, routes to WelcomeActivity for first-time users, LoginActivity
 * when no auth token is stored, or DashActivity otherwise. When the hosting activity was started
 * with extras, those are remapped into notification extras for DashActivity. Timing is driven by
 * one runnable: onStart schedules it after 1000 ms, onStop cancels it, and onNetworkChanged
 * reschedules it after 2000 ms on connect or cancels it on disconnect. run removes any pending
 * copy before posting, so at most one is queued.
 */
package com.dormenix.paytimenepal.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.login.LoginActivity
import com.dormenix.paytimenepal.welcome.WelcomeActivity
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.session.AppSession
import moc.spn.sbil.lellaw.session.AuthSession

class SplashFragment : BaseFragment() {
    private lateinit var app_icon: AppCompatImageView
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    var handler: Handler = Handler()

    private val runnable = Runnable {
        // Checks run in order, so a first-time user goes to WelcomeActivity even without a token.
        when {
            AppSession(activity).isFirstTimeUser  -> {
                val intent = Intent(context, WelcomeActivity::class.java)
                startActivity(intent)
                // Only the welcome path finishes the activity explicitly; the other paths clear
                // the task through intent flags instead.
                activity?.finish()
            }
            AuthSession(activity).token == null -> {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                intent.putExtra("isSignUp", false)
                requireContext().startActivity(intent)
            }
            else -> {
                // These are the extras of the intent that started the host activity; any non-empty
                // set is treated as notification data and forwarded.
                var bundle  = requireActivity().intent.extras
                if(bundle != null){
                    if(bundle.size()>0){
                        getIntentData(bundle)
                    }else{
                        val intent = Intent(activity, DashActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }
                }
                else{
                    val intent = Intent(activity, DashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)

                }
            }
        }
    }
/**
 * Copies notification_type, notification_body, amount and subscriber_no into DashActivity extras
 * as type, body, amt and subscriber_no, with "" for any missing key. The id comes from truncating
 * the current time in milliseconds to an Int, which keeps only the low 32 bits and can come out
 * negative.
 */
private fun getIntentData(bundle : Bundle){
    var intent = Intent(requireContext(),DashActivity::class.java)
                          var id =System.currentTimeMillis().toInt()

                          val amt = bundle.getString("amount", "")
                          val number = bundle.getString("subscriber_no", "")
                          intent.putExtra("type", bundle.getString("notification_type", ""))
                          intent.putExtra("body", bundle.getString("notification_body", ""))
                          intent.putExtra("amt", amt)
                          intent.putExtra("id", id)
                          intent.putExtra("subscriber_no", number)


    // Clearing the task keeps the splash out of the back stack, so back from DashActivity does not
    // return here.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(intent)
}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val app_icon = view.findViewById<AppCompatImageView>(R.id.splash_icon)
        this.app_icon = app_icon
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onStart() {
        super.onStart()
        run(1000)
    }


    /**
     * Removing first means a call from onStart followed by one from onNetworkChanged restarts the
     * countdown instead of launching twice.
     */
    private fun run(delay: Long) {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delay)
    }

    override fun onStop() {
        super.onStop()
        stop()
    }

    private fun stop() {
        handler.removeCallbacks(runnable)
    }

    override fun onNetworkChanged(connected: Boolean) {
        super.onNetworkChanged(connected)
        // A reconnect replaces any pending 1000 ms countdown with a fresh 2000 ms one.
        if (connected) run(2000)
        else stop()
    }
}
