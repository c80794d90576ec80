/*
 * Shows merchants as tappable rows, or four shimmer placeholder rows while a load is in progress.
 * The private loading flag, set through setLoading, drives getItemCount, getItemViewType and
 * onBindViewHolder together. While it is true, every row is a placeholder and nothing is bound. A
 * tap on a shown merchant opens MerchantListActivity with its fields as extras.
 */
package com.dormenix.paytimenepal.dash.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.merchant.MerchantListActivity

import java.util.ArrayList

import moc.spn.sbil.lellaw.merchant.model.Merchant

/**
 * These are the view types returned by getItemViewType and checked in onCreateViewHolder. Any
 * value other than VIEW_TYPE_LOADING inflates a merchant row.
 */
private const val VIEW_TYPE_LOADING = 0
private const val VIEW_TYPE_DATA = 1
/**
 * These are the extra keys under which the click listener passes merchant fields to
 * MerchantListActivity. The receiving screen must read them with the same strings.
 */
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_DESCRIPTION = "MerchantDescription"
private const val MERCHANT_IMG = "MerchantImg"
private const val MERCHANT_QR = "MerchantQr"

class MerchantListRecyclerAdapter(
    val context: Context,
    val merchantList: ArrayList<Merchant.Data>,
) :
    RecyclerView.Adapter<MerchantListRecyclerAdapter.ViewHolder>() {
    private var loading = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.shimmer_merchant_list_layout, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.merchantlist_item_layout, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * Only stores the flag. RecyclerView picks up the new row count and view type only after the
     * adapter is notified of the change.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun getItemCount(): Int {
        return if (loading) {
            // The placeholder count is fixed: while loading is true, an empty merchantList and one
            // of fifty entries both show 4 shimmer rows.
            4
        } else {
            merchantList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (loading) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_DATA
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (!loading) {
            // A merchant whose status is "n" in any case still takes a row, since getItemCount
            // counts it, but its row is cleared of title, logo and click listener.
            if (merchantList[position].merchant_status.toString().lowercase() != "n"){
            holder.title.text = merchantList[position].merchant_name
            Glide.with(context).load(merchantList[position].merchant_logo).into(holder.imageView)

            holder.layout.setOnClickListener {
                val intent = Intent(context, MerchantListActivity::class.java)
                intent.putExtra(MERCHANT_NAME, merchantList[position].merchant_name)
                intent.putExtra(MERCHANT_ID, merchantList[position].merchant_id)
                intent.putExtra(MERCHANT_DESCRIPTION, merchantList[position].merchant_description)
                intent.putExtra(MERCHANT_IMG, merchantList[position].merchant_logo)
                intent.putExtra(MERCHANT_QR, merchantList[position].merchant_qr_image)
                context.startActivity(intent)
            }
        } else {
            // Clearing the recycled holder stops it from showing the previous merchant's name or
            // logo, and stops a tap from opening that merchant.
            holder.title.text = null
            Glide.with(context).clear(holder.imageView)
            holder.layout.setOnClickListener(null)
        }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.product_img)
        val title: TextView = itemView.findViewById(R.id.product_name)
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout)
    }
}
