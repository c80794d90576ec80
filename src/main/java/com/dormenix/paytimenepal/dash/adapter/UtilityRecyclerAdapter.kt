/*
 * Shows the dashboard's utility tiles in a RecyclerView, each with a title and image from
 * utilityList and a cashback badge worked out from the services in serviceList. While the loading
 * flag is set, every row inflates a shimmer layout and gets no click handler. Otherwise a tap
 * opens UtilityActivity with the tile title and the service list, or shows a toast if no services
 * have arrived yet. During binding the tile title decides which services belong to that tile; they
 * are gathered into the shared arrayList, and getCashBack and getMaxCashBackType turn them into
 * the badge text.
 */
package com.dormenix.paytimenepal.dash.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.dash.DashFragment
import com.dormenix.paytimenepal.utility.UtilityActivity

import java.util.Collections
import java.util.Locale

import moc.spn.sbil.lellaw.services.model.Services

/**
 * Keys under which the tapped tile's title and the service list are put into the launch intent.
 */
private const val UTILITY_TYPE = "UTILITY_TYPE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
/**
 * View types returned by getItemViewType; onCreateViewHolder inflates the shimmer layout for
 * VIEW_TYPE_LOADING and the item layout for any other value.
 */
private const val VIEW_TYPE_LOADING = 0
private const val VIEW_TYPE_DATA = 1

