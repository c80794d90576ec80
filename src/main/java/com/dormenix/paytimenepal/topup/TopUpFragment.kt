/*
 * Runs the mobile or landline top-up screen. It reads a product type and a list of Services.Data
 * from its arguments, takes a number from a ContactFetchWithIndicator, and takes an amount from
 * either a free text field with quick-pick cards or a fixed dropdown. The contact widget's
 * productId decides which amount input is shown and which service entry is matched, and
 * showCashBackView recomputes cashBackValue and calculatedAmount whenever the number or amount
 * changes. On continue, valid() gates getOperatorCode, which fills the shared bundle with display
 * rows, amounts and the matched service, then navigates to the confirmation screen. A
 * READ_CONTACTS check leads to a contact picker whose result is reduced to digits and written into
 * the number field.
 */
package com.dormenix.paytimenepal.topup

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.ContactFetchWithIndicator
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.DropdownFormView.NameValue
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.billdetail.TopupCashbackView
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.model.NameValues
import moc.spn.sbil.lellaw.services.model.Services
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Argument and result keys; each value matches the literal key strings read in onCreate and
 * written in getOperatorCode, so a renamed key must change in both places.
 */
private const val TYPE = "TYPE"
private const val PRODUCT_TYPE = "PRODUCT_TYPE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
private const val AFTER_DISCOUNT_AMOUNT = "AFTERDISCOUNTAMOUNT"
private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val NAME_LIST = "NAME_LIST"
private const val NUMBER = "NUMBER"
private const val AMOUNT = "AMOUNT"

/**
 * Implements ContactInterface so the contact widget's picker button reaches onContactClick.
 */
