/*
 * Runs the KYC screens end to end under Robolectric against a stub backend that is started before
 * and stopped after every test. Each test signs in, waits for the dashboard's KYC prompt, taps it
 * and builds a KYCActivity from the intent that tap started, then fills fields through private
 * extension helpers and moves between pages with the page buttons. Data from the backend arrives
 * asynchronously, so any step that needs loaded lists or details polls through Backend.await, and
 * clicks idle the main looper first and afterwards. The search and crop screens are built as
 * separate activities, and their results are handed back to the KYC activity by hand.
 */
package com.dormenix.paytimenepal

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.kyc.repository.KycApi
import com.canhub.cropper.CropImageActivity
import com.dormenix.paytimenepal.KYC.KYCActivity
import com.dormenix.paytimenepal.components.DateFormView
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.SearchActivity
import com.dormenix.paytimenepal.service.ImageUploadService
import com.dormenix.paytimenepal.utils.ZDateUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.kyc.model.KycDetail
import moc.spn.sbil.lellaw.customviews.DateET
import moc.spn.sbil.lellaw.customviews.DateFormView as SdkDateFormView
import moc.spn.sbil.lellaw.customviews.DateTF
import moc.spn.sbil.lellaw.utils.DateFormView as SdkTypedDateLayout
import moc.spn.sbil.lellaw.utils.ZDateUtils as SdkDateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.URL
import javax.imageio.ImageIO

/**
 * Robolectric supplies the Android framework on the JVM, so activities, views, toasts, services
 * and notifications can be driven and inspected without a device.
 */
@RunWith(RobolectricTestRunner::class)
class KycTest {
    /**
     * A getter, so the application context is fetched at each use instead of being captured when
     * the test instance is built.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in startBackend before each test, so every test body and helper can use it.
     */
    private lateinit var server: StubServer

    @Before
    fun startBackend() {
        // Every test gets a server of its own, which stopBackend stops once the test ends.
        server = Backend.start()
    }

    @After
    fun stopBackend() = server.stop()

    @Test
    fun submitsAKycFromTheDashboardPrompt() {
        // The account is signed in and the KYC screen is opened from the dashboard prompt. The
        // later button clicks walk through the personal, address and identity pages.
        val kyc = openKycFromDashboard("9800000001", "Passw0rd1")
        kyc.fillPersonal("1990-03-21")
        kyc.click(R.id.btn_form1)
        kyc.fillAddress()
        kyc.click(R.id.btn_form2)

        kyc.pick(R.id.id_type, "Citizenship")
        kyc.type(R.id.id_number, "27-01-75-05678")
        kyc.type(R.id.issued_from, "Kathmandu")
        // The issue date goes straight into the date field rather than through typing, and it is
        // given in AD.
        kyc.findViewById<DateFormView>(R.id.issued_date_form).setDate("2010-05-14")
        kyc.click(R.id.btn_form3)

        // Each slot is paired with the notification id its upload is expected to post. takePhoto
        // asserts on that notification.
        kyc.takePhoto(R.id.pp_image_picker, 33)
        kyc.takePhoto(R.id.doc_front_upload, 100)
        kyc.takePhoto(R.id.doc_back_layout, 130)
        // On the photo page btn_form2 is clicked again, and the receipt dialog asserted below
        // appears after it.
        kyc.click(R.id.btn_form2)
        // The dialog is shown after an asynchronous submit, so the test waits until its view
        // exists before reading the title.
        Backend.await { kyc.supportFragmentManager.findFragmentByTag("completeDialog")?.view != null }
        val receipt = kyc.supportFragmentManager.findFragmentByTag("completeDialog")!!.requireView()
        assertEquals("Send For Verification", receipt.findViewById<TextView>(R.id.title_success).text.toString())

        var detail: KycDetail? = null
        // The stored KYC is read back from the stub server. The callback rethrows errors and turns
        // session expiry into an assertion failure.
        KycApi(context).fetchKycDetails(callback { detail = it })
        Backend.await { detail != null }
        // Dates entered in AD come back as their BS form: 1990-03-21 as 2046-12-08 and 2010-05-14
        // as 2067-01-31. The temporary local body matches the permanent one because fillAddress
        // ticks the copy box.
        with(detail!!.data) {
            assertEquals("Pending", kyc_verified)
            assertEquals("Ram Thapa", full_name)
            assertEquals("2046-12-08", dob_nepali)
            assertEquals("Single", marital_status)
            assertEquals("Kathmandu Metropolitan City", temporary_local_body)
            assertEquals("2067-01-31", id_issued_date_nepali)
            // the server serves each uploaded picture back as an image
            for (link in listOf(user_pp_image, id_front_image, id_back_image)) assertNotNull(link, ImageIO.read(URL(link)))
        }
    }

