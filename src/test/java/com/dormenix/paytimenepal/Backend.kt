package com.dormenix.paytimenepal

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.auth.AuthRepository
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.dash.DashActivity
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.auth.model.User
import moc.spn.sbil.lellaw.session.NpsInfo
import moc.spn.sbil.lellaw.session.UserSession
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the stub wallet backend in-process and points the app's settings (NpsInfo) at it. */
object Backend {
    fun start(): StubServer {
        val server = StubServer.start(0)
        val context = ApplicationProvider.getApplicationContext<Context>()
        NpsInfo.Builder(context)
            .setUrl("http://127.0.0.1:${server.port()}/")
            .setUsername(context.getString(R.string.api_username))
            .setPassword(context.getString(R.string.api_password))
            .setPrivateKey(context.getString(R.string.api_private_key))
            .build()
            .apply()
        return server
    }

    /** Signs the user in through the app's AuthRepository, as the login screen does. */
    fun signIn(mobile: String, password: String): User {
        var signedIn: User? = null
        AuthRepository(ApplicationProvider.getApplicationContext()).login(mobile, password, object : OnNpsApiResult<User> {
            override fun onSuccess(data: User) { signedIn = data }
            override fun onError(error: Throwable) = throw error
            override fun onSessionExpired(message: String) = throw AssertionError(message)
        })
        await { signedIn != null }
        return signedIn!!
    }

    /** Opens the dashboard of the signed-in user once it holds the user's details (mobile number, balance). */
    fun dashboard(intent: Intent? = null): DashActivity {
        val dash = Robolectric.buildActivity(DashActivity::class.java, intent).setup().get()
        await { UserSession(dash).mobileNo != null }
        return dash
    }

    /** Lays the list out and clicks its row that shows [label] (the row's "layout" view where it has one). */
    fun click(list: RecyclerView, label: String) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(label) }
        (row.findViewById<View>(R.id.layout) ?: row).performClick()
    }

    /** Every text shown in the view and its children. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The message of the alert the screen shows; null while none is shown. */
    fun alert(activity: FragmentActivity): String? =
        activity.supportFragmentManager.findFragmentByTag("alert")?.view?.findViewById<TextView>(R.id.alert_message)?.text?.toString()

    /** The field of a DropdownFormView, whose adapter holds the items' names. */
    fun field(view: View): AutoCompleteTextView? = when (view) {
        is AutoCompleteTextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { field(view.getChildAt(it)) }
        else -> null
    }

    /** Chooses the dropdown's item named [name], as a tap on it in the open list does. */
    fun pick(dropdown: DropdownFormView, name: String) {
        val field = field(dropdown)!!
        val position = (0 until field.adapter.count).first { field.adapter.getItem(it) == name }
        field.onItemClickListener.onItemClick(null, null, position, position.toLong())
    }

    /** Runs the main looper, where the server's replies arrive, until [done] holds. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no reply from the stub server" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
