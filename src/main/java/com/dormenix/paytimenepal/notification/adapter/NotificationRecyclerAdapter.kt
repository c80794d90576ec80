package com.dormenix.paytimenepal.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.utils.AppUtils

import moc.spn.sbil.lellaw.notification.model.Notification

class NotificationRecyclerAdapter(
    val context: Context,
    val notificationList: ArrayList<Notification.Data>
) :
    RecyclerView.Adapter<NotificationRecyclerAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Header row holding the date and day, shown at the start of each day.
         */
        val dateLayout: LinearLayout = itemView.findViewById(R.id.notif_layout)
        val dateView: TextView = itemView.findViewById(R.id.notif_date)
        val dayView: TextView = itemView.findViewById(R.id.notif_day)
        val title: TextView = itemView.findViewById(R.id.title)
        val body: TextView = itemView.findViewById(R.id.body_view)
        val imageView: ImageView = itemView.findViewById(R.id.title_image)
    }

    // to inflate the layout for each item of recycler view.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_item_layout, parent, false)
        return NotificationRecyclerAdapter.ViewHolder(view)
    }

    // Binding the data from our ArrayList of object to the item of recycler view.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Here we use the data for each position in our array
        // list and pass it to our view holder.
        holder.title.text = notificationList[position].notification_subject
        holder.body.text = notificationList[position].notification_body
        holder.dateView.text = AppUtils.getDate(notificationList[position].date, AppUtils.dateFormat1)
        holder.dayView.text = AppUtils.getDay(notificationList[position].date, AppUtils.dateFormat1)
        if (notificationList[position].notification_image_url.isNullOrEmpty()) {
            // Visibility is set in both branches because holders are recycled; a reused row would
            // otherwise keep the last item's image state.
            holder.imageView.visibility = View.GONE
        } else {
            holder.imageView.visibility = View.VISIBLE
            Glide
                .with(context)
                .load(notificationList[position].notification_image_url)
                .into(holder.imageView)
        }
        // The date header is shown only where the day differs from the previous item.
        if (position == 0) {
            // The first row has no previous item to compare with, so it always shows its header.
            holder.dateLayout.visibility = View.VISIBLE
            holder.dateView.text = AppUtils.getDate(notificationList[position].date, AppUtils.dateFormat1)
            holder.dayView.text = AppUtils.getDay(notificationList[position].date, AppUtils.dateFormat1)
        } else {
            // The header hides only when this item's parsed date equals the previous item's. The
            // list must keep same-day items next to each other, or a day's header appears more
            // than once.
            val dt = AppUtils.parseDateFromDT(notificationList[position].date, AppUtils.timeFormat1)
            val pdt = AppUtils.parseDateFromDT(notificationList[position - 1].date, AppUtils.timeFormat1)
            if (dt.equals(pdt)) {
                // Set on every bind for the same reason: a recycled row may still show an old
                // header.
                holder.dateLayout.visibility = View.GONE
            } else {
                holder.dateLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        // this method returns the number of items in the list
        return notificationList.size
    }
}
