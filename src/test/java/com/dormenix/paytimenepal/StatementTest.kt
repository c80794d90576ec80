/*
 * Exercises the dashboard's transaction tab against a stub server started for each test: paging,
 * filters, a date typed into the picker in a zone behind UTC, the detail screen and the receipt
 * download. It also covers reloading after failed requests, the card repository's calls with their
 * balance rules, and how AppUtils parses statement dates. Screens are driven through their views,
 * while results that arrive asynchronously are awaited with Backend.await. Repository calls are
 * turned into a Result by call(), so successes, errors and session expiry can be asserted
 * directly.
 */
package com.dormenix.paytimenepal

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.cards.CardRepository
import app.device.DeviceRepo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.transaction.TransactionActivity
import com.dormenix.paytimenepal.utils.AppUtils
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.cards.model.Card
import moc.spn.sbil.lellaw.userdetail.UserDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.util.ReflectionHelpers
import stubserver.StubServer
import java.util.TimeZone

/** Issue 7: the statement (transaction tab, detail, PDF receipt) and the cards' calls. */
@RunWith(RobolectricTestRunner::class)
class StatementTest {
    /**
     * A var because one test replaces it with a new server on the same port; stop() always stops
     * the one current at the end.
     */
    private lateinit var server: StubServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = Backend.start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun transactionTabPagesFiltersAndDownloadsTheReceipt() {
        val dash = transactionTab()
        val list = dash.findViewById<RecyclerView>(R.id.transaction_recycler_view)
        // The first page of this account's statement holds 10 entries.
        Backend.await { list.adapter!!.itemCount == 10 }

        // scrolled to its end, the list asks for the next page
        list.scrollToPosition(9)
        // Two idles let the scroll and the layout it triggers both run before the drag.
        idle()
        idle()
        // A 1 px scroll that is stopped at once fires the scroll callback at the end of the list,
        // which asks for the next page: 10 becomes 12.
        list.smoothScrollBy(0, 1)
        list.stopScroll()
        Backend.await { list.adapter!!.itemCount == 12 }

        dash.findViewById<View>(R.id.filter).performClick()
        // Filtering on "Cr" leaves the 2 credit entries.
        Backend.pick(dash.findViewById(R.id.dr_cr), "Cr")
        dash.findViewById<View>(R.id.apply_filter).performClick()
        // The filter applies to all entries loaded so far: 12 becomes 2.
        Backend.await { list.adapter!!.itemCount == 2 }

        // a day from the date picker, in a zone where the picker's UTC midnight is still the day before
        val zone = TimeZone.getDefault()
        // New York is behind UTC, so the picker's UTC midnight is still the previous day there;
        // the field must show the typed day, not the one before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            dash.findViewById<View>(R.id.filter).performClick()
            val from = dash.findViewById<EditText>(R.id.from_date_edittext)
            pickDay(dash, from, "8/5/2024")
            assertEquals("Aug 5 2024", from.text.toString().trim())
        } finally {
            // The default zone is restored even if an assertion fails, so later tests keep their
            // zone.
            TimeZone.setDefault(zone)
        }
        dash.findViewById<View>(R.id.apply_filter).performClick()
        Backend.await { list.adapter!!.itemCount == 1 }

        // The "Load Fund" row is the single entry left after the filters.
        Backend.click(list, "Load Fund")
        Backend.await { shadowOf(dash).peekNextStartedActivity() != null }
        val detail = Robolectric.buildActivity(TransactionActivity::class.java, shadowOf(dash).nextStartedActivity)
            .setup().get()
        // The detail list is measured and laid out by hand at 1080×5000, because a RecyclerView
        // binds no rows until layout.
        val rows = Backend.texts(detail.findViewById<RecyclerView>(R.id.transaction_detail_recycler).also {
            it.measure(0, 0)
            it.layout(0, 0, 1080, 5000)
        })
        // The rows must hold the transaction's id 1107, its type and its amount; the whole list is
        // the failure message.
        assertTrue(rows.toString(), rows.containsAll(listOf("1107", "Load Fund", "Rs. 1000.00")))

