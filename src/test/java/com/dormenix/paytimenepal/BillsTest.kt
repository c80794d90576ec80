/*
 * Drives the bill and recharge payments end to end under Robolectric, against a stub server that
 * Backend starts before every test and that is stopped after it. The flow tests sign user 1 in and
 * open a product from a dashboard tile into UtilityActivity. From there they fill the form screen
 * and follow the nav graph in nav_host_utility to the detail screen, the MPIN dialog tagged
 * "confirm" and the receipt tagged "completeDialog". Server replies are handled on the main
 * looper, so each step idles it or polls it with Backend.await before views or fragments are read.
 * Results are checked on the receipt rows and on the balance string UserSession holds afterwards.
 * One test instead parses reply JSON with Gson and checks that the reply models come back
 * unchanged from a Parcel.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.SearchActivity
import com.dormenix.paytimenepal.dash.adapter.UtilityRecyclerAdapter
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.utility.UtilityActivity
import com.google.gson.Gson
import moc.spn.sbil.lellaw.gov.model.NeaBillEnquiry
import moc.spn.sbil.lellaw.isp.model.PlanAmount
import moc.spn.sbil.lellaw.isp.model.VianetPlanAmount
import moc.spn.sbil.lellaw.isp.model.WLinkPlanAmount
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.tv.model.DishHomeBillEnquiry
import moc.spn.sbil.lellaw.tv.model.DishHomePayment
import moc.spn.sbil.lellaw.tv.model.MeroTvPlanAmount
import moc.spn.sbil.lellaw.tv.model.SkyPayment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Issue 7: bills (NEA, water, Khanepani, internet, TV) and recharge PINs, from the dashboard's tiles. */
@RunWith(RobolectricTestRunner::class)
class BillsTest {
    /**
     * Replaced by start() before every test and stopped by stop() after it.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so every read asks ApplicationProvider for the context of the running test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // Backend.start also points NpsInfo at this server's port, and it runs before any screen
        // is built, so every call the screens make goes to this server.
        server = Backend.start()
    }

    @After
    fun stop() = server.stop()

    // ---- jobs ----

    @Test
    fun neaBillIsPaidWithItsServiceCharge() {
        val utility = openTile("Electricity", "Nepal Electricity Authority")
        val sc = utility.findViewById<EditText>(R.id.sc_number)
        // Focus goes to the SC number first and is then moved to the customer id field. The wait
        // below expects that leaving the filled SC field makes the counter dropdown appear.
        sc.requestFocus()
        sc.setText("011.01.001")
        utility.findViewById<EditText>(R.id.customer_id).requestFocus()
        // Backend.await idles the main looper, where replies arrive, until the counter dropdown
        // shows; it fails after ten seconds.
        Backend.await { utility.findViewById<View>(R.id.counter_drop_down).visibility == View.VISIBLE }
        utility.findViewById<View>(R.id.counter).performClick()
        // Tapping the counter starts SearchActivity for a result. Robolectric only records that
        // intent, so the test builds the search screen from it, clicks a row and hands the result
        // code and intent back to the form.
        val request = shadowOf(utility).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(SearchActivity::class.java, request).setup().get()
        Backend.click(search.findViewById(R.id.recycler_view), "Ratnapark")
        shadowOf(utility).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // The chosen counter name is written into the counter field from that returned result.
        assertEquals("Ratnapark", utility.findViewById<EditText>(R.id.counter).text.toString())

        // an unknown customer id is refused at the enquiry
        utility.findViewById<EditText>(R.id.customer_id).setText("9999")
        utility.findViewById<EditText>(R.id.mobile).setText("9800000001")
        utility.findViewById<View>(R.id.btn_continue).performClick()
        // The alert helper waits for the server's refusal and dismisses it. The destination still
        // being the form shows that the enquiry did not move on to the detail screen.
        assertEquals("No customer 9999 found", alert(utility))
        assertEquals(R.id.neaFormFragment, destination(utility))

        utility.findViewById<EditText>(R.id.customer_id).setText("1001")
        utility.findViewById<View>(R.id.btn_continue).performClick()
        // With a known customer id the enquiry succeeds and navigates to the detail screen. That
        // screen's payable amount shows the bill as the reply renders it, 1250.5, not padded to
        // two decimals.
        Backend.await { destination(utility) == R.id.neaDetailFragment }
        assertEquals("1250.5", utility.findViewById<PTFormEditText>(R.id.payable_amount).getInputText())
        utility.findViewById<View>(R.id.btn_proceed).performClick()
        // 111111 is the MPIN that user 1 pays with in these tests; 000000 is refused in the water
        // test.
        enterMpin(utility, "111111")
        val paid = receipt(utility)
        assertEquals("011.01.001", paid["SC No."])
        assertEquals("10.00", paid["Service Charge"])
        // The balance drop covers both the bill and its charge: 1500.00 − 1250.50 − 10.00 =
        // 239.50.
        assertEquals("Rs. 239.50", UserSession(context).userBalance)
    }

    @Test
    fun waterBillIsPaidAfterAWrongMpinIsRefused() {
        val utility = openTile("Water", "Nepal Water Supply Corporation")
        // The office list is added to the form and filled from the server. dropdown() gives null
        // until the view exists, and adapterCount() gives 0 until its adapter holds items, so both
        // are polled together.
        Backend.await { dropdown(utility, "Office List").let { it != null && it.adapterCount() > 0 } }
        form(utility, "Customer Id").setInputText("1234")
        // Backend.pick calls the field's item click listener at the matching position, as a tap
        // does. If the name is not among the adapter's items, first() throws and fails the test.
        Backend.pick(dropdown(utility, "Office List")!!, "Tripureshwor")
        getDetails(utility)
        Backend.await { destination(utility) == R.id.waterDetailFragment }

        utility.findViewById<View>(R.id.btn_proceed).performClick()
        enterMpin(utility, "000000")
        // A wrong MPIN yields an alert and no completeDialog, so nothing was paid. The detail
        // screen stays open, and Proceed can be pressed again.
        assertEquals("Invalid MPIN", alert(utility))
        assertNull(utility.supportFragmentManager.findFragmentByTag("completeDialog"))

        utility.findViewById<View>(R.id.btn_proceed).performClick()
        enterMpin(utility, "111111")
        assertEquals("1234", receipt(utility)["Customer Id"])
        // 1500.00 − 1050.00 leaves 450.00 as the amount paid for this bill.
        assertEquals("Rs. 1050.00", UserSession(context).userBalance)
    }

    @Test
    fun khanepaniBillIsPaidForTheChosenMonth() {
        val utility = openTile("Water", "Khanepani")
        // The wait is on the Month dropdown, which is filled from the server. The office list is
        // picked right after it with no wait of its own.
        Backend.await { dropdown(utility, "Month").let { it != null && it.adapterCount() > 0 } }
        form(utility, "Customer Id").setInputText("D-1001")
        Backend.pick(dropdown(utility, "Office List")!!, "Dharan Khanepani")
        Backend.pick(dropdown(utility, "Month")!!, "Shrawan")
        getDetails(utility)
        Backend.await { destination(utility) == R.id.waterDetailFragment }
        // The enquiry's payable amount for the chosen month, which the balance check below
        // matches.
        assertEquals("600.0", utility.findViewById<PTFormEditText>(R.id.payable_amount).getInputText())
        // an advance payment whose amount is cleared is refused with a message
        val advance = utility.findViewById<CompoundButton>(R.id.pay_advance)
        // With advance payment on, the form checks the typed amount against the total owed. An
        // empty amount fails that check.
        advance.isChecked = true
        utility.findViewById<PTFormEditText>(R.id.payable_amount).setInputText("")
        utility.findViewById<View>(R.id.btn_proceed).performClick()
        // The toast is read right after the click without idling, so the check runs in the click
        // handler itself.
        assertEquals("Amount should be equal or greater than total paying amount", ShadowToast.getTextOfLatestToast())
        // Turning advance off again lets the next Proceed pay the bill at its own amount, even
        // though the amount field is still empty.
        advance.isChecked = false

        utility.findViewById<View>(R.id.btn_proceed).performClick()
        enterMpin(utility, "111111")
        assertEquals("D-1001", receipt(utility)["Customer Id"])
        // 1500.00 − 900.00 = 600.00, the payable amount shown above, not the cleared field.
        assertEquals("Rs. 900.00", UserSession(context).userBalance)
    }

    @Test
    fun internetBillIsPaidForTheChosenPlanOnceTheBalanceCovers() {
        val utility = openTile("Internet", "Vianet")
        form(utility, "Customer Id").setInputText("VN-556677")
        getDetails(utility)
        // The enquiry for the customer id leads to the shared payment detail screen, which holds
        // the plan dropdown.
        Backend.await { destination(utility) == R.id.paymentDetailFragment }

        val plans = utility.findViewById<DropdownFormView>(R.id.plan_dropdown)
        // The 12-month plan costs more than the balance holds, so it is refused after the MPIN.
        Backend.pick(plans, "60 Mbps - 12 Months")
        utility.findViewById<PTButton>(R.id.btn_proceed).performClick()
        enterMpin(utility, "111111")
        assertEquals("Insufficient balance", alert(utility))
        // No receipt appears for the refused plan. The same detail screen is then reused with a
        // cheaper plan.
        assertNull(utility.supportFragmentManager.findFragmentByTag("completeDialog"))

        Backend.pick(plans, "60 Mbps - 1 Month")
        utility.findViewById<PTButton>(R.id.btn_proceed).performClick()
        enterMpin(utility, "111111")
        assertEquals("VN-556677", receipt(utility)["Username"])
        // 1500.00 − 200.00 = 1300.00 paid for the 1-month plan. The receipt lists the customer id
        // under "Username".
        assertEquals("Rs. 200.00", UserSession(context).userBalance)
    }

    @Test
    fun subisuIsPaidWithoutAnEnquiry() {
        val utility = openTile("Internet", "Subisu")
        form(utility, "Username").setInputText("subisu_ram")
        form(utility, "Mobile Number").setInputText("9800000001")
        form(utility, "Amount").setInputText("500")
        getDetails(utility)
        // This product has no enquiry: the detail screen is reached within the click itself, so it
        // is checked without Backend.await.
        assertEquals(R.id.paymentDetailFragment, destination(utility))

        utility.findViewById<PTButton>(R.id.btn_proceed).performClick()
        enterMpin(utility, "111111")
        assertEquals("subisu_ram", receipt(utility)["Username"])
        // 1500.00 − 500.00 = 1000.00, exactly the amount typed on the form.
        assertEquals("Rs. 1000.00", UserSession(context).userBalance)
    }

    @Test
    fun tvBillIsPaidAndItsCashbackReturned() {
        val utility = openTile("Television", "DishHome")
        form(utility, "Customer Id").setInputText("1234567890")
        getDetails(utility)
        Backend.await { destination(utility) == R.id.paymentDetailFragment }

        // Plan items on this screen are named by their price.
        Backend.pick(utility.findViewById(R.id.plan_dropdown), "650")
        utility.findViewById<PTButton>(R.id.btn_proceed).performClick()
        enterMpin(utility, "111111")
        assertEquals("1234567890", receipt(utility)["Username"])
        // 1500.00 − 650.00 would leave 850.00. The asserted 860.00 is 10.00 higher, the cashback
        // the server returns after the payment.
        assertEquals("Rs. 860.00", UserSession(context).userBalance)
    }

    @Test
    fun rechargePinIsBoughtAndShownOnTheReceipt() {
        val utility = openTile("RC Pin", "NTC Recharge Pin")
        // The PIN values come from the server into the Amount dropdown, so it is polled until
        // filled.
        Backend.await { dropdown(utility, "Amount").let { it != null && it.adapterCount() > 0 } }
        Backend.pick(dropdown(utility, "Amount")!!, "100")
        // Here the last form button goes straight to the MPIN dialog, with no detail screen in
        // between.
        getDetails(utility)
        enterMpin(utility, "111111")
        // The PIN itself comes back in the server's reply and is read off the receipt row "Pin
        // Number".
        assertEquals("4512 8830 1276 9901", receipt(utility)["Pin Number"])
        // 1500.00 − 100.00 = 1400.00, and the asserted balance is 1.50 above that.
        assertEquals("Rs. 1401.50", UserSession(context).userBalance)
    }

    @Test
    fun billRepliesSurviveAParcelRoundTrip() {
        // Shared BillParam content. bill() and reply() wrap it with a tail for each type, so one
        // template covers the reply models below.
        val plans = """"Mask":"M","packages":{"Package":[{"Id":"101","Text":"1 Month"}],"Package_2":[{"Id":"101","Text":"1 Month"}],
            "Count":"1","key":"K"},"Commission":{"Type":"F","Val":"10"},"Payments":{"Payment_2":[{"_totalAmount":"125050"}],"Amount":"125050"}"""
        fun bill(param: String) = """{"RefStan":"S1","Bill":{"BillNumber":"1001","Amount":"125050","ReserveInfo":"Ram","RefStan":"S2",
            "BillParam":{$plans,$param}}}"""
        fun reply(param: String) = """{"ResultMessage":"Success","UtilityInfo":{"UtilityCode":"U1"},"BillInfo":${bill(param)},
            "Result":"000","Key":"K1","ResultData":"D","TransactionId":"T1"}"""
        // PlanAmount parses Invoice, users and Smartcards as nested objects. The four types in the
        // loop take the same keys as plain strings, and Gson throws when a JSON shape doesn't
        // match the field, so each type gets its own shape.
        roundTrip(PlanAmount.DataResponse::class.java,
            reply(""""Invoice":{"Customer_code":"1001","Customer_name":"Ram"},"users":{"user":"U"},"Smartcards":{"Sc":["C1"]}"""))
        for (type in listOf(VianetPlanAmount.DataResponse::class.java, WLinkPlanAmount.DataResponse::class.java,
                DishHomeBillEnquiry.DataResponse::class.java, MeroTvPlanAmount.DataResponse::class.java)) {
            roundTrip(type, reply(""""Invoice":"I","users":"U","Smartcards":"C""""))
        }
        // The NEA enquiry model nests the bill differently: BillInfo sits beside Code, Message and
        // DataResponse, not inside a reply object.
        roundTrip(NeaBillEnquiry.Data::class.java, """{"Code":"000","Message":"Success","Errors":"",
            "DataResponse":{"ResultMessage":"Success","UtilityCode":"N1"},
            "BillInfo":${bill(""""Invoice":"I","Smartcards":"C","users":{"user":"U"}""")},"Result":"000","Key":"K"}""")
        // Both payment replies have the same flat shape, so one JSON serves for both.
        val paid = """{"message":"Paid","transaction_id":"T1","gateway_id":"G1","available_balance":"860.00"}"""
        roundTrip(SkyPayment.Data::class.java, paid)
        roundTrip(DishHomePayment.Data::class.java, paid)
    }

    // ---- helpers ----

    /** Parses [json] as the repositories do, parcels it as a saved fragment argument is, and compares what comes back. */
    private fun roundTrip(type: Class<out Parcelable>, json: String) {
        val gson = Gson()
        val parcel = Parcel.obtain()
        // writeParcelable writes the class name ahead of the fields, which lets readParcelable
        // rebuild the same class.
        parcel.writeParcelable(gson.fromJson(json, type), 0)
        // Rewinds to the start. Without this, reading would begin after the written data.
        parcel.setDataPosition(0)
        // The typed overload also checks that the class read matches type. The model's class
        // loader resolves the name written above.
        val back = parcel.readParcelable(type.classLoader, type)!!
        // recycle() returns the Parcel to the pool, so the Parcel is not touched after it.
        parcel.recycle()
        assertEquals(type, back.javaClass)
        // A fresh parse is compared, not the written instance, and Gson JSON trees compare field
        // by field without needing equals() on the models.
        assertEquals(gson.toJsonTree(gson.fromJson(json, type)), gson.toJsonTree(back))
    }

