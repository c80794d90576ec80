/*
 * Lists merchants in a RecyclerView and filters them by name. mockData is the list on screen,
 * while filterData is the full source that every filter pass searches. publishResults swaps
 * mockData for the matches and redraws. Tapping a row navigates from the list to the detail
 * destination with that merchant's fields in a bundle.
 */
package com.dormenix.paytimenepal.merchant

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import moc.spn.sbil.lellaw.merchant.model.Merchant
import java.util.Locale

private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_DESCRIPTION = "MerchantDescription"
private const val MERCHANT_IMG = "MerchantImg"
private const val MERCHANT_QR = "MerchantQr"

/**
 * mockData is a var because publishResults replaces it with a new list. filterData is never
 * changed here, so an empty query brings back every merchant passed in.
 */
class MerchantListAdapter(
    val context: Context,
    var mockData: ArrayList<Merchant.Data>,
    val filterData: ArrayList<Merchant.Data>
) : RecyclerView.Adapter<MerchantListAdapter.ViewHolder>(), Filterable {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bankImg: ImageView = itemView.findViewById(R.id.bank_img)
        val bankName: TextView = itemView.findViewById(R.id.bank_name)
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MerchantListAdapter.ViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(R.layout.bank_item_layout, parent, false)
        return ViewHolder(root)
    }

    /**
     * The count follows the filtered list, not filterData.
     */
    override fun getItemCount(): Int {
        return mockData.size
    }

    override fun onBindViewHolder(holder: MerchantListAdapter.ViewHolder, position: Int) {
        // The status is turned into a string and lowercased before the comparison: "N" becomes "n"
        // and the row is skipped, while "Y" is bound. For a skipped row, the holder's text, image
        // and click listener are not touched.
        if (mockData[position].merchant_status.toString().lowercase(Locale.ROOT) != "n") {
            holder.bankName.text = mockData[position].merchant_name
            Glide.with(context).load(mockData[position].merchant_logo).into(holder.bankImg)
            // The bundle is built at bind time, so each click sends the fields of the item at this
            // position.
            val bundle = Bundle()
            bundle.putString(MERCHANT_ID, mockData[position].merchant_id)
            bundle.putString(MERCHANT_NAME, mockData[position].merchant_name)
            bundle.putString(MERCHANT_DESCRIPTION, mockData[position].merchant_description)
            bundle.putString(MERCHANT_IMG, mockData[position].merchant_logo)
            bundle.putString(MERCHANT_QR, mockData[position].merchant_qr_image)
            holder.layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Looking up the controller from the row view walks up to the enclosing
                    // NavHost that holds the list.
                    Navigation.findNavController(holder.layout)
                        .navigate(
                            R.id.action_merchantListFragment_to_merchantDetailFragment,
                            bundle
                        )
                }

            })
        }
    }

    override fun getFilter(): Filter {
        return filterList
    }

    private val filterList: Filter =  object : Filter() {
        override fun performFiltering(searchSeq: CharSequence): FilterResults {
            val filteredList = java.util.ArrayList<Merchant.Data>()
            // An empty query copies all of filterData, which undoes an earlier filter.
            if (searchSeq.isEmpty()) {
                filteredList.addAll(filterData)
            } else {
                // The query is lowercased in the default locale and trimmed of every character at
                // or below a space, then matched as a substring; for example, "  cafe " matches
                // "Metro CAFE".
                val filterPattern = searchSeq.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                for (item in filterData) {
                    if (item.merchant_name.lowercase(Locale.getDefault()).contains(filterPattern)) {
                        filteredList.add(item)
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // A fresh list is assigned instead of clearing the old one, so filterData stays intact
            // even when the same list was passed for both constructor arguments.
            mockData = java.util.ArrayList()
            // The unchecked cast holds because performFiltering always stores an ArrayList of
            // Merchant.Data; notifyDataSetChanged then rebinds every row.
            mockData.addAll(filterResults.values as Collection<Merchant.Data>)
            notifyDataSetChanged()
        }
    }

}