class TopUpFragment : Fragment(),
    ContactFetchWithIndicator.ContactInterface {
    private lateinit var amountView: PTFormEditText
    private lateinit var contact : ContactFetchWithIndicator
    /**
     * Used only for the READ_CONTACTS permission request; the contact-pick activity uses request
     * code 1, so the two results never share a code.
     */
    val requestCode : Int = 99
    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: PTToolbar
    private lateinit var amountDropDown: DropdownFormView
    private lateinit var btnContinue : PTButton
    /**
     * Filled from the PRODUCT_LIST argument; entries are matched against contact.productId through
     * their product_id.
     */
    var serviceList =  ArrayList<Services.Data>()
    /**
     * A single Bundle kept for the fragment's lifetime, so each press of continue overwrites the
     * same keys before navigating.
     */
    var bundle = Bundle()
    /**
     * Holds at most one entry, because getOperatorCode clears it before each add.
     */
    private var selectedServiceData = ArrayList<Services.Data>()
    private var operatorId: String? = null
    private var operatorName: String? = null
    private lateinit var cashBackView: TopupCashbackView
    /**
     * Amount minus cashback; reset to 0f by showCashBackView and set again only when a positive
     * commission is found for the current amount.
     */
    var calculatedAmount: Float = 0f
    /**
     * "mobile" selects the mobile title, mode and checks; any other value is treated as landline.
     */
    private var type: String = ""

    /**
     * Empty when no cashback applies; otherwise the flat commission text or the computed
     * percentage as a Float string.
     */
    var cashBackValue = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        arguments?.let {
            // A missing PRODUCT_TYPE yields the string "null" through toString(), which then
            // selects the landline branch everywhere.
            type = it.getString("PRODUCT_TYPE").toString()
            // The cast requires PRODUCT_LIST to be present in the arguments.
            serviceList = it.getParcelableArrayList<Services.Data>("PRODUCT_LIST") as ArrayList<Services.Data>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_top_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews must run first: it assigns the lateinit views used by the next calls, and it
        // reads type, which onCreate has already set.
        initViews(view)
        initAmountRecycler()
        // The bill date is stamped once, when the view is created, and not refreshed later.
        cashBackView.setUpBillDate(getDateandTime())
        amountView.addTextWatcher(object : PTFormEditText.TextListener{
            override fun onValue(value: CharSequence?) {

                if (!value.isNullOrEmpty()) {
                    // The preview waits until the number has more than three characters; if the
                    // number is typed after the amount, the contact watcher triggers the preview
                    // instead.
                    if(contact.text.length > 3)
                showCashBackView()

                }

            }

            override fun onEmpty() {


            }

        })

        btnContinue.setOnButtonClickListener(object  :View.OnClickListener{
            override fun onClick(v: View) {

                 if(valid())
                 {

                     getOperatorCode()

                 }



            }

        })



    }

    /**
     * Finds the service whose product_id equals contact.productId (the last match wins), then
     * packs display rows and amounts into bundle. It navigates only when a service matched;
     * otherwise it shows a toast and stays on this screen.
     */
    private fun getOperatorCode() {

        selectedServiceData.clear()
        for ( data: Services.Data in serviceList)   {

            val operatorcode = data.product_id
            if (operatorcode == contact.productId) {
                selectedServiceData.clear()
                selectedServiceData.add(data)
                operatorId = data.company_id
                operatorName = data.company
            }
        }

        val list = ArrayList<NameValues>()
        // This test uses the matched company_id, while valid() and showCashBackView test
        // contact.productId against the same value to choose the dropdown amount.
        val forPerson:String = if ((operatorId.equals("4"))) {
            amountDropDown.getSelectedItem().Name
        } else {
            "" + amountView.getInputText()
        }
        list.add(NameValues(getTitleName(), contact.getText()))
        list.add(NameValues("Transaction Amount", "Rs. $forPerson"))
        // Adds the cashback row only when it is positive, so "0.0" is left out of the confirmation
        // list.
        if (cashBackValue.isNotEmpty()) {
            var cashback  = "$cashBackValue"
    if(cashback.toFloat()>0)
        list.add(NameValues("CashBack", "Rs. $cashback"))
        }

        list.add(
            NameValues(
                "Operator",
                contact.operatorSignal.getText().toString()
            )
        )

        bundle.putParcelableArrayList("NAME_LIST",list)
        bundle.putString("AMOUNT", forPerson)
        // Sends the value last computed by showCashBackView, for example "98.0" for Rs. 100 with
        // 2% cashback.
        bundle.putString("AFTERDISCOUNTAMOUNT", "$calculatedAmount")
        bundle!!.putString("TYPE", type)
        bundle.putParcelableArrayList("SELECTED_SERVICE",selectedServiceData)

        if(selectedServiceData.size==0)
       Toast.makeText(requireContext(), "Service not available",Toast.LENGTH_SHORT).show();
        else
        Navigation.findNavController(btnContinue)
            .navigate(R.id.action_topUpFragment_to_sendMoneyConfirmationFragment2, bundle)
        
    }

    private fun getTitleName(): String {
        if (type == "mobile") return "Mobile Number"
        return "Landline Number"
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty number, contact.isValid
     * with length messages, contact.isInputValid, then the amount. A number of full length that
     * still fails isValid returns false with no toast of its own.
     */
    private fun valid(): Boolean {

        if(contact.text.isNullOrEmpty()){
            contact.setError("Required")
            return false
        }
        if(!contact.isValid())
        {
            if(type=="mobile") {
                if (contact.text.toString().length < 10) {
                    Toast.makeText(requireContext(), "Mobile Number must be of 10 digits", Toast.LENGTH_SHORT)
                        .show()
                    return false
                }
            }
            else
            if(contact.text.toString().length < 9) {
                Toast.makeText(requireContext(), "Landline Number must be of 9 digits", Toast.LENGTH_SHORT)
                    .show()
                return false

            }
            return  false
        }

        if(!contact.isInputValid())
        {
            return false
        }



        // When the product uses the dropdown, only a selected value is required; the free text
        // field is not checked.
        if(contact.productId == "4")
        {

            if (amountDropDown.selectedItem.Value.isNullOrEmpty()) {
                amountDropDown.setDropDownError("Select amount")
                return false
            }

        }
        else
        {
            val number = amountView.inputText
            if (number.isNullOrEmpty()) {
                amountView.setErrorText("Required")
                return false
            }
            // setMaxLength(5) and the number input type keep the text to five digits, so toInt
            // fits. For example, "9" is rejected and "10" passes.
            if (amountView.inputText.toInt() < 10) {
                amountView.setErrorText("Amount should be greater or equals to 10")
                return false
            }
        }



        return true
    }

    /**
     * Shows each amount as an "Rs. " card in a horizontal list and passes the raw amount string to
     * the callback on tap.
     */
    class AmountRecyclerAdapter(
        val context: Context,
        val amountList: ArrayList<String>,
        val onCardClick: OnCardClickCallBack
    ) :
        RecyclerView.Adapter<AmountRecyclerAdapter.ViewHolder>() {

        /**
         * Assigned from onCardClick in init, so taps reach the fragment's callback.
         */
        var callBack: OnCardClickCallBack? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.amount_item_layout, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return amountList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.amountView.text = "Rs. ${amountList[position]}"


            // The listener captures the position at bind time and sends that amount string.
            holder.amountLayout.setOnClickListener {
                if (callBack != null)
                    callBack!!.onItemClick(amountList[position])
            }
        }

        fun setCallBackName(callBackName: OnCardClickCallBack) {


        }

        init {
            callBack = onCardClick
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val amountView = itemView.findViewById<TextView>(R.id.amount_view)
            val amountLayout = itemView.findViewById<CardView>(R.id.amount_layout)
        }

        interface OnCardClickCallBack {
            fun onItemClick(amount: String)
        }

    }

    /**
     * Quick-pick amounts for the free text field; a tap writes the plain number, without the "Rs.
     * " prefix, into amountView.
     */
    private fun initAmountRecycler() {
        val amountList = ArrayList<String>()
        amountList.add("50")
        amountList.add("100")
        amountList.add("200")
        amountList.add("500")
        amountList.add("1000")
        val amountAdapter = AmountRecyclerAdapter(requireContext(), amountList,object : AmountRecyclerAdapter.OnCardClickCallBack{
            override
            fun onItemClick(amount: String) {

                amountView.setInputText(amount)
            }
        })
        recyclerView.adapter = amountAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)


    }

    /**
     * Binds the views and configures them for the current type. The contact watcher set up here
     * switches between the text field and the dropdown once more than two characters are entered.
     */
    private fun initViews(view: View) {
        amountView = view.findViewById(R.id.amount_form)
        contact = view.findViewById(R.id.contact_fetch)
        recyclerView = view.findViewById(R.id.recycler_view)
        toolbar = view.findViewById(R.id.toolbar)
        amountDropDown = view.findViewById(R.id.amount_drop_down)
        btnContinue = view.findViewById(R.id.btn_continue)
        cashBackView = view.findViewById(R.id.cashback_view)

            contact.onContactButtonClick(this)
        // Five characters cap the amount at 99999, and INPUT_TYPE_NUMBER lets only digits be typed.
        amountView.setMaxLength(5)
        amountView.setInputType(amountView.INPUT_TYPE_NUMBER)
        amountDropDown.setHint("Amount")

        if (type == "mobile") {
            toolbar.setTitle("Mobile Topup")
            contact.selfNumberEnabled(true)
            contact.utilType(ContactFetchWithIndicator.PhoneTYPE)
        } else {
            toolbar.setTitle("Landline Topup")
            contact.selfNumberEnabled(false)
            contact.utilType(ContactFetchWithIndicator.LandlineTYPE)
        }
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }
        })

        amountDropDown.setOnItemSelectedListener(object : DropdownFormView.ItemSelectionListener {
            //When DropDown Item Selected.
            override fun onItemSelected(value: DropdownFormView.NameValue) {
                // Clears any earlier "Select amount" error once a value is picked.
                amountDropDown.setDropDownError("")
                showCashBackView()

            }
        })
        contact.addTextWatcher(object : ContactFetchWithIndicator.EmptyTextListener {
            override

            fun onValue(value: String?) {
                    // Acts only after three or more characters. It requires a non-null value,
                    // because of the !!.
                    if (value!!.length > 2) {

                        val showDropDown =
                            contact.productId.equals("4")
                        if (showDropDown) {
                            showDropDown()
                        } else {
                            amountView.setVisibility(View.VISIBLE)
                            amountDropDown.setVisibility(View.GONE)
                            recyclerView.setVisibility(View.VISIBLE)
                        }
                        // Refreshes the cashback when an amount was typed before the number
                        // reached a known product.
                        if (!amountView.getInputText().isNullOrEmpty())
                     {
                         showCashBackView()
                     }

                    }
            }

            override fun onEmpty() {

            }

        })
    }

    /**
     * Dropdown options run from 20 to 1000, with Name and Value equal; showing them hides the free
     * text field and the quick-pick cards.
     */
    private fun showDropDown()
    {
        val list: ArrayList<NameValue> = ArrayList()
        list.add(NameValue("20", "20"))
        list.add(NameValue("50", "50"))
        list.add(NameValue("100", "100"))
        list.add(NameValue("200", "200"))
        list.add(NameValue("500", "500"))
        list.add(NameValue("1000", "1000"))
        amountDropDown.setDropDownData(list)
        amountView.setVisibility(View.GONE)
        amountDropDown.setVisibility(View.VISIBLE)
        recyclerView.setVisibility(View.GONE)
    }
    /**
     * Recomputes cashback for every service whose product_id matches. For example, with amount 100
     * and commission "P" of 2, cashback is 2.0 and calculatedAmount is 98.0; with "F" of 5,
     * cashBackValue is "5" and the total is 95.0. If no service matches, the view's visibility is
     * left as it was.
     */
    private fun showCashBackView() {

        val forperson: String = if (contact.productId.equals("4")) {
            amountDropDown.getSelectedItem().Name
        } else {
            "" + amountView.getInputText()
        }
        // Reset before the loop so cashback from an earlier amount or product does not carry over.
        cashBackValue = ""
        calculatedAmount = 0f


        for (item in serviceList) {
            val productId: String = item!!.product_id
            if (productId == contact.productId) {

                    // Amounts of 9 or less hide the preview, which matches valid()'s minimum of 10
                    // for whole amounts.
                    if (forperson.isNotEmpty() && forperson!!.toFloat() >9f) {
                        val commissionValue = item!!.commission_list!!.commission_value.toFloat()
                        if (commissionValue > 0) {
                            val commissionType = item!!.commission_list!!.commission_type
                            when (commissionType) {
                                "F" -> cashBackValue =   item!!.commission_list!!.commission_value
                                "P" -> cashBackValue =    (commissionValue * forperson.toFloat() / 100).toString()
                            }

                            val list = ArrayList<BillItem>()
                            list.add(BillItem("Transaction Amount", "Rs. $forperson"))
                            list.add(
                               BillItem(
                                    "CashBack", "Rs. $cashBackValue"
                                )
                            )
                            cashBackView.setUpRecycler(requireContext(), list)
                            calculatedAmount = forperson.toFloat() - cashBackValue.toFloat()
                            cashBackView.setUpBillTotal("Rs. $calculatedAmount")
                            cashBackView.setVisibility(View.VISIBLE)
                        } else {
                            cashBackView.setVisibility(View.GONE)
                        }
                    } else {
                        cashBackView.setVisibility(View.GONE)
                    }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 ties this result to showContactList; results with no data are ignored.
        if (requestCode == 1 && data != null) {
            if (resultCode == RESULT_OK) {

                try {
                    val contactData = data.data
                    val cursor = requireActivity()
                        .contentResolver
                        .query(contactData!!, null, null, null, null)
                    cursor!!.moveToFirst()
                    // "data1" is the phone-number column of the Phone data rows returned by the
                    // picker.
                    val number = cursor.getString(cursor.getColumnIndex("data1"))
                    val name = cursor.getString(cursor.getColumnIndex("display_name"))
                    // Keeps only digits, so spaces, dashes and a leading plus are dropped.
                    var num = number.replace("[\\D]".toRegex(), "")
                    var t = ""
                    // Strip the country code from the picked number
                    if (num.length > 10) {
                        // An 11-digit number has its first three digits replaced by "0", so
                        // "12345678901" becomes "045678901". A 13-digit number loses its first
                        // three digits and leaves ten. Lengths 12 and 14 or more stay unchanged.
                        val l = num.length
                        if (l == 11) {
                            t = num.substring(0, 3)
                            num = num.replaceFirst(t, "0")
                        } else if (l == 13) {
                            t = num.substring(0, 3)
                            num = num.replaceFirst(t, "")
                        }
                    }
                    contact.setText(num, "")

                } catch (e: Exception) {
                    // Any failure, such as an empty cursor or a missing column, is logged and
                    // leaves the number field unchanged.
                    e.printStackTrace()
                }
            } else {
                Log.e("Failed", "Not able to pick contact")
            }
        }
    }

    /**
     * Takes "HH:mm" from the current time and converts it to 12-hour form, then appends the
     * day/month/year. For example, 14:05 becomes "2:05 PM".
     */
    private fun getDateandTime(): String {
        val timeStamp =
            SimpleDateFormat("HH:mm:ss a").format(Calendar.getInstance().time)
        val calendar = Calendar.getInstance()
        val date =
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.time)
        return getTime(timeStamp.substring(0, 5)) + " " + date
    }

    fun getTime(time: String?): String? {
        val cal = SimpleDateFormat("H:mm").parse(time)
        // K counts hours 0–11, so 12:30 formats as "0:30 PM"; the AM/PM text follows the default
        // locale.
        return SimpleDateFormat("K:mm a").format(cal)
    }

    override fun onContactClick() {
        checkPermission()
    }

    /**
     * Opens the picker at once if READ_CONTACTS is granted; otherwise it asks for the permission,
     * and the answer arrives in onRequestPermissionsResult.
     */
    private fun checkPermission() {
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            showContactList()
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS),requestCode)
        }


    }
    private fun showContactList() {
        // Picking from the Phone content URI returns one phone data row, which onActivityResult
        // reads by column name.
        val i = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        startActivityForResult(i, 1)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If request is cancelled, the result arrays are empty.
        if ((grantResults.size > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        ) {
            showContactList()
        }else
        {

            Toast.makeText(requireContext(),"You need to enable permission",Toast.LENGTH_SHORT).show()
        }
    }



}