    @Test
    fun rejectedKycOpensPrefilledFromTheServersDetail() {
        // This account's stored detail prefills the form. The dropdown lists, the detail and the
        // gender buttons load asynchronously, so the asserts wait until all three show their
        // values.
        val kyc = openKycFromDashboard("9800000003", "Passw0rd3")
        val marital = kyc.findViewById<DropdownFormView>(R.id.marital_drop_down)
        val occupation = kyc.findViewById<DropdownFormView>(R.id.occupation_drop_down)
        val gender = kyc.findViewById<RadioGroup>(R.id.radio_group)
        Backend.await { marital.selectedItem.Name == "Married" && occupation.selectedItem.Name == "Service" && gender.checkedRadioButtonId != View.NO_ID }
        assertEquals("Hari", kyc.text(R.id.first_name))
        assertEquals("Gita Adhikari", kyc.text(R.id.spouse_name))
        // The prefilled birth date reads back in AD, although the stored detail holds BS dates.
        assertEquals("1990-03-21", kyc.findViewById<DateFormView>(R.id.date_form).getDate())
        assertEquals("Male", gender.findViewById<RadioButton>(gender.checkedRadioButtonId).text.toString())
        kyc.click(R.id.btn_form1)

        // Both the permanent and the temporary local body are expected to show the same prefilled
        // name once their lists have loaded.
        val localBodies = listOf(R.id.localbody_drop_down, R.id.temp_localbody_drop_down).map { kyc.findViewById<TextView>(it) }
        Backend.await { localBodies.all { it.text.toString() == "Kathmandu Metropolitan City" } }
        assertEquals("Bagmati", kyc.findViewById<DropdownFormView>(R.id.province_drop_down).selectedItem.Name)
        assertEquals("Kathmandu", kyc.findViewById<TextView>(R.id.p_district).text.toString())
        assertEquals("10", kyc.text(R.id.p_ward_number))
        assertEquals("Baneshwor", kyc.text(R.id.t_address))
        kyc.click(R.id.btn_form2)

        // Safe calls are used because the identity page's views may not exist yet right after the
        // click.
        Backend.await { kyc.findViewById<DropdownFormView>(R.id.id_type)?.selectedItem?.Name == "Citizenship" }
        assertEquals("27-01-75-01234", kyc.text(R.id.id_number))
        assertEquals("2010-05-14", kyc.findViewById<DateFormView>(R.id.issued_date_form).getDate())
    }

    @Test
    fun requiredFieldsLeftEmptyStopTheFormWithTheirMessage() {
        val kyc = openKycFromDashboard("9800000001", "Passw0rd1")
        // With nothing filled in, the first page's validation stops on the first name with the
        // message Required.
        kyc.click(R.id.btn_form1)
        assertEquals("Required", kyc.findViewById<PTFormEditText>(R.id.first_name).getTextInputLayout().error)

        // Everything is filled except the occupation, so the only remaining error is the
        // dropdown's own.
        kyc.fillPersonal("1990-03-21", occupation = null)
        kyc.click(R.id.btn_form1)
        // The message sits on the TextInputLayout nested inside the dropdown view, found by the
        // depth-first search in find.
        val occupation = kyc.findViewById<View>(R.id.occupation_drop_down).find(TextInputLayout::class.java)
        assertEquals("Select occupation", occupation.error)
        // The navigation controller still being on the first page shows that validation blocked
        // the move.
        assertEquals(R.id.KYCForm1Fragment, Navigation.findNavController(kyc, R.id.nav_host_kyc).currentDestination!!.id)
    }