class UtilityRecyclerAdapter(
    val context: Context,
    val utilityList:ArrayList<DashFragment.UtilityClass>,
    val serviceList:ArrayList<Services.Data>
) : RecyclerView.Adapter<UtilityRecyclerAdapter.ViewHolder>() {
    /**
     * Starts false; while true, every position reports VIEW_TYPE_LOADING and binding sets no click
     * listener.
     */
    private var loading = false
    private  val TAG = "UtilityRecyclerAdapter"
    /**
     * Scratch list reused by every onBindViewHolder call: a matching branch clears it and fills it
     * with that tile's services, so it only holds the services of the row bound most recently.
     */
    var arrayList:ArrayList<Services.Data> = ArrayList()
    /**
     * Serves both layouts, so the shimmer layout must also contain these ids; a missing id makes
     * findViewById return null, and assigning that to these non-null properties throws.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.utility_title)
        val cashbackView: TextView = itemView.findViewById(R.id.cashback_view)
        val cashbackSView: TextView = itemView.findViewById(R.id.cashback_sview)
        val rootLayout:ConstraintLayout = itemView.findViewById(R.id.layout);
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
    }

    /**
     * Both branches build the same ViewHolder type; only the inflated layout differs, and the
     * flag-based view type picks it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        lateinit var viewHolder: ViewHolder
        if(VIEW_TYPE_LOADING == viewType){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.shimmer_view_more_layout, parent, false)
            viewHolder =  ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.utility_item_layout, parent, false)
            viewHolder =  ViewHolder(view)
        }
        return viewHolder
    }

    /**
     * The count depends on utilityList alone, so every tile shows even while serviceList is still
     * empty.
     */
    override fun getItemCount(): Int {
        return utilityList.size
    }

    /**
     * Only stores the flag; rows change layout once the adapter is notified and rebinds them.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun getItemViewType(position: Int): Int {
        return if (!loading) VIEW_TYPE_DATA else VIEW_TYPE_LOADING
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if(!loading) {
            holder.title.text = utilityList[position].title
            Glide.with(context).load(utilityList[position].drawable)
                .into(holder.imageView)

            holder.rootLayout.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {

                    // serviceList is read when the tap happens, not at bind time, so services
                    // added to this same list after binding are still sent; while it is empty the
                    // tap only shows a toast.
                    if (serviceList.size == 0) {
                        Toast.makeText(context, "Fetching data. Please wait...", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        val intent = Intent(context, UtilityActivity::class.java)
                        intent.putExtra(
                            UTILITY_TYPE,
                            utilityList[position].title
                        )
                        // The whole unfiltered serviceList is sent, not the per-tile arrayList;
                        // putParcelableArrayListExtra only accepts Parcelable elements, so
                        // Services.Data must implement Parcelable.
                        intent.putParcelableArrayListExtra(PRODUCT_LIST, serviceList)
                        context.startActivity(intent)
                    }
                }
            })
        }
        else{
            holder.title.text = utilityList[position].title
            Glide.with(context).load(utilityList[position].drawable)
                .into(holder.imageView)
        }
        // Titles are lowercased and stripped of dots before matching, so "Govn. Payment" becomes
        // "govn payment". A title matching no branch, or services matching none, shows no cashback.
        holder.cashbackView.visibility = View.GONE
        holder.cashbackSView.visibility = View.GONE
        when(utilityList[position].title.lowercase(Locale.ROOT).replace(".","")) {
            "landline" -> {

                // Product ids 18 and 15 count as landline; 15 is also in the mobile topup set, so
                // a single service can feed both badges.
                arrayList.clear()
                for (data in serviceList) {
                    if ((data.product_id == "18") || (data.product_id == "15")) {
                        arrayList.add(data)
                        // Visibility and text are recomputed after each match, so the final state
                        // reflects the whole filtered list. If nothing matches, the cashback views
                        // stay hidden.
                        if (getCashBack(arrayList).isNullOrEmpty()) {
                            holder.cashbackView.visibility = View.GONE
                            holder.cashbackSView.visibility = View.GONE
                        } else {
                            holder.cashbackView.visibility = View.VISIBLE
                            holder.cashbackSView.visibility = View.VISIBLE
                            // Example: services with F "5" and P "2" give getCashBack "2" and type
                            // "%", so the badge reads "upto 2 %"; with only F "5" it reads "Rs 5".
                            if (getMaxCashBackType(arrayList).equals("Rs", ignoreCase = false)) {
                                holder.cashbackView.text =
                                    getMaxCashBackType(arrayList) + " " + getCashBack(arrayList)
                            } else {
                                holder.cashbackView.text =
                                    "upto " + getCashBack(arrayList) + " " + getMaxCashBackType(
                                        arrayList
                                    )
                            }

                        }
                    }
                }
            }
            "mobile topup" -> {

                arrayList.clear()

                for (data in serviceList) {
                    if ((data.product_id == "1") ||
                        (data.product_id == "2") ||
                        (data.product_id == "3") ||
                        (data.product_id == "4") || (data.product_id == "9") ||
                        (data.product_id == "10") ||
                        (data.product_id == "14") ||
                        (data.product_id == "15")
                    ) {
                        arrayList.add(data)
                        if (getCashBack(arrayList).isNullOrEmpty()) {
                            holder.cashbackView.visibility = View.GONE
                            holder.cashbackSView.visibility = View.GONE
                        } else {
                            holder.cashbackView.visibility = View.VISIBLE
                            holder.cashbackSView.visibility = View.VISIBLE
                            if (getMaxCashBackType(arrayList).equals("Rs", ignoreCase = false)) {
                                holder.cashbackView.text =
                                    getMaxCashBackType(arrayList) + " " + getCashBack(arrayList)
                            } else {
                                holder.cashbackView.text =
                                    "upto " + getCashBack(arrayList) + " " + getMaxCashBackType(
                                        arrayList
                                    )
                            }

                        }
                    }
                }
            }
            "govn payment" -> {

                arrayList.clear()
                for (data in serviceList) {
                    // Lowercasing leaves digit-only ids unchanged, so this matches ids 110 and 111
                    // exactly.
                    if ((data.product_id.lowercase(Locale.ROOT) == "110") ||
                        (data.product_id.lowercase(Locale.ROOT) == "111")
                    ) {
                        arrayList.add(data)
                        if (getCashBack(arrayList).isNullOrEmpty()) {
                            holder.cashbackView.visibility = View.GONE
                            holder.cashbackSView.visibility = View.GONE
                        } else {
                            holder.cashbackView.visibility = View.VISIBLE
                            holder.cashbackSView.visibility = View.VISIBLE
                            if (getMaxCashBackType(arrayList).equals("Rs", ignoreCase = false)) {
                                holder.cashbackView.text =
                                    getMaxCashBackType(arrayList) + " " + getCashBack(arrayList)
                            } else {
                                holder.cashbackView.text =
                                    "upto " + getCashBack(arrayList) + " " + getMaxCashBackType(
                                        arrayList
                                    )
                            }

                        }
                    }
                }

            }
            "rc pin" -> {

                arrayList.clear()
                for (data in serviceList) {

                    // RC pin tiles are matched by product_type "rcpin" in any case, not by id, so
                    // they can include any number of products.
                    if (data.product_type.lowercase(Locale.ROOT) == "rcpin") {
                        arrayList.add(data)
                        if (getCashBack(arrayList).isNullOrEmpty()) {
                            holder.cashbackView.visibility = View.GONE
                            holder.cashbackSView.visibility = View.GONE
                        } else {
                            holder.cashbackView.visibility = View.VISIBLE
                            holder.cashbackSView.visibility = View.VISIBLE
                            if (getMaxCashBackType(arrayList).equals("Rs", ignoreCase = false)) {
                                holder.cashbackView.text =
                                    getMaxCashBackType(arrayList) + " " + getCashBack(arrayList)
                            } else {
                                holder.cashbackView.text =
                                    "upto " + getCashBack(arrayList) + " " + getMaxCashBackType(
                                        arrayList
                                    )
                            }

                        }
                    }

                }

            }
            "television", "electricity", "water", "internet" -> {

                arrayList.clear()
                for (data in serviceList) {
                    // The service type must equal the lowercased title itself; for example, a
                    // "Water" tile picks services whose product_type is "water" in any case.
                    if (data.product_type.lowercase(Locale.ROOT) == utilityList[position].title.lowercase(
                            Locale.ROOT
                        )
                    ) {
                        arrayList.add(data)
                        if (getCashBack(arrayList).isNullOrEmpty()) {
                            holder.cashbackView.visibility = View.GONE
                            holder.cashbackSView.visibility = View.GONE
                        } else {
                            holder.cashbackView.visibility = View.VISIBLE
                            holder.cashbackSView.visibility = View.VISIBLE
                            if (getMaxCashBackType(arrayList).equals("Rs", ignoreCase = false)) {
                                holder.cashbackView.text =
                                    getMaxCashBackType(arrayList) + " " + getCashBack(arrayList)
                            } else {
                                holder.cashbackView.text =
                                    "upto " + getCashBack(arrayList) + " " + getMaxCashBackType(
                                        arrayList
                                    )
                            }

                        }
                    }

                }

            }
        }

    }

    // Highest positive cashback value, taken from percentage entries when any exist, otherwise from flat ones
    private fun getCashBack(serviceList: ArrayList<Services.Data>): String {
        // Each positive commission is sorted into a percentage or a flat bucket, and cashBackList
        // is then set to one of the two buckets.
        var cashBackList= ArrayList<String>()
        var percentValues= ArrayList<String>()
        var flatValues:ArrayList<String> = ArrayList()


        for(item: Services.Data in serviceList){
            // commission_value must parse as a float, or toFloat throws NumberFormatException;
            // zero or negative values, null types and types other than P or F are skipped.
            if(item.commission_list.commission_value.toFloat() > 0) {
                if (item.commission_list.commission_type != null) {
                    when (item.commission_list.commission_type) {
                        "P" -> {
                            percentValues.add(item.commission_list.commission_value)
                        }
                        "F" -> {
                            flatValues.add(item.commission_list.commission_value)
                        }
                    }
                }
            }
            // cashBackList is rebuilt after every item from the buckets so far, so only the state
            // after the last item counts and percentages win whenever at least one exists.
            if(percentValues.size<1){
                cashBackList.clear()
                cashBackList.addAll(flatValues)
            }
            else{
                cashBackList.clear()
                cashBackList.addAll(percentValues)

            }
        }
        // Values are compared as floats but the original string is returned, so "3.50" stays
        // "3.50"; percentages "2" and "10.5" give "10.5", where a string comparison would choose
        // "2".
        val comp = Comparator { o1: String, o2: String -> o1.toFloat().compareTo(o2.toFloat())}
        return if(cashBackList.size > 0){
            Collections.max(cashBackList, comp)
        } else
            ""
    }

    /**
     * Applies the same filter as getCashBack and gives the unit of the value it would return: "%"
     * for any positive P entry, "Rs" for only positive F entries, "" for none, so unit and value
     * always agree.
     */
    private fun getMaxCashBackType(serviceList: ArrayList<Services.Data>): String {
        var percentTypes: ArrayList<String> = arrayListOf()
        var flatTypes: ArrayList<String> = arrayListOf()
        for (item: Services.Data in serviceList) {
            // A null commission_type is skipped by the safe call, the same as the explicit null
            // check in getCashBack.
            if (item.commission_list.commission_value.toFloat() > 0)
                item.commission_list.commission_type?.let {
                    when (it) {
                        "P" -> {
                            item.commission_list.commission_type?.let { it1 ->
                                percentTypes.add(
                                    it1
                                )
                            }
                        }
                        "F" -> {
                            item.commission_list.commission_type?.let { it1 ->
                                flatTypes.add(
                                    it1
                                )
                            }
                        }
                    }
                }
        }
        // Branches are checked in order; once at least one percentage entry exists, only the else
        // branch can match.
        return when {
            flatTypes.size > 0 && percentTypes.size <= 0 -> {
                "Rs"
            }
            flatTypes.size <= 0 && percentTypes.size <= 0 -> {

                ""
            }
            flatTypes.size > 0 && percentTypes.size == 0 -> {

                "Rs"
            }
            else -> {

                "%"
            }
        }
    }
    }
