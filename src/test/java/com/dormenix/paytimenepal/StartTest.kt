/*
 * Checks where the launcher's SplashActivity routes: a first-time user goes through the welcome
 * tutorial to login, a user without a token goes to login, and a signed-in user goes to the
 * dashboard with the launch's notification extras. It also checks that a connectivity broadcast
 * during the splash still routes only once. routeFromLauncher builds the splash, advances the
 * virtual clock past its delay and consumes the intent it started; each test builds the next
 * activity from that intent itself. The class also pins the app's cardview attribute and style ids
 * to the library's.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.login.LoginActivity
import com.dormenix.paytimenepal.splash.SplashActivity
import com.dormenix.paytimenepal.welcome.WelcomeActivity
import moc.spn.sbil.lellaw.session.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter, so each use asks ApplicationProvider for the current test's application.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Starts the launcher activity and returns what its splash starts once the delay is over. */
    private fun routeFromLauncher(launch: Intent = Intent(context, SplashActivity::class.java)): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // One second of virtual time is enough for the splash's delay to run in these tests.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return shadowOf(splash).nextStartedActivity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun cardViewKeepsItsIds() {
        // The app's attribute and the cardview library's attribute must both equal the same fixed
        // value, and the CardView style must be shared.
        assertEquals(0x7f040076, androidx.cardview.R.attr.cardBackgroundColor)
        assertEquals(0x7f040076, R.attr.cardBackgroundColor)
        assertEquals(androidx.cardview.R.style.CardView, R.style.CardView)
    }

    @Test
    fun firstTimeUserGoesThroughTheTutorialToLogin() {
        val welcomeIntent = routeFromLauncher()
        assertEquals(WelcomeActivity::class.java.name, welcomeIntent.component!!.className)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, welcomeIntent).setup().get()
        // The first button leads into the tutorial graph, on its first page.
        welcome.findViewById<View>(R.id.lets_begin).performClick()
        idle()
        assertEquals(R.id.tutorialPage1Fragment,
            Navigation.findNavController(welcome, R.id.nav_host_welcome).currentDestination!!.id)

        val next = welcome.findViewById<PTButton>(R.id.btn_next)
        next.performClick()
        // The label after each click is NEXT after the first and GET STARTED after the second; the
        // third click leaves for login.
        assertEquals("NEXT", next.btnText.text.toString())
        next.performClick()
        assertEquals("GET STARTED", next.btnText.text.toString())
        // The third click starts login and also finishes the welcome activity.
        next.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun userWithoutTokenGoesToTheLoginScreen() {
        AppSession(context).setIsFirstTimeUser(false)
        val loginIntent = routeFromLauncher()
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)
        // The flag is tested by masking: a non-zero result means CLEAR_TASK is set, so Back cannot
        // return to the splash.
        assertNotEquals(0, loginIntent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        assertEquals(R.id.loginFragment,
            Navigation.findNavController(login, R.id.nav_host_login).currentDestination!!.id)
    }

    @Test
    fun signedInUserGoesToTheDashboardWithTheNotificationsExtras() {
        // Only this test needs the server, so it is started here and stopped in the finally block.
        val server = Backend.start()
        try {
            AppSession(context).setIsFirstTimeUser(false)
            // Signs in first so that the stored token routes the splash to the dashboard.
            Backend.signIn("9800000001", "Passw0rd1")

            // The launch carries notification_type, notification_body and amount; the dashboard
            // intent must carry them as type, body and amt.
            val dashIntent = routeFromLauncher(Intent(context, SplashActivity::class.java)
                .putExtra("notification_type", "Transfer")
                .putExtra("notification_body", "Received Rs. 100")
                .putExtra("amount", "100"))
            assertEquals(DashActivity::class.java.name, dashIntent.component!!.className)
            assertEquals("Transfer", dashIntent.getStringExtra("type"))
            assertEquals("Received Rs. 100", dashIntent.getStringExtra("body"))
            assertEquals("100", dashIntent.getStringExtra("amt"))
            // An extra that is absent from the launch still arrives, as an empty string.
            assertEquals("", dashIntent.getStringExtra("subscriber_no"))

            val dash = Robolectric.buildActivity(DashActivity::class.java, dashIntent).setup().get()
            idle()
            assertEquals(R.id.nav_home,
                Navigation.findNavController(dash, R.id.activity_dash_fragment).currentDestination!!.id)
            // The dashboard opens on its home tab, with five items in the bottom bar.
            assertEquals(5, dash.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(
                R.id.bottom_navigation_view).menu.size())
        } finally {
            server.stop()
        }
    }

    @Test
    fun networkRegainedOnTheSplashRoutesOnce() {
        AppSession(context).setIsFirstTimeUser(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Sends the connectivity broadcast while the splash's delay is still pending, then idles 3
        // s.
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // A second nextStartedActivity is null, so the broadcast and the delay together started
        // login only once.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
