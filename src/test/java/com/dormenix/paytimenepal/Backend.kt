package com.dormenix.paytimenepal

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import moc.spn.sbil.lellaw.session.NpsInfo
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
