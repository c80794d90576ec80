/*
 * Runs the six-digit code entry screen for two flows, forgot password and new registration, chosen
 * by a boolean argument read in onCreate. Continue sends the entered code to UserViewModel in the
 * forgot-password flow or to RegisterViewModel in the registration flow. On success it navigates
 * on with the email in the shared bundle. A countdown posted on mHandler ticks once a second
 * through mRunnable, which redraws the timer text through countDownTimer and colorMyText and then
 * swaps the timer for the resend option. A successful resend calls resetUI to restart the
 * countdown; onStart posts the tick and onStop removes it.
 */
package com.dormenix.paytimenepal.login

import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PinView

import kotlin.jvm.JvmStatic

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.auth.model.Resend
import moc.spn.sbil.lellaw.auth.model.Reset
import moc.spn.sbil.lellaw.register.RegisterViewModel
import moc.spn.sbil.lellaw.register.model.RegisterVerification
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * Argument keys for newInstance; ARG_EMAIL is also the key used for the email in the bundle passed
 * when navigating on.
 */
private const val ARG_FROMFORGOTPASSWORD = "FROMFORGOTPASSWORD"
private const val ARG_GENDER = "ARGGENDER"
private const val ARG_FULLNAME = "ARGFULLNAME"
private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_MOBILENUMBER = "ARGMOBILE"

class OTPFragment : BaseFragment() {

    /**
     * Stays null unless arguments exist; the click handlers read it with !!, so the fragment must
     * be created with arguments, as newInstance does.
     */
    private var fromForgorPassword: Boolean?=null
    private var email:String?=null
    private var fullName:String?=null
    private var gender:String?=null
    private var mobileNumber:String?=null
    private lateinit var btnContinue:PTButton
    private lateinit var pinView:PinView
    private lateinit var timer:TextView
    private lateinit var resend:RelativeLayout
    private lateinit var toolbar:PTToolbar
    /**
     * Seconds left, as last computed by mRunnable.
     */
    var timeCount:Int = 0
    /**
     * Ticks elapsed since the countdown last started; only resetUI sets it back to zero, so
     * stopping and starting the fragment resumes rather than restarts.
     */
    var count: Int = 0
    private lateinit var registerViewModel: RegisterViewModel
    private lateinit var userViewModel: UserViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fromForgorPassword = it.getBoolean(ARG_FROMFORGOTPASSWORD)
            email = it.getString(ARG_EMAIL)
            fullName = it.getString(ARG_FULLNAME)
            gender = it.getString(ARG_GENDER)
            mobileNumber = it.getString(ARG_MOBILENUMBER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_o_t_p, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerViewModel = ModelProvider.get(this, RegisterViewModel::class.java)

        userViewModel = ModelProvider.get(this, UserViewModel::class.java)
        // Must run before the listeners below, which use the views that initViews assigns.
        initViews(view)
        btnContinue.setOnButtonClickListener{
                val code = pinView.getPinValueText(6).toString()
                if(code.length<6){
                    showAlert("Enter 6 digit code")
                    return@setOnButtonClickListener
                }
                if(fromForgorPassword!!){
                    verifyCode(code)
                }else{
                    verifiedCode(code)
                }
        }

        // The progress shown here is dismissed by resetUI on success or handleError on failure.
        resend.setOnClickListener {
            showProgress("Resending code...")
            if(fromForgorPassword!!){
                resendCode()
            }else{
                resendVerificationCode()
            }

        }

        toolbar.setOnBackButtonListener {
            (activity as LoginActivity).onBackPressed()
        }

        // Shows 02:00 at once; the first tick, one second after onStart, shows 01:59.
        countDownTimer(120)
    }


