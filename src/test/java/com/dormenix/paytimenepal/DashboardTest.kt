/*
 * Exercises the dashboard and what hangs off it against a stub server started fresh for each test.
 * That covers the home tab's balance, tiles and lists, the notification list, push messages fed to
 * the app's messaging service, the profile tab, account settings and the fingerprint login. Tests
 * sign a user in through Backend and build each next activity from the intent its predecessor
 * recorded. They read results from views, posted notifications, started intents and the shared
 * session stores (UserSession, AuthSession, BioSession). Replies and UI work run on the main
 * looper, so steps are followed by idle() or a Backend.await poll before assertions. The
 * FingerprintSensor shadow and the AndroidKeyStore stub provide the device parts the fingerprint
 * login needs.
 */
package com.dormenix.paytimenepal

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import app.device.DeviceRepo
import com.dormenix.paytimenepal.KYC.KYCActivity
import com.dormenix.paytimenepal.Profile.ViewKycBottomsheet
import com.dormenix.paytimenepal.accountsetting.AccountSettingActivity
import com.dormenix.paytimenepal.components.ContactFetchWithIndicator
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.dash.adapter.MerchantListRecyclerAdapter
import com.dormenix.paytimenepal.dash.adapter.UtilityRecyclerAdapter
import com.dormenix.paytimenepal.dorroza.DorroZaActivity
import com.dormenix.paytimenepal.login.LoginActivity
import com.dormenix.paytimenepal.merchant.MerchantListActivity
import com.dormenix.paytimenepal.merchant.MerchantQrDialogFragment
import com.dormenix.paytimenepal.notification.NotificationActivity
import com.dormenix.paytimenepal.pref.UserPref
import com.dormenix.paytimenepal.request.RequestActivity
import com.dormenix.paytimenepal.sendmoney.SendMoneyActivity
import com.dormenix.paytimenepal.service.MyFirebaseMessagingService
import com.dormenix.paytimenepal.splash.SplashActivity
import com.dormenix.paytimenepal.utility.UtilityActivity
import com.dormenix.paytimenepal.utils.biometric.BioActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.sun.net.httpserver.HttpServer
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.kyc.model.KycState
import moc.spn.sbil.lellaw.merchant.model.Merchant
import moc.spn.sbil.lellaw.session.AppSession
import moc.spn.sbil.lellaw.session.AuthSession
import moc.spn.sbil.lellaw.session.BioSession
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.userdetail.UserDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubdevices.AndroidKeyStore
import stubdevices.FingerprintSensor
import stubserver.StubServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Issue 4: the dashboard, notifications, push messages, the profile tab and account settings against the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FingerprintSensor::class])
class DashboardTest {
    /**
     * Replaced by start() before every test and stopped by stop() after it.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so each read asks ApplicationProvider for the context of the running test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * A getter: each read wraps the current NotificationManager in its Robolectric shadow, whose
     * allNotifications lists what the app has posted.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun start() {
        // Backend.start points NpsInfo at the new server's port before anything else runs.
        server = Backend.start()
        // Written before any screen is built in a test, so every screen sees the app as already
        // used before.
        AppSession(context).setIsFirstTimeUser(false)
        // UserPref.showKycInExplore is a static field, so every test sets it again rather than
        // relying on what an earlier test left.
        UserPref.showKycInExplore = true
    }

    /**
     * Stopping frees the server's port; the next test starts its own server.
     */
    @After
    fun stop() = server.stop()

    // ---- jobs ----

