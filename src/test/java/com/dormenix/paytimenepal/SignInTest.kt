/*
 * Drives sign-up, password login, forced password and MPIN change, forgot password, fingerprint
 * enrolment and login, and session expiry through real activities under Robolectric, against a
 * stub server started before each test and stopped after it. Each test builds its activities
 * itself and acts on the views of the login graph's current fragment, found through screen(). It
 * then blocks on Backend.await until a navigation, a started activity or an alert shows the
 * outcome. Started activities are never launched for the test: their intents are read from the
 * shadow, consumed by assertStarted or fingerprint(), and the next activity is built by hand from
 * them.
 */
package com.dormenix.paytimenepal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Switch
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.login.LoginActivity
import com.dormenix.paytimenepal.utils.biometric.BioActivity
import moc.spn.sbil.lellaw.session.AppSession
import moc.spn.sbil.lellaw.session.AuthSession
import moc.spn.sbil.lellaw.session.BioSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubdevices.AndroidKeyStore
import stubdevices.FingerprintSensor
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** Issue 3: sign-up, login, forced change, forgot password, fingerprint and session expiry against the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FingerprintSensor::class])
class SignInTest {
    /**
     * Assigned anew in start() for every test and stopped in stop(), so no test sees another's
     * accounts, OTPs or sessions.
     */
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, so each use asks ApplicationProvider for the
     * application of the test now running.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = Backend.start()
        // Clears the first-time-user flag; StartTest shows that the splash sends a first-time user
        // to the welcome tutorial rather than to login.
        AppSession(context).setIsFirstTimeUser(false)
    }

    @After
    fun stop() = server.stop()

    // ---- jobs ----

    @Test
    fun signUpThroughOtpPasswordAndMpinToTheDashboard() {
        val login = register("9800000009")
        // Kept so that the later check can prove the resend issued a new code and not the same one
        // again.
        val firstOtp = server.lastOtp("9800000009")
        ShadowLooper.idleMainLooper(125, TimeUnit.SECONDS) // resend shows once the two-minute countdown is over
        val resend = screen(login).findViewById<View>(R.id.resend_layout)
        assertEquals(View.VISIBLE, resend.visibility)
        resend.performClick()
        // The resend layout going hidden again is taken as the sign that the resend request has
        // finished, before the server's newest OTP is read.
        Backend.await { resend.visibility == View.GONE }
        assertNotEquals(firstOtp, server.lastOtp("9800000009"))
        // Only the newest OTP is entered, because the check above shows the first one was
        // replaced.
        enterOtp(login, server.lastOtp("9800000009"))
        go(login, R.id.button_continue, R.id.passwordFragment)
        type(login, R.id.password to "Secret123", R.id.confirm_password to "Secret123")
        go(login, R.id.btn_proceed, R.id.MPinFragment)
        type(login, R.id.mpin to "909090", R.id.confirm_mpin to "909090")
        go(login, R.id.btn_proceed, R.id.resultFragment)
        click(login, R.id.btn_dashboard)

        // nextStartedActivity removes the intent from the shadow's queue, so the assertStarted
        // calls below start from a fresh queue.
        val dash = shadowOf(login).nextStartedActivity
        assertEquals(DashActivity::class.java.name, dash.component!!.className)
        // The default is true, so an absent extra fails the check: the sign-up path must put
        // isFromLogin = false explicitly.
        assertFalse(dash.getBooleanExtra("isFromLogin", true))
        assertTrue(AuthSession(context).token != null)
        // the new account signs in with its password and with its MPIN (the fingerprint's way)
        assertStarted(DashActivity::class.java, passwordLogin("9800000009", "Secret123"))
        assertStarted(DashActivity::class.java, passwordLogin("9800000009", "909090"))
    }

    @Test
    fun loginWithPasswordOpensTheDashboard() {
        val login = passwordLogin("9800000001", "Passw0rd1")
        val dash = assertStarted(DashActivity::class.java, login)
        // Here the default is false, so only an explicit true passes, the opposite of the sign-up
        // path.
        assertTrue(dash.getBooleanExtra("isFromLogin", false))
        // A successful login finishes the login screen as well as starting the dashboard.
        assertTrue(login.isFinishing)
        assertTrue(AuthSession(context).token != null)
    }

    @Test
    fun forcedPasswordAndMpinChangeThenLoginAgain() {
        // This seeded account logs in with temporary credentials, so the graph stops on the
        // forced-change menu instead of starting the dashboard.
        val login = passwordLogin("9800000002", "Temp1234A")
        assertEquals(R.id.forceMenuFragment, destination(login))
        assertEquals(View.GONE, screen(login).findViewById<View>(R.id.login).visibility)

        go(login, R.id.change_password, R.id.forceFulPassword)
        type(login, R.id.current_password to "Temp1234A", R.id.new_password to "Fresh123a", R.id.confirm_password to "Fresh123a")
        // After only the password change the menu's login button stays hidden; it appears only
        // once the MPIN is changed too.
        go(login, R.id.btn_proceed, R.id.forceMenuFragment)
        assertEquals(View.GONE, screen(login).findViewById<View>(R.id.login).visibility)

        go(login, R.id.change_pin, R.id.forceFullMpinFragment)
        type(login, R.id.current_mpin to "222222", R.id.new_mpin to "565656", R.id.confirm_mpin to "565656")
        go(login, R.id.btn_proceed, R.id.forceMenuFragment)
        val loginButton = screen(login).findViewById<View>(R.id.login)
        // With both credentials changed, the login button is finally shown.
        assertEquals(View.VISIBLE, loginButton.visibility)

        loginButton.performClick()
        val again = assertStarted(LoginActivity::class.java, login)
        // The flag is tested by masking it out of the intent's flags: a non-zero result means
        // CLEAR_TASK is set.
        assertNotEquals(0, again.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Leaving the forced flow drops the session token, so the user must sign in again with the
        // new password.
        assertNull(AuthSession(context).token)
        assertStarted(DashActivity::class.java, passwordLogin("9800000002", "Fresh123a"))
        // 222222 was the old MPIN, which the sign-up test shows is accepted as a password; after
        // the change it is refused with the usual login alert.
        assertEquals("Invalid mobile number or password", Backend.alert(passwordLogin("9800000002", "222222")))
    }

    @Test
    fun forgotPasswordThroughOtpThenLogin() {
        val login = loginScreen()
        go(login, R.id.forgot_password, R.id.passwordEmailFragment)
        // The field with id email also accepts a mobile number, which the server looks the account
        // up by.
        type(login, R.id.email to "9800000003")
        go(login, R.id.btn_send, R.id.OTPFragment)
        enterOtp(login, server.lastOtp("9800000003"))
        go(login, R.id.button_continue, R.id.forgotPasswordFragment)
        type(login, R.id.new_password to "Brand9new", R.id.confirm_password to "Brand9new")
        go(login, R.id.btn_proceed, R.id.resultFragment)
        // On this path the result screen's dashboard button leads back to the login screen, not to
        // the dashboard.
        click(login, R.id.btn_dashboard)

        assertStarted(LoginActivity::class.java, login)
        assertStarted(DashActivity::class.java, passwordLogin("9800000003", "Brand9new"))
    }

    @Test
    fun fingerprintSetUpAfterSignUpThenFingerprintLogin() {
        // Runs before any enrolment, so the fingerprint flow finds the stub key store in place.
        AndroidKeyStore.install()
        passwordLogin("9800000001", "Passw0rd1")
        // Opens the dashboard as sign-up does (isFromLogin false), which shows the fingerprint
        // offer.
        val (dash, loginSwitch) = biometricOffer()
        // A plain setChecked or click would not be enough: the offer reacts only to switches that
        // received a touch.
        touchToggle(loginSwitch)
        // 111111 is this seeded account's MPIN; enrolment succeeds only after the MPIN check and
        // the sensor touch.
        assertEquals(Activity.RESULT_OK, fingerprint(dash, "111111").first)
        assertTrue(BioSession(context).loginBio)
        assertTrue(loginSwitch.isChecked)

        val login = loginScreen()
        click(login, R.id.finger_print)
        // With null no MPIN is typed: at login the BioActivity only prompts for the finger.
        val (code, data) = fingerprint(login, null)
        assertEquals(Activity.RESULT_OK, code)
        // The fingerprint login hands back the MPIN stored at enrolment, 111111, as the data
        // extra.
        assertEquals("111111", data!!.getStringExtra("data"))
        Backend.await { shadowOf(login).peekNextStartedActivity()?.component?.className != BioActivity::class.java.name }
        assertStarted(DashActivity::class.java, login)

        // another user's password login turns the fingerprint off
        val other = passwordLogin("9800000003", "Passw0rd3")
        // past the fingerprint prompt that the login screen opens by itself
        Backend.await { shadowOf(other).peekNextStartedActivity()?.component?.className != BioActivity::class.java.name }
        // The login screen has been left for the dashboard with this other account's password.
        assertStarted(DashActivity::class.java, other)
        // Signing in as a different user clears the stored login-fingerprint flag.
        assertFalse(BioSession(context).loginBio)
        // A fresh login screen then hides the fingerprint entry entirely.
        assertEquals(View.GONE, loginScreen().findViewById<View>(R.id.fingerprint_layout).visibility)
    }

    @Test
    fun expiredSessionAlertLogsOutToTheLoginScreen() {
        passwordLogin("9800000001", "Passw0rd1")
        // Marks the stored session as expired on the server, so the dashboard's next call is
        // answered with the expiry alert.
        server.expireSession("9800000001")
        // Built with a bare intent, as if the app were already open when the session expired.
        val dash = Robolectric.buildActivity(DashActivity::class.java, Intent(context, DashActivity::class.java)).setup().get()
        Backend.await { Backend.alert(dash) != null }
        assertEquals("Session has expired.\nPlease login again.", Backend.alert(dash))

        // Confirming the alert is what logs out; the login screen is started only after the OK
        // button is pressed.
        dismissAlert(dash)
        val login = assertStarted(LoginActivity::class.java, dash)
        assertNotEquals(0, login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertNull(AuthSession(context).token)
    }

    // ---- rules and error paths ----

    @Test
    fun loginShowsAMissingFieldAndAWrongPassword() {
        val login = loginScreen()
        type(login, R.id.password to "Passw0rd1")
        click(login, R.id.loginBtn)
        // A missing number is shown as an error on the field's TextInputLayout, not as an alert
        // dialog.
        assertEquals("Enter Mobile Number",
            screen(login).findViewById<PTFormEditText>(R.id.mobile_number).getTextInputLayout().error)

        // A wrong password gives an alert and stores no token.
        assertEquals("Invalid mobile number or password", Backend.alert(passwordLogin("9800000001", "Wrong1234")))
        assertNull(AuthSession(context).token)
    }

    @Test
    fun signUpRefusesAWrongOtpAndMismatchedEntries() {
        val login = register("9800000008")
        // Five characters fill five boxes and leave the sixth empty, so the app refuses locally
        // with "Enter 6 digit code".
        enterOtp(login, "12345")
        click(login, R.id.button_continue)
        assertEquals("Enter 6 digit code", Backend.alert(login))
        dismissAlert(login)
        // A six-digit code that is certain to be wrong: if the real code is 123456 it types
        // 654321, otherwise 123456.
        enterOtp(login, if (server.lastOtp("9800000008") == "123456") "654321" else "123456")
        // go() returns as soon as an alert appears, so expecting OTPFragment checks that the graph
        // did not move on.
        go(login, R.id.button_continue, R.id.OTPFragment)
        assertEquals("Invalid verification code", Backend.alert(login))
        dismissAlert(login)

        enterOtp(login, server.lastOtp("9800000008"))
        go(login, R.id.button_continue, R.id.passwordFragment)
        type(login, R.id.password to "Secret123", R.id.confirm_password to "Secret124")
        click(login, R.id.btn_proceed)
        // A password mismatch is reported by a toast, unlike the OTP and MPIN errors, which use
        // alerts.
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast())
        // This password differs from the accepted Secret123 only by its missing capital letter,
        // and is rejected by the rules check.
        type(login, R.id.password to "secret123", R.id.confirm_password to "secret123")
        click(login, R.id.btn_proceed)
        assertEquals("Password doesn't follow rules", ShadowToast.getTextOfLatestToast())
        type(login, R.id.password to "Secret123", R.id.confirm_password to "Secret123")
        go(login, R.id.btn_proceed, R.id.MPinFragment)
        type(login, R.id.mpin to "909090", R.id.confirm_mpin to "909091")
        click(login, R.id.btn_proceed)
        // An MPIN mismatch is an alert, and the graph stays on the MPIN screen.
        assertEquals("MPin doesn't match", Backend.alert(login))
        assertEquals(R.id.MPinFragment, destination(login))
    }

    @Test
    fun forgotPasswordRefusesAnUnknownNumberAndAWrongOtp() {
        val login = loginScreen()
        go(login, R.id.forgot_password, R.id.passwordEmailFragment)
        type(login, R.id.email to "9811111111")
        // The send is expected to stay on the same screen, because the server refuses the unknown
        // number with an alert.
        go(login, R.id.btn_send, R.id.passwordEmailFragment)
        assertEquals("No account with this mobile number or email", Backend.alert(login))
        dismissAlert(login)

        type(login, R.id.email to "9800000003")
        go(login, R.id.btn_send, R.id.OTPFragment)
        enterOtp(login, if (server.lastOtp("9800000003") == "123456") "654321" else "123456")
        go(login, R.id.button_continue, R.id.OTPFragment)
        assertEquals("Invalid verification code", Backend.alert(login))
    }

    @Test
    fun forcedMpinScreenGoesBackToTheMenu() {
        val login = passwordLogin("9800000002", "Temp1234A")
        go(login, R.id.change_pin, R.id.forceFullMpinFragment)
        // click() only idles the looper: the back button needs no server call.
        click(login, R.id.back_button)
        assertEquals(R.id.forceMenuFragment, destination(login))
    }

    @Test
    fun fingerprintSetUpRefusesAWrongMpin() {
        AndroidKeyStore.install()
        passwordLogin("9800000001", "Passw0rd1")
        val (dash, loginSwitch) = biometricOffer()
        touchToggle(loginSwitch)
        // 999999 is not this account's MPIN, so enrolment is expected to fail.
        val (code, data) = fingerprint(dash, "999999")
        // A wrong MPIN ends the BioActivity cancelled, with the server's message in the error
        // extra and without prompting for a finger.
        assertEquals(Activity.RESULT_CANCELED, code)
        assertEquals("Invalid MPIN", data!!.getStringExtra("error"))
        assertFalse(loginSwitch.isChecked)
        assertFalse(BioSession(context).loginBio)
    }

    @Test
    fun fingerprintSwitchTurnedOffComesBackOnWhenTheMpinPromptIsClosed() {
        AndroidKeyStore.install()
        passwordLogin("9800000001", "Passw0rd1")
        val (dash, loginSwitch) = biometricOffer()
        // Both switches live in the same offer view, so the payment switch is found from the login
        // switch's root.
        val paymentSwitch = loginSwitch.rootView.findViewById<Switch>(R.id.transaction_fingerprint_switch)
        // Each switch is paired with a lambda reading its stored flag, so the loop checks the
        // payment switch first and then the login switch with the same steps.
        for ((switch, stored) in listOf(paymentSwitch to { BioSession(context).paymentBio }, loginSwitch to { BioSession(context).loginBio })) {
            touchToggle(switch)
            assertEquals(Activity.RESULT_OK, fingerprint(dash, "111111").first)
            // Turning an enrolled switch off by touch opens the MPIN prompt tagged "pin" instead
            // of clearing the flag at once.
            touchToggle(switch)
            // Lets the prompt's fragment be added before it is looked up by tag.
            idle()
            dash.supportFragmentManager.findFragmentByTag("pin")!!.requireView().findViewById<View>(R.id.btn_cancel).performClick()
            idle()
            // Cancelling the prompt leaves the stored flag set and turns the switch back on.
            assertTrue(stored())
            assertTrue(switch.isChecked)
        }
    }

    // ---- helpers ----

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A fresh LoginActivity, fully set up, on each call; earlier instances stay alive but are no
     * longer used.
     */
    private fun loginScreen(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Fails with a NullPointerException if the graph has no current destination yet.
     */
    private fun destination(login: LoginActivity) =
        Navigation.findNavController(login, R.id.nav_host_login).currentDestination!!.id

    /** The view of the login graph's current screen. */
    private fun screen(login: FragmentActivity): View = login.supportFragmentManager.findFragmentById(R.id.nav_host_login)!!
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun click(login: LoginActivity, id: Int) {
        // Runs the click and then drains the main looper; it does not wait on the server, so it
        // suits outcomes decided on the device.
        screen(login).findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Fills fields in the order given, each on the screen current at that moment.
     */
    private fun type(login: LoginActivity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen(login).findViewById<PTFormEditText>(id).setInputText(text) }

    /**
     * Puts the i-th character into the i-th of six boxes; a shorter code leaves the remaining
     * boxes empty (12345 clears the sixth), and characters past the sixth are ignored.
     */
    private fun enterOtp(login: LoginActivity, otp: String) =
        listOf(R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4, R.id.pin_5, R.id.pin_6).forEachIndexed { i, id ->
            screen(login).findViewById<EditText>(id).setText(otp.getOrNull(i)?.toString() ?: "")
        }

    /** Clicks [button] and waits until the graph shows [to], or an alert when the server refused. */
    private fun go(login: LoginActivity, button: Int, to: Int) {
        // The starting destination is recorded, because a change from it is one of the two signals
        // that the click took effect.
        val from = destination(login)
        screen(login).findViewById<View>(button).performClick()
        // Returns on whichever comes first, a new destination or an alert, so a refused request
        // does not hang the test.
        Backend.await { destination(login) != from || Backend.alert(login) != null }
        idle()
        // The alert text is the assertion's message, so a failed navigation reports what the
        // server said; when an alert is expected, to is the starting screen.
        assertEquals(Backend.alert(login), to, destination(login))
    }

    /** The message of the alert on screen, or null. */

    private fun dismissAlert(activity: FragmentActivity) {
        // Fails with a NullPointerException when no alert is showing; idling afterwards lets the
        // app react to the dismissal.
        activity.supportFragmentManager.findFragmentByTag("alert")!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        idle()
    }

    /** Types the mobile number and password on a new login screen and waits for its outcome. */
    private fun passwordLogin(mobile: String, password: String): LoginActivity {
        // A new login screen on every call, so each login starts from the login fragment.
        val login = loginScreen()
        type(login, R.id.mobile_number to mobile, R.id.password to password)
        screen(login).findViewById<View>(R.id.loginBtn).performClick()
        // Any of three outcomes ends the wait: a started activity (dashboard), a move away from
        // the login fragment (forced-change menu) or an alert (refused login).
        Backend.await {
            shadowOf(login).peekNextStartedActivity() != null || destination(login) != R.id.loginFragment || Backend.alert(login) != null
        }
        return login
    }

    private fun assertStarted(activity: Class<out Activity>, from: Activity): Intent {
        // Consumes the intent, so a second call on the same activity checks the next started
        // activity; a null intent fails on the class-name comparison.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(activity.name, next?.component?.className)
        return next
    }

    /** The register screen, filled in and sent: the OTP screen. */
    private fun register(mobile: String): LoginActivity {
        // Always starts from a new login screen, then goes to the register form.
        val login = loginScreen()
        go(login, R.id.btn_signup, R.id.registerFragment)
        type(login, R.id.full_name to "Hari Prasad Koirala", R.id.email to "hari.$mobile@example.com", R.id.mobile_number to mobile)
        // Chooses the gender radio button directly instead of clicking it.
        screen(login).findViewById<RadioButton>(R.id.gender_male).isChecked = true
        go(login, R.id.btn_register, R.id.OTPFragment)
        return login
    }

    /** The dashboard as the sign-up's result screen opens it, and the login switch of the fingerprint offer it shows. */
    private fun biometricOffer(): Pair<DashActivity, Switch> {
        // isFromLogin false marks the dashboard as opened after sign-up, the case in which it
        // offers the fingerprint.
        val dash = Robolectric.buildActivity(DashActivity::class.java,
            Intent(context, DashActivity::class.java).putExtra("isFromLogin", false)).setup().get()
        // Advances the virtual clock 200 ms so the fragment tagged "BIO" is on screen before it is
        // looked up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        return dash to dash.supportFragmentManager.findFragmentByTag("BIO")!!.requireView()
            .findViewById(R.id.login_fingerprint_switch)
    }

    /** The user's finger turns the switch (the offer reacts to touched switches only). */
    private fun touchToggle(switch: Switch) {
        // Only an ACTION_DOWN at time 0 and point (0, 0) is dispatched; no ACTION_UP follows, and
        // the toggle itself comes from performClick.
        switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        switch.performClick()
    }

    /**
     * Runs the BioActivity that [host] started for a result: types [mpin] when it asks for one, puts a finger on the
     * sensor when it prompts, and hands its result back to [host].
     */
    private fun fingerprint(host: Activity, mpin: String?): Pair<Int, Intent?> {
        // Consumes the host's pending request-for-result, so the same BioActivity request is never
        // handled twice.
        val request = shadowOf(host).nextStartedActivityForResult.intent
        // The BioActivity is built with the host's own intent, so it sees exactly the extras the
        // host sent.
        val bio = Robolectric.buildActivity(BioActivity::class.java, request).setup().get()
        if (mpin != null) {
            // Gives the dialog tagged "confirm" 200 ms of virtual time to appear before the MPIN
            // is typed.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            val dialog = bio.supportFragmentManager.findFragmentByTag("confirm")!!.requireView()
            dialog.findViewById<EditText>(R.id.mpin_input).setText(mpin)
            dialog.findViewById<View>(R.id.btn_confirm).performClick()
        }
        // Either the sensor waits for a finger or the activity already finishes, as it does after
        // a wrong MPIN.
        Backend.await { FingerprintSensor.waiting() || bio.isFinishing }
        // The sensor is touched only if it is waiting, so a failed MPIN check is not followed by a
        // stray touch.
        if (FingerprintSensor.waiting()) FingerprintSensor.touch()
        Backend.await { bio.isFinishing }
        // Delivers the BioActivity's result code and intent to the host as its activity result;
        // idling afterwards lets the host update its switches and stored flags.
        shadowOf(host).receiveResult(request, shadowOf(bio).resultCode, shadowOf(bio).resultIntent)
        idle()
        return shadowOf(bio).resultCode to shadowOf(bio).resultIntent
    }
}
