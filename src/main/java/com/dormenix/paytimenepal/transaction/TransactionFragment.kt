/*
 * Lists statement entries page by page in a RecyclerView and lets the user narrow them through a
 * filter panel laid over the list. getStatementList sends the filter fields and currentPage to
 * StatementViewModel. Page 1 replaces statementList and later pages append to it, and because the
 * adapter holds that same list, a notify call is enough to refresh it. Scrolling to the bottom
 * asks for the next page while fewer rows are held than totalRecord reports. Tapping a row fetches
 * that entry's detail and opens TransactionActivity with it, and isFilterSelected tracks whether
 * the panel or the list is showing.
 */
package com.dormenix.paytimenepal.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.utils.AppUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.statements.Statement
import moc.spn.sbil.lellaw.statements.StatementDetail
import moc.spn.sbil.lellaw.statements.StatementViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * Its value matches the literal key getStatementDetails uses when packing the detail parcelable.
 */
private const val STATEMENT_DETAIL = "Statement_detail"
private const val TYPE = "TRANS_TYPE"

class TransactionFragment : BaseFragment() {
    /**
     * Shared by reference with RecyclerAdapter, so every change here must be followed by a notify
     * call for rows to update.
     */
    private var statementList = ArrayList<Statement.Report>()
    /**
     * A 1-based page number sent with each request. The scroll listener raises it, the filter and
     * clear actions set it back to 1, and it is lowered again when a later page fails.
     */
    private var currentPage = 1
    /**
     * The total record count, as text, from the last successful response. It is parsed with
     * toIntOrNull when paging, so an unparsable value counts as 0 and no further pages load.
     */
    private var totalRecord = ""
    /**
     * True while the filter panel is on screen. It decides what back does and whether a finished
     * request closes the panel.
     */
    private var isFilterSelected = false

    // filter view
    private lateinit var status: DropdownFormView
    private lateinit var drCr: DropdownFormView
    private lateinit var fromDateEditText: TextInputEditText
    private lateinit var toDateEditText: TextInputEditText
    private lateinit var filterToolbar: PTToolbar
    private lateinit var applyFilter: PTButton
    private lateinit var clearFilter: TextView

    /**
     * Filter values passed to getStatements. They stay empty until picked and are emptied again by
     * resetFilter. sDate and eDate hold the helper-converted form of the picked day, not the text
     * shown in the fields.
     */
    private var statusValue = ""
    private var drCrStatus = ""
    private var sDate = ""
    private var eDate = ""