    @Test
    fun dashboardHomeFromTheLauncher() {
        // Signed in first, so the splash started from the launcher intent goes on to DashActivity,
        // which fromLauncher asserts.
        Backend.signIn("9800000001", "Passw0rd1")
        val dash = fromLauncher(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        // Polled, because the dashboard fills the balance from the server's reply.
        Backend.await { text(dash, R.id.balance_view) == "Rs. 1500.00" }
        assertEquals("Ram Bahadur Thapa", text(dash, R.id.name))
        assertEquals("+977-9800000001", text(dash, R.id.number))
        assertEquals("120", text(dash, R.id.reward_point))
        // Once the dashboard is up, the device token the server holds for user 1 must equal the
        // token the Firebase library gives this install.
        Backend.await { server.deviceToken("9800000001") == FirebaseInstanceId.getInstance().token }
        // the eye hides and shows the balance; the last choice outlives the screen
        dash.findViewById<View>(R.id.balance_view_layout).performClick()
        // The first tap masks the digits and the second restores them. The choice left at "shown"
        // is what the second dashboard at the end must show.
        assertEquals("Rs. XXXX.XX", text(dash, R.id.balance_view))
        dash.findViewById<View>(R.id.balance_view_layout).performClick()
        assertEquals("Rs. 1500.00", text(dash, R.id.balance_view))

        // Badges are filled once the service list arrives. A service with a cashback shows its
        // text, while Electricity, without one, keeps its badge gone.
        Backend.await { badge(dash, "Mobile Topup").visibility == View.VISIBLE }
        assertEquals("upto 3 %", badge(dash, "Mobile Topup").text.toString())
        assertEquals(View.GONE, badge(dash, "Electricity").visibility)
        row(dash, R.id.utility_recycler_view, R.id.utility_title, "Mobile Topup").findViewById<View>(R.id.layout).performClick()
        // A tile's click starts UtilityActivity with the tile's title as the UTILITY_TYPE extra.
        assertEquals("Mobile Topup", started(dash, UtilityActivity::class.java).getStringExtra("UTILITY_TYPE"))
        // The fund list's rows are picked by position: row 0 opens DorroZaActivity and row 1 opens
        // RequestActivity.
        rows(dash, R.id.fund_recycler_view)[0].findViewById<View>(R.id.layout).performClick()
        started(dash, DorroZaActivity::class.java)
        rows(dash, R.id.fund_recycler_view)[1].findViewById<View>(R.id.layout).performClick()
        started(dash, RequestActivity::class.java)
        // Merchants arrive from the server, so the row count is polled before the names are
        // compared in order.
        Backend.await { rows(dash, R.id.merchant_recycler_view).size == 3 }
        assertEquals(listOf("Himalayan Java Coffee", "Bhatbhateni Supermarket", "Thamel Momo Corner"),
            rows(dash, R.id.merchant_recycler_view).map { text(it, R.id.product_name) })
        // For user 1 the KYC prompt shows, asking to complete KYC, and its click starts
        // KYCActivity.
        assertEquals(View.VISIBLE, dash.findViewById<View>(R.id.kyc_prompt_layout).visibility)
        assertEquals("Complete your KYC", text(dash, R.id.kyc_prompt_title))
        dash.findViewById<View>(R.id.kyc_prompt_layout).performClick()
        started(dash, KYCActivity::class.java)

        // pull to refresh replaces a stale stored balance with the server's
        UserSession(context).setUserBalance("Rs. 1.00")
        // SwipeRefreshLayout keeps its listener in the private field mListener. It is fetched by
        // reflection and called directly, as a finished pull would call it.
        val refresh = dash.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // card_layout turning visible marks the refreshed details as shown. By then the stored Rs.
        // 1.00 must have been replaced by the server's Rs. 1500.00.
        Backend.await { dash.findViewById<View>(R.id.card_layout).visibility == View.VISIBLE }
        assertEquals("Rs. 1500.00", UserSession(context).userBalance)

        // A second dashboard shows the balance unmasked, because the last tap on the first one
        // left it visible.
        val again = Backend.dashboard()
        Backend.await { again.findViewById<View>(R.id.card_layout).visibility == View.VISIBLE }
        assertEquals("Rs. 1500.00", text(again, R.id.balance_view))
    }

    @Test
    fun bellOpensTheUsersNotificationsUnderDayHeaders() {
        Backend.signIn("9800000001", "Passw0rd1")
        val dash = Backend.dashboard()
        dash.findViewById<View>(R.id.notif_bell).performClick()
        // The bell only records a start of NotificationActivity, so the list screen is built from
        // that intent.
        val list = Robolectric.buildActivity(NotificationActivity::class.java, started(dash, NotificationActivity::class.java)).setup().get()
        // The three notifications come from the server. rows() lays the list out large enough that
        // every row is a child.
        Backend.await { rows(list, R.id.notification_recycler_view).size == 3 }
        val rows = rows(list, R.id.notification_recycler_view)
        assertEquals(listOf("Money request", "Cashback", "Welcome"), rows.map { text(it, R.id.title) })
        // one header a day: the second notification of Aug 23 has none
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.notif_layout).visibility })
        // The first row's date header; trim() drops any padding around the text.
        assertEquals("Aug 23 2019", text(rows[0], R.id.notif_date).trim())
        // The third row falls on another day, so it has its own header, with the weekday.
        assertEquals("Tue", text(rows[2], R.id.notif_day))
    }

    @Test
    fun balanceRequestPushOpensSendMoneyOnAcceptAndGoesAwayOnDismiss() {
        Backend.signIn("9800000001", "Passw0rd1")
        // The data fields of a Balance_Request message. amount and subscriber_no are what the Send
        // Money screen must show.
        val request = arrayOf("notification_type" to "Balance_Request", "notification_subject" to "Money request",
            "notification_body" to "Hari Prasad Adhikari requested Rs. 500.00 from you.", "amount" to "500", "subscriber_no" to "9800000003")
        push(*request)
        // single() fails unless exactly one notification was posted.
        val posted = notifications.allNotifications.single()
        assertEquals(listOf("ACCEPT", "DISMISS"), posted.actions.map { it.title.toString() })
        // Each action's PendingIntent is checked to be immutable.
        assertTrue(posted.actions.all { shadowOf(it.actionIntent).isImmutable })

        // Building the dashboard from the ACCEPT action's saved intent plays the user's tap. The
        // dashboard then removes the notification and starts Send Money.
        val dash = Backend.dashboard(shadowOf(posted.actions[0].actionIntent).savedIntent)
        assertTrue(notifications.allNotifications.isEmpty())
        assertSendMoneyOpened(dash, "500", "9800000003")

        // The same request is pushed again, and its DISMISS PendingIntent is sent.
        push(*request)
        notifications.allNotifications.single().actions[1].actionIntent.send()
        idle()
        // After idling, the notification is gone without any screen being opened.
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun acceptOnTheOlderOfTwoRequestsOpensItsOwnAmount() {
        Backend.signIn("9800000001", "Passw0rd1")
        // The 500 request from 9800000003 is pushed first and the 300 one from 9800000002 second,
        // so the 500 request is the older one.
        for ((amount, from) in listOf("500" to "9800000003", "300" to "9800000002")) {
            push("notification_type" to "Balance_Request", "notification_subject" to "Money request",
                "notification_body" to "Requested Rs. $amount from you.", "amount" to amount, "subscriber_no" to from)
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS) // the next notification gets another id
        }
        // Found by body text, because both notifications share the same subject.
        val older = notifications.allNotifications.single { text(it) == "Requested Rs. 500 from you." }
        val dash = Backend.dashboard(shadowOf(older.actions[0].actionIntent).savedIntent)
        assertSendMoneyOpened(dash, "500", "9800000003")
        // Accepting the older request removes only its notification, and the newer one stays
        // posted.
        assertEquals(listOf("Requested Rs. 300 from you."), notifications.allNotifications.map { text(it) })
    }

    @Test
    fun profileTabOpensAccountSettingsTheKycAndLogout() {
        // User 3 this time. The returned User is stored again after logout below, to test the old
        // token.
        val user = Backend.signIn("9800000003", "Passw0rd3")
        val dash = Backend.dashboard()
        val profile = profile(dash)
        assertEquals("Hari Prasad Adhikari", text(profile.requireView(), R.id.name))
        row(dash, R.id.recycler_view, R.id.account_title, "Account Setting").performClick()
        started(dash, AccountSettingActivity::class.java)

        row(dash, R.id.recycler_view, R.id.account_title, "View KYC").performClick()
        // View KYC shows a bottom sheet once its details are loaded, so the latest dialog is
        // polled until it is a ViewKycBottomsheet.
        Backend.await { ShadowDialog.getLatestDialog() is ViewKycBottomsheet }
        val kyc = ShadowDialog.getLatestDialog()
        assertEquals("Hari Prasad Adhikari", kyc.findViewById<TextView>(R.id.kyc_name).text.toString())
        assertEquals("+977-9800000003", kyc.findViewById<TextView>(R.id.kyc_number).text.toString())
        kyc.dismiss()

        row(dash, R.id.recycler_view, R.id.account_title, "Logout").performClick()
        idle()
        // The logout confirm lives in the profile fragment's child manager under the tag "logout".
        // Its button performs the logout.
        profile.childFragmentManager.findFragmentByTag("logout")!!.requireView().findViewById<View>(R.id.btn_logout).performClick()
        // The login screen is started after the logout call returns, hence the poll on the next
        // started activity.
        Backend.await { shadowOf(dash).peekNextStartedActivity() != null }
        val login = started(dash, LoginActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TASK clears the task's back stack, so Back from login cannot return
        // to the dashboard.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(AuthSession(context).token)

        // the server has ended the session too: the old token is refused
        AuthSession(context).storeUser(user)
        // storeUser has put the pre-logout user and token back, so this call sends a token the
        // server has already ended.
        var expired = false
        // Any answer other than onSessionExpired fails the test: success throws, and onError
        // rethrows the error.
        DeviceRepo(context).getUserDetail("1", "android", object : OnNpsApiResult<UserDetail> {
            override fun onSuccess(data: UserDetail) = throw AssertionError("the old token still works")
            override fun onError(error: Throwable) = throw error
            override fun onSessionExpired(message: String) { expired = true }
        })
        Backend.await { expired }
    }

    @Test
    fun accountSettingsChangeThePasswordThenLogOut() {
        Backend.signIn("9800000001", "Passw0rd1")
        val settings = accountSettings()
        // Row 0 of the settings list is Change Password; settings rows are picked by position
        // throughout.
        rows(settings, R.id.recycler_view)[0].findViewById<View>(R.id.layout).performClick()
        assertEquals(R.id.changePasswordFragment, destination(settings))
        // type() idles first, so the change-password fragment's fields exist before they are
        // filled.
        type(settings, R.id.current_password to "Passw0rd1", R.id.new_password to "Secret123", R.id.confirm_password to "Secret123")
        settings.findViewById<View>(R.id.btn_proceed).performClick()
        // The success message comes in a platform AlertDialog. After its OK, the login screen is
        // started and the token is cleared.
        assertEquals("Password Changed. Please login to continue", dialogOk())
        started(settings, LoginActivity::class.java)
        assertNull(AuthSession(context).token)
        // Signing in with the new password succeeds, so the server kept the change; signIn throws
        // on a refusal.
        Backend.signIn("9800000001", "Secret123")
    }

    // ---- rules, branches and error paths ----

    @Test
    fun changeMpinThenTouchIdOnWithTheFingerprintAndOffWithTheMpin() {
        // Installed before anything else in the test, ahead of the fingerprint setup that needs a
        // key store.
        AndroidKeyStore.install()
        Backend.signIn("9800000003", "Passw0rd3")
        var settings = accountSettings()
        rows(settings, R.id.recycler_view)[1].findViewById<View>(R.id.layout).performClick()
        assertEquals(R.id.changeMPinFragment, destination(settings))
        // 333333 is the MPIN user 3 holds at the start; it is changed to 123456.
        type(settings, R.id.current_mpin to "333333", R.id.new_mpin to "123456", R.id.confirm_mpin to "123456")
        settings.findViewById<View>(R.id.btn_proceed).performClick()
        assertEquals("MPIN Changed. Please login to continue", dialogOk())
        started(settings, LoginActivity::class.java)
        // BioSession keeps the new MPIN after the change.
        assertEquals("123456", BioSession(context).mpinBio)

        // The MPIN change logged the user out, so the user signs in again before reopening
        // settings.
        Backend.signIn("9800000003", "Passw0rd3")
        settings = accountSettings()
        // Row 2 holds the login-by-fingerprint switch, which the rest of the test keeps turning.
        val loginSwitch = rows(settings, R.id.recycler_view)[2].findViewById<Switch>(R.id.switch_01)
        // Turning the switch on starts BioActivity for a result. fingerprintSetUp runs that
        // activity and returns its result here.
        touchToggle(loginSwitch)
        fingerprintSetUp(settings, "123456")
        assertTrue(BioSession(context).loginBio)
        // The setup's success is reported in the "alert" dialog, which alertOk closes.
        assertEquals("Login Set up completed", alertText(settings))
        alertOk(settings)
        // a later result of another screen (the settings page of the offline banner) doesn't reach the setup's callback
        settings.findViewById<View>(R.id.backToHomeBtn).performClick()
        // backToHomeBtn starts another activity for a result. Handing that result back cancelled
        // must show no setup alert.
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(settings.supportFragmentManager.findFragmentByTag("alert"))

        touchToggle(loginSwitch)
        // Turning the switch off asks for the MPIN in a dialog tagged "pin".
        enterPin(settingsFragment(settings), "000000")
        assertEquals("Wrong MPIN", ShadowToast.getTextOfLatestToast())
        assertTrue(loginSwitch.isChecked)
        // A wrong MPIN only shows a toast. Both the switch and the stored fingerprint login stay
        // on.
        assertTrue(BioSession(context).loginBio)
        // the MPIN prompt cancelled, the switch shows the fingerprint login still on
        touchToggle(loginSwitch)
        // Cancelling the prompt leaves the switch checked again.
        settingsFragment(settings).childFragmentManager.findFragmentByTag("pin")!!.requireView().findViewById<View>(R.id.btn_cancel).performClick()
        idle()
        assertTrue(loginSwitch.isChecked)
        touchToggle(loginSwitch)
        enterPin(settingsFragment(settings), "123456")
        // The right MPIN turns the fingerprint login off in BioSession.
        assertFalse(BioSession(context).loginBio)
    }

    @Test
    fun leavingTheDashboardBeforeItsDetailsArriveIsQuiet() {
        Backend.signIn("9800000003", "Passw0rd3")
        // The controller is kept so that the activity can be destroyed while a request is pending.
        val dashboard = Robolectric.buildActivity(DashActivity::class.java).setup()
        Backend.await { UserSession(context).mobileNo != null }
        // pulled to refresh and closed before the reply, which the server sends before the next one's
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(dashboard.get().findViewById(R.id.refresh_layout), "mListener").onRefresh()
        // Destroyed with the refresh reply still on its way.
        dashboard.destroy()
        // This sign-in runs the main looper, which delivers the stale reply to the destroyed
        // dashboard. The test passes if that raises nothing.
        Backend.signIn("9800000003", "Passw0rd3")
    }

    @Test
    fun accountSettingsShowTheServersRefusal() {
        Backend.signIn("9800000001", "Passw0rd1")
        val settings = accountSettings()
        rows(settings, R.id.recycler_view)[0].findViewById<View>(R.id.layout).performClick()
        type(settings, R.id.current_password to "Wrong1234", R.id.new_password to "Secret123", R.id.confirm_password to "Secret123")
        settings.findViewById<View>(R.id.btn_proceed).performClick()
        // Polled, because the refusal comes in after the server's reply.
        Backend.await { alertText(settings) != null }
        assertEquals("Current password is incorrect", alertText(settings))
        alertOk(settings)

        // Back returns to the settings list so the MPIN row can be opened.
        settings.onBackPressed()
        idle()
        rows(settings, R.id.recycler_view)[1].findViewById<View>(R.id.layout).performClick()
        // The new and confirm MPINs differ on purpose.
        type(settings, R.id.current_mpin to "111111", R.id.new_mpin to "123456", R.id.confirm_mpin to "654321")
        settings.findViewById<View>(R.id.btn_proceed).performClick()
        Backend.await { alertText(settings) != null }
        assertEquals("MPINs do not match", alertText(settings))
        // Neither refusal logged the user out: the token is still stored.
        assertTrue(AuthSession(context).token != null)
    }

    @Test
    fun pushStoresTheBalanceAndTheKycState() {
        Backend.signIn("9800000003", "Passw0rd3")
        push("notification_type" to "Balance_Transfer", "notification_subject" to "Money received",
            "notification_body" to "You received Rs. 50.00", "available_balance" to "Rs. 2550.50")
        // The available_balance of the message is stored in UserSession exactly as sent.
        assertEquals("Rs. 2550.50", UserSession(context).userBalance)
        // The notification's tap intent is immutable and opens DashActivity with the message type
        // in the "type" extra.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent)
        assertTrue(tap.isImmutable)
        assertEquals(DashActivity::class.java.name, tap.savedIntent.component!!.className)
        assertEquals("Balance_Transfer", tap.savedIntent.getStringExtra("type"))

        push("notification_type" to "KYC_Transaction", "notification_subject" to "KYC", "notification_body" to "KYC Approved, welcome")
        // The two KYC messages differ only in their body text, and the stored state follows it:
        // Approved, then Rejected.
        assertEquals(KycState.Approved, UserSession(context).kycState)
        push("notification_type" to "KYC_Transaction", "notification_subject" to "KYC", "notification_body" to "KYC Rejected, photo not clear")
        assertEquals(KycState.Rejected, UserSession(context).kycState)
    }

    @Test
    fun tappedPushShownWhileInTheBackgroundReachesSendMoneyThroughTheSplash() {
        Backend.signIn("9800000001", "Passw0rd1")
        // An empty process list makes ActivityManager report no running app process, as when the
        // app is in the background.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        // The gcm.n.* keys make this a notification message in Firebase's format. The test reads
        // the data keys back from the posted notification's tap intent.
        push("gcm.n.e" to "1", "gcm.n.title" to "Money request", "gcm.n.body" to "Hari Prasad Adhikari requested Rs. 500.00 from you.",
            "notification_type" to "Balance_Request", "notification_body" to "Hari Prasad Adhikari requested Rs. 500.00 from you.",
            "amount" to "500", "subscriber_no" to "9800000003")
        // The tap's intent goes through the splash to the dashboard, which then starts Send Money.
        val dash = fromLauncher(shadowOf(notifications.allNotifications.single().contentIntent).savedIntent)
        val send = started(dash, SendMoneyActivity::class.java).getBundleExtra("SEND_BUNDLE")!!
        // SEND_BUNDLE carries the request's amount and requester, as the data keys gave them.
        assertEquals("500", send.getString("amt"))
        assertEquals("9800000003", send.getString("subscriber_no"))
    }

    @Test
    fun closedKycPromptStaysClosedForTheProcess() {
        // For user 3 the prompt shows the rejected KYC title once the details arrive.
        Backend.signIn("9800000003", "Passw0rd3")
        var dash = Backend.dashboard()
        Backend.await { dash.findViewById<View>(R.id.card_layout).visibility == View.VISIBLE }
        assertEquals("KYC rejected", text(dash, R.id.kyc_prompt_title))
        assertEquals(View.VISIBLE, dash.findViewById<View>(R.id.kyc_prompt_layout).visibility)
        dash.findViewById<View>(R.id.close_kyc_prompt).performClick()
        assertEquals(View.GONE, dash.findViewById<View>(R.id.kyc_prompt_layout).visibility)

        // A new dashboard in the same process still hides the prompt after its details have
        // loaded.
        dash = Backend.dashboard()
        Backend.await { dash.findViewById<View>(R.id.card_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, dash.findViewById<View>(R.id.kyc_prompt_layout).visibility)
    }

    @Test
    fun logoutDialogComesBackAfterTheScreenRotates() {
        Backend.signIn("9800000003", "Passw0rd3")
        // The controller is kept so that recreate() can be called on the same activity later.
        val controller = Robolectric.buildActivity(DashActivity::class.java).setup()
        Backend.await { UserSession(controller.get()).mobileNo != null }
        profile(controller.get())
        row(controller.get(), R.id.recycler_view, R.id.account_title, "Logout").performClick()
        idle()
        // recreate() plays a rotation: the activity and its fragments are torn down and rebuilt
        // from saved state.
        controller.recreate()
        idle()
        // Looked up again, because the profile fragment from before recreate() is gone.
        val profile = controller.get().supportFragmentManager.findFragmentById(R.id.activity_dash_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        // isShown holds only if the restored logout dialog's button is attached and visible.
        assertTrue(profile.childFragmentManager.findFragmentByTag("logout")!!.requireView().findViewById<View>(R.id.btn_logout).isShown)
    }

    // ---- helpers ----

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Fails with a NullPointerException if root holds no view with that id.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    /** The launcher activity started with [launch], and the dashboard its splash opens. */
    private fun fromLauncher(launch: Intent): DashActivity {
        // The launch intent goes to the splash first, and the splash then starts DashActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // The splash moves on after a delay, so the looper's clock is advanced one second before
        // its started intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return Robolectric.buildActivity(DashActivity::class.java, started(splash, DashActivity::class.java)).setup().get()
    }

    /**
     * The notification's body text as it was posted.
     */
    private fun text(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** The Send Money screen that the dashboard opened from a request's ACCEPT holds the request's amount and requester. */
    private fun assertSendMoneyOpened(dash: DashActivity, amount: String, requester: String) {
        // Built from the intent the dashboard started; idle() lets the screen fill its fields from
        // the extras.
        val send = Robolectric.buildActivity(SendMoneyActivity::class.java, started(dash, SendMoneyActivity::class.java)).setup().get()
        idle()
        assertEquals(amount, send.findViewById<PTFormEditText>(R.id.amount).getInputText())
        assertEquals(requester, send.findViewById<ContactFetchWithIndicator>(R.id.number).getText())
    }

    private fun started(from: Activity, activity: Class<out Activity>): Intent {
        // Pops the next started intent. A null one fails the class-name assertion before it is
        // returned.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(activity.name, next?.component?.className)
        return next
    }

    /** The rows a list shows, laid out on a large screen. */
    private fun rows(activity: Activity, list: Int): List<View> {
        val view = activity.findViewById<RecyclerView>(list)
        // An exact 5000 by 5000 layout gives RecyclerView room to create a child for every row of
        // these short lists, since it only lays out rows that fit.
        val size = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY)
        view.measure(size, size)
        view.layout(0, 0, 5000, 5000)
        return (0 until view.childCount).map { view.getChildAt(it) }
    }

    /**
     * first() throws if no row's title matches text.
     */
    private fun row(activity: Activity, list: Int, title: Int, text: String) = rows(activity, list).first { text(it, title) == text }

    /**
     * The cashback badge of the named service's tile.
     */
    private fun badge(dash: Activity, service: String) =
        row(dash, R.id.utility_recycler_view, R.id.utility_title, service).findViewById<TextView>(R.id.cashback_view)

    /** A message handed to the app's messaging service as the platform delivers one. */
    private fun push(vararg data: Pair<String, String>) {
        // The data pairs go in as extras of the intent the platform uses to deliver a message.
        val message = Intent("com.google.android.c2dm.intent.RECEIVE")
        data.forEach { (key, value) -> message.putExtra(key, value) }
        // A new service is created for each push and given the intent directly.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().handleIntent(message)
    }

    /** The "me" tab of the dashboard. */
    private fun profile(dash: DashActivity): Fragment {
        // Selecting nav_me through the bottom navigation switches the dashboard's nav host to the
        // profile tab.
        dash.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.nav_me
        idle()
        assertEquals(R.id.nav_me, Navigation.findNavController(dash, R.id.activity_dash_fragment).currentDestination!!.id)
        // The profile fragment is the primary navigation fragment of that nav host.
        return dash.supportFragmentManager.findFragmentById(R.id.activity_dash_fragment)!!.childFragmentManager.primaryNavigationFragment!!
    }

    /** Account settings, opened from the profile tab of the dashboard. */
    private fun accountSettings(): AccountSettingActivity {
        val dash = Backend.dashboard()
        profile(dash)
        // The settings screen is built from the intent that the profile row's click records.
        row(dash, R.id.recycler_view, R.id.account_title, "Account Setting").performClick()
        return Robolectric.buildActivity(AccountSettingActivity::class.java, started(dash, AccountSettingActivity::class.java)).setup().get()
    }

    /**
     * The fragment that the account-settings nav graph currently shows.
     */
    private fun destination(settings: AccountSettingActivity) =
        Navigation.findNavController(settings, R.id.nav_host_account_setting).currentDestination!!.id

    /**
     * The fragment currently shown in the settings nav host. The "pin" dialog is looked up in its
     * child manager.
     */
    private fun settingsFragment(settings: AccountSettingActivity) =
        settings.supportFragmentManager.findFragmentById(R.id.nav_host_account_setting)!!.childFragmentManager.primaryNavigationFragment!!

    private fun type(activity: Activity, vararg fields: Pair<Int, String>) {
        // Idled first, so that a fragment just navigated to has created its fields.
        idle()
        fields.forEach { (id, value) -> activity.findViewById<PTFormEditText>(id).setInputText(value) }
    }

    private fun alertText(activity: AccountSettingActivity): String? {
        // Idled first so that a pending alert is attached. Backend.alert gives null while none is
        // shown, which lets callers poll this.
        idle()
        return Backend.alert(activity)
    }

    /** Waits for the titled message box, presses its OK and returns its message. */
    private fun dialogOk(): String {
        // The platform dialog may follow a server reply, so it is polled for.
        Backend.await { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The message is read after the click from the shadow, which still holds it once the
        // dialog is closed.
        return shadowOf(dialog).message.toString()
    }

    private fun alertOk(activity: AccountSettingActivity) {
        // Closes the app's own alert dialog; the !! fails if none is shown.
        activity.supportFragmentManager.findFragmentByTag("alert")!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        idle()
    }

    /** The user's finger turns the switch (the settings react to touched switches only). */
    private fun touchToggle(switch: Switch) {
        // An ACTION_DOWN reaches the switch before the click, so the settings treat the change as
        // made by a touch.
        switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        switch.performClick()
        idle()
    }

    private fun enterPin(host: Fragment, pin: String) {
        // The "pin" dialog lives in the settings fragment's child manager.
        val dialog = host.childFragmentManager.findFragmentByTag("pin")!!.requireView()
        dialog.findViewById<EditText>(R.id.mpin_input).setText(pin)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
    }

    /** Runs the BioActivity that [host] started: the MPIN asked for, then a finger on the sensor; its result goes back to [host]. */
    private fun fingerprintSetUp(host: Activity, mpin: String) {
        val request = shadowOf(host).nextStartedActivityForResult.intent
        val bio = Robolectric.buildActivity(BioActivity::class.java, request).setup().get()
        // Advances the clock 200 ms so BioActivity can show its MPIN dialog before the lookup.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        val dialog = bio.supportFragmentManager.findFragmentByTag("confirm")!!.requireView()
        dialog.findViewById<EditText>(R.id.mpin_input).setText(mpin)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // The sensor is touched only once FingerprintSensor.waiting() holds.
        Backend.await { FingerprintSensor.waiting() }
        FingerprintSensor.touch()
        // BioActivity finishing marks the end of the setup. Its result code and intent are then
        // handed to host, which Robolectric doesn't do on its own.
        Backend.await { bio.isFinishing }
        shadowOf(host).receiveResult(request, shadowOf(bio).resultCode, shadowOf(bio).resultIntent)
        idle()
    }

    @Test
    fun reboundDashboardRowsShowOnlyTheirOwnMerchantAndCashback() {
        Backend.signIn("9800000001", "Passw0rd1")
        val dash = Backend.dashboard()
        // The badge turning visible shows that the service list, with its cashbacks, has arrived.
        Backend.await { badge(dash, "Mobile Topup").visibility == View.VISIBLE }
        // the holder of "Mobile Topup" bound again to "Govn. Payment", from services that hold no government payment
        val tiles = dash.findViewById<RecyclerView>(R.id.utility_recycler_view)
        // A second adapter over the same tiles, but its services leave out product id 110, so
        // position 7 finds no service and so no cashback.
        val served = tiles.adapter as UtilityRecyclerAdapter
        val utilities = UtilityRecyclerAdapter(dash, served.utilityList, ArrayList(served.serviceList.filter { it.product_id != "110" }))
        // One holder is bound first to position 0, whose badge is visible, and then to 7. The
        // badge set for 0 must be cleared by the second bind.
        val tile = utilities.createViewHolder(tiles, 1)
        utilities.bindViewHolder(tile, 0)
        utilities.bindViewHolder(tile, 7)
        assertEquals(View.GONE, tile.cashbackView.visibility)
        // the holder of an open merchant bound again to a closed one
        val open = Merchant.Data().apply { merchant_name = "Himalayan Java Coffee"; merchant_status = "y" }
        // merchant_status "y" marks the open merchant and "n" the closed one.
        val closed = Merchant.Data().apply { merchant_name = "Everest Books"; merchant_status = "n" }
        val merchants = MerchantListRecyclerAdapter(dash, arrayListOf(open, closed))
        // One holder is bound to the open merchant and then to the closed one.
        val row = merchants.createViewHolder(dash.findViewById(R.id.merchant_recycler_view), 1)
        merchants.bindViewHolder(row, 0)
        merchants.bindViewHolder(row, 1)
        // The closed merchant's row shows an empty title.
        assertEquals("", row.title.text.toString())
        row.layout.performClick()
        // Its click starts nothing.
        assertNull(shadowOf(dash).nextStartedActivity)
    }

    @Test
    fun merchantQrDialogWaitsForASlowImageAndOutlivesClosingAndRotation() {
        Backend.signIn("9800000001", "Passw0rd1")
        // the QR image is served once released, as a slow download is
        val release = CountDownLatch(1)
        val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        images.createContext("/qr.png") { exchange ->
            release.await()
            // Any bundled PNG serves as the QR image.
            val png = context.resources.openRawResource(R.drawable.ic_success_check).readBytes()
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        images.start()
        val url = "http://127.0.0.1:${images.address.port}/qr.png"
        // Any host activity works; the dialogs are shown in its fragment manager under the tag
        // "MERCHANT".
        val host = Robolectric.buildActivity(MerchantListActivity::class.java).setup()
        // closed at once, before its image arrives
        val closed = MerchantQrDialogFragment.newInstance(url)
        closed.show(host.get().supportFragmentManager, "MERCHANT")
        idle()
        // Dismissed while its download is still blocked on the latch.
        closed.dismiss()
        // One second on the clock, during which the closed dialog must not fail or raise anything.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val shown = MerchantQrDialogFragment.newInstance(url)
        shown.show(host.get().supportFragmentManager, "MERCHANT")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // No toast during the slow download: neither dialog reported an error while waiting.
        assertNull(ShadowToast.getTextOfLatestToast())
        release.countDown()
        // After release, the shown dialog displays the downloaded image.
        Backend.await { shown.qrImageView.drawable != null }
        // Recreation rebuilds the dialog fragment from saved state, under the same tag.
        host.recreate() // rotated while showing
        val restored = host.get().supportFragmentManager.findFragmentByTag("MERCHANT") as MerchantQrDialogFragment
        // The restored dialog must show the image again.
        Backend.await { restored.qrImageView.drawable != null }
        // stop(0) closes the image server without waiting for open exchanges.
        images.stop(0)
    }

    @Test
    fun dataOnlyPushWithoutATypeShowsNothing() {
        // The message has a subject and a body but no notification_type. With no type, the service
        // posts nothing.
        push("notification_subject" to "Offer", "notification_body" to "Cashback on Sundays")
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
