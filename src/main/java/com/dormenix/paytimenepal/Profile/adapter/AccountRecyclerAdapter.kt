/*
 * Adapter that shows a list of ProfileFragment.AccountData rows, each with a title and an image
 * loaded through Glide. Tapping a row reports the row's lowercased title, not its index, to the
 * OnLayoutInterface callback, so the receiver identifies rows by their title text.
 */
package com.dormenix.paytimenepal.Profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.Profile.ProfileFragment
import com.dormenix.paytimenepal.R

class AccountRecyclerAdapter(val context: Context, val accountList: ArrayList<ProfileFragment.AccountData>, val onLayoutClickListener: OnLayoutInterface) : RecyclerView.Adapter<AccountRecyclerAdapter.ViewHolder>() {

    /**
     * Holds the same listener as the constructor property; onBindViewHolder calls the constructor
     * property, not this field.
     */
    var onLayoutInterface : OnLayoutInterface = onLayoutClickListener;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.account_item_layout,parent,false))
    }

    override fun getItemCount(): Int {
        return accountList.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.account_title)
        val layout: LinearLayout = itemView.findViewById(R.id.layout)
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = accountList[position].title
        Glide.with(context).load(accountList[position].drawable).into(holder.imageView)
        // The title is read at bind time and lowercased, so a row titled "Change Password" reports
        // "change password".
        holder.layout.setOnClickListener({
            onLayoutClickListener.onLayoutClick(it, accountList[position].title.lowercase())
        })
    }


    /**
     * The second parameter is named position but receives the lowercased title string.
     */
    interface OnLayoutInterface {
        fun onLayoutClick(view: View?, position: String?);
    }
}
