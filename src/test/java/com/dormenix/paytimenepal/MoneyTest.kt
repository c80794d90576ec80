/*
 * Robolectric tests drive the app's payment screens end to end against a StubServer that is
 * started fresh before each test and stopped after it. Each test signs in through `dashboard()`,
 * then moves from screen to screen by taking the intent the current activity just started and
 * building the activity it names. Forms are filled through the app's own views, and payments are
 * confirmed with an MPIN. Outcomes are read from the receipt dialog's rows, alerts and the balance
 * stored in `UserSession`. All balance arithmetic starts from the Rs. 1500.00 that `dashboard()`
 * waits for.
 */
package com.dormenix.paytimenepal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.text.method.PasswordTransformationMethod
import android.view.KeyCharacterMap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dormenix.paytimenepal.QR.FragmentQr
import com.dormenix.paytimenepal.components.ContactFetchWithIndicator
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.EditTextFormView
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.SearchActivity
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.dorroza.DorroZaActivity
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.merchant.MerchantListActivity
import com.dormenix.paytimenepal.notification.NotificationActivity
import com.dormenix.paytimenepal.request.RequestActivity
import com.dormenix.paytimenepal.sendmoney.SendMoneyActivity
import com.dormenix.paytimenepal.splash.SplashActivity
import com.dormenix.paytimenepal.utility.UtilityActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import moc.spn.sbil.lellaw.session.AppSession
import moc.spn.sbil.lellaw.session.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** Issue 6: top-up, send money, bank transfer, request, load fund, merchant and QR payments. */
@RunWith(RobolectricTestRunner::class)
class MoneyTest {
    /**
     * A getter, so each use fetches the application context again rather than holding one captured
     * before Robolectric sets up the test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in `startServer` before every test. `bankSearchBeforeTheBanksHaveLoaded` also stops
     * it partway through a test.
     */
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // A new server per test, so balances and requests from one test cannot leak into another.
        server = Backend.start()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Runs every task already due on the paused main looper, so clicks that post work or commit
     * fragment transactions take effect before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs in, then follows the launcher to the dashboard and waits for the user's details and services. */
    private fun dashboard(): DashActivity {
        // Written before the splash is built, because the splash's routing runs during `setup()`
        // and the idle that follows.
        AppSession(context).setIsFirstTimeUser(false)
        Backend.signIn("9800000001", "Passw0rd1")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper's clock by one second, so delayed posts due within that time
        // run, not only tasks due now.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Fails unless the splash's next started intent names `DashActivity`.
        val dash = follow<DashActivity>(splash)
        val tiles = dash.findViewById<RecyclerView>(R.id.utility_recycler_view)
        // Both conditions must hold: the balance string must match exactly, and the first tile of
        // the service grid must report view type 1. Tests then start from a known Rs. 1500.00.
        Backend.await { UserSession(context).userBalance == "Rs. 1500.00" && tiles.adapter!!.getItemViewType(0) == 1 }
        return dash
    }

    /**
     * Takes and consumes the newest started intent of `from`. A second call sees the next one, and
     * the `!!` in `controller` fails if nothing was started.
     */
    private inline fun <reified A : Activity> follow(from: Activity): A = start(shadowOf(from).nextStartedActivity)

    private inline fun <reified A : Activity> start(intent: Intent): A =
        controller<A>(intent).get()

    /**
     * Returns the controller itself for callers that later replay lifecycle steps, as `loadFund`
     * does.
     */
    private inline fun <reified A : Activity> controller(intent: Intent): ActivityController<A> {
        // Checks the target class before building, so a wrong navigation fails here with both
        // class names instead of later with a cast or missing view.
        assertEquals(A::class.java.name, intent.component!!.className)
        // `setup()` runs create, start, post-create, resume and makes the activity visible.
        return Robolectric.buildActivity(A::class.java, intent).setup()
    }