        // The storage permission is granted before the click, so the download path runs instead of
        // a permission request.
        shadowOf(detail.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        detail.findViewById<View>(R.id.download_now).performClick()
        val downloads = shadowOf(detail.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // The id of the last enqueued download is read from ShadowDownloadManager's static counter
        // through reflection.
        val lastId = ReflectionHelpers.getStaticField<Long>(ShadowDownloadManager::class.java, "queueCounter")
        // The receipt's URL is built from the stub's port and the transaction id 1107.
        assertEquals("http://127.0.0.1:${server.port()}/receipt/1107", shadowOf(downloads.getRequest(lastId)).uri.toString())
    }

    @Test
    fun aListOrPageThatFailedToLoadIsAskedForAgain() {
        Backend.signIn("9800000003", "Passw0rd3")
        val dash = Backend.dashboard()
        // Kept so the server can be restarted on the same port while the dashboard keeps running.
        val port = server.port()
        // Waits for the alert of a failed request and dismisses it, so the next step starts with
        // no dialog.
        fun failedRequest() {
            Backend.await { Backend.alert(dash) != null }
            (dash.supportFragmentManager.findFragmentByTag("alert") as DialogFragment).dismiss()
            idle()
        }
        // A new server instance, so sign-in is done again against it.
        fun serverBack() {
            server = StubServer.start(port)
            Backend.signIn("9800000003", "Passw0rd3")
        }
        // The server is stopped before the tab opens, so the first list load fails.
        server.stop()
        dash.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.nav_transaction
        failedRequest()
        val list = dash.findViewById<RecyclerView>(R.id.transaction_recycler_view)
        // The same 1 px drag as above, ended and idled, to fire the end-of-list check.
        fun dragToEnd() {
            list.smoothScrollBy(0, 1)
            list.stopScroll()
            idle()
        }
        // the list that never loaded has no total to page against
        dragToEnd()
        // With no loaded list there is no total to page against, so the drag asks for nothing and
        // the list stays empty.
        assertEquals(0, list.adapter!!.itemCount)

        serverBack()
        dash.findViewById<View>(R.id.filter).performClick()
        dash.findViewById<View>(R.id.clear_filter).performClick()
        // Clearing the filter asks for the list again, and the first page arrives.
        Backend.await { list.adapter!!.itemCount == 10 }
        // Stops the server again, so the request for page two fails once the list is dragged to
        // its end.
        server.stop()
        list.scrollToPosition(9)
        idle()
        dragToEnd()
        failedRequest()
        serverBack()
        // After the server returns, the same drag asks again for the page that failed, and it
        // arrives: 10 becomes 12.
        dragToEnd()
        Backend.await { list.adapter!!.itemCount == 12 }
    }

    @Test
    fun cardIsRequestedLoadedWithdrawnAndGiven() {
        Backend.signIn("9800000001", "Passw0rd1")
        val cards = CardRepository(context)
        val card = "9704000000001001"
        // A gift card of 200 is issued to the signed-in account.
        assertEquals("Card issued", call { cards.addCard(Card.CardType.GIFT, "200", it) }.getOrThrow().message)
        assertTrue(call { cards.getCardList(it) }.getOrThrow().isSuccessful!!)
        assertTrue(call { cards.getCardDetail(card, it) }.getOrThrow().isSuccessful!!)
        call { cards.addAmount(card, "100", it) }.getOrThrow()
        // a card gives back no more than it holds (Rs. 350.00 now)
        assertEquals("Insufficient card balance", call { cards.withDrawAmount(card, "400", it) }.exceptionOrNull()!!.message)
        call { cards.withDrawAmount(card, "50", it) }.getOrThrow()
        // The type parameter is given explicitly because the lambda alone does not fix T.
        val balance = call<UserDetail> { DeviceRepo(context).getUserDetail("1", "android", it) }
        assertEquals("Rs. 1250.00", balance.getOrThrow().data[0].available_balance)

        call { cards.giftCard(card, "9800000002", it) }.getOrThrow()
        // Once the card is given to another number, it is no longer found for this account.
        assertEquals("Card not found", call { cards.getCardDetail(card, it) }.exceptionOrNull()!!.message)
    }

    @Test
    fun clearedFilterHoldsNoPickedEntry() {
        val dash = transactionTab()
        dash.findViewById<View>(R.id.filter).performClick()
        val drCr = dash.findViewById<DropdownFormView>(R.id.dr_cr)
        Backend.pick(drCr, "Cr")
        dash.findViewById<View>(R.id.clear_filter).performClick()
        idle()
        // Clearing resets both the shown item's Name and the key to empty.
        assertEquals("", drCr.selectedItem.Name)
        assertEquals("", drCr.key)
    }

    @Test
    fun statementDatesOutsideTheirPatternReadAsNoneAndTimesReadWhole() {
        // The time part keeps its seconds and AM/PM marker.
        assertEquals("10:00:00 AM", AppUtils.getTimeParsed("01/15/2020 10:00:00 AM", AppUtils.timeFormat1))
        // Year-first inputs do not match these patterns and yield an empty string instead of an
        // exception.
        assertEquals("", AppUtils.parseDateFromDT("2020-01-15 10:00:00", AppUtils.timeFormat1))
        assertEquals("", AppUtils.getDate("2020-01-15", AppUtils.dateFormat1))
        assertEquals("", AppUtils.getDay("2020-01-15", AppUtils.dateFormat1))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The dashboard of the user with a statement, on its transaction tab. */
    private fun transactionTab(): DashActivity {
        Backend.signIn("9800000003", "Passw0rd3")
        val dash = Backend.dashboard()
        dash.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.nav_transaction
        idle()
        return dash
    }

    /** Opens the date picker of [field] and confirms [day] typed into the picker's text input. */
    private fun pickDay(activity: FragmentActivity, field: View, day: String) {
        field.performClick()
        idle()
        // Walks every fragment manager recursively, because the picker may be added under a child
        // manager.
        fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        // single() fails if there is no picker or more than one.
        val picker = fragments(activity.supportFragmentManager).filterIsInstance<MaterialDatePicker<*>>().single()
        val view = picker.requireView()
        // The header toggle switches the picker to text input, so a day can be typed instead of
        // tapped.
        view.findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick()
        idle()
        view.findViewById<TextInputLayout>(com.google.android.material.R.id.mtrl_picker_text_input_date).editText!!.setText(day)
        view.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
    }

    /** Runs one call of the app's repositories and waits for its outcome. */
    private fun <T> call(request: (OnNpsApiResult<T>) -> Unit): Result<T> {
        // Set by exactly one callback; Backend.await polls it until the repository answers.
        var result: Result<T>? = null
        request(object : OnNpsApiResult<T> {
            override fun onSuccess(data: T) { result = Result.success(data) }
            override fun onError(error: Throwable) { result = Result.failure(error) }
            // A session expiry is turned into a failure carrying its message, so a test can assert
            // on it.
            override fun onSessionExpired(message: String) { result = Result.failure(AssertionError(message)) }
        })
        // Without this wait the method would return before the asynchronous callback ran.
        Backend.await { result != null }
        return result!!
    }
}