    @Test
    fun datesTheRulesRejectStopTheFormWithTheirMessage() {
        val kyc = openKycFromDashboard("9800000001", "Passw0rd1")
        // February 30 is not a valid date, so the field clamps it to the 28th and shows why. The
        // page still refuses to advance.
        kyc.fillPersonal("1990-02-30")
        val dob = kyc.findViewById<DateFormView>(R.id.date_form)
        assertEquals("1990-02-28", dob.getDate())
        assertEquals("February has only 28 days", dob.getTextInputLayout().error)
        kyc.click(R.id.btn_form1)
        assertEquals(R.id.KYCForm1Fragment, Navigation.findNavController(kyc, R.id.nav_host_kyc).currentDestination!!.id)

        // A valid date lets the flow reach the identity page. Picking Passport there brings in the
        // expiry field used below.
        dob.setDate("1990-02-28")
        kyc.click(R.id.btn_form1)
        kyc.fillAddress()
        kyc.click(R.id.btn_form2)
        kyc.pick(R.id.id_type, "Passport")
        kyc.type(R.id.id_number, "PA0123456")
        kyc.type(R.id.issued_from, "Kathmandu")
        kyc.findViewById<DateFormView>(R.id.issued_date_form).setDate("2015-01-01")
        val expiry = kyc.findViewById<DateFormView>(R.id.expiry_date_form)
        // An expiry before the issue date is rejected with a toast, and the third page stays
        // current.
        expiry.setDate("2014-01-01")
        kyc.click(R.id.btn_form3)
        assertEquals("Expiry date must be after issued data", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.KYCForm3Fragment, Navigation.findNavController(kyc, R.id.nav_host_kyc).currentDestination!!.id)

        // past BS 2090 the dates are those of the bikram-sambat-js package (its BSToAD)
        expiry.setDate("2036-04-12")
        // The AD text is kept as typed, and getDateBS converts it: 2036-04-12 gives 2092-12-29.
        assertEquals("2036-04-12", expiry.getDate())
        assertEquals("2092-12-29", expiry.getDateBS(expiry.getDate()))
        // The app's converter returns the SDK's DateObject type. Converting year 2098, month 9,
        // day 15 with format AD gives 2041-12-30.
        assertEquals(SdkDateUtils.DateObject(2041, 12, 30), ZDateUtils.convert(2098, 9, 15, ZDateUtils.DateFormat.AD))
    }

    @Test
    fun pickedDropdownItemOutlivesRotationAndNeverReadsPastItsData() {
        // The activity controller is built here rather than through openKycFromDashboard, because
        // recreate needs the controller.
        Backend.signIn("9800000001", "Passw0rd1")
        val dash = Backend.dashboard()
        val prompt = dash.findViewById<View>(R.id.kyc_prompt_layout)
        Backend.await { prompt.visibility == View.VISIBLE }
        prompt.performClick()
        val controller = Robolectric.buildActivity(KYCActivity::class.java, shadowOf(dash).nextStartedActivity).setup()
        controller.get().pick(R.id.marital_drop_down, "Widowed")
        // Recreating the activity stands in for a configuration change such as rotation. The
        // activity instance is replaced, so views must be looked up again from controller.get().
        controller.recreate()
        val marital = controller.get().findViewById<DropdownFormView>(R.id.marital_drop_down)
        // The new instance reloads its list, so the restored selection is checked only once the
        // adapter has items.
        Backend.await { (Backend.field(marital)!!.adapter?.count ?: 0) > 0 }
        assertEquals("Widowed", marital.selectedItem.Name)

        // new data shorter than the picked position, then plain strings picked from
        marital.setDropDownData(listOf(DropdownFormView.NameValue("Single", "Single")))
        // The picked position lies past the one-item list, so selectedItem yields an empty name
        // instead of reading out of range.
        assertEquals("", marital.selectedItem.Name)
        // This overload takes plain strings, spelled setDropdownData rather than setDropDownData,
        // and the selection made from them is still read as a NameValue.
        marital.setDropdownData(arrayOf("Single", "Married"))
        Backend.pick(marital, "Married")
        assertEquals("Married", marital.selectedItem.Name)
    }

    @Test
    fun dateFieldReadsAPartialDateAsNoneAndKeepsItsConvertedDate() {
        val kyc = openKycFromDashboard("9800000001", "Passw0rd1")
        val dob = kyc.findViewById<DateFormView>(R.id.date_form)
        dob.setDate("1990")
        // A year on its own is not a whole date, so converting it yields an empty string.
        assertEquals("", dob.getDateBS(dob.getDate()))

        dob.setDate("1990-03-21")
        // Tapping the AD label switches the field to BS and rewrites its text: 1990-03-21 becomes
        // 2046-12-08.
        formatLabel(dob).performClick()
        assertEquals("2046-12-08", dob.getDate())
        // A partial BS date converts to an empty string as well.
        assertEquals("", dob.getDateAD("2046"))
        // an edit the rules reject puts back the converted date
        dob.setDate("2046-00")
        // The month 00 is rejected, and the field falls back to the converted date it held before.
        assertEquals("2046-12-08", dob.getDate())
    }

