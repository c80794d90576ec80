package com.sytemex.yoapp.customview.billdetail.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.billdetail.model.BillItem

/**
 * Shows each BillItem as a row with a title and an amount. Rows are read from billData by
 * position, so the RecyclerView redraws only after a notify call when the list changes.
 */
class BillRecyclerAdapter(val context: Context, val billData: ArrayList<BillItem>) :
    RecyclerView.Adapter<BillRecyclerAdapter.ViewHolder>() {
    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView
        val amount: TextView

        init {
            // The lookups run once per holder, not on every bind. The item layout must contain
            // views with ids title and amount, or the cast throws.
            title = itemView.findViewById(R.id.title) as TextView
            amount = itemView.findViewById(R.id.amount) as TextView
        }
    }

    // Inflates the item layout and returns the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflate the custom layout
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_detail_bill_item, parent, false)
        // Return a new holder instance
        return ViewHolder(itemView)
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: BillRecyclerAdapter.ViewHolder, position: Int) {
        // Get the data model based on position
        val detailBillItem = billData[position]
        // Set item views based on the data model
        holder.title.text = detailBillItem.title

        holder.amount.text = detailBillItem.amount
    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        // An empty billData shows no rows.
        return billData.size
    }

}