    /** Signs user 1 in, taps the dashboard's tile and then the product in the list it opens. */
    private fun openTile(tile: String, product: String): UtilityActivity {
        // signIn polls the looper until the server accepts the credentials, and throws on an error
        // reply.
        Backend.signIn("9800000001", "Passw0rd1")
        val dash = Backend.dashboard()
        val grid = dash.findViewById<RecyclerView>(R.id.utility_recycler_view)
        // Tiles are clicked by their text, so the grid must first hold the services from the
        // server, or no row would match.
        Backend.await { (grid.adapter as UtilityRecyclerAdapter).serviceList.isNotEmpty() }
        Backend.click(grid, tile)
        // The dashboard's click only records the started intent, so UtilityActivity is built from
        // it here.
        val utility = Robolectric.buildActivity(UtilityActivity::class.java, shadowOf(dash).nextStartedActivity)
            .setup().get()
        Backend.click(utility.findViewById(R.id.service_list_recycler_view), product)
        // Choosing the product navigates inside UtilityActivity. idle() runs the pending fragment
        // work so the form's views exist before the caller looks them up.
        idle()
        return utility
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The fragment that the nav graph in nav_host_utility currently shows. The !! fails the test
     * if there is none.
     */
    private fun destination(activity: FragmentActivity) =
        Navigation.findNavController(activity, R.id.nav_host_utility).currentDestination!!.id

    /**
     * The form screens tag each input with its hint, which is how fields are found by label. A
     * wrong hint gives null, and the call made on it fails.
     */
    private fun form(activity: FragmentActivity, hint: String) =
        activity.findViewById<View>(R.id.form_layout).findViewWithTag<PTFormEditText>(hint)

    /**
     * Nullable, because the waits poll it before the dropdown has been added to the form.
     */
    private fun dropdown(activity: FragmentActivity, hint: String): DropdownFormView? =
        activity.findViewById<View>(R.id.form_layout).findViewWithTag(hint)

    /**
     * Gives 0 while the field has no adapter yet, so waits can poll it. The !! fails if the
     * dropdown holds no AutoCompleteTextView.
     */
    private fun DropdownFormView.adapterCount() = Backend.field(this)!!.adapter?.count ?: 0

    /** Clicks the button the form screens add last to their layout ("Get Details", "Pay"). */
    private fun getDetails(activity: FragmentActivity) {
        // Relies on the button being the last child of linear_layout; any view added after it
        // would be clicked instead.
        activity.findViewById<ViewGroup>(R.id.linear_layout).let { it.getChildAt(it.childCount - 1) }.performClick()
        // Runs the click's work, which includes navigating or showing the confirm dialog.
        idle()
    }

    private fun enterMpin(activity: FragmentActivity, pin: String) {
        // The "confirm" dialog is shown through a fragment transaction, so the looper is idled
        // before the lookup. The cast fails the test if the dialog is absent.
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("confirm") as DialogFragment
        dialog.requireView().findViewById<EditText>(R.id.mpin_input).setText(pin)
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // Runs the confirm click's work. The server's answer may still be pending, which alert()
        // and receipt() wait for.
        idle()
    }

    /** The message of the alert the screen shows once the server has answered. */
    private fun alert(activity: FragmentActivity): String {
        // Polled, since the alert comes after the server's reply.
        Backend.await { activity.supportFragmentManager.findFragmentByTag("alert") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("alert") as DialogFragment
        val message = dialog.requireView().findViewById<TextView>(R.id.alert_message).text.toString()
        // Dismissing and idling removes the "alert" fragment. Without that, the next call would
        // find this dialog again and return its old message at once.
        dialog.dismiss()
        idle()
        return message
    }

    /** The rows of the success receipt, by title. */
    private fun receipt(activity: FragmentActivity): Map<String, String?> {
        // Polled, since the receipt is shown only after the payment reply arrives.
        Backend.await { activity.supportFragmentManager.findFragmentByTag("completeDialog") != null }
        val ok = activity.supportFragmentManager.findFragmentByTag("completeDialog") as SuccessTransactionFragment
        // associate keeps the last value when two rows share a title. The !! fails if the receipt
        // holds no rows.
        return ok.completeModel!!.associate { it.title to it.value }
    }
}