    lateinit var statementViewModel: StatementViewModel
    private lateinit var toolbar: PTToolbar
    private lateinit var transactionRecyclerView: RecyclerView
    private lateinit var filter: AppCompatImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var noTransactionFound: AppCompatTextView
    private lateinit var transactionFilterLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statementViewModel = ModelProvider.get(this, StatementViewModel::class.java)
        initViews(view)
        status.setHint("Status")
        drCr.setHint("Dr/Cr")
        // Back on the main toolbar starts the dashboard and finishes the hosting activity instead
        // of popping this fragment.
        toolbar.setOnBackButtonListener {
            startActivity(Intent(requireContext(), DashActivity::class.java))
            requireActivity().finish()
        }
        // The click handler reads statementList at the tapped index, so that index must still
        // match the list when the tap arrives.
        val recyclerAdapter = RecyclerAdapter(requireActivity(), requireContext(), statementList, object : OnPositionClickListener {
            override fun onClick(position: Int) {
                val data = statementList[position]
                val id = data.txn_id
                getStatementDetails(id)
            }
        })
        transactionRecyclerView.adapter = recyclerAdapter
        transactionRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        transactionRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The end counts only when the list cannot scroll further down and has settled;
                // state 0 is idle. Example: totalRecord "45" with 20 rows held moves to page 2,
                // while 45 rows held requests nothing.
                val isEndReached = !recyclerView.canScrollVertically(1) && newState == 0
                if (isEndReached) {
                    if (statementList.size < (totalRecord.toIntOrNull() ?: 0)) {
                        //load next page
                        currentPage += 1
                        getStatementList()
                    }
                }
            }
        })
        // The first load uses page 1 with every filter value empty.
        getStatementList()
        filterToolbar.setOnBackButtonListener {
            hideFilterView()
        }
        // This listener only closes the panel. setFilterDropDown replaces it each time the filter
        // icon is tapped.
        applyFilter.setOnClickListener {
            if (fromDateEditText.text.isNullOrEmpty() || toDateEditText.text.isNullOrEmpty()){
                hideFilterView()
            } else {
                filterTransaction()
            }
        }
        // Opening the panel also re-registers the dropdown data and all filter listeners.
        filter.setOnClickListener {
            showFilterView()
            setFilterDropDown()
        }
    }

    private fun getStatementDetails(id: String) {
        showProgress("Please Wait...")
        // On success, only a true isSuccessful opens the detail screen. Otherwise the progress is
        // dismissed and nothing else happens.
        statementViewModel.getStatementDetail(id, object : ApiResponse<StatementDetail>(requireActivity()) {
            override fun onSuccess(result: StatementDetail?) {
                dismissProgress()
                if (result!!.isSuccessful!!) {
                    val bundle = Bundle()
                    // The detail is nested, so the receiving activity has to read the "bundle"
                    // extra first and then the "Statement_detail" parcelable inside it.
                    bundle.putParcelable("Statement_detail", result.data)
                    val intent = Intent(requireContext(), TransactionActivity::class.java)
                    intent.putExtra("bundle", bundle)
                    startActivity(intent)
                }
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
            }
        })
    }

    private fun showFilterView() {
        // bringToFront moves the panel above its sibling views so nothing covers it, and the list
        // is hidden while the panel is open.
        transactionFilterLayout.bringToFront()
        transactionFilterLayout.visibility = View.VISIBLE
        isFilterSelected = true
        transactionRecyclerView.visibility = View.GONE
    }

    /**
     * Only closes the panel; no request is sent from here.
     */
    private fun filterTransaction() {
        hideFilterView()
    }

    private fun openCalendarView(editText: TextInputEditText) {
        val builder = MaterialDatePicker.Builder.datePicker()
        val picker = builder.build()
        picker.show(parentFragmentManager, picker.toString())
        // The tapped field is identified by view id. The from field sets sDate and any other field
        // sets eDate, and the tapped field shows the helper's display form of the same day.
        picker.addOnPositiveButtonClickListener { date ->
            // The picker gives the day's midnight in UTC, so the day is written out in UTC.
            val from = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(date))
            if (editText.id == fromDateEditText.id) {
                sDate = AppUtils.parseFilterDate(from, "yyyy-MM-dd")!!
            } else {
                eDate = AppUtils.parseFilterDate(from, "yyyy-MM-dd")!!
            }
            editText.setText(AppUtils.getDateParsed(from, "yyyy-MM-dd")!!)
        }
    }

    /**
     * Runs on every open: the option lists are rebuilt and each listener is set again, replacing
     * the earlier ones. The capitalized names are shown to the user, and the lowercase values are
     * what get sent.
     */
    private fun setFilterDropDown() {
        val statusList = ArrayList<DropdownFormView.NameValue>()
        statusList.add(DropdownFormView.NameValue("Success", "success"))
        statusList.add(DropdownFormView.NameValue("Pending", "pending"))
        statusList.add(DropdownFormView.NameValue("Failed", "failed"))

        val drCrList = ArrayList<DropdownFormView.NameValue>()
        drCrList.add(DropdownFormView.NameValue("Dr", "dr"))
        drCrList.add(DropdownFormView.NameValue("Cr", "cr"))

        status.setDropDownData(statusList)
        drCr.setDropDownData(drCrList)

        status.setOnItemSelectedListener(object : DropdownFormView.ItemSelectionListener{
            override fun onItemSelected(value: DropdownFormView.NameValue) {
                statusValue = value.Value
            }
        })

        drCr.setOnItemSelectedListener(object : DropdownFormView.ItemSelectionListener{
            override fun onItemSelected(value: DropdownFormView.NameValue) {
                drCrStatus = value.Value
            }
        })

        fromDateEditText.setOnClickListener {
            openCalendarView(fromDateEditText)
        }

        toDateEditText.setOnClickListener {
            openCalendarView(toDateEditText)
        }

        // Replaces the listener from onViewCreated. A valid filter reloads from page 1, and
        // because isFilterSelected is true, the panel closes when that response arrives, whether
        // it succeeds or fails.
        applyFilter.setOnClickListener {
            if (isValid()) {
                isFilterSelected = true
                currentPage = 1
                getStatementList()
            }
        }

        // Every filter value is emptied first, so the page-1 reload runs without filters.
        clearFilter.setOnClickListener {
            resetFilter()
            hideFilterView()
            currentPage = 1
            getStatementList()
        }
    }

    // Valid as soon as at least one filter field is filled in
    private fun isValid(): Boolean {
        // When nothing is chosen, the panel is closed here and the caller sends no request.
        return if (status.getSelectedItem().Name.isNullOrEmpty() && drCr.getSelectedItem().Name.isNullOrEmpty() && fromDateEditText.text.isNullOrEmpty() && toDateEditText.text.isNullOrEmpty()) {
            hideFilterView()
            false
        } else {
            true
        }
    }

    /**
     * Both the widgets and their backing strings are reset, since requests read only the strings.
     */
    private fun resetFilter() {
        status.resetDropDown()
        drCr.resetDropDown()
        statusValue = ""
        drCrStatus = ""
        fromDateEditText.setText("")
        toDateEditText.setText("")
        sDate = ""
        eDate = ""
    }

    /**
     * While the panel is open, back only closes it and returns false; otherwise the base class
     * decides.
     */
    override fun onBackPressed(): Boolean{
        return if (isFilterSelected) {
            hideFilterView()
            false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Must run before any hint or listener is set, because it assigns every lateinit view field
     * used elsewhere.
     */
    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        transactionRecyclerView = view.findViewById(R.id.transaction_recycler_view)
        filter = view.findViewById(R.id.filter)
        progressBar = view.findViewById(R.id.progress_bar)
        noTransactionFound = view.findViewById(R.id.no_transaction_found)
        transactionFilterLayout = view.findViewById(R.id.transaction_filter_layout)

        status = view.findViewById(R.id.status)
        drCr = view.findViewById(R.id.dr_cr)
        fromDateEditText = view.findViewById(R.id.from_date_edittext)
        toDateEditText = view.findViewById(R.id.to_date_edittext)
        applyFilter = view.findViewById(R.id.apply_filter)
        clearFilter = view.findViewById(R.id.clear_filter)
        filterToolbar = view.findViewById(R.id.filter_toolbar)
    }

    private fun getStatementList() {
        val startProgress = Runnable {
            showProgress("Please Wait...")
        }
        // The progress is shown through a 10 ms post on the current thread's looper, while the
        // request below starts right away.
        Handler().postDelayed(startProgress, 10)
        statementViewModel.getStatements(sDate, eDate, statusValue, "","", "", drCrStatus, currentPage, object :
            ApiResponse<Statement>(activity) {

            override fun onSuccess(result: Statement?) {
                totalRecord = result?.data?.meta_data?.total_no_of_records!!
                // Page 1 replaces the list, so a new filter or a clear never mixes with older
                // rows; later pages append.
                if (currentPage == 1) {
                    statementList.clear()
                }
                result!!.data?.let { data -> data.report?.let { statementList.addAll(it) } }
                // With no rows held, the empty-state text is shown instead of refreshing the list.
                if (statementList.size > 0) {
                    progressBar.visibility = View.GONE
                    noTransactionFound.visibility = View.GONE
                    transactionRecyclerView.adapter?.notifyDataSetChanged()
                } else {
                        showEmptyTransactionView()
                }
                // Closes the panel when the request came from the filter's Apply button.
                if (isFilterSelected){
                    hideFilterView()
                }
                dismissProgress()
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                // A failed page is asked for again at the next end of the list.
                if (currentPage > 1) currentPage -= 1
                // The server message is matched case-insensitively. With the panel open it appears
                // as an alert, otherwise the empty-state text is shown, and any other error is
                // shown as an alert.
                if (throwable?.localizedMessage?.lowercase(Locale.ROOT) == "no transaction found") {
                    if (isFilterSelected) {
                        showAlert(throwable.localizedMessage)
                    } else {
                        showEmptyTransactionView()
                    }
                } else {
                    showAlert(throwable?.localizedMessage)
                }
                if (isFilterSelected) {
                    hideFilterView()
                }
            }

        })
    }

    /**
     * Also hides the inline progress bar, which the non-empty branch in onSuccess hides too.
     */
    private fun showEmptyTransactionView() {
        progressBar.visibility = View.GONE
        noTransactionFound.visibility = View.VISIBLE
    }

    /**
     * Reverses showFilterView and clears isFilterSelected, so back returns to the base class
     * behavior.
     */
    private fun hideFilterView() {
        transactionFilterLayout.visibility = View.GONE
        transactionRecyclerView.visibility = View.VISIBLE
        isFilterSelected = false
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TransactionFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * Binds each Statement.Report to an item_statement row and groups the rows by day. A date and
     * day header shows on the first row and on any row whose date differs from the row above.
     */
    class RecyclerAdapter(
        var activity: Activity,
        var context: Context,
        private val list: ArrayList<Statement.Report>,
        val listener: OnPositionClickListener
    ) : RecyclerView.Adapter<RecyclerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerAdapter.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_statement, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * bindItems must run first, because it assigns the holder's lateinit view fields that the
         * lines below use.
         */
        override fun onBindViewHolder(holder: RecyclerAdapter.ViewHolder, position: Int) {
            val report = list[position]
            holder.bindItems(list[position])
            holder.itemView.tag = position
            holder.date.text = AppUtils.getDate(report.created_local_date, AppUtils.dateFormat1)
            holder.day.text = AppUtils.getDay(report.created_local_date, AppUtils.dateFormat1)
            // Neighboring rows are compared with parseDateFromDT and timeFormat1. Example: with
            // row dates A, A, B, the header shows on rows 0 and 2 and is hidden on row 1.
            if (position == 0) {
                holder.date.visibility = View.VISIBLE
                holder.view.visibility = View.GONE
                holder.day.visibility = View.VISIBLE
                holder.lineView.visibility = View.VISIBLE
                holder.date.text = AppUtils.getDate(report.created_local_date, AppUtils.dateFormat1)
                holder.day.text = AppUtils.getDay(report.created_local_date, AppUtils.dateFormat1)
            } else {
                if (AppUtils.parseDateFromDT(list[position].created_local_date, AppUtils.timeFormat1)
                    == AppUtils.parseDateFromDT(list[position - 1].created_local_date, AppUtils.timeFormat1)
                ) {
                    holder.date.visibility = View.GONE
                    holder.view.visibility = View.GONE
                    holder.day.visibility = View.GONE
                    holder.lineView.visibility = View.GONE
                } else {
                    holder.date.visibility = View.VISIBLE
                    holder.view.visibility = View.GONE
                    holder.day.visibility = View.VISIBLE
                    holder.lineView.visibility = View.VISIBLE
                }
            }
            // The position is captured at bind time and passed to the fragment, which uses it to
            // index statementList.
            holder.itemView.setOnClickListener {
                listener.onClick(position)
            }
        }

        /**
         * The views are looked up again on every bind rather than once in the constructor.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var title: AppCompatTextView
            lateinit var amount: AppCompatTextView
            lateinit var description: AppCompatTextView
            lateinit var status: AppCompatTextView
            lateinit var icon: AppCompatImageView
            lateinit var date: AppCompatTextView
            lateinit var day: AppCompatTextView
            lateinit var view: View
            lateinit var lineView: View

            fun bindItems(report: Statement.Report) {
                title = itemView.findViewById(R.id.title)
                amount = itemView.findViewById(R.id.amount)
                description = itemView.findViewById(R.id.description)
                status = itemView.findViewById(R.id.status)
                icon = itemView.findViewById(R.id.mIcon)
                date = itemView.findViewById(R.id.date)
                day = itemView.findViewById(R.id.day)
                view = itemView.findViewById(R.id.view)
                lineView = itemView.findViewById(R.id.line_view)

                title.text = report.product_label
                description.text = report.created_local_date

                // On a success row, a minus anywhere marks a debit, shown in the first color with
                // its first character dropped, so "-500" reads "Rs. 500". Other success amounts,
                // such as "500", use the second color. A non-success row always uses the first
                // color and drops a leading minus, so "-200" reads "Rs. 200".
                if (report.status.equals("success", true)) {
                    if (report.amount.contains("-")) {
                        amount.setTextColor(Color.parseColor("#C80014"))
                        amount.text = "Rs. ${report.amount.substring(1)}"
                    } else {
                        amount.setTextColor(Color.parseColor("#13B663"))
                        amount.text = "Rs. ${report.amount}"
                    }
                } else {
                    amount.setTextColor(Color.parseColor("#C80014"))
                    amount.text = "Rs. ${report.amount.removePrefix("-")}"
                }

                status.text = report.status

                val imgUrl = report.service_logo

                // An empty logo clears the image, so a recycled row does not keep the previous
                // row's icon.
                if (imgUrl.isNotEmpty()) {
                    Glide
                        .with(itemView.context)
                        .load(imgUrl)
                        .into(icon)
                } else {
                    icon.setImageResource(0)
                }
            }
        }
    }

    /**
     * Passes a tapped row's adapter position from RecyclerAdapter back to the fragment.
     */
    interface OnPositionClickListener {
        fun onClick(position: Int)
    }
}