    override fun onStart() {
        super.onStart()
        // Removing before posting keeps a second tick chain from starting if one is already
        // queued.
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable, 1000)
    }

    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(mRunnable)
    }

    /**
     * Forgot-password check of the code for the stored email; on success the email goes on to the
     * forgot-password screen.
     */
    private fun verifyCode(code:String){
        showProgress("Please wait...")
        userViewModel.verifyCode(email, code, object :ApiResponse<Reset>(requireActivity()){
            override fun onSuccess(reset: Reset?) {
                dismissProgress()
                if (reset?.isSuccessful()!!) {
                    // bundle is a fragment-level field shared by both success paths.
                    bundle.putString(ARG_EMAIL, email)
                    Navigation.findNavController(btnContinue).navigate(R.id.action_OTPFragment_to_forgotPasswordFragment, bundle)
                } else {
                    showAlert(reset.error!!.errorMessage)
                }
            }

            // An expired session sends the user back to login through the hosting LoginActivity.
            override fun onSessionExpired(message: String?) {
                dismissProgress()
                (activity as LoginActivity).navigateToLogin()
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
            }

        })
    }

    /**
     * Registration check that sends the mobile number, name, code, email and gender together;
     * success opens the password screen.
     */
    private fun verifiedCode(code:String){
        showProgress("Please wait...")
        registerViewModel.verify(
            mobileNumber,
            fullName,
            code,
            email,
            gender,
            object : ApiResponse<RegisterVerification>(requireContext()) {
                override fun onSuccess(register: RegisterVerification?) {
                    dismissProgress()
                    if (register?.isSuccessful()!!) {
                        bundle.putString(ARG_EMAIL, email)
                        Navigation.findNavController(btnContinue)
                            .navigate(R.id.action_OTPFragment_to_passwordFragment, bundle)
                    } else {
                        showAlert(register.error!!.errorMessage)
                    }
                }

                override fun onError(throwable: Throwable) {
                    dismissProgress()
                    showAlert(throwable.localizedMessage)
                }
            })
    }

    /**
     * Resend for the registration flow; success restarts the countdown through resetUI and failure
     * shows an alert through handleError.
     */
    private fun resendVerificationCode() {
        registerViewModel.resendVerificationCode(
            mobileNumber,
            fullName,
            email,
            gender, object : ApiResponse<Resend>(requireContext()) {
                override fun onSuccess(resend: Resend?) {
                    resetUI(resend?.message)
                }

                override fun onError(throwable: Throwable?) {
                    handleError(throwable?.localizedMessage)
                }
            })
    }

    /**
     * Resend for the forgot-password flow, keyed only by email, with the same success and failure
     * handling as the registration resend.
     */
    private fun resendCode(){
        userViewModel.resendOtp(email, object : ApiResponse<Resend>(requireActivity()){
            override fun onSuccess(resend: Resend?) {
                resetUI(resend?.message)
            }

            override fun onError(throwable: Throwable?) {
                handleError(throwable?.message)
            }
        })
    }

    private fun initViews(view: View) {
        btnContinue = view.findViewById(R.id.button_continue)
        timer = view.findViewById(R.id.countdown)
        resend = view.findViewById(R.id.resend_layout)
        toolbar = view.findViewById(R.id.toolbar)
        pinView = view.findViewById(R.id.pin_view)
    }

    /**
     * formatElapsedTime turns seconds into MM:SS below one hour, for example 119 becomes 01:59.
     * The last five characters of the text are therefore the time, which is the range that gets
     * coloured.
     */
    private fun countDownTimer(timeCount: Int) {
        val myTime = timeCount.toLong()
        Log.i("dateformat", DateUtils.formatElapsedTime(myTime))
        // The text has no format specifiers, so String.format returns it unchanged.
        val text = String.format("You can request code after: " + DateUtils.formatElapsedTime(myTime))
        // Highlights the trailing "MM:SS" part
        timer.text = colorMyText(text, text.length - 5, text.length,requireContext().resources.getColor(
            R.color.primary))

    }
    /**
     * Wraps the text in a SpannableString and colours the characters from startIndex up to but not
     * including endIndex.
     */
    private fun colorMyText(inputText: String, startIndex: Int, endIndex: Int, textColor: Int): CharSequence {

        val outPutColoredText = SpannableString(inputText)
        val colorSpan = ForegroundColorSpan(textColor)
        outPutColoredText.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return outPutColoredText

    }
    companion object {

        /**
         * isFromForgotPassword chooses the flow: true means forgot password, false means new
         * registration.
         */
        @JvmStatic
        fun newInstance(isFromForgotPassword: Boolean, email: String, fullName: String, gender: String, mobileNumber: String) =
            OTPFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_FROMFORGOTPASSWORD, isFromForgotPassword)
                    putString(ARG_EMAIL, email)
                    putString(ARG_FULLNAME, fullName)
                    putString(ARG_GENDER, gender)
                    putString(ARG_MOBILENUMBER, mobileNumber)
                }
            }
    }
    var bundle = Bundle()
    var haveActivation = true
    /**
     * Trace: count 0 gives timeCount 119 and shows 01:59, and count 118 gives 00:01. On the tick
     * where count reaches 119 the timer hides and resend shows, about 120 seconds after posting.
     */
    private val END_TIME = 119
    var mHandler: Handler = Handler()
    // Ticks once a second until the resend option becomes available
    private var mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (count == END_TIME) {
                // Nothing is posted again on this branch, so the tick chain ends here until
                // resetUI or onStart posts it again.
                mHandler.removeCallbacks(this)
                resend.visibility = View.VISIBLE
                timer.visibility = View.GONE
            } else {
                timeCount = END_TIME - count
                countDownTimer(timeCount)
                count++
                if (timeCount == 0)
                    timer.visibility = View.GONE
                // Reposting itself each second keeps the chain running until count reaches
                // END_TIME.
                mHandler.postDelayed(this, 1000)
            }
        }
    }
    /**
     * Restarts the countdown after a successful resend: count goes back to zero and the pending
     * tick is replaced. The display shows 02:00 at once, and resend is hidden again in favour of
     * the timer.
     */
    fun resetUI(msg: String?) {
        dismissProgress()
        count = 0;
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable, 1000)
        countDownTimer(120)
        resend.visibility = View.GONE
        timer.visibility = View.VISIBLE
    }
    /**
     * Shared failure path for both resend calls; it closes the progress opened by the resend click
     * before showing the message.
     */
    fun handleError(errorMsg: String?) {
        dismissProgress()
        showAlert(errorMsg)
    }
}
