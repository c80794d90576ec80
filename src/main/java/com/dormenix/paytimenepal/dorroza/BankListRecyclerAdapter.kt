/*
 * Shows a searchable list of banks, and a tap on a row opens the amount screen with the chosen
 * bank and the load mode. mockData holds the rows on screen, while filterData is the full list
 * that every search runs against. The filter builds a matching subset, and publishResults swaps
 * that subset in as the new mockData and redraws, so the row count and tap targets always follow
 * the last search.
 */
package com.dormenix.paytimenepal.dorroza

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
import com.dormenix.paytimenepal.model.ModelBank

/**
 * filterData is only read here, so clearing the search restores every bank. via is passed through
 * unchanged as BANK_LOAD_VIA.
 */
class BankListRecyclerAdapter(
    val context: Context,
    var mockData: ArrayList<ModelBank>,
    val  filterData : ArrayList<ModelBank>,
    val via: String,
) : RecyclerView.Adapter<BankListRecyclerAdapter.ViewHolder>(), Filterable {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bankImg: ImageView = itemView.findViewById(R.id.bank_img)
        val bankName: TextView = itemView.findViewById(R.id.bank_name)
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bank_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mockData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bankName.text = mockData[position].institutionName
        Glide.with(context).load(mockData[position].logoUrl ).into(holder.bankImg)
        // The listener reads position when tapped. A filter publish calls notifyDataSetChanged,
        // which rebinds the visible rows, so the index points into the current mockData.
        holder.layout.setOnClickListener {
            val bundle = Bundle()
            // These keys must match what LoadAmountFragment.onCreate reads.
            bundle.putString("BANK_LOAD_VIA", via)
            bundle.putParcelable("key_bank", mockData[position])
            Navigation.findNavController(holder.layout).navigate(R.id.action_bankListFragment_to_loadAmountFragment, bundle)
        }
    }

    private val filterList = object : Filter(){
        // The empty check runs before trimming. A query of only spaces trims to "", and
        // contains("") is true for every name, so all banks show. A query " AB " becomes "ab" and
        // matches a name like "Cab Finance".
        override fun performFiltering(searchSeq: CharSequence): FilterResults {
            val filterData2 = ArrayList<ModelBank>()
            if (searchSeq.isEmpty()){
                filterData2.addAll(filterData)
            }else{
                val sequenceStr = searchSeq.toString().lowercase().trim()
                filterData.forEach {
                    if (it.institutionName!!.lowercase().contains(sequenceStr)) {
                        filterData2.add(it)
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filterData2
            return filterResults
        }

        // A new list is assigned instead of clearing the old one, so filterData is never touched
        // even if both ever pointed at the same list.
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            mockData = ArrayList()
            mockData.addAll(filterResults.values as Collection<ModelBank>)
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return filterList
    }
}
