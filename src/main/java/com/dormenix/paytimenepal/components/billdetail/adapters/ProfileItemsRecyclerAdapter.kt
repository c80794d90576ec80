/*
 * RecyclerView adapter that shows each MenuItem's title in a profile row and reports taps to the
 * listener. Each holder looks up its icon and title views once when it is created, and binding
 * sets only the title text.
 */
package com.dormenix.paytimenepal.components.billdetail.adapters

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.billdetail.OnItemClickListener

class ProfileItemsRecyclerAdapter(val dataList: ArrayList<MenuItem>, val listener:OnItemClickListener):RecyclerView.Adapter<ProfileItemsRecyclerAdapter.ViewHolder>(){
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val title:TextView
        init {
            icon = itemView.findViewById<ImageView>(R.id.icon_main)
            title = itemView.findViewById<TextView>(R.id.title)

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_profile_item,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       holder.title.text = dataList.get(position).title
        // The click reads the title at the position captured during binding; if that title is
        // null, the !! throws when the row is tapped.
        holder.itemView.setOnClickListener {
            listener.itemSelected(
                (dataList.get(position).title as String?)!!
            )
        }
    }
}