    @Test
    fun walletDateFieldsFormatTypedDigitsAndConvertOnlyWholeDates() {
        val kyc = openKycFromDashboard("9800000001", "Passw0rd1")
        // the edit text joins the layout after it is built, as inflation adds it
        val layout = SdkTypedDateLayout(kyc, null).apply { addView(TextInputEditText(kyc)) }
        layout.editText!!.setText("19900321")
        // Eight typed digits are split into year, month and day with dashes: 19900321 becomes
        // 1990-03-21.
        assertEquals("1990-03-21", layout.editText!!.text.toString())

        val tf = DateTF(kyc, null)
        val tfLabel = TextView(kyc).also { tf.setTextView(it) }
        tf.setText("1990")
        // A partial date keeps its text but has an empty converted part.
        assertEquals(DateTF.DateObject("1990", ""), tf.getDate())
        tfLabel.performClick()
        // With only a partial date, the label tap leaves the format at AD. With a whole date, the
        // tap switches it to BS and rewrites the text.
        assertEquals(SdkDateUtils.DateFormat.AD, tf.defaultDateFormat)
        tf.setText("19900321")
        tfLabel.performClick()
        assertEquals(SdkDateUtils.DateFormat.BS, tf.defaultDateFormat)
        assertEquals("2046-12-08", tf.text.toString())

        // a backspace after the year removes its last digit
        val et = DateET(kyc)
        et.setText("2024")
        et.text!!.delete(et.length() - 1, et.length())
        // One character deleted from 2024 leaves 202, so the deletion is not undone by the
        // formatting.
        assertEquals("202", et.text.toString())

        // onSuccess is called once the edit text has been added.
        val wallet = SdkDateFormView(kyc, null).apply { addView(TextInputEditText(kyc)); onSuccess() }
        wallet.editText!!.setText("19900321")
        formatLabel(wallet).performClick()
        wallet.editText!!.setText("2046-00")
        // The SDK field behaves like the app's own: the rejected month 00 restores the converted
        // BS date.
        assertEquals("2046-12-08", wallet.editText!!.text.toString())
    }

    /** The AD/BS switch the date field shows on its right. */
    private fun formatLabel(field: View): View =
        (ArrayList<View>().also { field.findViewsWithText(it, "AD", View.FIND_VIEWS_WITH_TEXT) }
            .first { (it as TextView).text.toString() == "AD" }.parent as View)

    /** Signs in, opens the dashboard and the KYC screen from the dashboard's KYC prompt. */
    private fun openKycFromDashboard(mobile: String, password: String): KYCActivity {
        // Sign-in comes first, so the dashboard opens with this account's state.
        Backend.signIn(mobile, password)
        val dash = Backend.dashboard()
        val prompt = dash.findViewById<View>(R.id.kyc_prompt_layout)
        // The prompt becomes visible asynchronously, so the click waits for it.
        Backend.await { prompt.visibility == View.VISIBLE }
        prompt.performClick()
        // The intent the prompt's click started is used to build the activity, so the KYC screen
        // receives the same extras.
        return Robolectric.buildActivity(KYCActivity::class.java, shadowOf(dash).nextStartedActivity).setup().get()
    }

    /**
     * A null occupation leaves that dropdown unpicked, which is how the required-field test gets
     * the dropdown's error.
     */
    private fun KYCActivity.fillPersonal(dob: String, occupation: String? = "Service") {
        val gender = findViewById<RadioGroup>(R.id.radio_group)
        // The gender radio buttons are added after their data loads. Filling the page earlier
        // could be overwritten or fail.
        Backend.await { gender.childCount > 0 }
        type(R.id.first_name, "Ram")
        type(R.id.last_name, "Thapa")
        findViewById<DateFormView>(R.id.date_form).setDate(dob)
        type(R.id.email, "ram.thapa@example.com")
        type(R.id.father_name, "Shyam Thapa")
        type(R.id.grand_father_name, "Hari Thapa")
        pick(R.id.marital_drop_down, "Single")
        if (occupation != null) pick(R.id.occupation_drop_down, occupation)
        // Idling here lets queued work from the text and dropdown changes run before the caller
        // clicks.
        idle()
    }

    /** Bagmati / Kathmandu / Kathmandu Metropolitan City, picked in the search screen; temporary = permanent. */
    private fun KYCActivity.fillAddress() {
        pick(R.id.province_drop_down, "Bagmati")
        search(R.id.p_district, "Kathmandu")
        search(R.id.localbody_drop_down, "Kathmandu Metropolitan City")
        type(R.id.p_ward_number, "10")
        type(R.id.p_address, "Baneshwor")
        // Ticking the box copies the permanent address into the temporary one, as the first test's
        // temporary local body shows.
        findViewById<View>(R.id.check_box).performClick()
    }

