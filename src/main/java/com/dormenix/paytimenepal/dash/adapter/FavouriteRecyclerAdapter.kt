/*
 * Shows each string of favList as a labelled circular tile, one row per string in list order.
 * Binding sets the title to the string. Only the exact string "Add" changes the tile further: it
 * shrinks and centres the image, draws an add icon and swaps the card background for a dotted
 * circle.
 */
package com.dormenix.paytimenepal.dash.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R

class FavouriteRecyclerAdapter(val context: Context, val favList: ArrayList<String>) :
    RecyclerView.Adapter<FavouriteRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.favourite_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return favList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = favList[position]
        // The match is exact and case-sensitive, so "add" or "Add " does not match and that tile
        // gets only its title.
        when (favList[position]) {
            "Add" -> {
                // The 120 by 120 size is in pixels. The rule value -1 is RelativeLayout's TRUE, so
                // the image is centred in its parent.
                val param = RelativeLayout.LayoutParams(120, 120)
                param.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                holder.circleImageView.layoutParams = param
                Glide.with(context).load(R.drawable.ic_circle_add).into(holder.circleImageView)
                //Change background layout
                holder.circleLayout.background = context.resources.getDrawable(R.drawable.dotted_circle)
            }
        }


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val circleImageView: ImageView = itemView.findViewById(R.id.product_img)
        val title: TextView = itemView.findViewById(R.id.product_name)
        val circleLayout: CardView = itemView.findViewById(R.id.relative_layout)
    }
}
