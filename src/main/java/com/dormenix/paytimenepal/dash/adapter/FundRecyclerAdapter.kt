/*
 * Lists fund actions as tiles, each with a label from fundList and an icon chosen by that label.
 * Binding sets the title, matches the lowercased label to one of three drawables loaded through
 * Glide, and then attaches a click listener that opens a screen or shows a toast. The icon follows
 * the label while the click action follows the position, so the two stay paired only while
 * fundList keeps its order.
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
import com.dormenix.paytimenepal.dorroza.DorroZaActivity
import com.dormenix.paytimenepal.request.RequestActivity

class FundRecyclerAdapter(val context: Context, val fundList: ArrayList<String>) :
    RecyclerView.Adapter<FundRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fund_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fundList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = fundList[position]
        // Lowercasing lets "Load Fund" or "LOAD FUND" match "load fund". A label that matches none
        // of the three loads no icon and leaves the image view as the holder already had it.
        when (fundList[position].lowercase()) {
            "request" -> {
                // The drawable is fetched from resources first and then handed to Glide, which
                // puts it into the tile's image view.
                Glide.with(context).load(context.resources.getDrawable(R.drawable.ic_request))
                    .into(holder.imageView)
            }
            "remittance" -> {
                Glide.with(context).load(context.resources.getDrawable(R.drawable.ic_remmittance))
                    .into(holder.imageView)
            }
            "load fund" -> {
                Glide.with(context).load(context.resources.getDrawable(R.drawable.ic_load))
                    .into(holder.imageView)
            }
        }

        // The screen opened depends on position, not on the label: index 0 opens DorroZaActivity,
        // 1 opens RequestActivity, 2 shows a toast, and any later index does nothing. Reordering
        // fundList changes what each tile opens.
        holder.layout.setOnClickListener {
            when (position) {
                0 -> {

                    val intent = Intent(context, DorroZaActivity::class.java)
                    context.startActivity(intent)

                }
                1 -> {
                    val intent = Intent(context, RequestActivity::class.java)
                    context.startActivity(intent)
                }
                2 -> {
                    Toast.makeText(context, "Coming Soon...", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * Looks up the title, layout and image_view views from fund_item_layout once, so binding does
     * not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout)
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
    }
}