    /** Picks the entry as a tap on the dropdown's list would. */
    private fun KYCActivity.pick(id: Int, name: String) {
        val dropdown = findViewById<DropdownFormView>(id)
        // The inner field that holds the adapter is fetched, and the test fails at once if the
        // dropdown has none.
        val field = Backend.field(dropdown)!!
        // The list loads asynchronously, so the pick waits until an adapter item equals the name
        // exactly.
        Backend.await { (0 until (field.adapter?.count ?: 0)).any { field.adapter.getItem(it) == name } }
        Backend.pick(dropdown, name)
    }

    /** Taps the field, picks the row in the search screen it opens, and hands the choice back. */
    private fun KYCActivity.search(id: Int, name: String) {
        // The search screen is built from the intent the field's tap started, so it gets the same
        // extras.
        val request = open(id, SearchActivity::class.java)
        val search = Robolectric.buildActivity(SearchActivity::class.java, request.intent).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView creates child rows only when measured and laid out. The fixed size of
        // 1000 by 5000 pixels gives it room to bind the rows needed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.value).text.toString() == name }.performClick()
        // The search screen's result code and intent are delivered to the KYC activity as if that
        // screen had returned them.
        shadowOf(this).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        idle()
    }

    /** Taps the photo slot, crops the camera's picture, hands it back and runs the upload it starts. */
    private fun KYCActivity.takePhoto(slot: Int, notificationId: Int) {
        val request = open(slot, CropImageActivity::class.java)
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, request.intent).setup().get()
        // single fails the test unless exactly one view carries the Crop description.
        ArrayList<View>().also { crop.window.decorView.findViewsWithText(it, "Crop", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        shadowOf(this).receiveResult(request.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idle()
        // Started services are drained, and the last upload intent is kept. last throws if the
        // crop result started no upload.
        val upload = generateSequence { shadowOf(application).nextStartedService }.last { it.component!!.className == ImageUploadService::class.java.name }
        // The intent service's work runs synchronously on the test thread through handleIntent.
        Robolectric.buildIntentService(ImageUploadService::class.java, upload).create().handleIntent()
        val notifications = shadowOf(getSystemService(NotificationManager::class.java))
        // The upload's notification may be posted later, so the test waits for the given id before
        // checking its title.
        Backend.await { notifications.getNotification(notificationId) != null }
        assertEquals("Image Uploaded.", notifications.getNotification(notificationId).extras.getString(Notification.EXTRA_TITLE))
    }

    /** Taps the field until it opens that screen for a result (while its list loads it answers with a toast). */
    private fun KYCActivity.open(id: Int, screen: Class<*>): ShadowActivity.IntentForResult {
        // Filled inside the polling lambda and returned once it is no longer null.
        var request: ShadowActivity.IntentForResult? = null
        Backend.await {
            // Each poll taps again. While the field's list is still loading, a tap only shows a
            // toast and starts nothing.
            findViewById<View>(id).performClick()
            // All the activities started so far are drained, and the latest one aimed at the
            // wanted screen is kept, so earlier taps that also opened it are ignored.
            request = generateSequence { shadowOf(this).nextStartedActivityForResult }.lastOrNull { it.intent.component!!.className == screen.name }
            request != null
        }
        return request!!
    }

    private fun KYCActivity.type(id: Int, value: String) = findViewById<PTFormEditText>(id).setInputText(value)

    private fun KYCActivity.text(id: Int) = findViewById<PTFormEditText>(id).getInputText()

    private fun KYCActivity.click(id: Int) {
        // Idling before the click runs work still queued from earlier input, and idling afterwards
        // completes the navigation or dialog the click posted.
        idle()
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Runs every task queued on the main looper, including delayed ones, before returning.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Fails with a null pointer exception when no view of that type is found.
     */
    private fun <T : View> View.find(type: Class<T>): T = findOrNull(type)!!

    /**
     * The view is checked itself first, then its children in order, depth first, and the first
     * match is returned.
     */
    private fun <T : View> View.findOrNull(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findOrNull(type) }
        else -> null
    }

    private fun <T> callback(success: (T) -> Unit) = object : OnNpsApiResult<T> {
        override fun onSuccess(data: T) = success(data)
        // Errors are rethrown so that a failing request cannot leave the awaited value unset
        // unnoticed.
        override fun onError(error: Throwable) = throw error
        // A session expiry becomes an assertion failure carrying the server's message.
        override fun onSessionExpired(message: String) = throw AssertionError(message)
    }
}