    /** Waits for the list's row at [position] and lays the list out; returns the row. */
    private fun row(list: RecyclerView, position: Int): View {
        // Waits until the adapter holds more than `position` items; a null adapter counts as zero.
        Backend.await { (list.adapter?.itemCount ?: 0) > position }
        // A RecyclerView with no window creates no view holders until it is measured and laid out.
        // The exact 1080 by 4000 size means only rows fitting in 4000 px get a holder, and the
        // `!!` below fails for any other row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the view [id] of the list's row at [position] (the row itself for View.NO_ID). */
    private fun tap(list: RecyclerView, position: Int, id: Int) {
        val row = row(list, position)
        (if (id == View.NO_ID) row else row.findViewById<View>(id)).performClick()
        idle()
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<PTFormEditText>(id).setInputText(text)

    /**
     * Reads the NavController bound to the host view `host` and returns its current destination's
     * id, the value the tests compare with `R.id` destinations.
     */
    private fun destination(activity: Activity, host: Int) = Navigation.findNavController(activity, host).currentDestination!!.id

    /**
     * The nav host's child fragment manager marks the fragment shown for the current destination
     * as primary. This returns that fragment, throwing if the host or fragment is absent.
     */
    private fun screen(activity: AppCompatActivity, host: Int): Fragment =
        activity.supportFragmentManager.findFragmentById(host)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Returns null while no dialog tagged "completeDialog" exists, which lets `payWithMpin` and
     * the tests poll for it.
     */
    private fun receipt(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentByTag("completeDialog") as SuccessTransactionFragment?


    /** The receipt's rows, by title. */
    private fun rows(activity: AppCompatActivity) = receipt(activity)!!.completeModel!!.associate { it.title to it.value }

    /** Taps the confirmation screen's proceed button, enters the MPIN and waits for the receipt or an alert. */
    private fun payWithMpin(activity: AppCompatActivity, mpin: String = "111111") {
        // The MPIN dialog must be tagged "confirm" once proceed is clicked. The non-null cast
        // fails otherwise.
        click(activity, R.id.btn_proceed)
        val dialog = activity.supportFragmentManager.findFragmentByTag("confirm") as MpinDialogFragment
        dialog.requireView().findViewById<EditText>(R.id.mpin_input).setText(mpin)
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // Either outcome ends the wait, so the same helper serves paid receipts and refusals such
        // as a wrong MPIN or low balance.
        Backend.await { receipt(activity) != null || Backend.alert(activity) != null }
    }

    /** The receipt's "Dashboard" button reopens the dashboard; the balance it loads from the server. */
    private fun balanceOnDashboard(activity: AppCompatActivity): String {
        // Requires the receipt to be showing, and the dashboard intent is taken from `activity`'s
        // started intents.
        receipt(activity)!!.requireView().findViewById<View>(R.id.btn_home).performClick()
        val dash = follow<DashActivity>(activity)
        // The card becoming visible is taken as the point where the reloaded balance has been
        // stored in `UserSession`.
        Backend.await { dash.findViewById<View>(R.id.card_layout).visibility == View.VISIBLE }
        return UserSession(context).userBalance
    }

    /** From the service grid's tile at [tile] to the top-up form with [number] and [amount] filled in. */
    private fun topUpForm(tile: Int, number: String, amount: String): UtilityActivity {
        val dash = dashboard()
        // `tile` is an adapter position in the service grid, and the click goes to the row's inner
        // `R.id.layout`.
        tap(dash.findViewById(R.id.utility_recycler_view), tile, R.id.layout)
        val utility = follow<UtilityActivity>(dash)
        // Both top-up tiles must open the same top-up destination.
        assertEquals(R.id.topUpFragment, destination(utility, R.id.nav_host_utility))
        utility.findViewById<ContactFetchWithIndicator>(R.id.contact_fetch).setDefaultText(number)
        type(utility, R.id.amount_form, amount)
        // Leaves the form submitted, and callers assert where navigation went.
        click(utility, R.id.btn_continue)
        return utility
    }

    // ---- the jobs ----

    @Test
    fun mobileTopUpPaysWithTheServicesCashback() {
        // Rs. 500 minus 2 % (Rs. 10) is the Rs. 490 total. 1500 − 490 leaves Rs. 1010.00, so the
        // cashback is deducted up front, not credited later.
        val utility = topUpForm(0, "9841234567", "500")
        assertEquals(R.id.sendMoneyConfirmationFragment2, destination(utility, R.id.nav_host_utility))
        // NTC prepaid gives 2 % back: Rs. 500 costs Rs. 490
        assertEquals("Rs. 490.0", utility.findViewById<TextView>(R.id.total_value).text.toString())
        // The confirmation total is formatted with one decimal place, while balances use two. Each
        // string is compared exactly.
        payWithMpin(utility)
        assertEquals("9841234567", rows(utility)["Mobile Number"])
        // Checks the balance stored locally after payment, before the dashboard reload below
        // confirms the same value.
        assertEquals("Rs. 1010.00", UserSession(context).userBalance)
        assertEquals("Rs. 1010.00", balanceOnDashboard(utility))
    }

    @Test
    fun landlineTopUpPaysTheLandlineService() {
        // No cashback is checked here. 1500 − 300 gives the Rs. 1200.00 below.
        val utility = topUpForm(1, "014412345", "300")
        assertEquals(R.id.sendMoneyConfirmationFragment2, destination(utility, R.id.nav_host_utility))
        payWithMpin(utility)
        assertEquals("014412345", rows(utility)["Landline Number"])
        assertEquals("Rs. 1200.00", balanceOnDashboard(utility))
    }

    /** The transfer tab's card [card] opens SendMoneyActivity. */
    private fun sendMoney(card: Int): SendMoneyActivity {
        val dash = dashboard()
        // Setting `selectedItemId` fires the bottom navigation's selection listener just as a tap
        // would.
        dash.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.nav_transfer
        idle()
        // `card` is a container, and the click goes to its inner `card_view`.
        dash.findViewById<View>(card).findViewById<View>(R.id.card_view).performClick()
        // The target class is inferred from the return type `SendMoneyActivity`.
        return follow(dash)
    }

    /**
     * Setting the number starts the lookup. The wait ends on a shown name or an alert, so callers
     * can assert either result.
     */
    private fun verifiedName(send: Activity, number: String): TextView {
        send.findViewById<ContactFetchWithIndicator>(R.id.number).setDefaultText(number)
        val name = send.findViewById<TextView>(R.id.user_name_textview)
        Backend.await { name.visibility == View.VISIBLE || Backend.alert(send as AppCompatActivity) != null }
        return name
    }

    @Test
    fun sendMoneyToAWalletUser() {
        val send = sendMoney(R.id.wallet_card_view)
        assertEquals("Sita Kumari Shrestha", verifiedName(send, "9800000002").text.toString())
        type(send, R.id.amount, "200")
        type(send, R.id.description, "Lunch")
        // Tapping the remarks field opens a picker fragment tagged "purpose" in the form's child
        // fragment manager, not the activity's.
        click(send, R.id.remarks)
        val form = screen(send, R.id.fragment8)
        Backend.await { form.childFragmentManager.findFragmentByTag("purpose") != null }
        // Idles after the fragment appears, so its transaction finishes and `requireView()` below
        // has a view.
        idle()
        // Done without choosing keeps the picker's default, which the next line expects to be
        // "Personal Use".
        form.childFragmentManager.findFragmentByTag("purpose")!!.requireView().findViewById<View>(R.id.doneBtn).performClick()
        assertEquals("Personal Use", send.findViewById<EditText>(R.id.remarks).text.toString())
        click(send, R.id.btn_continue)
        assertEquals(R.id.sendMoneyConfirmationFragment, destination(send, R.id.fragment8))
        payWithMpin(send)
        assertEquals("Rs. 200.00 sent to Sita Kumari Shrestha", rows(send)["Message"])
        // 1500 − 200 leaves Rs. 1300.00.
        assertEquals("Rs. 1300.00", UserSession(context).userBalance)
    }

    @Test
    fun bankTransferToABankFromTheServersList() {
        val send = sendMoney(R.id.bank_card_view)
        click(send, R.id.bank_name)
        // Peeks without consuming, so the intent is still there for the line below to take.
        Backend.await { shadowOf(send).peekNextStartedActivity() != null }
        val pick = shadowOf(send).nextStartedActivity
        val search = start<SearchActivity>(pick)
        // Picks the first row of the server's bank list.
        tap(search.findViewById(R.id.recycler_view), 0, View.NO_ID)
        // Hands the search screen's result code and intent back to `send` as the result of `pick`,
        // filling the bank field.
        shadowOf(send).receiveResult(pick, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        idle()
        assertEquals("Nabil Bank Ltd.", send.findViewById<EditText>(R.id.bank_name).text.toString())
        type(send, R.id.account_holder_name, "Ram Bahadur Thapa")
        type(send, R.id.account_number, "0012345678")
        type(send, R.id.amount, "1000")
        type(send, R.id.description, "Rent")
        click(send, R.id.btn_continue)
        // Polled rather than asserted once, unlike the wallet case, so navigation that happens in
        // a later looper task is still caught.
        Backend.await { destination(send, R.id.fragment8) == R.id.sendMoneyConfirmationFragment }
        // 0.5 % service charge on Rs. 1000
        assertEquals("Rs. 1005.00", send.findViewById<TextView>(R.id.total_value).text.toString())
        payWithMpin(send)
        assertEquals("5.00", rows(send)["Service Charge"])
        assertEquals("0012345678", rows(send)["Account Number"])
        // 1000 plus the 5.00 charge makes 1005. 1500 − 1005 leaves Rs. 495.00.
        assertEquals("Rs. 495.00", balanceOnDashboard(send))
    }

    @Test
    fun requestMoneyReachesThePayersNotifications() {
        val dash = dashboard()
        // Row 1 of the fund list opens requests, and row 0 opens load fund, as `loadFund` uses it.
        tap(dash.findViewById(R.id.fund_recycler_view), 1, R.id.layout)
        val request = follow<RequestActivity>(dash)
        assertEquals("Sita Kumari Shrestha", verifiedName(request, "9800000002").text.toString())
        type(request, R.id.amount, "250")
        type(request, R.id.description, "Movie tickets")
        click(request, R.id.btn_continue)
        assertEquals(R.id.sendMoneyConfirmationFragment3, destination(request, R.id.nav_host_request))
        // A request has no MPIN step. Proceeding leads straight to the receipt.
        click(request, R.id.btn_proceed)
        Backend.await { receipt(request) != null }
        assertEquals("Request sent to Sita Kumari Shrestha", rows(request)["Message"])

        // Switches the session to the second account, the payer, with its own password.
        Backend.signIn("9800000002", "Temp1234A")
        // Built with no intent, unlike the other screens, since nothing here starts it.
        val notifications = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = notifications.findViewById<RecyclerView>(R.id.notification_recycler_view)
        // the newest first
        assertEquals("Ram Bahadur Thapa requested Rs. 250.00 from you. Movie tickets",
            row(list, 0).findViewById<TextView>(R.id.body_view).text.toString())
    }

    @Test
    fun loadFundThroughInternetBankingOrConnectIpsEndsInTheReceipt() {
        val dash = dashboard()
        // Row 0 lists banks, and the first bank is chosen. 1500 + 1000 gives Rs. 2500.00.
        assertEquals("Nabil Bank", loadFund(dash, 0, "1000")["Bank Name"])
        assertEquals("Rs. 2500.00", UserSession(context).userBalance)
        // Connect IPS has no bank list: its gateway page stands for the bank
        assertEquals("Connect IPS", loadFund(dash, 2, "500")["Load Via"])
        assertEquals("Rs. 3000.00", UserSession(context).userBalance)
    }

    /** Loads [amount] through the load-fund screen's row at [mode] (the first bank where the row lists banks); the receipt's rows. */
    private fun loadFund(dash: DashActivity, mode: Int, amount: String): Map<String, String?> {
        // Reuses the same dashboard on each call. Its previous started intent was already
        // consumed, so the next one is this screen.
        tap(dash.findViewById(R.id.fund_recycler_view), 0, R.id.layout)
        // The controller is kept so the return from the gateway can be replayed at the end.
        val controller = controller<DorroZaActivity>(shadowOf(dash).nextStartedActivity)
        val load = controller.get()
        tap(load.findViewById(R.id.recycler_view), mode, R.id.layout)
        // Rows 0 and 1 go through the bank list. Any higher row goes straight to the amount
        // screen.
        if (mode < 2) {
            assertEquals(R.id.bankListFragment, destination(load, R.id.nav_host_load_fund))
            tap(load.findViewById(R.id.bank_recycler_view), 0, R.id.layout)
        }
        assertEquals(R.id.loadAmountFragment, destination(load, R.id.nav_host_load_fund))
        type(load, R.id.amount, amount)
        type(load, R.id.remarks, "Monthly load")
        click(load, R.id.btn_proceed)
        Backend.await { shadowOf(load).peekNextStartedActivity() != null }
        val gateway = shadowOf(load).nextStartedActivity
        // The gateway opens as an `ACTION_VIEW` intent, so the test only checks the action and
        // never loads the page.
        assertEquals(Intent.ACTION_VIEW, gateway.action)
        // back from the gateway page
        controller.pause().stop().restart().start().resume()
        Backend.await { receipt(load) != null }
        return rows(load)
    }

    @Test
    fun merchantPaymentForAProduct() {
        val dash = dashboard()
        click(dash, R.id.see_all_merchant)
        val merchants = follow<MerchantListActivity>(dash)
        tap(merchants.findViewById(R.id.merchant_recycler_view), 0, R.id.layout)
        assertEquals(R.id.merchantDetailFragment, destination(merchants, R.id.merchant_fragment))
        val products = merchants.findViewById<DropdownFormView>(R.id.product_drop_down)
        // The product dropdown stays hidden until the merchant's products load.
        Backend.await { products.visibility == View.VISIBLE }
        // Calls the dropdown's item-click listener for position 0 directly, as choosing the first
        // product would, and that fills the amount.
        Backend.field(products)!!.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("250", merchants.findViewById<PTFormEditText>(R.id.amount).getInputText())
        type(merchants, R.id.remarks, "Morning coffee")
        click(merchants, R.id.btn_continue)
        val confirm = screen(merchants, R.id.merchant_fragment)
        // The product description reaches the confirmation screen only as the "ProductDescription"
        // argument.
        assertEquals("Regular cup", confirm.requireArguments().getString("ProductDescription"))
        payWithMpin(merchants)
        // The expected name ends with a space, and the comparison is exact.
        assertEquals("Cappuccino ", rows(merchants)["Product Name"])
        // The product's 250 is deducted: 1500 − 250 leaves Rs. 1250.00.
        assertEquals("Rs. 1250.00", balanceOnDashboard(merchants))
    }

    /** The QR tab (camera permission granted) and its screen. */
    private fun qrTab(): Pair<DashActivity, FragmentQr> {
        val dash = dashboard()
        // Granted before the tab opens, so the QR screen starts with camera access.
        shadowOf(dash.application).grantPermissions(Manifest.permission.CAMERA)
        click(dash, R.id.fab)
        // The FAB opens the QR destination, which must be a `FragmentQr`, or the cast fails.
        return dash to screen(dash, R.id.activity_dash_fragment) as FragmentQr
    }

    @Test
    fun qrTabSharesTheOwnQrAndPaysAScannedMerchant() {
        val (dash, qr) = qrTab()
        click(dash, R.id.show_qr_button)
        click(dash, R.id.btn_share)
        Backend.await { shadowOf(dash).peekNextStartedActivity() != null }
        val chooser = shadowOf(dash).nextStartedActivity
        // Sharing goes through a chooser that wraps the real share intent in `EXTRA_INTENT`.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared image is a content Uri whose authority is the package name plus ".provider",
        // not a file path.
        assertEquals("com.dormenix.paytimenepal.provider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        // the camera reads a merchant's QR
        qr.handleResult(Result("QR1004", null, null, BarcodeFormat.QR_CODE))
        Backend.await { destination(dash, R.id.activity_dash_fragment) == R.id.qrPaymentFragment2 }
        assertEquals("Thamel Momo Corner", dash.findViewById<PTFormEditText>(R.id.merchant_name).getInputText())
        type(dash, R.id.amount, "180")
        type(dash, R.id.remarks, "Momo")
        payWithMpin(dash)
        assertEquals("Rs. 180.00 paid to Thamel Momo Corner", rows(dash)["Message"])
        // 1500 − 180 leaves Rs. 1320.00.
        assertEquals("Rs. 1320.00", balanceOnDashboard(dash))
    }

    @Test
    fun scannedCustomerQrOpensSendMoneyToThatUser() {
        val (dash, qr) = qrTab()
        // A scanned mobile number leads to `SendMoneyActivity` with that user, instead of the
        // merchant payment screen.
        qr.handleResult(Result("9800000002", null, null, BarcodeFormat.QR_CODE))
        Backend.await { shadowOf(dash).peekNextStartedActivity() != null }
        val send = follow<SendMoneyActivity>(dash)
        val name = send.findViewById<TextView>(R.id.user_name_textview)
        Backend.await { name.visibility == View.VISIBLE }
        assertEquals("Sita Kumari Shrestha", name.text.toString())
        // The continue button shows once the scanned user is verified.
        assertEquals(View.VISIBLE, send.findViewById<View>(R.id.btn_continue).visibility)
    }

    // ---- rules the payments rest on ----

    @Test
    fun aPickedContactLosesOnlyItsCountryCode() {
        val send = sendMoney(R.id.wallet_card_view)
        // Granted first, or the contact button would not start the picker.
        shadowOf(send.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        click(send, R.id.contact_button)
        // Taken with its request code, so the result below is matched to this request.
        val pick = shadowOf(send).nextStartedActivityForResult
        val contact = Uri.parse("content://com.android.contacts/data/1")
        // A one-row fake cursor answers the query for the picked contact's Uri. `mapOf` keeps
        // insertion order, so a key's index in `keys` matches its value's index in `values`.
        shadowOf(send.contentResolver).setCursor(contact, object : BaseCursor() {
            val row = mapOf(Phone.NUMBER to "+977 984-977-9000", Phone.DISPLAY_NAME to "Ram")
            override fun moveToFirst() = true
            override fun getColumnIndex(name: String) = row.keys.indexOf(name)
            override fun getString(index: Int) = row.values.elementAt(index)
        })
        // Delivers the picked contact's Uri as the picker's OK result.
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(contact))
        idle()
        // "+977 984-977-9000" becomes "9849779000": the leading +977 and the spaces and dashes are
        // dropped, and the ten local digits stay.
        assertEquals("9849779000", send.findViewById<ContactFetchWithIndicator>(R.id.number).text)
    }

    @Test
    fun aCodeThatFindsNothingLeavesTheScannerRunning() {
        val (dash, qr) = qrTab()
        // A code the server has no match for must raise an alert.
        qr.handleResult(Result("QR9999", null, null, BarcodeFormat.QR_CODE))
        Backend.await { Backend.alert(dash) != null }
        // Reads the scanner view's private "mCameraHandlerThread" field. Non-null means the camera
        // thread still exists after the failed lookup.
        assertNotNull(ReflectionHelpers.getField(dash.findViewById(R.id.scanner_view), "mCameraHandlerThread"))
    }

    @Test
    fun theServerRefusesAWrongMpinAndAnAmountAboveTheBalance() {
        val (dash, qr) = qrTab()
        qr.handleResult(Result("QR1004", null, null, BarcodeFormat.QR_CODE))
        Backend.await { destination(dash, R.id.activity_dash_fragment) == R.id.qrPaymentFragment2 }
        type(dash, R.id.amount, "100")
        type(dash, R.id.remarks, "Momo")
        // "999999" differs from the MPIN "111111" used elsewhere.
        payWithMpin(dash, "999999")
        assertEquals("Invalid MPIN", Backend.alert(dash))
        // The alert is tagged "alert" and is closed first, so the second payment starts without
        // the first alert still shown.
        dash.supportFragmentManager.findFragmentByTag("alert")!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        idle()

        // 5000 exceeds the 1500 balance.
        type(dash, R.id.amount, "5000")
        payWithMpin(dash)
        assertEquals("Insufficient balance", Backend.alert(dash))
        assertNull(receipt(dash))
        // Both refusals leave the balance at the Rs. 1500.00 that `dashboard()` saw.
        assertEquals("Rs. 1500.00", UserSession(context).userBalance)
    }

    @Test
    fun onlyAnotherWalletUserCanReceive() {
        val send = sendMoney(R.id.wallet_card_view)
        val name = verifiedName(send, "9800009999")
        assertEquals("No wallet user with this mobile number", Backend.alert(send))
        // An unknown number keeps the name and the amount field hidden, so no payment can be
        // entered.
        assertEquals(View.GONE, name.visibility)
        assertEquals(View.GONE, send.findViewById<View>(R.id.amount).visibility)

        // The signed-in account's own number is rejected locally with a toast, so an idle is
        // enough and no wait is needed.
        send.findViewById<ContactFetchWithIndicator>(R.id.number).setDefaultText("9800000001")
        idle()
        assertEquals("You cannot send money to yourself.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bankSearchBeforeTheBanksHaveLoaded() {
        val dash = dashboard()
        tap(dash.findViewById(R.id.fund_recycler_view), 0, R.id.layout)
        val load = follow<DorroZaActivity>(dash)
        // Stopping the server after the load screen opens makes the bank-list request fail.
        server.stop()
        tap(load.findViewById(R.id.recycler_view), 0, R.id.layout)
        Backend.await { Backend.alert(load) != null }
        // Searching an empty, failed list must leave the screen on the bank list.
        load.findViewById<SearchView>(R.id.search_view).setQuery("Nabil", false)
        idle()
        assertEquals(R.id.bankListFragment, destination(load, R.id.nav_host_load_fund))
    }

    @Test
    fun decimalFieldsTakeAPointAndAPasswordFieldWithoutAHintHidesItsText() {
        val send = sendMoney(R.id.wallet_card_view)
        // Gives the form field the decimal input type before keys are typed.
        val amount = send.findViewById<PTFormEditText>(R.id.amount).apply { setInputType(INPUT_TYPE_DECIMAL) }
        val form = EditTextFormView(send).apply { setInputType(EditTextFormView.INPUT_TYPE_DECIMAL) }
        for (field in listOf(amount.getTextInputLayout().editText!!, form.editText)) {
            // Sends "12.5" as virtual-keyboard key events, so the field's key handling decides
            // what is kept. `setText` would skip that handling.
            KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("12.5".toCharArray()).forEach { field.dispatchKeyEvent(it) }
            assertEquals("12.5", field.text.toString())
        }

        // Only `isTypePassword` is set, with no hint attribute, and the inner EditText must still
        // mask its text.
        val password = PTFormEditText(send, Robolectric.buildAttributeSet().addAttribute(R.attr.isTypePassword, "true").build())
        assertTrue(password.getTextInputLayout().editText!!.transformationMethod is PasswordTransformationMethod)
    }
}
